/*
 * Runs a report screen for one item, identified by the "module" and "id" intent extras. On
 * creation it fetches the list of report reasons into a JSONArray that it shares with the list
 * adapter, and each reason carries an isSelected flag that a row tap flips. The user types a
 * description, capped at 200 characters with a live counter, or dictates it through a speech
 * recognizer dialog that appends what it hears. The title-bar submit button checks that there is
 * text and at least one chosen reason, posts a form, and closes the screen when the server returns
 * code 0.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.cyrodor.cyw.msmapp.controller.home.fate.TGNoTouchRecyclerView;
import com.cyrodor.cyw.msmapp.controller.home.fate.report.adaper.TGModuleAdaper;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGReportModuleActivity extends TGBaseActivityContoller {
    private EditText text_content;
    private LinearLayout bottom_bg_button;
    private TextView num_text;
    private LinearLayout images_bg;
    private TGNoTouchRecyclerView images;
    private DialogUtils loading;
    /**
     * Read once from the launching intent in onCreate and sent unchanged as the "module" and
     * "businessId" form fields on submit.
     */
    String module;
    String businessId;
    /**
     * The one array the adapter renders; loadReport empties and refills this same instance rather
     * than replacing it, so the adapter's reference stays valid.
     */
    JSONArray jsonArray;
    TGModuleAdaper adaper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_report_module);
        Intent intent = getIntent();
        module = intent.getStringExtra("module");
        businessId = intent.getStringExtra("id");
        baseTextView.setText("举报");
        text_content = findViewById(R.id.text_content);
        bottom_bg_button = findViewById(R.id.bottom_bg_button);
        num_text = findViewById(R.id.num_text);
        images_bg = findViewById(R.id.images_bg);
        images = findViewById(R.id.images);
        jsonArray = new JSONArray();
        adaper = new TGModuleAdaper(this, jsonArray, new TGModuleAdaper.onClickBack() {
            @Override
            public void onItemClick(int position) {
                // Flips the tapped reason's isSelected flag and redraws; any JSON error, such as a
                // missing key, is swallowed and the tap has no effect.
                try {
                    boolean b = jsonArray.getJSONObject(position).getBoolean("isSelected");
                    jsonArray.getJSONObject(position).put("isSelected", !b);
                    adaper.notifyDataSetChanged();
                }catch (Exception e){

                }
            }
        });
        // One column, vertical, so the staggered grid behaves as a plain list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        images.setLayoutManager(staggeredGridLayoutManager);
        images.setAdapter(adaper);
        text_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // textChone may call setText, which fires this watcher again; on that second pass
                // the text is at most 200 characters, so no further setText happens and the
                // recursion stops.
                textChone();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Built once here; its result listener is attached each time the speech button is pressed
        // in addButton.
        mIatDialog = new RecognizerDialog(this, mInitListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout0 = inflater.inflate(R.layout.text_layout, null);
        // Borrows the right-hand title slot's layout params so the inflated "submit" label fits
        // that slot.
        layout0.setLayoutParams(rightView.getLayoutParams());
        //找到该布局中的控件用于添加监听器
        TextView text0 = layout0.findViewById(R.id.base_text);
        text0.setText("提交");
        final Activity activity = this;
        text0.setOnClickListener((view) -> {
            if (ButtonUtils.isFastDoubleClick())return;
            String text = text_content.getText().toString();
            // Checks raw length without trimming, so text made only of spaces passes.
            if (text.length()<=0){
                Toast.makeText(activity,"请输入内容",Toast.LENGTH_LONG).show();
                return;
            }
            String str = "";
            // Joins the names of selected reasons with a trailing comma each, e.g. A (selected),
            // B, C (selected) gives "A,C,". Entries missing "isSelected" or "name" are skipped
            // silently.
            for (int i=0;i<jsonArray.length();i++){
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    boolean b = jsonObject.getBoolean("isSelected");
                    if (b){
                        str= str+jsonObject.getString("name")+",";
                    }
                }catch (Exception e){

                }
            }
            if (str.length()<=0){
                Toast.makeText(activity,"请选择举报原因",Toast.LENGTH_LONG).show();
                return;
            }
            // str is non-empty here and ends with a comma, so dropping the last character turns
            // "A,C," into "A,C".
            str = str.substring(0,str.length()-1);
            final String types = str;
            // A new loading dialog is made per submit and kept in the field so the network
            // callback can dismiss it.
            loading = new DialogUtils(activity);
            loading.show();
            FormBody.Builder formBody = new FormBody.Builder()
                    .add("content", text)
                    .add("businessId", businessId)
                    .add("module", module)
                    .add("types", types);
            TGNetUtils.post(TGUrl.NTG_feedback_addReportModule, formBody.build(), new TGNetUtils.Callback() {
                public void onResponse(final String result) {
                    // Dismissed before parsing so the dialog closes on success, on a server error
                    // and on a parse failure alike.
                    loading.dismiss();
                    try {
                        JSONObject object = new JSONObject(result);
                        // Code 0 means accepted: show a toast and close the screen. Any other code
                        // shows the server's "msg", and malformed JSON shows the parse-error
                        // toast.
                        if (object.get("code") != null && object.getInt("code") == 0) {
                            Toast.makeText(activity,"举报成功！",Toast.LENGTH_LONG).show();
                            scrollToFinishActivity();
                        } else {
                            Toast.makeText(activity,object.getString("msg"),Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception w) {
                        w.printStackTrace();
                        Toast.makeText(activity,"数据解析出错",Toast.LENGTH_LONG).show();
                    }
                }
            });
        });
        rightView.addView(layout0);
        addButton();
        loadReport();
    }

    /**
     * Requests the dictionary entry "Report_Reasons" and, on code 0, replaces the shared array's
     * contents with the returned reasons.
     */
    public void loadReport(){
        Map<String,String> configParams = new HashMap<>();
        configParams.put("code","Report_Reasons");
        TGNetUtils.get(TGUrl.NTG_dict_getDict, configParams, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String result) {
                TGLog.log(result);
                try {
                    JSONObject config = new JSONObject(result);
                    if (config.get("code") != null && config.getInt("code") == 0) {
                        JSONArray data = config.getJSONArray("data");
                        int total = jsonArray.length();
                        // Removes from the last index down to 0, so each removal leaves the
                        // indices still to be visited unchanged.
                        for (int i=total-1;i>=0;i--){
                            jsonArray.remove(i);
                        }
                        for (int i=0;i<data.length();i++){
                            JSONObject object = data.getJSONObject(i);
                            // Every loaded reason starts unselected, so a reload discards earlier
                            // selections.
                            object.put("isSelected",false);
                            jsonArray.put(object);
                        }
                        TGLog.log(jsonArray.toString());
                        TGLog.log(jsonArray.length()+"=====");
                        adaper.notifyDataSetChanged();
                    } else {
                        Toast.makeText(TGReportModuleActivity.this,config.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TGReportModuleActivity.this,"数据解析失败",Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

        });

    }
    /**
     * Shows the bottom bar and adds an image button with the speech icon, sized with bottom_bg's
     * layout params, that opens the dictation dialog.
     */
    public void addButton() {
        bottom_bg_button.setVisibility(View.VISIBLE);
        LayoutInflater inflaterBottom = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutBottom = inflaterBottom.inflate(R.layout.right_bottom_image_layout, null);
        layoutBottom.setLayoutParams(bottom_bg.getLayoutParams());
        TGClickImageView rightImageBottom = layoutBottom.findViewById(R.id.right_image);
        rightImageBottom.setImageDrawable(getResources().getDrawable(R.drawable.cyw_speak));
        rightImageBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    try {
                        // The listener is set before show so results from this session reach
                        // printResult; a failure to show is only logged.
                        mIatDialog.setListener(mRecognizerDialogListener);
                        mIatDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        TGLog.log(e.toString());
                    }
                }
            }
        });
        bottom_bg_button.addView(layoutBottom);
    }
    /**
     * Parses the recognizer's JSON into a DictationResult with Gson, appends its toString() text
     * to the current content, then reapplies the 200-character cap. A parse failure is only logged
     * and leaves the content as it was.
     */
    private void printResult(RecognizerResult results) {
        String text = results.getResultString();
        try {
            Gson gson = new Gson();
            DictationResult dictationResult = gson.fromJson(text, new TypeToken<DictationResult>() {
            }.getType());
            String now_text = dictationResult.toString();
            String all_text = text_content.getText().toString() + now_text;
            text_content.setText(all_text);
            textChone();
        } catch (Exception s) {
            TGLog.log(s.toString());
        }
    }
    /**
     * Caps content at its first 200 characters and refreshes the counter; for example, 205
     * characters are cut to 200 and the counter reads "200/200".
     */
    private void textChone(){
        String text = text_content.getText().toString();
        if (text.length()>200){
            text = text.substring(0,200);
            text_content.setText(text);
        }
        num_text.setText(text.length()+"/200");
    }

    RecognizerDialog mIatDialog;        // 语音听写UI
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each result callback appends its text whether or not isLast is set, so one dictation
        // session can add several fragments.
        public void onResult(RecognizerResult results, boolean isLast) {

            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
        }

    };

}
