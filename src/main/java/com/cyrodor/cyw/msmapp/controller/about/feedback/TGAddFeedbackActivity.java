/*
 * Screen for sending feedback: a text box capped at 200 characters with a live counter, an image
 * grid, a voice dictation button and a submit action in the title bar. Picking an image goes
 * through the system picker, turns the result into a file path, uploads it with TGUploadImageTool
 * and appends the returned URL to jsonArray. The grid adapter shows that list, and the image
 * area's height follows its size. Submitting posts the text and the comma-joined URLs with
 * TGNetUtils and closes the screen on success. Dictated text is appended to the box and goes
 * through the same length cap.
 */
package com.cyrodor.cyw.msmapp.controller.about.feedback;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.liji.imagezoom.util.ImageZoom;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGUploadImageTool;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.DictationResult;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGAddFateImageAdaper;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGNoTouchRecyclerView;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGAddFeedbackActivity extends TGBaseActivityContoller {
    TGAddFateImageAdaper adaper;
    private EditText text_content;
    private LinearLayout bottom_bg_button;
    private LinearLayout images_bg;
    private TGNoTouchRecyclerView images;
    private TextView num_text;
    /**
     * URLs of the uploaded images, in display order; the adapter reads this same list, so each
     * change must be followed by notifyDataSetChanged.
     */
    List<Object> jsonArray;
    TextView me_feedback;
    /**
     * Progress dialog shared by the upload and submit flows; each flow makes a new one before
     * showing it.
     */
    private DialogUtils loading;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.cyw_add_feedback);
        baseTextView.setText("意见反馈");
        text_content = (EditText) findViewById(R.id.text_content);
        bottom_bg_button = (LinearLayout) findViewById(R.id.bottom_bg_button);
        num_text = (TextView)findViewById(R.id.num_text);
        me_feedback = (TextView)findViewById(R.id.me_feedback);
        me_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()){
                    Intent intent = new Intent(TGAddFeedbackActivity.this,TGUserFeedbackActivity.class);
                    TGAddFeedbackActivity.this.startActivity(intent);
                }
            }
        });
        images_bg = (LinearLayout)findViewById(R.id.images_bg);
        images = (TGNoTouchRecyclerView) findViewById(R.id.images);
        jsonArray = new ArrayList<>();
        adaper = new TGAddFateImageAdaper(TGAddFeedbackActivity.this, jsonArray, new TGAddFateImageAdaper.onClickBack() {
            @Override
            public void onItemClick(int position) {
                try {
                    TGLog.log(">>>>>>>>>>>>>>"+position);
                    // A position of 100 stands for the add-image cell; any other value is the
                    // index of an uploaded image to preview.
                    if (position == 100){
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        intent.putExtra("crop", true);
                        intent.putExtra("return-data", true);
                        // Request code 2 is the value onActivityResult checks to handle the picked
                        // image.
                        startActivityForResult(intent, 2);
                    }else {
                        // Copied into a String list for ImageZoom, which opens at the tapped
                        // index.
                        List<String> urlList = new ArrayList();
                        for(int index = 0; index < jsonArray.size() ;index ++){
                            String url = (String)jsonArray.get(index);
                            urlList.add(url);
                        }

                        ImageZoom.show(TGAddFeedbackActivity.this, position, urlList);
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onCancelItemClick(int position) {

                // position is an int, so this calls List.remove(int) and removes by position, not
                // by value.
                jsonArray.remove(position);
                // Resizes the grid area too, since removing an image can take it from two rows to
                // one.
                refreshView();
                adaper.notifyDataSetChanged();
            }
        });
        // Three columns, which matches refreshView's rule that up to three cells fit in one row.
        StaggeredGridLayoutManager gridManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        gridManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        images.setLayoutManager(gridManager);
        images.setAdapter(adaper);
        // Every edit runs textChone, so the cap and the counter stay current while typing.
        text_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                 textChone();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Created once here; its result listener is attached only when the speak button is tapped.
        mIatDialog = new RecognizerDialog(this, mInitListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()){
                    TGAddFeedbackActivity.this.scrollToFinishActivity();
                }
            }
        });
        LayoutInflater inflater0 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lineLa = inflater0.inflate(R.layout.text_layout, null);
        lineLa.setLayoutParams(rightView.getLayoutParams());
        TextView text = lineLa.findViewById(R.id.base_text);
        text.setText("提交");
        // Kept for the anonymous listeners below, where this would refer to the listener itself.
        TGAddFeedbackActivity _this = this;
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()){
                    String content =  text_content.getText().toString();
                    // Empty content stops here with a toast, before any dialog or request.
                    if (content.length() <= 0){
                        Toast.makeText(_this, "请输入反馈内容", Toast.LENGTH_LONG).show();
                        return;
                    }
                    loading =new DialogUtils(_this);
                    loading.show();
                    String urls = "";
                    // Joins the uploaded URLs with commas and no trailing comma, so ["a","b"]
                    // becomes "a,b".
                    if (jsonArray.size()>0){
                        for (int index = 0; index < jsonArray.size(); index ++){
                            String url = (String)jsonArray.get(index);
                            urls = urls + url;
                            if (index < (jsonArray.size() -1)){
                                urls = urls +",";
                            }
                        }
                    }

                    FormBody formBody = new FormBody.Builder()
                            .add("content", content)
                            .build();
                    // The urls field is sent only when at least one image was uploaded; otherwise
                    // the form carries the content alone.
                    if (urls.length() > 0){
                        formBody = new FormBody.Builder()
                                .add("content", content)
                                .add("urls", urls)
                                .build();
                    }
                    TGNetUtils.post(TGUrl.NTG_feedback_addFeedback, formBody, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so the dialog closes on every response,
                            // including one that fails to parse.
                            loading.dismiss();
                            try {
                                JSONObject responeJ = new JSONObject(response);
                                // Code 0 means success; any other code shows the server's msg text
                                // and keeps the screen open for another try.
                                if ( responeJ.get("code") != null && responeJ.getInt("code") == 0 ){
                                    Toast.makeText(_this, "发送成功！", Toast.LENGTH_LONG).show();
                                    scrollToFinishActivity();
                                }else {
                                    Toast.makeText(_this, responeJ.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(_this, "数据解析出错", Toast.LENGTH_LONG).show();

                            }
                        }
                    });

                }
            }
        });
        rightView.addView(lineLa);
        addButton();
        // Runs last, once all views are found; refreshView gives the empty grid room for its
        // single add cell.
        refreshView();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not return RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                Uri uri = data.getData();
                String smallPath = null;
                // A URI with an authority is looked up through the content resolver; one without
                // is handled in the else branch below.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    Cursor cursor = this.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (null == cursor) {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty result or one without the DATA column falls back to the copy below.
                    smallPath = cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
                            ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                    cursor.close();
                    if (smallPath == null) {
                        smallPath = TGData.getImagePathFromURI(this, uri);
                    }
                } else {
                    // For a URI without an authority, its path is used as the file path.
                    smallPath =
                            data.getData().getPath();
                }
                // Dismissed in onEnd rather than in onSuccess or onFaile, so a single place closes
                // it.
                loading = new DialogUtils(this);
                loading.show();
                TGUploadImageTool.upload(this, smallPath, new TGUploadImageTool.onUploadBack() {
                    @Override
                    public void onSuccess(String url) {
                        // Each callback posts its work to the UI thread because it changes views
                        // or shows a toast, whatever thread the upload calls back on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addUrl(url);
                            }
                        });

                    }

                    @Override
                    public void onFaile(String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TGAddFeedbackActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onEnd() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                            }
                        });
                    }
                });

            }
        }
    }
    /**
     * Called after an upload succeeds; refreshes both the grid and its height.
     */
    public  void addUrl(String url){
        jsonArray.add(url);
        adaper.notifyDataSetChanged();
        refreshView();
    }
    /**
     * Sets the image area's height from the number of cells the grid shows: the uploaded images,
     * plus one add cell while fewer than six are present. Cell width is one third of the screen
     * after 34 density units of margin, and more than three cells take two rows plus 5 units of
     * spacing. Example: at 1080 px wide and density 3, width = (1080 - 102) / 3 = 326; with four
     * images the count is 5, so the height is 326 * 2 + 15 = 667.
     */
    private void refreshView() {
        Integer count = 0;
        if (jsonArray.size()< 6){
            count = jsonArray.size() + 1;
        }else{
            count = jsonArray.size();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Double width = (metrics.widthPixels - metrics.density * 34 )/3.0;
        if (count == 0){
            width = 0.0;
        }else {
            if ( count > 3){
                width = width * 2 + metrics.density * 5;
            }
        }
        // The width is the full screen; only the height changes.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(metrics.widthPixels, width.intValue());
        images_bg.setLayoutParams(layoutParams);
    }
    RecognizerDialog mIatDialog;
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
        }
    };
    /**
     * Each dictation result, partial or final, is appended to the text box as it arrives.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {

                printResult(recognizerResult);


        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
        }

    };
    /**
     * Makes the bottom bar visible and adds a speak button to it that opens the dictation dialog.
     */
    public void addButton() {

        bottom_bg_button.setVisibility(View.VISIBLE);
        LayoutInflater inflater0 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lineLa = inflater0.inflate(R.layout.right_bottom_image_layout, null);
        lineLa.setLayoutParams(bottom_bg.getLayoutParams());
        TGClickImageView right_image = lineLa.findViewById(R.id.right_image);
        right_image.setImageDrawable(getResources().getDrawable(R.drawable.cyw_speak));
        right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! ButtonUtils.isFastDoubleClick()){
                    try {
                        // Set on every tap before showing, so the dialog reports to
                        // mRecognizerDialogListener.
                        mIatDialog.setListener(mRecognizerDialogListener);
                        mIatDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                        TGLog.log(e.toString());
                    }
                }

            }
        });
        bottom_bg_button.addView(lineLa);
    }
    /**
     * Parses the recognizer's JSON into DictationResult and appends its text form to the current
     * content; a parse failure is only logged and leaves the box unchanged.
     */
    private void printResult(RecognizerResult results) {
        String text = results.getResultString();
        try {
            Gson mGson = new Gson();
            DictationResult fateResult = mGson.fromJson(text, new TypeToken<DictationResult>() {
            }.getType());

            String textString = fateResult.toString();
            String resultBuffer = text_content.getText().toString() + textString;
            text_content.setText(resultBuffer);
            textChone();
        }catch (Exception e){
            TGLog.log(e.toString());
        }

    }

    /**
     * Cuts the content to its first 200 characters and updates the counter; for example, 205
     * characters become 200 and the counter reads "200/200". The setText call here fires
     * onTextChanged again, which comes back in, but the text is then at most 200 long, so it stops
     * after one more pass.
     */
    private void textChone() {
        String textContent = text_content.getText().toString();
        if (textContent.length() > 200){
            textContent = textContent.substring(0,200);
            text_content.setText(textContent);
        }
        num_text.setText(textContent.length()+"/"+200);
    }
}
