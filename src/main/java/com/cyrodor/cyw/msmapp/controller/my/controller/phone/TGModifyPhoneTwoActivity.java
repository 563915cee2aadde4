/*
 * Second step of changing the phone number, which also serves as a bind-phone screen when the
 * index extra is not 1. The user enters a new number, requests a code for it, then submits the
 * number and code together; a JSON code of 0 on submit closes the screen. A successful code
 * request starts a countdown: the Timer thread posts a message each second, and the main-thread
 * handler counts sendNum down from 60 on the send button and cancels the timer at zero. onDestroy
 * cancels any timer still running.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.phone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGModifyPhoneTwoActivity extends TGBaseActivityContoller {

    private TextView send_btn;
    private EditText text_phone;
    private EditText text_content;
    /**
     * Null until the first successful send. The handler unboxes it, and the timer that drives the
     * handler starts only after it is set to 60.
     */
    private Integer  sendNum;
    private Timer timer;
    private DialogUtils loading;

    // 处理计时器每秒发来的消息，更新倒计时按钮
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            // Decrements only while positive, so a late tick at zero leaves the count at zero.
            if (sendNum > 0) {

                sendNum--;
            }
            // Trace: the immediate first tick shows "59 s". About 59 seconds later the count
            // reaches 0, the timer is cancelled and the button goes back to its request label.
            if (sendNum > 0) {
                send_btn.setEnabled(false);
                send_btn.setText(String.valueOf(sendNum)+" s");
                send_btn.setBackground(getResources().getDrawable(R.drawable.background_ddd));

            }else {
                timer.cancel();
                send_btn.setEnabled(true);
                send_btn.setText("获取验证码");
                send_btn.setBackground(getResources().getDrawable(R.drawable.background_c900b3));

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_modify_phone_two);
        baseXianView.setVisibility(View.GONE);
        // Defaults to 1 when the extra is missing, so a launch without it shows the change title;
        // any other value shows the bind title.
        int index = getIntent().getIntExtra("index",1);
        if (index == 1) {
            baseTextView.setText("修改手机号（2/2）");
        }else {
            baseTextView.setText("绑定手机号");
        }

        text_content = findViewById(R.id.text_content);
        text_phone = findViewById(R.id.text_phone);
        send_btn = findViewById(R.id.send_btn);
        final TGModifyPhoneTwoActivity activity = this;

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

               // A non-empty phone is the only check made before requesting a code.
               String phone = text_phone.getText().toString();
                if (phone.length() <= 0) {
                    Toast.makeText(activity, "请输入手机号码！", Toast.LENGTH_LONG).show();
                    return;
                }

                loading = new DialogUtils(activity);
                loading.show();

                // The phone field is read again for the body; at this point it holds the same text
                // as phone.
                FormBody body = new FormBody.Builder()
                        .add("type", "3")
                        .add("phone", text_phone.getText().toString())
                        .build();

                TGNetUtils.post(TGUrl.NTG_message_sendCode, body,new TGNetUtils.Callback() {
                    @Override
                    public void onResponse(final String tgResult) {
                        // Dismissed before parsing, so the dialog closes even if the response
                        // cannot be parsed.
                        loading.dismiss();

                        try {
                            JSONObject tgObject = new JSONObject(tgResult);

                            // A missing code key makes get throw, and a missing msg makes
                            // getString throw; both end in the catch block's parse-error toast.
                            if (tgObject.get("code") != null && tgObject.getInt("code") == 0) {
                                Toast.makeText(activity, "发送成功！", Toast.LENGTH_LONG).show();
                                send_btn.setBackground(getResources().getDrawable(R.drawable.background_ddd));
                                send_btn.setText("60 s");
                                send_btn.setEnabled(false);
                                // Set before scheduling because the timer's first run has no
                                // delay.
                                sendNum = 60;
                                timer = null;
                                // A cancelled Timer cannot be reused, so every successful send
                                // builds a new one.
                                timer = new Timer();
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        // An empty message serves as the one-second tick; its
                                        // contents are never read.
                                        handler.sendMessage(message);
                                    }
                                },0,1000);

                            }else {
                                Toast.makeText(activity, tgObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(activity, "数据解析出错", Toast.LENGTH_LONG).show();
                        }

                    }
                });

            }
        });

        // 点击左侧按钮，关闭
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                scrollToFinishActivity();
            }
        });
        // 右侧文字按钮
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.text_layout, null);
        // A root inflated with a null parent loses its XML layout params, so the params of
        // rightView are applied.
        layout.setLayoutParams(rightView.getLayoutParams());
        TextView textView = layout.findViewById(R.id.base_text);
        textView.setText("提交");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                String content = text_content.getText().toString();
                String phone = text_phone.getText().toString();
                // The phone is checked before the code, so when both are empty only the phone
                // prompt appears.
                if (phone.length() <= 0) {
                    Toast.makeText(activity, "请输入手机号码！", Toast.LENGTH_LONG).show();
                    return;
                }
                if (content.length() <= 0) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_LONG).show();
                    return;
                }

                loading = new DialogUtils(activity);
                loading.show();

                // Sends the number in the field at submit time under newPhone, together with the
                // entered code.
                FormBody body = new FormBody.Builder()
                        .add("newPhone", phone)
                        .add("code", content)
                        .build();

                TGNetUtils.post(TGUrl.NTG_message_onReplacePhone, body,new TGNetUtils.Callback() {
                    @Override
                    public void onResponse(final String tgResult) {
                        loading.dismiss();

                        try {
                            JSONObject tgObject = new JSONObject(tgResult);

                            if (tgObject.get("code") != null && tgObject.getInt("code") == 0) {
                                Toast.makeText(activity, "绑定成功！", Toast.LENGTH_LONG).show();
                                // On success the screen closes through the same
                                // scrollToFinishActivity call that the left button uses.
                                scrollToFinishActivity();

                            }else {
                                Toast.makeText(activity, tgObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(activity, "数据解析出错", Toast.LENGTH_LONG).show();
                        }

                    }
                });

            }
        });

        rightView.addView(layout);
    }

    @Override
    protected void onDestroy() {
        // timer stays null if no code was ever sent. Cancelling it stops the Timer thread, so no
        // tick updates a destroyed activity's views.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
