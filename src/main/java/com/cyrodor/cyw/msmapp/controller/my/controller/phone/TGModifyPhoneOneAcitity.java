/*
 * First step of changing the account's phone number: the user requests a verification code, then
 * submits it for checking before moving on to the second step. A successful code request starts a
 * java.util.Timer that posts a message every second to a main-thread Handler. That handler counts
 * sendNum down on the send button and cancels the timer at zero. Each request shows a loading
 * dialog that its response dismisses. A JSON code of 0 means success, and any other code shows the
 * server's msg.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.phone;

import android.content.Context;
import android.content.Intent;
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

public class TGModifyPhoneOneAcitity extends TGBaseActivityContoller {

    private TextView send_btn;
    private EditText text_content;
    /**
     * Seconds left before another code can be requested. It stays null until the first successful
     * send, and only after it is set do timer messages reach the handler that unboxes it.
     */
    private Integer  sendNum;
    /**
     * Replaced with a new instance on each successful send, and cancelled when the count hits zero
     * or the activity is destroyed.
     */
    private Timer timer;
    private DialogUtils loading;

    // 处理计时器每秒发来的消息，更新倒计时按钮
    private Handler handler = new Handler() {

        // Runs on the main thread, where the Handler was created, so it may update the button even
        // though the Timer thread sends the messages.
        @Override
        public void handleMessage(android.os.Message msg) {

            // The guard keeps the count from dropping below zero if a tick arrives after it has
            // already reached zero.
            if (sendNum > 0) {

                sendNum--;
            }
            // Because the timer fires at once, the first tick turns 60 into 59. The 59th tick,
            // about 59 seconds after the send, reaches 0 and takes the else branch, which
            // re-enables the button.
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
        baseSetContentView(R.layout.cyw_modify_phone_one);
        baseXianView.setVisibility(View.GONE);
        baseTextView.setText("修改手机号（1/2）");

        text_content = findViewById(R.id.text_content);
        send_btn = findViewById(R.id.send_btn);
        final TGModifyPhoneOneAcitity activity = this;

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that ButtonUtils.isFastDoubleClick reports as rapid repeats are dropped
                // before any request is made.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                loading = new DialogUtils(activity);
                loading.show();

                FormBody body = new FormBody.Builder()
                        .build();

                TGNetUtils.post(TGUrl.NTG_message_onReplacePhoneCode, body,new TGNetUtils.Callback() {
                    @Override
                    public void onResponse(final String tgResult) {
                        // The dialog is dismissed before parsing, so it closes even when the
                        // response is not valid JSON.
                        loading.dismiss();

                        try {
                            JSONObject tgObject = new JSONObject(tgResult);

                            // JSONObject.get throws when code is absent, so a missing code lands
                            // in the catch block and shows the parse-error toast instead of the
                            // server message.
                            if (tgObject.get("code") != null && tgObject.getInt("code") == 0) {
                                Toast.makeText(activity, "发送成功！", Toast.LENGTH_LONG).show();
                                send_btn.setBackground(getResources().getDrawable(R.drawable.background_ddd));
                                send_btn.setText("60 s");
                                send_btn.setEnabled(false);
                                // The count is set before the timer starts because the first tick
                                // runs immediately, with a delay of 0.
                                sendNum = 60;
                                timer = null;
                                // A cancelled Timer cannot schedule again, so each successful send
                                // creates a fresh one.
                                timer = new Timer();
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        // The message carries nothing; the handler uses only its
                                        // arrival as a one-second tick.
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
        // Inflating with a null parent drops the root's XML layout params, so those of rightView
        // are copied onto it.
        layout.setLayoutParams(rightView.getLayoutParams());
        TextView textView = layout.findViewById(R.id.base_text);
        textView.setText("下一步");
        textView.setTextSize(12);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                String content = text_content.getText().toString();
                if (content.length() <= 0) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_LONG).show();
                    return;
                }

                loading = new DialogUtils(activity);
                loading.show();

                FormBody body = new FormBody.Builder()
                        .add("code", content)
                        .build();

                TGNetUtils.post(TGUrl.NTG_message_checkCode, body,new TGNetUtils.Callback() {
                    @Override
                    public void onResponse(final String tgResult) {
                        loading.dismiss();

                        try {
                            JSONObject tgObject = new JSONObject(tgResult);

                            if (tgObject.get("code") != null && tgObject.getInt("code") == 0) {

                                // An index of 1 makes the next screen show the (2/2) change title
                                // rather than the bind title. The finish call removes this step,
                                // so going back from step two does not return here.
                                Intent intent = new Intent(TGModifyPhoneOneAcitity.this, TGModifyPhoneTwoActivity.class);
                                intent.putExtra("index",1);
                                startActivity(intent);
                                finish();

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
        // timer is null if no code was ever sent. Cancelling it stops the Timer thread, so no more
        // ticks reach the views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
