/*
 * Adds one IP to the blacklist. The IP field is filled from the launching intent's "ip" extra, the
 * reason is typed in, and a radio group picks a duration. The submit text view placed in rightView
 * checks both fields and turns the checked label into a level code through getClickRadio. It then
 * shows a loading dialog and posts ip, whyString and level. On code 0 the screen leaves through
 * onBackPressed, which hands result code 1 back to the caller.
 */
package com.cyrodor.cyw.msmapp.controller.management.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGAddBlacklistActivity  extends TGBaseActivityContoller {


    /**
     * A new dialog is made on each submit. The reply callback dismisses it before parsing, so it
     * closes whether or not the server accepted the entry.
     */
    private DialogUtils loading;
    private RadioGroup radioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.baseSetContentView(R.layout.blacklist_add_layout);
        this.setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("设置黑名单");
        setBackgroundColor("#FFFFFF");
        TGAddBlacklistActivity activity = this;

        final EditText editIp = (EditText) findViewById(R.id.textfid1);
        final EditText editReason = (EditText) findViewById(R.id.textfid2);

        editIp.setText(getIntent().getStringExtra("ip"));

        radioGroup = (RadioGroup) findViewById(R.id.rg_1);//按钮组
        // Preselecting an option means getCheckedRadioButtonId returns a real button id when
        // submit is pressed, so the label lookup below finds a view.
        radioGroup.check(R.id.rb_6);

        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_layout, null);
        view.setLayoutParams(rightView.getLayoutParams());

        TextView textView = (TextView) view.findViewById(R.id.base_text);
        textView.setText("提交");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that ButtonUtils reports as a fast repeat fall into the empty branch and
                // send nothing.
                if(ButtonUtils.isFastDoubleClick()){
                }else{
                    // The fields are checked in order, IP first. With both fields empty, only the
                    // IP message shows and no request is made.
                    if(editIp.getText().length()<=0){
                        Toast.makeText(activity,"ip地址不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }

                    if(editReason.getText().length()<=0){
                        Toast.makeText(activity,"原因不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }

                    // The level comes from the checked button's visible text, so renaming a label
                    // in the layout changes the code sent unless getClickRadio is changed to
                    // match.
                    RadioButton radioButton = (RadioButton) TGAddBlacklistActivity.this.findViewById(radioGroup.getCheckedRadioButtonId()); //获取到当前选项的类
                    String clickString = radioButton.getText().toString();

                    Log.i("TAG",getClickRadio(clickString));

                    loading = new DialogUtils(activity);
                    loading.show();

                    FormBody formBody = new FormBody.Builder()
                            .add("ip",editIp.getText().toString())
                            .add("whyString",editReason.getText().toString())
                            .add("level",getClickRadio(clickString))
                            .build();

                    TGNetUtils.post(TGUrl.NTGsetBlacklist, formBody, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String data) {
                            loading.dismiss();
                            try {
                                JSONObject object = new JSONObject(data);
                                // Only code 0 counts as success. Any other code shows the server's
                                // msg and keeps the form open, with its input intact, for another
                                // try.
                                if(object.get("code") !=null){
                                    if(object.getInt("code")==0){
                                        Toast.makeText(activity,"提交成功",Toast.LENGTH_SHORT).show();
                                        onBackPressed();
                                    }else{
                                        Toast.makeText(activity,""+object.getString("msg"),Toast.LENGTH_LONG).show();
                                    }
                                }
                            }catch (Exception e){

                            }
                        }
                    });
                }
            }
        });

        rightView.addView(view);


        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    /**
     * Matches the label exactly. The eight known labels give "1" to "8" in the order listed, so
     * "一天" gives "5". Any other text, including a known label with extra spaces, falls through to
     * "9".
     */
    public String getClickRadio(String clickString){
        if("十秒".equals(clickString) ){
            return "1";
        }else if("一分钟".equals(clickString) ){
            return "2";
        }else if("十分钟".equals(clickString) ){
            return "3";
        }else if("一小时".equals(clickString) ){
            return "4";
        }else if("一天".equals(clickString) ){
            return "5";
        }else if("一个月".equals(clickString) ){
            return "6";
        }else if("一年".equals(clickString) ){
            return "7";
        }else if("一百年".equals(clickString) ){
            return "8";
        }else{
            return "9";
        }
    }

    /**
     * The list screen reloads page 1 when request 99 returns result code 1. This method sets that
     * code after a successful submit and also after a plain back press, including the back arrow.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("back","1");
        setResult(0x01,intent);
        scrollToFinishActivity();
    }
}
