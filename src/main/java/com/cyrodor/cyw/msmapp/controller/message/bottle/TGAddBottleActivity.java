/*
 * Runs the drift-bottle compose screen on the base activity. A text watcher keeps the content
 * within the cap and updates the counter. A title-bar button posts the content as a form to the
 * send-bottle endpoint, and the reply's code decides between closing the screen and showing the
 * server's msg. The loading field links the click to the response callback that dismisses it.
 */
package com.cyrodor.cyw.msmapp.controller.message.bottle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Screen for throwing a drift bottle (opened from TGBottleListActivity's "+" button, no extras).
 * The text holds at most 200 characters. On success the screen closes, and the list reloads its
 * "sent" tab in onResume.
 */
public class TGAddBottleActivity extends TGBaseActivityContoller {
    private EditText text_content;
    /**
     * Written only by textChone, so it keeps the layout's initial text until the first edit.
     */
    private TextView num_text;
    private DialogUtils loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_add_bottle);
        baseTextView.setText("扔漂流瓶");
        text_content = (EditText) findViewById(R.id.text_content);
        num_text = (TextView) findViewById(R.id.num_text);
        text_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit goes through textChone, so the 200-character cap and the counter
                // stay in step.
                textChone();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks for which ButtonUtils.isFastDoubleClick returns true are ignored.
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        LayoutInflater mInflater = (LayoutInflater) TGAddBottleActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mposition = mInflater.inflate(R.layout.text_layout, null);
        // A null-root inflate drops the layout's own root params, so rightView's params are copied
        // before the view is added.
        mposition.setLayoutParams(rightView.getLayoutParams());
        TextView rigthtext = (TextView) mposition.findViewById(R.id.base_text);
        rigthtext.setText("扔出去");
        // The final local lets the anonymous listener and the callback reach the activity for
        // toasts.
        final Activity activity = this;
        rigthtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Only the emptiness check trims: all-space text is refused, but a valid text
                    // is sent with its surrounding spaces kept.
                    String content = text_content.getText().toString();
                    if (content.trim().length() <= 0) {
                        Toast.makeText(activity, "请输入漂流瓶内容", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A fresh loading dialog per send, dismissed before parsing so a bad response
                    // still closes it.
                    loading = new DialogUtils(activity);
                    loading.show();
                    // The form carries one field, content.
                    FormBody body = new FormBody.Builder()
                            .add("content", content)
                            .build();
                    TGNetUtils.post(TGUrl.NTG_bottle_sendBottle, body, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String response) {
                            loading.dismiss();
                            TGLog.log(response);
                            try {
                                // A missing code field makes get throw, which lands in the catch
                                // like text that cannot be parsed.
                                JSONObject jsonObject = new JSONObject(response);
                                // Only code 0 counts as success and closes the screen.
                                if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                    Toast.makeText(activity, "发送成功！", Toast.LENGTH_LONG).show();
                                    scrollToFinishActivity();
                                } else {
                                    // A non-zero code with no msg makes getString throw, so the
                                    // parse-error toast shows instead.
                                    Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "数据解析出错", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
        //添加view布局
        rightView.addView(mposition);
    }

    /**
     * Cuts the content to 200 characters and shows the count, e.g. 57 characters gives "57/200".
     * The setText call re-enters onTextChanged, which then sees exactly 200 characters and only
     * refreshes the counter.
     */
    private void textChone() {
        String tagText = text_content.getText().toString();
        // For example, pasting 230 characters keeps the first 200 and drops the other 30.
        if (tagText.length() > 200) {
            tagText = tagText.substring(0, 200);
            text_content.setText(tagText);
            // setText on an EditText puts the cursor at the start, so it is moved back to the end
            // of the kept text.
            text_content.setSelection(tagText.length());
        }
        num_text.setText(tagText.length() + "/200");
    }
}
