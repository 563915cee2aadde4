/*
 * A single shared loader that fetches a bitmap by URL, caches it as a file in the app's external
 * files directory, and hands it to one listener on the thread of MyHandler. getImg does the lookup
 * or download on a new thread and posts the Bitmap. Because the listener is one field, setting a
 * new one redirects any load still running. MyHandler is created with the instance, so it binds to
 * the Looper of the thread that first calls getInstance.
 */
package com.cyrodor.cyw.msmapp.base.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TGLoadImage {

    private MyHandler myHandler = new MyHandler();
    private LoadImageListener onLoadImageListener;

    private TGLoadImage(){}

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TGLoadImage instance;

    public static TGLoadImage getInstance() {
        if (instance == null) {
            synchronized (TGLoadImage.class) {
                if (instance == null) {
                    instance = new TGLoadImage();
                }
            }
        }
        return instance;
    }

    public void getImg(final String pathName, final String url, final Context context){
        Log.i("TAG", ">>>>>>>>>lailema1");
        new Thread(){
            @Override
            public void run() {
                try {
                    //返回将外部存储上的文件系统中的目录的绝对路径
                    File filesDir = context.getExternalFilesDir(pathName);
                    Log.i("TAG", "路径是" + filesDir.getPath());

                    if (filesDir.exists()) {
                        Log.i("TAG", "文件已经存在" + filesDir.getPath());
                    } else {
                        Log.i("TAG", "新建" + filesDir.getPath());
                        filesDir.mkdirs();
                    }

                    // Named the same way as in TGImageView.hashKeyForDisk: 32 hex characters of
                    // the URL's MD5 plus ".png".
                    final String file_name = TGLoadImage.hashKeyForDisk(url) + ".png";
                    Log.i("TAG", ">>>>>>>>>lailema2}}}}" + file_name);
                    File file = new File(context.getExternalFilesDir(pathName), file_name);
                    // A zero-length file counts as a miss and is fetched again.
                    if(file.exists() && file.length() > 0){
                        Log.i("TAG", "使用缓存图片");
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        Log.i("TAG", "使用缓存图片>>>>>>" + file.getAbsolutePath());
                        Message msg = myHandler.obtainMessage();
                        msg.obj = bitmap;
                        myHandler.sendMessage(msg);
                    }
                    else{
                        Log.i("TAG", "第一次主访问连接网洛");
                        URL url_ = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) url_.openConnection();
                        conn.setConnectTimeout(5000);
                        int code = conn.getResponseCode();
                        // Only status 200 is handled; any other status ends the thread without a
                        // message.
                        if(code == 200){
                            InputStream is = conn.getInputStream();
                            // 把流写入缓存文件
                            // Only a complete download takes the cache file's name.
                            File part = new File(context.getExternalFilesDir(pathName), file_name + ".part");
                            FileOutputStream fos = new FileOutputStream(part);
                            byte[] buffer = new byte[1024];
                            int count = -1;
                            while((count = is.read(buffer)) != -1){
                                fos.write(buffer, 0, count);
                            }
                            fos.close();
                            is.close();
                            part.renameTo(file);
                            // decodeFile returns null for data it cannot decode.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            Message msg = myHandler.obtainMessage();
                            msg.obj = bitmap;
                            myHandler.sendMessage(msg);
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            final Bitmap bitmap = (Bitmap)msg.obj;
            // Unlike TGImageView, a null bitmap is passed on, so the listener must accept null.
            onLoadImageListener.getImage(bitmap);

        }
    }

    public void setOnLoadImageListener(LoadImageListener onLoadImageListener) {
        this.onLoadImageListener = onLoadImageListener;
    }


    //使用MD5算法对字符串计算摘要，作为缓存文件名
    public static String hashKeyForDisk(String key){
        String cacheKey;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(key.getBytes());
            cacheKey = bytesToHexString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    //将摘要字节转为16进制字符串
    private static String bytesToHexString(byte[] digest) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0 ; i < digest.length ; i++){
            String hex = Integer.toHexString(0xFF & digest[i]);//把字节转化为整形的16进制
            if(hex.length() == 1){
                stringBuilder.append('0');
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    public interface LoadImageListener {
        void getImage(Bitmap bitmap);
    }
}
