/*
 * A screen for composing a post. The user types up to 200 characters, or dictates text through a
 * speech dialog whose results are appended, and adds gallery images that are uploaded one per
 * pick. It then sends the text and the comma-joined image URLs as a form post. jsonArray holds the
 * uploaded URLs and is the same list object the adapter renders, so every change to it is followed
 * by notifyDataSetChanged and refreshView, which sizes the grid container to one or two rows.
 * Adding an image runs through four steps: the adapter's add tile reports 100, onItemClick starts
 * the picker with request code 2, onActivityResult resolves a file path, and a successful upload
 * calls addUrl on the UI thread.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate;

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
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 发布
 */

public class TGAddFateActivity extends TGBaseActivityContoller {

    private EditText text_content;
    private TextView num_text;
    private LinearLayout images_bg,bottom_bg_button;
    private TGNoTouchRecyclerView images;
    /**
     * Uploaded image URLs, shared by reference with the adapter; entries are cast to String
     * wherever they are read.
     */
    List<Object> jsonArray;
    TGAddFateImageAdaper adaper;
    /**
     * Replaced by a new dialog on each send or upload; callbacks dismiss whichever instance the
     * field holds when they run.
     */
    private DialogUtils loading;
    /**
     * Created once in onCreate; its result listener is attached each time the speak button shows
     * it.
     */
    RecognizerDialog mIatDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_add_fate);
        baseTextView.setText("发布");

        text_content = findViewById(R.id.text_content);
        bottom_bg_button = findViewById(R.id.bottom_bg_button);
        num_text = findViewById(R.id.num_text);
        images_bg = findViewById(R.id.images_bg);
        images = findViewById(R.id.images);
        jsonArray = new ArrayList<Object>();
        adaper = new TGAddFateImageAdaper(TGAddFateActivity.this, jsonArray, new TGAddFateImageAdaper.onClickBack() {
            @Override
            public void onItemClick(int position) {
               try {
                   TGLog.log(">>>>>>>>>>>>>>"+position);
                   // 100 is the value the adapter sends from the add tile, not a real index. Any
                   // other value is the tapped image's index and opens a zoom viewer over all
                   // uploaded URLs, starting at that index.
                   if (position == 100) {
                       Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                       intent.setType("image/*");
                       intent.putExtra("crop", true);
                       intent.putExtra("return-data", true);
                       // Request code 2 is the value onActivityResult checks before handling the
                       // picked image.
                       startActivityForResult(intent, 2); // 启动照片选择程序
                   } else {
                       List<String> albumList = new ArrayList<String>();
                       for (int i = 0; i < jsonArray.size(); i++) {
                           albumList.add((String) jsonArray.get(i));
                       }
                       ImageZoom.show(TGAddFateActivity.this, position, albumList);
                   }
               }catch (Exception ignored){

               }
            }

            @Override
            public void onCancelItemClick(int position) {
                // Removes by index, because position is an int. The container may then shrink:
                // going from 3 images (4 tiles, two rows) to 2 images (3 tiles) leaves one row.
                jsonArray.remove(position);
                refreshView();
                adaper.notifyDataSetChanged();
            }
        });
        // Three columns match the tile width of (screen width − 34dp)/3 used here and in the
        // adapter.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        images.setLayoutManager(staggeredGridLayoutManager);
        images.setAdapter(adaper);
        text_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecks the 200-character cap on every edit. The setText inside textChone
                // re-enters this watcher once, but the text is then within the cap, so the
                // recursion stops.
                textChone();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mIatDialog = new RecognizerDialog(this, mInitListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.text_layout, null);
        // The send button is inflated into the base screen's rightView and takes that container's
        // layout params.
        view.setLayoutParams(rightView.getLayoutParams());
        final TextView base_text = view.findViewById(R.id.base_text);
        TGAddFateActivity activity = this;
        base_text.setText("发送");
        base_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    String content = text_content.getText().toString();
                    // Empty text blocks sending, even when images are attached.
                    if (content.length() <= 0) {
                        Toast.makeText(activity, "请输入分享内容", Toast.LENGTH_LONG).show();
                        return;
                    }
                    loading = new DialogUtils(activity);
                    loading.show();
                    String urls = "";
                    // Joins the URLs with commas and no trailing comma: with a, b and c the result
                    // is "a,b,c".
                    if (jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            urls += (String) jsonArray.get(i);
                            if (i < (jsonArray.size() - 1)) {
                                urls += ",";
                            }
                        }
                    }
                    FormBody body = new FormBody.Builder().add("content", content).build();
                    // The urls field is sent only when at least one image was uploaded; otherwise
                    // the form carries content alone.
                    if (urls.length() > 0) {
                        body = new FormBody.Builder().add("content", content).add("urls", urls).build();
                    }
                    TGNetUtils.post(TGUrl.NTG_fate_addFate, body, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String body) {
                            // Dismissed before parsing, so the success, server-error and
                            // parse-error paths all close the dialog.
                            loading.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // A code of 0 means success and closes the screen. Any other code
                                // shows the server's msg. A missing key or a non-JSON body throws
                                // and falls into the parse-error toast.
                                if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                    Toast.makeText(activity, "发送成功！", Toast.LENGTH_LONG).show();
                                    scrollToFinishActivity();
                                } else {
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
        rightView.addView(view);
        addButton();
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) { // 获取图片成功
            if (requestCode == 2) { // 从相册获取图片
                // data is used without a null check once the result is RESULT_OK.
                Uri uri = data.getData();
                String path;
                // A URI with an authority is looked up in the media store for its DATA column; one
                // without an authority is treated as a plain file path.
                if (!TextUtils.isEmpty(uri.getAuthority())) { // 有authority时，查询媒体库获取图片的绝对路径
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (null == cursor) {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty result or one without the DATA column falls back to the copy below.
                    path = cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
                            ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                    cursor.close();
                    if (path == null) {
                        path = TGData.getImagePathFromURI(this, uri); // 如果没找到，就用uri获取
                    }
                } else { // 没有authority时，直接用uri的路径
                    path = uri.getPath();
                }
                // Kept in the shared loading field, so onEnd dismisses this instance.
                loading = new DialogUtils(this);
                loading.show();
                // Each upload callback posts its work to the UI thread before touching the list,
                // the views or the dialog. onEnd dismisses the dialog separately from the success
                // and failure handlers.
                TGUploadImageTool.upload(TGAddFateActivity.this, path, new TGUploadImageTool.onUploadBack() {
                    @Override
                    public void onSuccess(final String url) {
                        TGAddFateActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addUrl(url);
                            }
                        });
                    }

                    @Override
                    public void onFaile(final String msg) {
                        TGAddFateActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TGAddFateActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    @Override
                    public void onEnd() {
                        TGAddFateActivity.this.runOnUiThread(new Runnable() {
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
     * Appends with no count check here; the cap comes from the adapter no longer showing the add
     * tile once 6 images exist.
     */
    public void addUrl(String url){
        jsonArray.add(url);
        adaper.notifyDataSetChanged();
        refreshView();
    }

    /**
     * 刷新页面
     */
    private void refreshView() {
        // size counts grid tiles: the images, plus the add tile while fewer than 6 images exist.
        // For example, 0 images give 1 tile, 3 images give 4 and 6 images give 6.
        Integer size = jsonArray.size() < 6 ? (jsonArray.size() + 1) : jsonArray.size();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Tiles are square, so the height of a row equals the tile width. On a 1080px screen at
        // density 3, one row is (1080 − 102)/3 = 326px, and two rows are 652 + 15 = 667px.
        double height = (dm.widthPixels - 34 * dm.density) / 3.0;
        if (size == 0) {
            height = 0;
        } else if (size > 3) {
            height = height * 2 + 5 * dm.density;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels, (int) height); //创建布局参数
        images_bg.setLayoutParams(layoutParams);
    }

    /**
     * 底部语音按钮
     */
    public void addButton() {
        // Adds the speak button to the bottom bar; tapping it opens the dictation dialog.
        bottom_bg_button.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rightView = inflater.inflate(R.layout.right_bottom_image_layout, null);
        rightView.setLayoutParams(bottom_bg_button.getLayoutParams());
        TGClickImageView add_rig = rightView.findViewById(R.id.right_image);
        add_rig.setImageDrawable(getResources().getDrawable(R.drawable.cyw_speak));
        add_rig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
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
        bottom_bg_button.addView(rightView);
    }

    /**
     * 语音识别初始化监听器
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };
    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every result callback appends text, whatever isLast says.
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
        }

    };

    /**
     * Parses the recognizer's JSON into DictationResult, whose toString supplies the text appended
     * to the field. textChone then reapplies the 200-character cap. Parse errors are only logged,
     * and the field is left unchanged.
     */
    private void printResult(RecognizerResult results) {
        String text = results.getResultString();
        try {
            Gson gson = new Gson();
            DictationResult list = gson.fromJson(text, new TypeToken<DictationResult>() {
            }.getType());
            String resultStr = list.toString();
            String inTxt = text_content.getText().toString()+resultStr;
            text_content.setText(inTxt);
            textChone();
        }catch (Exception e){
            TGLog.log(e.toString());
        }
    }
    /**
     * Keeps the first 200 characters and updates the counter, for example "57/200". The 200 in
     * this check, the cut and the counter text must stay in sync.
     */
    private void textChone(){
        String text = text_content.getText().toString();
        if(text.length()>200){
            text = text.substring(0,200);
            text_content.setText(text);
        }
        num_text.setText(text.length()+"/200");
    }
}
