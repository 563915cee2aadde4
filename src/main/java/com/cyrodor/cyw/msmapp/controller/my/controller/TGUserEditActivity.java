/*
 * Multi-line editor for one user info text field with a character limit, a live counter and voice
 * input. The Intent supplies the title, key, current value, hint ("ply") and the limit "num".
 * textChone keeps the text within the limit and refreshes the counter after every change, typed or
 * dictated. A speak button in the bottom bar opens the iFlytek RecognizerDialog, and printResult
 * appends each recognition result to the text. Saving posts {key: value} as "jsonStr" to
 * TGUrl.NTG_user_updateUserInfo. On a "code" of 0 the cached user info is updated, a
 * TGGlobal.USERINFO_NOTICE broadcast is sent and the screen closes.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.DictationResult;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGUserEditActivity extends TGBaseActivityContoller {
    private String title;
    private String key;
    private String value;
    private String hint;
    private TextView num_text;
    private EditText text_content;
    private LinearLayout bottom_bg_button;
    /**
     * Maximum length in characters. It defaults to 0 when the extra is absent, and then textChone
     * empties any text.
     */
    private int num;
    // 语音识别
    RecognizerDialog mIatDialog;
    /**
     * Initialisation callback for the dialog; its result code is ignored.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };
    /**
     * Every result, partial or final, is appended because isLast is not checked; recognition
     * errors produce no message.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        public void onError(SpeechError error) {
        }
    };
    private DialogUtils loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_user_edit);
        baseXianView.setVisibility(View.GONE);
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        key = intent.getStringExtra("key");
        value = intent.getStringExtra("value");
        num = intent.getIntExtra("num", 0);
        hint = intent.getStringExtra("ply");
        baseTextView.setText(title);
        text_content = (EditText) findViewById(R.id.text_content);
        bottom_bg_button = (LinearLayout) findViewById(R.id.bottom_bg_button);
        num_text = (TextView) findViewById(R.id.num_text);
        text_content.setText(value);
        text_content.setHint(hint);
        // Run once before the watcher is attached, so a pre-filled value longer than num is cut
        // and the counter shows the starting count.
        textChone();
        text_content.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // textChone may call setText here, which fires this watcher again. On that second
                // pass the text is already num long, so no further setText happens and the
                // recursion stops.
                textChone();
            }

            public void afterTextChanged(Editable s) {

            }
        });
        //语音识别调用实列化
        mIatDialog = new RecognizerDialog(this, mInitListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick())
                    scrollToFinishActivity();
            }
        });
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rightItem = inflater.inflate(R.layout.text_layout, null);
        rightItem.setLayoutParams(rightView.getLayoutParams());
        TextView rightText = (TextView) rightItem.findViewById(R.id.base_text);
        rightText.setText("保存");
        final TGUserEditActivity activity = this;
        rightText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    String value = text_content.getText().toString();
                    if (value.length() <= 0) {
                        Toast.makeText(activity,
                                "请输入" + title,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only emptiness is checked here; length needs no check because the watcher
                    // has already cut the text to num.
                    saveData(key, value);
                }
            }
        });
        rightView.addView(rightItem);

        addButton();
    }

    public void saveData(final String key, final String value) {
        try {
            final TGUserEditActivity activity = this;
            JSONObject object = new JSONObject();
            object.put(key, value);
            loading = new DialogUtils(activity);
            loading.show();
            final FormBody body = new FormBody.Builder()
                    .add("jsonStr", object.toString())
                    .build();
            // This screen posts to NTG_user_updateUserInfo, a different endpoint from the
            // NTGupdateUserInfo used by TGModifyUserInfo.
            TGNetUtils.post(TGUrl.NTG_user_updateUserInfo, body, new TGNetUtils.Callback() {
                public void onResponse(String result) {
                    loading.dismiss();
                    try {
                        JSONObject response = new JSONObject(result);
                        if (response.get("code") != null && response.getInt("code") == 0) {
                            // Only the in-memory user info is updated here; other screens learn of
                            // the change through the USERINFO_NOTICE broadcast rather than through
                            // an activity result.
                            TGModel.getInstance().getUserInfo().put(key, value);
                            Intent intent = new Intent();
                            intent.setAction(TGGlobal.USERINFO_NOTICE);
                            sendBroadcast(intent);
                            scrollToFinishActivity();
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

    public void addButton() {
        bottom_bg_button.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.right_bottom_image_layout,
                null);
        // bottom_bg belongs to the base activity; its layout params size the speak button.
        itemView.setLayoutParams(bottom_bg.getLayoutParams());
        TGClickImageView rightImage = (TGClickImageView) itemView.findViewById(R.id.right_image);
        rightImage.setImageDrawable(getResources().getDrawable(R.drawable.cyw_speak));
        rightImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    try {
                        // The listener is set again before each show, so results always reach
                        // mRecognizerDialogListener.
                        mIatDialog.setListener(mRecognizerDialogListener);
                        mIatDialog.show();
                    } catch (Exception e) {
                        //捕获异常并记录日志
                        e.printStackTrace();
                        TGLog.log(e.toString());
                    }
                }
            }
        });
        bottom_bg_button.addView(itemView);
    }

    private void printResult(RecognizerResult results) {
        String text = results.getResultString();
        try {
            Gson gson = new Gson();
            // Gson maps the recognizer's JSON string onto DictationResult, and whatever its
            // toString returns is appended after the current text.
            DictationResult dictationResult = gson.fromJson(text, new TypeToken<DictationResult>() {
            }.getType());
            String str = dictationResult.toString();
            String last = text_content.getText().toString() + str;
            text_content.setText(last);
            // Appending can go past num, so textChone trims the end. For example, with num 10, 8
            // characters typed and 5 dictated, the text is cut to its first 10 and the counter
            // reads 10/10.
            textChone();
        } catch (Exception e) {
            TGLog.log(e.toString());
        }
    }

    /**
     * Keeps at most num characters by cutting from the end, then shows "length/num"; for example,
     * num 50 and 60 characters give the first 50 and the counter 50/50.
     */
    private void textChone() {
        String str = text_content.getText().toString();
        if (str.length() > num) {
            str = str.substring(0, num);
            text_content.setText(str);
        }
        num_text.setText(str.length() + "/" + num);
    }
}
