/*
 * Lets the user write a comment of up to 140 characters, by typing or by speech dictation, and
 * posts it to the server. The launching Intent decides the mode: a non-empty commentId sends a
 * reply to that comment, otherwise a new comment on fateId is sent. A non-empty content extra is
 * shown above the editor as the quoted text. Every edit, typed or dictated, passes through
 * textChone, which trims the text and updates the counter. A successful post shows a toast and
 * closes the screen; any other reply leaves the text in place so the user can send again.
 */
package com.cyrodor.cyw.msmapp.controller.home.controller;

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
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGAddCommentsActivity extends TGBaseActivityContoller {
    private EditText text_content;
    private LinearLayout bg_content;
    /**
     * Quoted text from the content extra; an empty string hides the quote panel.
     */
    private String content;
    private TextView contentView;
    private LinearLayout bottom_bg_button;
    private String fateId;
    /**
     * Reply target; an empty string switches sending to a top-level comment on fateId, which is
     * how TGFateDetailsActivity launches this screen.
     */
    private String commentId;
    private TextView num_text;
    /**
     * A new loading dialog is made for each send and is dismissed first thing in the response
     * callback, before the reply is parsed.
     */
    private DialogUtils loading;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_add_comments);
        Intent intent = getIntent();
        fateId = intent.getStringExtra("fateId");
        content = intent.getStringExtra("content");
        commentId = intent.getStringExtra("commentId");
        baseTextView.setText(intent.getStringExtra("titStr"));


        final Context context = this;
        text_content = (EditText) findViewById(R.id.text_content);

        bg_content = (LinearLayout)findViewById(R.id.bg_content);
        bottom_bg_button = (LinearLayout)findViewById(R.id.bottom_bg_button);
        num_text = (TextView)findViewById(R.id.num_text);
        // Only a non-empty quote shows the panel, and contentView is looked up only in that case,
        // so it stays null otherwise.
        if(content.length() > 0){
            bg_content.setVisibility(View.VISIBLE);
            contentView = (TextView)findViewById(R.id.content);
            contentView.setText(content);
        }else{
            bg_content.setVisibility(View.GONE);
        }
        // Only onTextChanged acts, so the limit and the counter update on every keystroke and also
        // on every setText call made in code.
        text_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChone();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Built before addButton runs at the end of onCreate, because the microphone click handler
        // calls setListener and show on this dialog.
        mIatDialog = new RecognizerDialog(this, mInitListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick()){ //防止二次点击
                    scrollToFinishActivity();
                }
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//顶部文字
        View addButView= inflater.inflate(R.layout.text_layout, null);
        // The inflated send label takes rightView's layout params before it is added to rightView
        // at the end of onCreate.
        addButView.setLayoutParams(rightView.getLayoutParams());
        TextView addBut = (TextView)addButView.findViewById(R.id.base_text);
        addBut.setText("发送");
        addBut.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick()){ //防止二次点击
                    String text = text_content.getText().toString();
                    // Empty text is rejected locally with a toast and no request is made.
                    if(text.length() <= 0){
                        Toast.makeText(context, "请输入内容", Toast.LENGTH_LONG).show();
                    }else{
                        loading = new DialogUtils(context);
                        loading.show();
                        // Chooses the endpoint: a reply carries commentId, a new comment carries
                        // fateId; both treat code 0 as success.
                        if(commentId.length() > 0){
                            FormBody body = new FormBody.Builder().add("content",text).add("commentId",commentId).build();
                            TGNetUtils.post(TGUrl.NTG_fate_replyFateComment, body, new TGNetUtils.Callback() {
                                @Override
                                public void onResponse(String response) {
                                    loading.dismiss();
                                    try {
                                        JSONObject dataJson = new JSONObject(response);
                                        // org.json get throws when code is missing, so such a
                                        // reply, like unparsable text, ends in the catch block
                                        // with the parse-error toast.
                                        if(dataJson.get("code") != null && dataJson.getInt("code") == 0){
                                            Toast.makeText(context, "发送成功！", Toast.LENGTH_LONG).show();
                                            scrollToFinishActivity();
                                        }else{
                                            // On a non-zero code the server's msg is shown and the
                                            // screen stays open with the typed text kept.
                                            Toast.makeText(context, dataJson.getString("msg"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "数据解析出错", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }else{
                            FormBody body = new FormBody.Builder().add("content",text).add("fateId",fateId).build();
                            TGNetUtils.post(TGUrl.NTG_fate_commentFate, body, new TGNetUtils.Callback() {
                                @Override
                                public void onResponse(String response) {
                                    loading.dismiss();
                                    try {
                                        JSONObject dataJson = new JSONObject(response);
                                        if(dataJson.get("code") != null && dataJson.getInt("code") == 0){
                                            Toast.makeText(context, "发送成功！", Toast.LENGTH_LONG).show();
                                            scrollToFinishActivity();
                                        }else{
                                            Toast.makeText(context, dataJson.getString("msg"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "数据解析出错", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        rightView.addView(addButView);
        addButton();

    }

    /**
     * Shows the bottom bar and adds one microphone image to it; tapping the image opens the speech
     * dialog, whose results reach printResult through mRecognizerDialogListener.
     */
    public void addButton(){
        bottom_bg_button.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imgView= inflater.inflate(R.layout.right_bottom_image_layout, null);
        imgView.setLayoutParams(bottom_bg.getLayoutParams());
        TGClickImageView addImage = (TGClickImageView) imgView.findViewById(R.id.right_image);
        addImage.setImageDrawable(getResources().getDrawable(R.drawable.cyw_speak));
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick()){ //防止二次点击
                    // A failure to show the dialog is only logged, leaving the editor usable by
                    // typing.
                    try {
                        mIatDialog.setListener(mRecognizerDialogListener);
                        mIatDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                        TGLog.log(e.toString());
                    }
                }
            }
        });
        bottom_bg_button.addView(imgView);
    }
    RecognizerDialog mIatDialog;
    // 初始化监听器。
    private InitListener mInitListener = new InitListener() {
        // The init status code is ignored; the dialog is still shown on tap whatever it reports.
        @Override
        public void onInit(int i) {

        }
    };
    /**
     * Every delivered result is appended, since the boolean argument is not checked; recognition
     * errors are dropped without any message.
     */
    private RecognizerDialogListener mRecognizerDialogListener  = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean b) {
            printResult(results);
        }

        @Override
        public void onError(SpeechError speechError) {

        }
    };

    /**
     * Parses the recognizer's JSON string into DictationResult with Gson and appends its toString
     * text to the current input, so existing "ab" plus dictated "cd" gives "abcd". A parse failure
     * is only logged and leaves the text unchanged.
     */
    private void printResult(RecognizerResult results) {
        String resultString = results.getResultString();
        try{
            Gson gson = new Gson();
            DictationResult dictationResult = gson.fromJson(resultString, new TypeToken<DictationResult>() {}.getType());
            String text = dictationResult.toString();
            text_content.setText(text_content.getText().toString() + text);
            // setText already fires the watcher; this call re-applies the limit and the counter
            // directly.
            textChone();
        }catch (Exception e){
            TGLog.log(e.toString());
        }

    }

    /**
     * Keeps the input at most 140 characters and shows the count as n/140. Example: pasting up to
     * 150 characters cuts the text to its first 140 and shows 140/140; the setText inside fires
     * onTextChanged once more, which finds 140 characters and stops, so there is no loop.
     */
    private void textChone(){
        String content = text_content.getText().toString();
        if(content.length() > 140){
            content = content.substring(0, 140);
            text_content.setText(content);
        }
        num_text.setText(content.length() + "/140");
    }
}
