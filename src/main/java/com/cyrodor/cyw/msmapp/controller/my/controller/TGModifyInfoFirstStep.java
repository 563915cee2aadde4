/*
 * First screen of a two-step change of the login password, phone number or email: it asks for the
 * current login password before handing off to TGModifyInfoSecondStep. The "key" and "titStr"
 * extras choose which field is being changed and the title shown. The Next text added to the right
 * of the title bar checks the typed password against the cached user info. On a match it starts
 * the second step with the same key and a step-two title. When the second step reports success
 * with result code 1, this screen finishes too, so both steps close together.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGModel;

import org.json.JSONObject;

public class TGModifyInfoFirstStep extends TGBaseActivityContoller {
    /**
     * Field being changed, passed unchanged to the second step; "password" and "phone" get their
     * own titles and any other value gets the email title.
     */
    private String key;
    private String titStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.modifyinfo_firststep_layout);
        setBaseViewBackgroundColor("#FFFFFF");
        setBackgroundColor("#FFFFFF");
        baseXianView.setVisibility(View.GONE);
        Intent intent = this.getIntent();
        key = intent.getStringExtra("key");
        titStr = intent.getStringExtra("titStr");
        baseTextView.setText(titStr);
        final EditText editText = (EditText) findViewById(R.id.textfid1);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rightItem = inflater.inflate(R.layout.text_layout, null);
        rightItem.setLayoutParams(rightView.getLayoutParams());
        TextView rightText = (TextView) rightItem.findViewById(R.id.base_text);
        rightText.setText("下一步");
        // The size is in raw pixels through COMPLEX_UNIT_PX, so it does not scale with screen
        // density or the user's font setting.
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        final TGModifyInfoFirstStep activity = this;
        rightText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (editText.getText().length() <= 0) {
                        Toast.makeText(activity,
                                "登录密码不能为空！",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Any exception in this block, for example user info with no "password" entry,
                    // ends the click with no message shown.
                    try {
                        TGModel model = TGModel.getInstance();
                        JSONObject userInfo = model.getUserInfo();
                        // The typed text goes through TGData.get_md5_value before the comparison
                        // because the cached password is kept in that form; the second step stores
                        // new passwords the same way.
                        if (userInfo.getString("password").equals(TGData.get_md5_value(editText.getText().toString()))) {
                                Intent intent = new Intent(
                                        activity,
                                        TGModifyInfoSecondStep.class);
                            intent.putExtra("key", key);
                            if (key.equals("password")) {
                                intent.putExtra("titStr", "修改密码(2/2)");
                            } else if (key.equals("phone")) {
                                intent.putExtra("titStr", "修改手机号(2/2)");
                            } else {
                                intent.putExtra("titStr", "修改邮箱(2/2)");
                            }
                                // Request code 66 is the value onActivityResult checks for, so the
                                // two must stay equal.
                                startActivityForResult(intent, 66);
                        } else {
                            Toast.makeText(activity,
                                    "登录密码输入有误！",
                                    Toast.LENGTH_LONG).show();
                        }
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

    /**
     * The back key leaves through scrollToFinishActivity, the same exit as the title bar's left
     * button.
     */
    public void onBackPressed() {
        scrollToFinishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if (resultCode == 1) {//第二步修改成功后关闭本页
                finish();
            }
        }
    }
}
