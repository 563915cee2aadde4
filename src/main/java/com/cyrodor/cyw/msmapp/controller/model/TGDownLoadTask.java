/*
 * Downloads an APK on a background thread to a fixed path under TGGlobal.basePath, shows
 * percentage progress in the supplied ProgressDialog, then opens the system installer on it.
 * onPreExecute takes a partial wake lock and shows the dialog. doInBackground streams the file and
 * returns null on success or an error text on failure. onPostExecute or onCancelled then releases
 * the lock and dismisses the dialog. Start it with execute(url); only the first argument is read.
 */
package com.cyrodor.cyw.msmapp.controller.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.base.model.TGGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TGDownLoadTask extends AsyncTask<String, Integer, String> {

    /**
     * This path is fixed, so each download truncates and overwrites the previous file.
     */
    public static String apkPath = TGGlobal.basePath+ "file/my_app.apk";

    private Context context;
    private PowerManager.WakeLock mWakeLock;
    private ProgressDialog mProgressDialog;

    public TGDownLoadTask(Context context, ProgressDialog progressDialog) {
        this.context = context;
        this.mProgressDialog = progressDialog;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            File f=new File(TGGlobal.basePath+"file");
            if  (!f.exists()) f.mkdirs();
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            //expect HTTP 200 OK, so we don't mistakenly save error report
            //instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 answer becomes the error text that onPostExecute shows, and no file is
                // written.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            File apkFile=new File(apkPath);
            output = new FileOutputStream(apkFile);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // Copies in 4 KB chunks and checks for cancel on each chunk. On cancel it returns
            // null, and AsyncTask calls onCancelled instead of onPostExecute, so no install
            // starts.
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an IO failure, is reported as its toString
            // text.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running through the download if the screen turns
        // off; the post-execute or cancel callback releases it.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        mProgressDialog.dismiss();
        if (result != null) {
            Toast.makeText(context, "下载失败: "+result, Toast.LENGTH_LONG).show();
        }else {
            installAPK(new File(apkPath));
        }
    }

    @Override
    protected void onCancelled() {
        mWakeLock.release();
        mProgressDialog.dismiss();
    }

    // 安装APP
    private void installAPK(File file) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri ;
        Log.i("TAG","Build.VERSION.SDK_INT:"+ Build.VERSION.SDK_INT);
        Log.i("TAG","Build.VERSION_CODES.N:"+Build.VERSION_CODES.N);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.cyrodor.cyw.msmapp.fileprovider", file);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(i);
    }
}
