/*
 * Shows an image clipped to a rounded outline that fills the view, and can load that image from a
 * URL through a disk cache. setImageURL looks for a cached file named after the URL under
 * TGGlobal.basePath + "file". A hit is decoded at once; a miss is downloaded on a new thread,
 * saved to the cache as PNG and used. Both paths pass the Bitmap to the handler, which calls
 * setImageBitmap on the handler's thread. onLayout records the size that onDraw uses to build the
 * clip path.
 */
package com.cyrodor.cyw.msmapp.controller.my.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

 public class Round1ImageView extends AppCompatImageView {

    /**
     * These are the Message.what codes sent to the handler; only GET_DATA_SUCCESS carries a Bitmap
     * in obj.
     */
    public static final int GET_DATA_SUCCESS = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int SERVER_ERROR = 3;
    /**
     * These are set in onLayout. Before the first layout both are 0, and the clip path in onDraw
     * covers no area.
     */
    float width, height;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the view,
     * so a Bitmap from the download thread is applied on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case GET_DATA_SUCCESS:


                    Bitmap bitmap = (Bitmap) msg.obj;

                    setImageBitmap(bitmap);
                    break;

            }
        }

        ;
    };

    public Round1ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public Round1ImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public Round1ImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Canvas.clipPath is not supported under hardware acceleration before API 18, so older
        // devices draw this view in software.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Four quadratic curves join the edge midpoints, each using a view corner as its control
        // point. For width 100 and height 60 the path runs (50,0), (100,30), (50,60), (0,30) and
        // back. The lineTo calls go to the point already reached and add no length.
        Path path = new Path();
        path.moveTo((float) (width / 2.0), 0);
        path.lineTo((float) (width / 2.0), 0);
        path.quadTo(width, 0, width, (float) (height / 2.0));
        path.lineTo(width, (float) (height / 2.0));
        path.quadTo(width, height, (float) (width / 2.0), height);
        path.lineTo((float) (width / 2.0), height);
        path.quadTo(0, height, 0, (float) (height / 2.0));
        path.lineTo(0, (float) (height / 2.0));
        path.quadTo(0, 0, (float) (width / 2.0), 0);
        canvas.clipPath(path);
        // The clip is set before super.onDraw so the drawable itself is cut to the outline.
        super.onDraw(canvas);
    }

    public void setImageURL(final String path) {

        Context c = getContext();
        // The cache file name is derived only from the URL string passed in.
        String md5 = TGData.get_md5_value(path);
        File filePath = new File(TGGlobal.basePath + "file");

        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        final File file = new File(filePath, md5);

        // A zero-length file counts as absent and starts a new download.
        if (file.exists() && file.length() > 0) {

            Bitmap bitmap;

            // A cache hit is decoded on the caller's thread; only the miss path uses a background
            // thread.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            Message msg = Message.obtain();
            msg.obj = bitmap;
            msg.what = GET_DATA_SUCCESS;
            handler.sendMessage(msg);

        } else {

            new Thread() {
                public void run() {

                    try {
                        URL url = new URL(path);
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        conn.setRequestMethod("GET");
                        // Only connecting has the 10,000 ms limit; reading the body uses the
                        // connection's default read timeout.
                        conn.setConnectTimeout(10000);
                        int code = conn.getResponseCode();
                        // Any status other than 200 posts SERVER_ERROR, and nothing is written to
                        // the cache.
                        if (code == 200) {
                            InputStream is = conn.getInputStream();
                            Bitmap bitmap = BitmapFactory
                                    .decodeStream(is);

                            // The file is written before the message is sent, so a later call with
                            // the same URL takes the cache path. PNG ignores the quality value of
                            // 100.
                            FileOutputStream fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();

                            Message msg = Message.obtain();
                            msg.obj = bitmap;
                            msg.what = GET_DATA_SUCCESS;
                            handler.sendMessage(msg);

                            is.close();

                        } else {
                            handler.sendEmptyMessage(SERVER_ERROR);
                        }

                    } catch (Exception e) {
                        // Also a body that is no picture (decodeStream gives null).
                        e.printStackTrace();
                        handler.sendEmptyMessage(NETWORK_ERROR); // 联网错误
                    }
                }

                ;

            }.start();
        }
    }
}
