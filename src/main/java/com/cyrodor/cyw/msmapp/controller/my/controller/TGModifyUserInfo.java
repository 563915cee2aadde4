/*
 * Generic single-field editor that saves one user info entry on the server. The caller passes the
 * field name ("key"), a prompt ("p"), the current value ("v") and "keyType". A keyType of 0 means
 * a positive whole number; any other value, with 1 as the default, means free text. The save text
 * in the title bar checks the input and calls saveData, which posts {key: value} as "jsonStr" to
 * TGUrl.NTGupdateUserInfo. On a "code" of 0 the cached user info is updated and written to
 * TGGlobal.USERINFO_PATH, RESULT_OK goes back to the caller and the screen closes.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller;

import android.app.Activity;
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
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGModifyUserInfo extends TGBaseActivityContoller {
    private String key;
    private String prompt;
    private String value;
    private int keyType;
    private DialogUtils loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.modifyinfo_firststep_layout);
        setBaseViewBackgroundColor("#FFFFFF");
        setBackgroundColor("#FFFFFF");
        baseXianView.setVisibility(View.GONE);
        Intent intent = this.getIntent();
        key = intent.getStringExtra("key");
        prompt = intent.getStringExtra("p");
        value = intent.getStringExtra("v");
        keyType = intent.getIntExtra("keyType", 1);
        // The title is the prompt with every occurrence of the 请输入 phrase removed, so a prompt
        // made of that phrase plus a field name shows only the field name.
        baseTextView.setText(prompt.replace("请输入",""));
        final EditText editText = (EditText) findViewById(R.id.textfid1);
        if (keyType == 0) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        editText.setHint(prompt);
        // The current value is pre-filled, so saving without edits sends it again as it is.
        editText.setText(value);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rightItem = inflater.inflate(R.layout.text_layout, null);
        rightItem.setLayoutParams(rightView.getLayoutParams());
        TextView rightText = (TextView) rightItem.findViewById(R.id.base_text);
        rightText.setText("保存");
        final TGModifyUserInfo activity = this;
        rightText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (editText.getText().length() <= 0) {
                        Toast.makeText(activity,
                                prompt,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // This local variable shadows the field; the field keeps the value that came
                    // in with the Intent.
                    String value = editText.getText().toString();
                    if (keyType == 0) {
                        int val;
                        try {
                            // parseInt normalises the text: "0012" becomes 12 and is saved as
                            // "12". A number above Integer.MAX_VALUE, such as 99999999999, throws
                            // and is turned into 0. A result of 0 or below is rejected with the
                            // prompt.
                            val = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            // 超出范围的数字按无效输入处理
                            val = 0;
                        }
                        if (val <= 0) {
                            Toast.makeText(activity,
                                    prompt,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        value = val + "";
                    }
                    saveData(key, value);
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
     * Posts one field and, on success, mirrors it into TGModel's user info and the local file
     * before closing; key and value are final so the callback can use them.
     */
    public void saveData(final String key,final String value) {
        try {
            final TGModifyUserInfo activity = this;
            JSONObject object = new JSONObject();
            object.put(key, value);
            loading = new DialogUtils(activity);
            loading.show();
            final FormBody body = new FormBody.Builder()
                    .add("jsonStr", object.toString())
                    .build();
            TGNetUtils.post(TGUrl.NTGupdateUserInfo, body, new TGNetUtils.Callback() {
                public void onResponse(String result) {
                    // The dialog is dismissed before parsing so it closes whatever the reply; an
                    // exception while parsing is dropped and leaves the screen open.
                    loading.dismiss();
                    try {
                        JSONObject response = new JSONObject(result);
                        if (response.get("code") != null && response.getInt("code") == 0) {
                            Toast.makeText(activity,
                                    "保存成功", Toast.LENGTH_SHORT).show();
                            TGModel.getInstance().getUserInfo().put(key, value);
                            TGDataLocalization.storage(TGGlobal.USERINFO_PATH, TGModel.getInstance().getUserInfo().toString());
                            Intent intent = new Intent();
                            // RESULT_OK comes with an empty Intent, so the new value exists only
                            // in TGModel's user info and the stored file, not in the result.
                            setResult(Activity.RESULT_OK, intent);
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

    /**
     * The back key and the left button both leave through scrollToFinishActivity.
     */
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
