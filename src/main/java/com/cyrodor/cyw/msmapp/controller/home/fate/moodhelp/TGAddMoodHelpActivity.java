/*
 * Lets a user write and send a mood-help post made of a title and a body, with speech dictation to
 * add to the body. Two text watchers cap the title at 20 characters and the body at 200. textChone
 * refreshes the body counter both after typing and after each dictation result. Tapping the send
 * text in the header checks that both fields are non-empty, shows a loading dialog and posts them
 * as a form. A reply with code 0 closes the screen, and any other reply shows its msg.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp;

import android.app.Activity;
import android.content.Context;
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
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGAddMoodHelpActivity  extends TGBaseActivityContoller {
    private EditText text_title,text_content;
    private LinearLayout bottom_bg_button;
    private TextView num_text;
    /**
     * Created anew on each send and dismissed in the network callback when the response arrives.
     */
    private DialogUtils loading;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_add_moodhelp);
        baseTextView.setText("发布心情求助");
        text_content=(EditText)findViewById(R.id.text_content);
        bottom_bg_button=(LinearLayout) findViewById(R.id.bottom_bg_button);
        num_text=(TextView) findViewById(R.id.num_text);
        text_title=(EditText) findViewById(R.id.text_title);
        text_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of the body goes through textChone so the counter and the
                // 200-character cap stay current.
                textChone();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        text_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tagText=text_title.getText().toString();
                // When the title grows past 20 characters it is cut back to its first 20, so a
                // pasted 25-character title keeps only 20. setText fires this watcher again, but
                // the shortened text fails the check, so it recurses only once.
                if(tagText.length()>20){
                    tagText=tagText.substring(0,20);
                    text_title.setText(tagText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog must exist before addButton wires the speak button to it; the init listener
        // passed here ignores its result code.
        mIatDialog = new RecognizerDialog(this, mInitListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters repeated taps so the screen is not finished twice by
                // one quick double tap.
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        LayoutInflater mInflater = (LayoutInflater) TGAddMoodHelpActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mposition = mInflater.inflate(R.layout.text_layout,null);
        // The send text borrows rightView's layout params so it fits the header slot it is added
        // to at the end of onCreate.
        mposition.setLayoutParams(rightView.getLayoutParams());
        TextView rigthtext = (TextView) mposition.findViewById(R.id.base_text);
        rigthtext.setText("发送");
        // Captured so the anonymous click and network callbacks can use the activity as the Toast
        // context.
        final Activity activity =this;
        rigthtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    String content =text_content.getText().toString();
                    String title =text_title.getText().toString();
                    // Only emptiness is checked here; the length caps are already held by the text
                    // watchers.
                    if(title.length()<=0){
                        Toast.makeText(activity, "请输入心情求助标题", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(content.length()<=0){
                        Toast.makeText(activity, "请输入心情求助内容", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Kept in a field so the response callback can dismiss it.
                    loading = new DialogUtils(activity);
                    loading.show();
                    FormBody body = new FormBody.Builder()
                            .add("content",content)
                            .add("title",title)
                            .build();
                    TGNetUtils.post(TGUrl.NTG_fate_addMoodHelp,body,new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String response) {
                            loading.dismiss();
                            // A reply without a code key makes JSONObject.get throw, as does text
                            // that is not JSON, so both end in the catch with the parse-error
                            // toast.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.get("code")!=null&&jsonObject.getInt("code")==0){
                                    Toast.makeText(activity, "发送成功！", Toast.LENGTH_LONG).show();
                                    scrollToFinishActivity();
                                }else{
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
        // Runs after the views are looked up above, since addButton uses bottom_bg_button.
        addButton();//设置底部
    }


    /**
     * Shows bottom_bg_button and adds a speak image to it, sized from bottom_bg's layout params. A
     * tap attaches the dictation listener and opens the recognizer dialog.
     */
    public void addButton(){
        /**
         *设置底部背景
         */
        bottom_bg_button.setVisibility(View.VISIBLE);
        LayoutInflater mInflater = (LayoutInflater) TGAddMoodHelpActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mposition = mInflater.inflate(R.layout.right_bottom_image_layout,null);
        mposition.setLayoutParams(bottom_bg.getLayoutParams());
        TGClickImageView rightitme = (TGClickImageView) mposition.findViewById(R.id.right_image);
        rightitme.setImageDrawable(getResources().getDrawable(R.drawable.cyw_speak));

        rightitme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //过滤双击操作
                if (!ButtonUtils.isFastDoubleClick()) {
                    //语音转文字
                    try {
                        // The listener is set on each tap just before show; any exception here is
                        // only logged, and the body is not touched.
                        mIatDialog.setListener(mRecognizerDialogListener);
                        mIatDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        TGLog.log(e.toString());
                    }
                }

            }
        });
        bottom_bg_button.addView(mposition);
    }
    /**
     * Recognizer dialog built once in onCreate and reused for every dictation.
     */
    RecognizerDialog mIatDialog;
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
        }
    };

    //听写UI监听器
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each result callback is passed to printResult, whatever the value of isLast.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
        }

    };
    /**
     * Parses the recognizer's JSON result into a DictationResult with Gson, takes its string form
     * and appends it to the end of the current body. It then reruns textChone so the 200-character
     * cap also applies to dictated text. A parse error is logged and leaves the body unchanged,
     * since setText comes after parsing.
     */
    private void printResult(RecognizerResult results) {

        String text = results.getResultString();
        try {
            Gson gson = new Gson();
            DictationResult dictationResult = gson.fromJson(text, new TypeToken<DictationResult>() {}.getType());
            String xfContent = dictationResult.toString();
            String myContent;
            myContent = text_content.getText().toString();
            myContent = myContent + xfContent;
            text_content.setText(myContent);
            textChone();
        } catch (Exception e) {
            TGLog.log(e.toString());
        }

    }

    /**
     * Cuts the body to its first 200 characters if longer and shows the length as n/200; a
     * 230-character paste becomes 200 long and reads 200/200. The setText call re-enters this
     * method through the watcher, which then only refreshes the counter.
     */
    private void textChone(){
        String tagText=text_content.getText().toString();
        if(tagText.length()>200){
            tagText=tagText.substring(0,200);
            text_content.setText(tagText);
        }
        num_text.setText(tagText.length()+"/200");
    }
}
