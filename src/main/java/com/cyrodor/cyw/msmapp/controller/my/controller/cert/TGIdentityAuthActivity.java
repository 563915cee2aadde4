/*
 * Shows the user's ID-card verification status and lets them upload front and back photos of the
 * card and submit them. On creation it fetches the current record. A negative state shows the
 * upload form with a top-right 提交 button; any other state shows the stored images with an
 * approved, rejected or in-review label. Picking an image returns through onActivityResult, which
 * resolves a file path, uploads it and stores the returned URL in zhengmianUrl or fanmianUrl. The
 * 提交 button posts both URLs, and these two fields and the loading dialog are shared by all of
 * these flows.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.cert;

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

public class TGIdentityAuthActivity extends TGBaseActivityContoller implements View.OnClickListener {


    private LinearLayout no_data_view;
    private TGClickImageView fanmian_img;
    private TGClickImageView zhengmian_img;

    /**
     * Clicking either of these opens the zoom viewer on both URLs; the _img pair above gets the
     * same images but has no click listener set here.
     */
    private TGClickImageView zhengmian, fanmian;
    private RelativeLayout zhengmian_button, fanmian_button;
    private TextView submit_but;


    /**
     * Image URLs for the two card sides; "" means that side has neither been loaded from the
     * server nor uploaded yet, and both are sent as-is on submit.
     */
    private String zhengmianUrl, fanmianUrl;
    private LinearLayout results_view;
    private TextView state_text, refused_text;
    /**
     * Replaced by a new dialog for each request or upload, so each dismiss closes whichever
     * instance is stored at that moment.
     */
    private DialogUtils loading;
    /**
     * Header button that submits both URLs; visible only while the upload form is shown.
     */
    private TextView rightBut;


    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.cyw_cert_identity);

        baseTextView.setText("身份认证");


        // Starting with "" rather than null lets the length checks in the submit handler reject a
        // submit until both sides have a URL; null would throw there instead.
        zhengmianUrl = "";
        fanmianUrl = "";

        results_view = (LinearLayout) findViewById(R.id.results_view);

        zhengmian = (TGClickImageView) findViewById(R.id.zhengmian);
        zhengmian.setOnClickListener(this);
        fanmian = (TGClickImageView) findViewById(R.id.fanmian);
        fanmian.setOnClickListener(this);

        state_text = (TextView) findViewById(R.id.state_text);
        refused_text = (TextView) findViewById(R.id.refused_text);

        submit_but = (TextView) findViewById(R.id.submit_but);
        submit_but.setOnClickListener(this);
        no_data_view = (LinearLayout) findViewById(R.id.no_data_view);

        zhengmian_img = (TGClickImageView) findViewById(R.id.zhengmian_img);
        fanmian_img = (TGClickImageView) findViewById(R.id.fanmian_img);


        zhengmian_button = (RelativeLayout) findViewById(R.id.zhengmian_button);
        zhengmian_button.setOnClickListener(this);
        fanmian_button = (RelativeLayout) findViewById(R.id.fanmian_button);
        fanmian_button.setOnClickListener(this);


        // The local rightView shadows the inherited header container, so this.rightView is needed
        // below to copy its layout params and to attach the button.
        LayoutInflater localInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rightView = localInflater.inflate(R.layout.text_layout, null);
        rightView.setLayoutParams(this.rightView.getLayoutParams());

        rightBut = ((TextView) rightView.findViewById(R.id.base_text));
        rightBut.setText("提交");
        // Captured because inside the anonymous listeners below, this refers to the listener, not
        // the activity, and Toast needs a Context.
        final TGIdentityAuthActivity activity = this;
        rightBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ButtonUtils.isFastDoubleClick() flags are dropped, so a double tap
                // cannot post the form twice.
                if (!ButtonUtils.isFastDoubleClick()) {

                    // Example: on a first visit with state < 0 both URLs are still "", so the
                    // front-side toast fires and nothing is sent until an upload succeeds.
                    if (zhengmianUrl.length() <= 0) {
                        Toast.makeText(activity, "请选择身份证正面图片！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (fanmianUrl.length() <= 0) {
                        Toast.makeText(activity, "请选择身份证反面图片！", Toast.LENGTH_LONG).show();
                        return;
                    }


                    // Dismissed as the first step of the response callback, before the response is
                    // parsed.
                    loading = new DialogUtils(activity);
                    loading.show();

                    try {
                        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                                .add("cardPositive", zhengmianUrl)
                                .add("cardReverse", fanmianUrl);

                        FormBody formBody = formBodyBuilder.build();

                        // The two URLs go as form fields cardPositive and cardReverse; only code 0
                        // counts as success and leaves the page, otherwise the server msg is
                        // shown.
                        TGNetUtils.post(TGUrl.NTG_cert_authIdentity, formBody, new TGNetUtils.Callback() {
                            @Override
                            public void onResponse(String response) {
                                loading.dismiss();
                                try {
                                    // 将获得的string转为jsonobject
                                    JSONObject jsonObject = new JSONObject(response);

                                    // org.json throws when the code key is missing or not numeric,
                                    // so such a response goes to the empty catch below rather than
                                    // to either toast.
                                    if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                        Toast.makeText(activity, "提交成功！", Toast.LENGTH_LONG).show();
                                        scrollToFinishActivity();
                                    } else {
                                        //其他接口错误提示
                                        Toast.makeText(activity, jsonObject.getString("msg") + "", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });

                    } catch (Exception e) {
                    }

                }
            }
        });


        // All three stay hidden until loadData decides from the server state which panel to show,
        // so no panel appears during the fetch.
        results_view.setVisibility(View.GONE);
        no_data_view.setVisibility(View.GONE);
        rightBut.setVisibility(View.GONE);

        this.rightView.addView(rightView);

        // The header back arrow takes the same exit path as the back key.
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToFinishActivity();
            }
        });


        // Runs last because its callback writes to views and fields that must already be assigned
        // above.
        loadData();
    }

    //加载数据
    public void loadData() {
        // 对话框
        loading = new DialogUtils(this);
        loading.show();
        // The status request sends no query parameters.
        HashMap<String, String> params = new HashMap<String, String>();

        TGNetUtils.get(TGUrl.NTG_cert_getAuthIdentity, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                TGLog.log(response);
                loading.dismiss();
                try {
                    // 将获得的string转为jsonobject
                    JSONObject jsonObject = new JSONObject(response);

                    // Same code check as the submit callback; a missing or non-numeric code lands
                    // in the catch and shows the parse-failure toast.
                    if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                        //接口正常处理
                        int state = jsonObject.getJSONObject("data").getInt("state");
                        // A negative state shows the upload form and the header 提交 button; the URL
                        // fields keep their current values, which are "" on a first load.
                        if (state < 0) {
                            no_data_view.setVisibility(View.VISIBLE);
                            results_view.setVisibility(View.GONE);

                            rightBut.setVisibility(View.VISIBLE);

                        } else {
                            no_data_view.setVisibility(View.GONE);
                            results_view.setVisibility(View.VISIBLE);


                            rightBut.setVisibility(View.GONE);


                            // Server URLs overwrite the fields, so after 重新提交 a submit without
                            // picking new images re-sends these stored images.
                            zhengmianUrl = jsonObject.getJSONObject("data").getString("cardPositive");
                            fanmianUrl = jsonObject.getJSONObject("data").getString("cardReverse");

                            // Both view pairs get the same images, so the upload form is already
                            // pre-filled if the user switches to it with 重新提交.
                            Glide.with(TGIdentityAuthActivity.this).load(zhengmianUrl).into(zhengmian);
                            Glide.with(TGIdentityAuthActivity.this).load(fanmianUrl).into(fanmian);


                            Glide.with(TGIdentityAuthActivity.this).load(zhengmianUrl).into(zhengmian_img);
                            Glide.with(TGIdentityAuthActivity.this).load(fanmianUrl).into(fanmian_img);


                            // State mapping: 1 is approved and hides resubmit; 2 is rejected,
                            // shows refuseReason and allows resubmit; any other non-negative
                            // value, such as 0 or 3, shows 审核中 with resubmit available.
                            if (state == 1) {
                                state_text.setText("审核通过");
                                refused_text.setVisibility(View.GONE);
                                submit_but.setVisibility(View.GONE);
                            } else if (state == 2) {
                                state_text.setText("审核拒绝");

                                refused_text.setVisibility(View.VISIBLE);
                                // If refuseReason is absent, getString throws and the catch shows
                                // the parse-failure toast after the panels have already been
                                // switched.
                                refused_text.setText(jsonObject.getJSONObject("data").getString("refuseReason"));
                                //失败，可提交
                                submit_but.setVisibility(View.VISIBLE);
                            } else {
                                state_text.setText("审核中");

                                refused_text.setVisibility(View.GONE);

                                submit_but.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        //其他接口错误弹框
                        AlertDialog.Builder dialog = new AlertDialog.Builder(TGIdentityAuthActivity.this);
                        // A non-zero code shows the server msg as the dialog title; its only
                        // button leaves the page through onBackPressed.
                        dialog.setTitle(jsonObject.getString("msg"));
                        dialog.setIcon(R.mipmap.ic_launcher);
                        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
                        dialog.create().show();
                    }


                } catch (Exception e) {
                    // Reached for any JSON problem, including a missing data object or state key.
                    Toast.makeText(TGIdentityAuthActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Routes the back key and the error dialog button to scrollToFinishActivity instead of the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids of views without a listener here never reach this method.
        switch (view.getId()) {

            case R.id.submit_but://重新提交信息

                // Switches back to the upload form without clearing the URL fields, so the
                // previously stored images stay selected.
                no_data_view.setVisibility(View.VISIBLE);
                results_view.setVisibility(View.GONE);

                rightBut.setVisibility(View.VISIBLE);

                break;

            case R.id.zhengmian:


                // Both sides go into one list and the index picks the starting image: 0 for the
                // front here, 1 for the back below. An empty side is passed as "".
                List<String> urls1 = new ArrayList<String>();
                urls1.add(zhengmianUrl);
                urls1.add(fanmianUrl);
                ImageZoom.show(TGIdentityAuthActivity.this, 0, urls1);

                break;
            case R.id.zhengmian_button:

                if (!ButtonUtils.isFastDoubleClick()) {
                    // Request code 4 marks the result as the front side in onActivityResult; that
                    // handler reads only data.getData(), not any returned bitmap.
                    Intent intentUp = new Intent(Intent.ACTION_GET_CONTENT);
                    intentUp.setType("image/*");
                    intentUp.putExtra("crop", true);
                    intentUp.putExtra("return-data", true);
                    startActivityForResult(intentUp, 4);
                }
                break;
            case R.id.fanmian:


                List<String> urls2 = new ArrayList<String>();
                urls2.add(zhengmianUrl);
                urls2.add(fanmianUrl);
                ImageZoom.show(TGIdentityAuthActivity.this, 1, urls2);

                break;
            case R.id.fanmian_button:

                if (!ButtonUtils.isFastDoubleClick()) {
                    // Same picker as the front side, but request code 5 routes the result to the
                    // back-side branch.
                    Intent intentUped = new Intent(Intent.ACTION_GET_CONTENT);
                    intentUped.setType("image/*");
                    intentUped.putExtra("crop", true);
                    intentUped.putExtra("return-data", true);
                    startActivityForResult(intentUped, 5);
                }
                break;

        }
    }


    /**
     * 选择图片结束回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored; codes 4 and 5 run matching blocks that differ only in which
        // URL field and image views they update.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //上传身份证正面
            if (requestCode == 4) {
                Uri selectedImageUri = data.getData();
                String path;
                if (!TextUtils.isEmpty(selectedImageUri.getAuthority())) {
                    Cursor cursor = getContentResolver().
                            query(selectedImageUri,
                                    new String[]{MediaStore.Images.Media.DATA},
                                    null, null, null);
                    // A null cursor returns before the loading dialog is created, so no upload
                    // starts and the previous front URL stays.
                    if (null == cursor) {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty result or one without the DATA column falls back to the copy below.
                    path = cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
                            ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                    // The cursor is closed before any fallback lookup or upload begins.
                    cursor.close();
                    if (path == null) {
                        path = TGData.getImagePathFromURI(this, selectedImageUri);
                    }
                } else {
                    // For a URI without an authority the path part is taken to be the file
                    // location.
                    path = data.getData().getPath();
                }

                /// 对话框
                loading = new DialogUtils(this);
                // Opened before the upload starts and closed only in onEnd below.
                loading.show();
                //上传图片，上传完成后回调
                TGUploadImageTool.upload(this, path, new TGUploadImageTool.onUploadBack() {
                    @Override
                    public void onSuccess(final String url) {
                        //上传成功处理
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //图片的url在url里面

                                zhengmianUrl = url;

                                // The new URL is both stored for submit and shown in the form and
                                // results image views.
                                Glide.with(TGIdentityAuthActivity.this).load(url).into(zhengmian_img);
                                Glide.with(TGIdentityAuthActivity.this).load(url).into(zhengmian);


                            }
                        });
                    }

                    @Override
                    public void onFaile(final String msg) {
                        //上传失败处理
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure zhengmianUrl keeps its previous value, so an earlier
                                // upload or the server image is still what a submit would send.
                                Toast.makeText(TGIdentityAuthActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    // Dismisses whichever dialog loading points to when this runs.
                    @Override
                    public void onEnd() {
                        //上传完毕，不管成功失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // 对话框
                                loading.dismiss();

                            }
                        });
                    }
                });
            }
            //上传身份证反面
            if (requestCode == 5) {
                // Same path resolution as the front-side block: MediaStore lookup for URIs with an
                // authority, then the TGData fallback, otherwise the raw URI path.
                Uri selectedImageUri = data.getData();
                String path;
                if (!TextUtils.isEmpty(selectedImageUri.getAuthority())) {
                    Cursor cursor = getContentResolver().
                            query(selectedImageUri,
                                    new String[]{MediaStore.Images.Media.DATA},
                                    null, null, null);
                    // As above, a null cursor aborts before any dialog or upload, leaving
                    // fanmianUrl unchanged.
                    if (null == cursor) {
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty result or one without the DATA column falls back to the copy below.
                    path = cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0
                            ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
                    cursor.close();
                    if (path == null) {
                        path = TGData.getImagePathFromURI(this, selectedImageUri);
                    }
                } else {
                    path = data.getData().getPath();
                }

                /// 对话框
                loading = new DialogUtils(this);
                loading.show();
                //上传图片，上传完成后回调
                TGUploadImageTool.upload(this, path, new TGUploadImageTool.onUploadBack() {
                    @Override
                    public void onSuccess(final String url) {
                        //上传成功处理
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //图片的url在url里面

                                fanmianUrl = url;

                                // The stored back-side URL is the one the header 提交 button sends
                                // as cardReverse.
                                Glide.with(TGIdentityAuthActivity.this).load(url).into(fanmian_img);
                                Glide.with(TGIdentityAuthActivity.this).load(url).into(fanmian);


                            }
                        });
                    }

                    @Override
                    public void onFaile(final String msg) {
                        //上传失败处理
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // fanmianUrl is left as it was, so a later submit sends the last
                                // successful or server-provided back image.
                                Toast.makeText(TGIdentityAuthActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    // Closes the dialog opened before this upload, after either success or
                    // failure.
                    @Override
                    public void onEnd() {
                        //上传完毕，不管成功失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // 对话框
                                loading.dismiss();

                            }
                        });
                    }
                });
            }

        }
    }


}
