/*
 * Lets the user report another user: it shows that user's avatar, nickname and summary, loaded by
 * the "userId" intent extra. It collects a reason, typed or dictated, cut to 200 characters, plus
 * optional contact fields and attached images, then posts everything as one form. Images go from a
 * gallery pick through onActivityResult and TGUploadImageTool to addUrl, which appends the
 * returned URL to jsonArray. jsonArray is the list given to the adapter, and the submit handler
 * joins it into a comma-separated string. Speech results are parsed from JSON and appended to the
 * reason field, and textChone then applies the length cap and updates the counter.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate.report;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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

import com.bumptech.glide.Glide;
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
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGUploadImageTool;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.DictationResult;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGNoTouchRecyclerView;
import com.cyrodor.cyw.msmapp.controller.home.fate.report.adaper.TGReportUserAdaper;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGReportUserActivity extends TGBaseActivityContoller{

    private LinearLayout bottom_bg_button;
    private EditText text_content;
    private TextView num_text;
    private EditText name;
    private EditText phone;
    private EditText weixin;
    private EditText qq;
    RecognizerDialog mIatDialog;

    private DialogUtils loading;
    private LinearLayout images_bg;
    private TGNoTouchRecyclerView images;

    TGReportUserAdaper adaper;
    /**
     * Uploaded image URLs in the order they were added; the adapter receives this list and
     * notifyDataSetChanged is called after each change.
     */
    List<String> jsonArray;

    TGRoundImageView header;
    TextView nickname,content_text;

    /**
     * Id of the user being reported, read from the "userId" extra; it is sent as userId when
     * loading the profile and as uId in the report.
     */
    String userId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_report_user);
        userId = getIntent().getStringExtra("userId");
        baseTextView.setText("举报");
        text_content = (EditText)findViewById(R.id.text_content);
        bottom_bg_button = (LinearLayout)findViewById(R.id.bottom_bg_button);
        num_text = (TextView)findViewById(R.id.num_text);
        name = (EditText)findViewById(R.id.name);
        phone = (EditText)findViewById(R.id.phone);
        weixin = (EditText)findViewById(R.id.weixin);
        qq = (EditText)findViewById(R.id.qq);
        images_bg = (LinearLayout)findViewById(R.id.images_bg);
        images = (TGNoTouchRecyclerView)findViewById(R.id.images);

        jsonArray = new ArrayList<>();
        header = (TGRoundImageView)findViewById(R.id.header);
        nickname = (TextView)findViewById(R.id.nickname);
        content_text = (TextView)findViewById(R.id.content_text);

        adaper = new TGReportUserAdaper(TGReportUserActivity.this,jsonArray,new TGReportUserAdaper.onClickBack(){

            @Override
            public void onItemClick(int position) {
                try {
                    // A position of 100 opens the gallery picker with request code 2, which
                    // onActivityResult checks; any other value is taken as an index into jsonArray
                    // to preview.
                    if(position==100){
                        Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
                        intentFromGallery.setType("image/*"); // 设置文件类型
                        intentFromGallery.putExtra("crop", true);
                        intentFromGallery.putExtra("return-data", true);
                        startActivityForResult(intentFromGallery, 2);
                    }else{
                        // The image viewer gets a fresh copy of the URL list rather than jsonArray
                        // itself.
                        List<String> sjson = new ArrayList<>();
                        for (int x = 0; x < jsonArray.size(); x++) {
                            sjson.add(jsonArray.get(x));
                        }

                        ImageZoom.show(TGReportUserActivity.this, position, sjson);
                    }
                }catch (Exception e){}
            }

            @Override
            public void onCancelItemClick(int position) {
                // Removes the tapped image's URL, so it is no longer in the comma list sent on
                // submit.
                jsonArray.remove(position);
                refreshView();
                adaper.notifyDataSetChanged();
            }
        });

        // Three vertical columns, so one row of thumbnails matches the height that refreshView
        // gives images_bg.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        images.setLayoutManager(staggeredGridLayoutManager);
        images.setAdapter(adaper);

        text_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit. When textChone truncates, its setText fires this watcher
                // again, but the text is then exactly 200 characters, so the second pass changes
                // nothing and the calls do not loop.
                textChone();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The init listener does nothing; the result listener is attached each time the microphone
        // button is tapped.
        mIatDialog = new RecognizerDialog(this, mInitListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    //防止两次点击
                    scrollToFinishActivity();
                }
            }
        });

        LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v2 = inflater2.inflate(R.layout.text_layout, null);
        // Takes the layout params of the base title bar's right slot so the submit label fits that
        // slot.
        v2.setLayoutParams(rightView.getLayoutParams());

        TextView submitBut = (TextView) v2.findViewById(R.id.base_text);
        submitBut.setText("提交");
        TGReportUserActivity context = this;
        submitBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ButtonUtils.isFastDoubleClick()) {
                    String content = text_content.getText().toString();
                    // An empty reason stops the submit before any loading dialog or request;
                    // whitespace-only text still passes.
                    if (content.length() <= 0) {
                        Toast.makeText(context, "请输入举报原因", Toast.LENGTH_LONG).show();
                        return;
                    }
                    loading = new DialogUtils(context);
                    loading.show();


                    // Joins the URLs with commas, no trailing comma: ["a","b","c"] gives "a,b,c",
                    // and an empty list sends "".
                    String urls = "";
                    if (jsonArray.size() > 0) {
                        for (int x = 0; x < jsonArray.size(); x++) {
                            urls += jsonArray.get(x);
                            if(x<jsonArray.size()-1){
                                urls += ",";
                            }
                        }
                    }

                    // Phone number of the logged-in user; if reading it throws, an empty string is
                    // sent.
                    String userphone = "";
                    try {
                        userphone = TGModel.getInstance().getUserInfo().getString("phone");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The reason is sent twice, as content and as whyString, and the qq field is
                    // sent as otherContact.
                    FormBody body = new FormBody.Builder()
                            .add("content", content)
                            .add("urls", urls)
                            .add("userName", name.getText().toString())
                            .add("userPhone", phone.getText().toString())
                            .add("userWx", weixin.getText().toString())
                            .add("otherContact", qq.getText().toString())
                            .add("whyString", content)
                            .add("uId", userId)
                            .add("phone", userphone)
                            .build();

                    TGNetUtils.post(TGUrl.NTG_feedback_addReport, body, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String data) {
                            // Dismissed before parsing so the dialog closes even when the response
                            // cannot be parsed.
                            loading.dismiss();
                            try {
                                JSONObject object = new JSONObject(data);
                                // A code of 0 means success and closes the screen; any other code
                                // shows the server's msg and keeps the form for another try.
                                if (object.get("code") != null && object.getInt("code") == 0) {
                                    Toast.makeText(context, "举报成功！", Toast.LENGTH_LONG).show();
                                    scrollToFinishActivity();
                                } else {
                                    Toast.makeText(context, object.getString("msg"), Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "数据解析出错", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });

        rightView.addView(v2);
        addButton();

        refreshView();
        loadData();
    }

    /**
     * Fetches the reported user's public profile by userId and fills the header views. A non-zero
     * code shows the server message, and a parse failure shows a generic error; in both cases the
     * header views keep their current content.
     */
    public void loadData(){
        Map<String,String> map = new HashMap<>();
        map.put("userId",userId);
        TGNetUtils.get(TGUrl.NTG_user_getOtherUserInfo,map,new TGNetUtils.Callback(){
            @Override
            public void onResponse(String data) {
                TGLog.log(data);
                try{
                    JSONObject object = new JSONObject(data);
                    if(object.get("code")!=null&&object.getInt("code")==0){
                        JSONObject object2 = object.getJSONObject("data");
                        TGLog.log(object2.toString());
                        TGLog.log(object2.getString("headUrl"));

                        // Loads the avatar from headUrl into the round header view.
                        Glide.with(TGReportUserActivity.this).load(object2.getString("headUrl")).into(header);
                        nickname.setText(object2.getString("nickname"));
                        // The summary line is built from age, height, an empty string and the ID
                        // field; a missing key throws and lands in the parse-failure toast.
                        content_text.setText(TGData.showSignature(object2.getInt("age"),object2.getInt("height"),"",object2.getString("ID")));
                    }else {
                        Toast.makeText(TGReportUserActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    Toast.makeText(TGReportUserActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 2, the gallery pick, is handled; cancelled
        // picks and other requests are ignored.
        if (resultCode == RESULT_OK && requestCode == 2) {


            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            String path = null;
            // A URI with an authority, such as a content URI, is queried for the DATA column; one
            // without an authority is treated as a file URI and its path is used directly.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                // With no cursor there is nothing to read, so the pick is dropped with a toast and
                // no upload starts.
                if (null == cursor) {
                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty result or one without the DATA column falls back to the copy below.
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.moveToFirst() && column_index >= 0 ? cursor.getString(column_index) : null;
                cursor.close();
                if (path == null) {
                    // Uses TGData's lookup when the query gave no path.
                    path = TGData.getImagePathFromURI(this, uri);
                }
            } else {
                path = data.getData().getPath();
            }

            // The loading dialog stays up for the whole upload; onEnd dismisses it whether the
            // upload succeeded or failed.
            loading = new DialogUtils(TGReportUserActivity.this);
            loading.show();

            TGUploadImageTool.upload(TGReportUserActivity.this, path, new TGUploadImageTool.onUploadBack() {
                @Override
                public void onSuccess(final String imageurl) {
                    // The upload callbacks post their work with runOnUiThread, so views and the
                    // adapter are only touched on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addUrl(imageurl);
                        }
                    });
                }

                @Override
                public void onFaile(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TGReportUserActivity.this, message, Toast.LENGTH_LONG).show();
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

    /**
     * Appends an uploaded URL and redraws the grid; refreshView is not called here, so the
     * images_bg height stays the same.
     */
    public void addUrl(String url){
        jsonArray.add(url);
        adaper.notifyDataSetChanged();
    }
    /**
     * Makes images_bg the full screen width and one third of (width minus 34dp) tall. For example,
     * 1080px at density 3 gives (1080 - 102) / 3 = 326px, the height of one thumbnail row.
     */
    private void refreshView() {
        DisplayMetrics metrix = this.getResources().getDisplayMetrics();
        double view_w = metrix.widthPixels;
        double view_width = metrix.widthPixels - (metrix.density * 34);
        view_width = view_width / 3;

        int view_he = (int) view_width;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) view_w, view_he);
        images_bg.setLayoutParams(params);
    }

    /**
     * Shows the bottom bar and adds a microphone icon that opens the speech dialog. Its layout
     * params come from the base class's bottom_bg so it fits that slot.
     */
    public void addButton(){
        bottom_bg_button.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.right_bottom_image_layout,null );
        v.setLayoutParams(bottom_bg.getLayoutParams());

        TGClickImageView iv = (TGClickImageView)v.findViewById(R.id.right_image);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.cyw_speak));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    try {
                        //3.设置回调接口
                        mIatDialog.setListener(mRecognizerDialogListener);
                        //4.显示dialog，接收语音输入
                        mIatDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                        TGLog.log(e.toString());
                    }
                }
            }
        });


        bottom_bg_button.addView(v);

    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
        }
    };

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener(){

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Every result chunk is appended, not only the last one, because isLast is ignored.
            printResult(recognizerResult);
        }

        @Override
        public void onError(SpeechError error) {
        }
    };

    /**
     * Parses the recognizer JSON into DictationResult, uses its toString as the spoken text and
     * appends it to the current reason. For example, "abc" plus "def" becomes "abcdef". If parsing
     * fails, the failure is only logged and the field is left as it was.
     */
    private void printResult(RecognizerResult results) {
        String text = results.getResultString();

        try {
            Gson json = new Gson();
            DictationResult result = json.fromJson(text, new TypeToken<DictationResult>(){}.getType());
            text = result.toString();


            String contentstring = text_content.getText().toString() + text;
            text_content.setText(contentstring);

            // Appending can push the text past 200 characters, so the cap and counter are applied
            // again here.
            textChone();
        }catch (Exception e){
            TGLog.log(e.toString());
        }
    }

    /**
     * Keeps only the first 200 characters of the reason and shows the count, for example "57/200".
     * Text that is already 200 characters or fewer is not rewritten, so typing does not trigger
     * extra setText calls.
     */
    private void textChone(){
        String str = text_content.getText().toString();
        if(str.length()>200){
            str = str.substring(0,200);
            text_content.setText(str);
        }

        // The counter shows the truncated length, so it never reads above 200.
        num_text.setText(str.length()+"/200");
    }
}
