/*
 * Registration screen with phone and password fields. The header's "注册" text checks that both
 * fields are filled and that TGData.isPhone accepts the number, then asks for confirmation in a
 * dialog. Confirming calls onRegistered, which posts the phone and the MD5 of the password. On
 * code 0 it stores the user and token, then fetches the interface list. Login is marked complete,
 * and the screen returns RESULT_OK, only after that second request also returns code 0. The close
 * button, the header's left button and the back key all leave through scrollToFinishActivity.
 */
package com.cyrodor.cyw.msmapp.controller.home.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.base.TGNoTitleWebActivity;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGRegisteredActivity extends TGBaseActivityContoller {
    /**
     * Read again inside the network callbacks, so the values saved after success are the field
     * contents when the response arrives.
     */
    private EditText phoneInput, passwordInput;
    private DialogUtils loading;
    /**
     * Decides whether the typed password is stored locally after a successful registration.
     */
    private CheckBox box;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // baseTextView, baseXianView, rightView and baseLeftBut are inherited from
        // TGBaseActivityContoller and are used here after baseSetContentView.
        baseSetContentView(R.layout.registered_layout);
        setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("注册");
        baseXianView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        setBackgroundColor("#FFFFFF");
        box = (CheckBox)findViewById(R.id.tongyi);
        phoneInput = (EditText)findViewById(R.id.textfid1);
        passwordInput = (EditText)findViewById(R.id.textfid2);

        TextView closeBut = (TextView)findViewById(R.id.right_but);
        closeBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    onBackPressed();
                }
            }
        });
        TextView xieyi = (TextView)findViewById(R.id.bottom_but);
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(TGRegisteredActivity.this, TGNoTitleWebActivity.class);
                    intent.putExtra("url", "https://www.privacy-site.example/article/privacy/4f272c76-f20f-4e6c-97d9-12e9f8b5fc1a");
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }
            }
        });
        // The submit text is inflated apart and given rightView's layout params, then added into
        // rightView in the header.
        View rightContentView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_layout,null);
        rightContentView.setLayoutParams(rightView.getLayoutParams());
        TextView registeredText = (TextView)rightContentView.findViewById(R.id.base_text);
        registeredText.setText("注册");
        final TGRegisteredActivity activity = this;
        registeredText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty phone, then empty password, then phone format; each
                // failure shows its own toast and no dialog opens.
                if(phoneInput.getText().toString().length() > 0){
                    if(passwordInput.getText().toString().length() > 0){
                        if(TGData.isPhone(phoneInput.getText().toString())){
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TGRegisteredActivity.this);
                            alertDialog.setTitle("手机号 "+phoneInput.getText().toString()+" 注册确认");
                            alertDialog.setMessage("手机号平台不发验证码确认，请您仔细确认后提交，另外密码请您牢记，平台暂不支持找回密码，忘记密码只能通过留言找回。");
                            alertDialog.setIcon(R.mipmap.ic_launcher);
                            alertDialog.setPositiveButton("确认注册", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // onRegistered is reached only from this positive button,
                                    // after the user has seen the phone number in the dialog
                                    // title.
                                    onRegistered();
                                }
                            });
                            alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            alertDialog.create().show();
                        }else{
                            Toast.makeText(activity,"请输入正确的手机号码",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(activity,"密码不能为空",Toast.LENGTH_LONG).show();
                    }

                }else{
                    Toast.makeText(activity,"手机号码不能为空",Toast.LENGTH_LONG).show();
                }
            }
        });
        rightView.addView(rightContentView);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
    }

    public void onRegistered(){
        // 注册操作
        this.loading = new DialogUtils(this);
        loading.show();
        FormBody requestBody = new FormBody.Builder()
                .add("phone", phoneInput.getText().toString())
                .add("password", TGData.get_md5_value(passwordInput.getText().toString())).build();
        final TGRegisteredActivity activity = this;
        TGNetUtils.post(TGUrl.NTGappReg, requestBody, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String res) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Only code 0 counts as success; any other code shows the server's "msg" text
                    // in a toast.
                    if(jsonObject.get("code") != null && jsonObject.getInt("code") == 0){
                        // 注册成功 ，登陆操作
                        TGModel.getInstance().setUserInfo(jsonObject.getJSONObject("data").getJSONObject("users"));
                        TGModel.getInstance().setToken(jsonObject.getJSONObject("data").getString("token"));
                        TGDataLocalization.storage(TGGlobal.TOKEN_PATH,jsonObject.getJSONObject("data").getString("token"));
                        // 清空usersig
                        TGDataLocalization.storage(TGGlobal.USERSIG_PATH,"");
                        TGDataLocalization.storage(TGGlobal.USERINFO_PATH,jsonObject.getJSONObject("data").getJSONObject("users").toString());
                        // This second request is needed before setHomeLogin(true). If it returns
                        // another code, the token is already stored but the home login flag stays
                        // unset, and the toast offers logging in again.
                        TGNetUtils.get(TGUrl.NTGgetInterfaces,null,new TGNetUtils.Callback() {
                            @Override
                            public void onResponse(String res) {
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    if(jsonObject.get("code") != null && jsonObject.getInt("code") == 0){
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        String json = data.toString();
                                        TGDataLocalization.storage(TGGlobal.INTERFACE_PATH,json);
                                        // The interface list is kept twice: as raw JSON in local
                                        // storage and as a list of strings in TGModel.
                                        List<String> list = TGData.jsonArrToList(data);
                                        TGModel.getInstance().setInterfaces(list);
                                        // 接口请求成功，登录成功
                                        TGModel.getInstance().setHomeLogin(true);
                                        Toast.makeText(activity,"注册成功！",Toast.LENGTH_LONG).show();
                                        // 把账户密码保存
                                        TGDataLocalization.storage(TGGlobal.USERNAME_PATH,phoneInput.getText().toString());
                                        // The plain password is stored only when the box is
                                        // checked; otherwise an empty string replaces any earlier
                                        // saved value.
                                        if(box.isChecked()){
                                            TGDataLocalization.storage(TGGlobal.PASSWORD_PATH,passwordInput.getText().toString());
                                        }else{
                                            TGDataLocalization.storage(TGGlobal.PASSWORD_PATH,"");
                                        }
                                        Intent intent = new Intent();
                                        // RESULT_OK with an empty intent tells the calling screen
                                        // that registration and interface loading both succeeded.
                                        setResult(RESULT_OK,intent);
                                        finish();
                                    }else{
                                        Toast.makeText(activity,"可访问接口数据初始化失败，您可以选择重新登录",Toast.LENGTH_LONG).show();
                                    }
                                }catch (Exception e){

                                }
                            }
                        });
                    }else{
                        Toast.makeText(activity,""+jsonObject.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
