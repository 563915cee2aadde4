/*
 * Shows a remote image in this rounded image view and keeps a disk copy of each downloaded image
 * so later calls can skip the network. setImageURL names the cache file by the
 * TGData.get_md5_value of the URL, inside the folder TGGlobal.basePath + "file". A non-empty
 * cached file is decoded on the calling thread. Otherwise a new thread downloads the image,
 * decodes it, writes it back as PNG and reports the outcome. Both paths deliver their result as a
 * Message to the handler, which is the only place setImageBitmap is called.
 */
package com.cyrodor.cyw.msmapp.base.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.raphets.roundimageview.RoundImageView;

public class TGRoundImageView extends RoundImageView {

    public TGRoundImageView(Context context) {
        super(context);
    }

    public TGRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TGRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Values for Message.what sent to the handler below; only GET_DATA_SUCCESS carries a Bitmap in
     * obj, the other two are sent as empty messages and fall through the switch with no effect.
     */
    public static final int GET_DATA_SUCCESS = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int SERVER_ERROR = 3;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, normally
     * the UI thread, so a bitmap posted from the download thread is applied on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    Bitmap bm = (Bitmap) msg.obj;
                    setImageBitmap(bm);
                    break;
            }
        }
    };

    /**
     * The same path always maps to the same cache file, so a URL that was downloaded once is
     * served from disk on every later call and never refreshed.
     */
    public void setImageURL(final String path) {
        //1.先判断是否有缓存  缓存文件名字
        final String fileName = TGData.get_md5_value(path);
        //a.得到应用程序缓存文件夹
        File file = new File(TGGlobal.basePath + "file");
        if (!file.exists()) {
            file.mkdirs();
        }
        final File cacheFile = new File(file, fileName);
        // A zero-length file is treated as absent, so an empty file left by an interrupted write
        // is downloaded again rather than decoded.
        if (cacheFile.exists() && cacheFile.length() > 0) {
            // 加载本地缓存图片
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            Message msg = Message.obtain();
            msg.obj = bitmap;
            msg.what = GET_DATA_SUCCESS;
            handler.sendMessage(msg);
        } else {
            //b.从网络上下载图片
            new Thread() {
                @Override
                public void run() {
                    //开启一个子线程  加载网络的图片
                    try {
                        URL url = new URL(path);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        //设置连接超时时间
                        connection.setConnectTimeout(10 * 1000);
                        //获取响应码
                        int code = connection.getResponseCode();

                        // Only an exact 200 counts as success; any other status, including
                        // redirects, is reported as SERVER_ERROR.
                        if (code == 200) {
                            //连接成功
                            InputStream is = connection.getInputStream();
                            //把得到的网络图片 变成bitmap
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            // decodeStream returns null when the body cannot be decoded as an
                            // image, in which case nothing is written to the cache.
                            if (bitmap == null) {
                                //返回的内容不是图片
                                is.close();
                                handler.sendEmptyMessage(SERVER_ERROR);
                                return;
                            }
                            //存储的方式   压缩
                            FileOutputStream fos = new FileOutputStream(cacheFile);
                            // PNG is lossless, so the quality argument 100 has no effect; the
                            // cache holds the re-encoded bitmap, not the original bytes.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();

                            // The bitmap sent here is the one decoded from the network stream; the
                            // cache file just written is not read back.
                            Message msg = Message.obtain();
                            msg.obj = bitmap;
                            msg.what = GET_DATA_SUCCESS;
                            handler.sendMessage(msg);
                            is.close();
                        } else {
                            //服务器有问题
                            handler.sendEmptyMessage(SERVER_ERROR);
                        }
                    } catch (IOException e) {
                        // MalformedURLException is an IOException, so a malformed path ends here
                        // as NETWORK_ERROR, as do timeouts and failed reads.
                        e.printStackTrace();
                        handler.sendEmptyMessage(NETWORK_ERROR);
                    }
                }
            }.start();
        }

    }
}
