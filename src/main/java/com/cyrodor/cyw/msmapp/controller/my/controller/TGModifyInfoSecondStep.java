/*
 * Second screen of the change flow: it takes the new password, phone number or email, checks it,
 * sends it to the server and, on success, updates the cached and stored user info. The "key" extra
 * from TGModifyInfoFirstStep decides the hint, keyboard type, empty-input message and validation
 * rule. The submit text in the title bar builds a one-entry JSON object {key: value} and posts it
 * as form field "jsonStr" to TGUrl.NTGupdateUserInfo. The callback reads the "code" field of the
 * reply. On code 0 it returns result code 1, which the first step waits for so that it closes as
 * well.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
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
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGModifyInfoSecondStep extends TGBaseActivityContoller {
    private String key;
    private String titStr;
    /**
     * Value last submitted, kept as a field so that the network callback, which runs after onClick
     * has returned, writes the same value into the user info.
     */
    private String value;
    /**
     * Progress dialog created for each submit and dismissed at the start of the response callback.
     */
    private DialogUtils loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the first step's layout; only the hint and input type of textfid1 differ.
        baseSetContentView(R.layout.modifyinfo_firststep_layout);
        setBaseViewBackgroundColor("#FFFFFF");
        setBackgroundColor("#FFFFFF");
        baseXianView.setVisibility(View.GONE);
        Intent intent = this.getIntent();
        key = intent.getStringExtra("key");
        titStr = intent.getStringExtra("titStr");
        baseTextView.setText(titStr);
        final EditText editText = (EditText) findViewById(R.id.textfid1);
        // Any key other than "password" or "phone" is handled as email, matching the title chosen
        // in the first step.
        if (key.equals("password")) {
            editText.setHint("请输入新密码");
        } else if (key.equals("phone")) {
            editText.setHint("请输入手机号码");
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            editText.setHint("请输入邮箱");
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rightItem = inflater.inflate(R.layout.text_layout, null);
        rightItem.setLayoutParams(rightView.getLayoutParams());
        TextView rightText = (TextView) rightItem.findViewById(R.id.base_text);
        rightText.setText("提交");
        final TGModifyInfoSecondStep activity = this;
        rightText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (editText.getText().length() <= 0) {
                        if (key.equals("password")) {
                            Toast.makeText(activity,
                                    "请输入新密码！",
                                    Toast.LENGTH_LONG).show();
                        } else if (key.equals("phone")) {
                            Toast.makeText(activity,
                                    "请输入手机号码！",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity,
                                    "请输入邮箱！",
                                    Toast.LENGTH_LONG).show();
                        }
                        return;
                    }
                    value = editText.getText().toString();
                    if (key.equals("password")) {
                        // New passwords are sent and cached in the get_md5_value form, which is
                        // the form TGModifyInfoFirstStep compares the typed current password
                        // against.
                        value = TGData.get_md5_value(value);
                    } else if (key.equals("phone")) {
                        // Phone and email are checked locally with TGData.isPhone and
                        // TGData.isEmail; a failure shows a message and sends nothing.
                        if (!TGData.isPhone(value)) {
                            Toast.makeText(activity,
                                    "手机号码格式不正确！",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        if (!TGData.isEmail(value)) {
                            Toast.makeText(activity,
                                    "邮箱格式不正确！",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    try {
                        JSONObject object = new JSONObject();
                        // Example: for key "password" the posted jsonStr is
                        // {"password":"<get_md5_value of the new text>"}, a single entry named
                        // after the key.
                        object.put(key, value);
                        loading = new DialogUtils(activity);
                        loading.show();
                        final FormBody body = new FormBody.Builder()
                                .add("jsonStr", object.toString())
                                .build();
                        TGNetUtils.post(TGUrl.NTGupdateUserInfo, body, new TGNetUtils.Callback() {
                            public void onResponse(String result) {
                                loading.dismiss();
                                try {
                                    JSONObject response = new JSONObject(result);
                                    // Success means only a "code" of 0. Any other code shows the
                                    // server's "msg" text. A reply that is not JSON, or lacks
                                    // "code", throws into the empty catch and leaves the screen
                                    // open with no message.
                                    if (response.get("code") != null && response.getInt("code") == 0) {
                                        Toast.makeText(activity,
                                                "提交成功", Toast.LENGTH_SHORT).show();
                                        // The in-memory user info is updated first and then
                                        // written as a whole to TGGlobal.USERINFO_PATH, so the
                                        // stored copy matches the cached one.
                                        TGModel.getInstance().getUserInfo().put(key, value);
                                        TGDataLocalization.storage(TGGlobal.USERINFO_PATH, TGModel.getInstance().getUserInfo().toString());
                                        Intent intent = new Intent();
                                        intent.putExtra("back", "1");
                                        // Result code 1 is what
                                        // TGModifyInfoFirstStep.onActivityResult checks before
                                        // finishing itself; the "back" extra is not read there.
                                        setResult(1, intent);
                                        onBackPressed();
                                    } else {
                                        Toast.makeText(activity, "" + response.getString("msg"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception s) {
                    }
                }
            }
        });
        rightView.addView(rightItem);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
    }

    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
