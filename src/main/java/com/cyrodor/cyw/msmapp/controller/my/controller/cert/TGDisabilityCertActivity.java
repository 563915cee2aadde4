/*
 * Runs a disability-certificate verification screen. On creation it fetches the current
 * verification record and, from the returned state, shows either an empty upload form or a result
 * panel. A picked image is resolved to a file path in onActivityResult and uploaded. The returned
 * URL is kept in zhengmianUrl and shown in both image views. The title-bar submit button posts
 * that URL and closes the screen on code 0. zhengmianUrl is shared by the loader, the upload
 * callback, the zoom viewer and the submit handler.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.cert;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.liji.imagezoom.util.ImageZoom;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGUploadImageTool;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 残障认证
 */
public class TGDisabilityCertActivity extends TGBaseActivityContoller implements View.OnClickListener {

    private LinearLayout results_view;
    private TGClickImageView zhengmian;
    private TextView state_text;
    private TextView refused_text;
    private TextView rightBut;
    private TextView submit_but;
    private LinearLayout no_data_view;
    private TGClickImageView zhengmian_img;
    private RelativeLayout zhengmian_button;

    /**
     * Remote URL of the certificate image. Both loadData and a successful upload overwrite it, and
     * submit sends whichever value was written last.
     */
    private String zhengmianUrl;

    /**
     * Holds only the most recent loading dialog. Each request creates a new one, and its callback
     * dismisses whatever dialog the field points to at that moment.
     */
    private DialogUtils loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_cert_disability);
        baseTextView.setText("身份认证");
        // Set before any listener can run, so the length check in the submit handler and the zoom
        // list never see null.
        zhengmianUrl = "";
        results_view = (LinearLayout) findViewById(R.id.results_view);
        zhengmian = (TGClickImageView) findViewById(R.id.zhengmian);
        zhengmian.setOnClickListener(this);
        state_text = (TextView) findViewById(R.id.state_text);
        refused_text = (TextView) findViewById(R.id.refused_text);
        submit_but = (TextView) findViewById(R.id.submit_but);
        submit_but.setOnClickListener(this);
        no_data_view = (LinearLayout) findViewById(R.id.no_data_view);
        zhengmian_img = (TGClickImageView) findViewById(R.id.zhengmian_img);

        zhengmian_button = (RelativeLayout) findViewById(R.id.zhengmian_button);
        zhengmian_button.setOnClickListener(this);

        // Final local so the anonymous callbacks below can show toasts on this activity.
        final Activity activity = this;

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View rightButView = mInflater.inflate(R.layout.text_layout, null);
        // Copies the layout params of the base class's right container so the inflated text button
        // sits in the title bar like the original view.
        rightButView.setLayoutParams (rightView.getLayoutParams ());
        rightBut = (TextView)rightButView.findViewById (R.id.base_text);
        rightBut.setText ("提交");
        rightBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when ButtonUtils reports a fast double click, so a quick second
                // tap does not post the form twice.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // An empty URL means no image has been uploaded or loaded yet, so nothing is sent.
                if (zhengmianUrl.length()<= 0) {
                    Toast.makeText(activity, "请选择残疾证图片！", Toast.LENGTH_LONG).show();
                    return;
                }
                loading = new DialogUtils (TGDisabilityCertActivity.this);
                loading.show ();
                try {
                    FormBody body = new FormBody.Builder().add("disabilityUrl", zhengmianUrl).build();
                    // Code 0 counts as success and closes the screen; any other code shows the
                    // server's msg. The dialog is dismissed before parsing, so a parse error
                    // simply ends with no message.
                    TGNetUtils.post(TGUrl.NTG_cert_authDisability, body, new TGNetUtils.Callback() { @Override public void onResponse(String s) {
                        loading.dismiss ();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                Toast.makeText(activity, "提交成功！", Toast.LENGTH_LONG).show();
                                scrollToFinishActivity();
                            } else {
                                Toast.makeText(activity, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                        }
                    }});
                } catch (Exception e) {}
            }
        });

        // All three start hidden until loadData's response decides which layout applies.
        results_view.setVisibility(View.GONE);
        no_data_view.setVisibility(View.GONE);
        rightBut.setVisibility(View.GONE);

        rightView.addView(rightButView);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {scrollToFinishActivity ();}});

        // Starts the state request as soon as the views and listeners exist, because its callback
        // writes to them.
        loadData();
    }

    /**
     * Fetches the stored record with no parameters and maps data.state to the UI. A negative state
     * shows the upload form and title-bar submit. State 1 means approved, and state 2 means
     * refused and also shows refuseReason. Any other non-negative value means in review. For
     * example, state 2 shows the stored image, the reason text and the resubmit button, with the
     * title-bar submit still hidden.
     */
    public void loadData () {
        loading = new DialogUtils (TGDisabilityCertActivity.this);
        loading.show ();
        HashMap<String, String> params = new HashMap<>();
        TGNetUtils.get(TGUrl.NTG_cert_getAuthDisability, params, new TGNetUtils.Callback() {@Override public void onResponse(String s) { TGLog.log(s);
            loading.dismiss ();
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                    int state = jsonObject.getJSONObject("data").getInt("state");
                    if (state < 0) {
                        no_data_view.setVisibility(View.VISIBLE);
                        results_view.setVisibility(View.GONE);
                        rightBut.setVisibility(View.VISIBLE);
                    } else {
                        no_data_view.setVisibility(View.GONE);
                        results_view.setVisibility(View.VISIBLE);
                        rightBut.setVisibility(View.GONE);
                        // Keeping the server URL here lets the zoom viewer show the stored image
                        // and lets a resubmit without a new upload send it again.
                        zhengmianUrl = jsonObject.getJSONObject("data").getString("disabilityUrl");
                        Glide.with(TGDisabilityCertActivity.this).load(zhengmianUrl).into(zhengmian_img);
                        Glide.with(TGDisabilityCertActivity.this).load(zhengmianUrl).into(zhengmian);
                        // States 1 and 2 are matched exactly, so an unexpected non-negative value
                        // such as 3 falls to the in-review branch.
                        if (state == 1) {
                            state_text.setText("审核通过");
                            refused_text.setVisibility(View.GONE);
                            submit_but.setVisibility(View.GONE);
                        } else if (state == 2) {
                            state_text.setText("审核拒绝");
                            refused_text.setVisibility(View.VISIBLE);
                            refused_text.setText (jsonObject.getJSONObject("data").getString("refuseReason"));
                            submit_but.setVisibility(View.VISIBLE);
                        } else {
                            state_text.setText("审核中");
                            refused_text.setVisibility(View.GONE);
                            submit_but.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A non-zero code shows msg as a dialog title, and its button leaves the
                    // screen through onBackPressed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(TGDisabilityCertActivity.this);
                    builder.setTitle(jsonObject.getString("msg"));
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialogInterface, int i) {
                        onBackPressed();
                    }});
                    builder.create().show();
                }
            } catch (Exception e) {
                // Reached on malformed JSON or missing keys such as data or state. The loading
                // dialog was already dismissed above.
                Toast.makeText(TGDisabilityCertActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }});
    }

    /**
     * Sends the system back key through the same closing path as the title-bar back button.
     */
    @Override
    public void onBackPressed() {scrollToFinishActivity ();}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhengmian:
                List<String> paths = new ArrayList<>();
                paths.add(zhengmianUrl);
                // Opens the zoom viewer at index 0 with a one-item list. Before any image exists,
                // that item is the empty string.
                ImageZoom.show(this, 0, paths);
                break;
            case R.id.zhengmian_button:
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // Request code 4 must match the check in onActivityResult, which reads the chosen
                // image from getData.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType ("image/*");// 相片类型
                intent.putExtra("crop", true);
                intent.putExtra("return-data", true);
                startActivityForResult (intent, 4);
                break;
            case R.id.submit_but:
                // Resubmit sends nothing itself. It swaps the result panel for the upload form and
                // reveals the title-bar submit, which posts the current zhengmianUrl.
                no_data_view.setVisibility(View.VISIBLE);
                results_view.setVisibility(View.GONE);
                rightBut.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the current URL and views stay as they were.
        if (!(resultCode == RESULT_OK)) return;
        if (requestCode == 4) {
            String imagePath;
            Uri uri = data.getData();
            // A URI with an authority is looked up through the MediaStore DATA column. One without
            // an authority, such as a plain file URI, uses its path directly.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                // 查询选择图片
                Cursor cursor = getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (null == cursor) {
                    // With no cursor there is no path to upload, so the method stops before
                    // showing the loading dialog.
                    Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the first row of the result is read.
                // An empty result or one without the DATA column falls back to the copy below.
                imagePath = cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
                        ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                cursor.close();
                // 如果从第一种方法获取不到，用第二种方法
                if (imagePath == null) imagePath = TGData.getImagePathFromURI(this, uri);
            } else {
                imagePath = data.getData().getPath();
            }
            loading = new DialogUtils (TGDisabilityCertActivity.this);
            loading.show ();
            // Each callback does its UI work through runOnUiThread so views are touched on the
            // main thread, and onEnd is where the loading dialog is dismissed.
            TGUploadImageTool.upload(TGDisabilityCertActivity.this, imagePath, new TGUploadImageTool.onUploadBack() {@Override
            public void onSuccess(final String url) {runOnUiThread(new Runnable() { @Override public void run() {
                // A successful upload only updates the local URL and previews. The server record
                // changes only when the title-bar submit is pressed.
                zhengmianUrl = url;
                Glide.with(TGDisabilityCertActivity.this).load(url).into(zhengmian);
                Glide.with(TGDisabilityCertActivity.this).load(url).into(zhengmian_img);
            }});}
                @Override public void onFaile(final String msg) {runOnUiThread(new Runnable() { @Override public void run() { Toast.makeText(TGDisabilityCertActivity.this, msg, Toast.LENGTH_LONG).show();}});}
                @Override public void onEnd () {runOnUiThread(new Runnable() { public void run() { loading.dismiss ();}});}
            });
        }
    }
}
