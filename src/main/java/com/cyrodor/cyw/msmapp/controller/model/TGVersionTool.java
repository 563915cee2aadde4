package com.cyrodor.cyw.msmapp.controller.model;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGLog;

import org.json.JSONObject;

/**
 * The update dialog opened by the settings screen's version check.
 * data is the "data" of the latest-version reply: {type, info: {versionNum, content, url}}.
 * type 2 is a forced update: the dialog cannot be cancelled and has no "以后再说" button.
 * "立即更新" closes the dialog and downloads info.url with TGDownLoadTask, which installs the APK.
 */
public class TGVersionTool {

    private Activity context;
    private JSONObject data;
    private Dialog dialog;

    public TGVersionTool(Activity context, JSONObject data) {
        this.context = context;
        this.data = data;
    }

    public void show() {
        if (context == null || context.isFinishing()) {
            return;
        }
        // type is read as a string and parsed, like the caller, so "2" and 2 are both forced.
        int type = 0;
        try {
            type = Integer.parseInt(data.getString("type"));
        } catch (Exception e) {
            TGLog.log(e.toString());
        }
        final boolean forced = type == 2;

        JSONObject info = data.optJSONObject("info");
        if (info == null) {
            info = new JSONObject();
        }
        String versionNum = info.optString("versionNum");
        String content = info.optString("content");
        final String url = info.optString("url");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialog = new Dialog(context, R.style.Version_Dialog);
        View layout = inflater.inflate(R.layout.cyw_version_dialog, null);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // A forced update can only be left through "立即更新".
        dialog.setCanceledOnTouchOutside(!forced);
        dialog.setCancelable(!forced);

        ((TextView) layout.findViewById(R.id.version_title)).setText("发现新版本 V" + versionNum);
        TextView contentView = (TextView) layout.findViewById(R.id.version_content);
        contentView.setText(content);
        // Long release notes scroll inside the ten visible lines.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView cancelBut = (TextView) layout.findViewById(R.id.version_cancel);
        if (forced) {
            cancelBut.setVisibility(View.GONE);
        } else {
            cancelBut.setVisibility(View.VISIBLE);
            cancelBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        ((TextView) layout.findViewById(R.id.version_update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (url == null || url.length() <= 0) {
                        Toast.makeText(context, "下载地址无效", Toast.LENGTH_LONG).show();
                        return;
                    }
                    dialog.dismiss();
                    download(url);
                }
            }
        });

        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Downloads the APK with a horizontal progress dialog; TGDownLoadTask shows it, updates it and
     * starts the installer when the file is complete (or toasts "下载失败: …").
     */
    private void download(String url) {
        TGLog.log("下载新版本：" + url);
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Stays indeterminate until the server reports a length (see onProgressUpdate).
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        // Not cancelable: the task keeps running and installs when done, so hiding the progress
        // would only lose it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        new TGDownLoadTask(context, progressDialog).execute(url);
    }
}
