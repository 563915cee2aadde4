/*
 * An ImageView that paints its drawable into a rounded rectangle scaled to cover the view, and
 * that can load a picture from a URL through a file cache. getImg and setImageURL look up a cache
 * file named from the URL, decode it or download it, and post the Bitmap to MyHandler. MyHandler
 * hands non-null bitmaps to onLoadImageListener on the Handler's thread. getImg installs a
 * listener that calls setImageBitmap; setImageURL uses whatever listener was set before. The
 * loaded bitmap then reaches the screen through onDraw.
 */
package com.cyrodor.cyw.msmapp.base.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint("AppCompatCustomView")
public class TGImageView extends ImageView{

    private Paint mPaint;
    private Matrix mMatrix;
    private BitmapShader mBitmapShader;
    /**
     * Bound to the Looper of the thread that creates the view, so listener calls run on that
     * thread.
     */
    private MyHandler myHandler = new MyHandler();
    //定义图片圆角
    private int mBorderRadius = 10;
    //定义加载图片监听
    private LoadImageListener onLoadImageListener;

    /**
     * Lets the anonymous listener in getImg refer to this view.
     */
    final TGImageView tgImageView = this;

    /**
     * This constructor does not chain, so it sets up the matrix and the anti-aliased paint itself,
     * as the three-argument one does.
     */
    public TGImageView(Context context) {
        super(context);
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public TGImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void getImg(final String pathName, final String imgUrl){

        // The cache name is the URL's hex digest plus ".png", whatever the real format.
        final String file_name = TGImageView.hashKeyForDisk(imgUrl) + ".png";
        new Thread(){
            @Override
            public void run() {
                try {
                    // The directory path is basePath and pathName joined as plain strings; missing
                    // directories are created.
                    File file  = new File(TGGlobal.basePath +  pathName);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File cacheFile = new File(file, file_name);
                    // An empty file counts as a miss and is downloaded again.
                    if(cacheFile.exists() && cacheFile.length() > 0){
                        Bitmap bitmap  =  BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                        Message msg = myHandler.obtainMessage();
                        msg.obj = bitmap;
                        myHandler.sendMessage(msg);
                    }
                    else{
                        URL url = new URL(imgUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Only the connect timeout is set. A non-200 answer ends the thread with
                        // nothing posted, so the view keeps its current image.
                        conn.setConnectTimeout(5000);
                        int code = conn.getResponseCode();
                        if(code == 200){
                            InputStream is = conn.getInputStream();
                            // 把流写入缓存文件
                            File part = new File(file, file_name + ".part");
                            FileOutputStream fos = new FileOutputStream(part);
                            // The raw bytes are saved first and then decoded from the file, so the
                            // cache holds exactly what the server sent; only a complete download
                            // takes the cache file's name.
                            byte[] buffer = new byte[1024];
                            int count = -1;
                            while((count = is.read(buffer)) != -1){
                                fos.write(buffer, 0, count);
                            }
                            fos.close();
                            is.close();
                            part.renameTo(cacheFile);
                            // decodeFile returns null for data it can't decode; MyHandler ignores
                            // a null bitmap.
                            Bitmap bitmap  =  BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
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

        // Set after the thread starts. The message is handled on the Handler's thread, so when
        // getImg is called from that thread this listener is in place before handleMessage runs.
        setOnLoadImageListener(new TGImageView.LoadImageListener() {
            @Override
            public void getImage(Bitmap bitmap) {
                tgImageView.setImageBitmap(bitmap);
            }
        });

    }

    /**
     * The extension is the text after the last dot of the URL's last segment, e.g. ".../b.jpg"
     * becomes "<md5>.jpg". No listener is set here, so call setOnLoadImageListener first.
     */
    public void setImageURL(final String path){
        String[] arr = path.substring(path.lastIndexOf('/') + 1).split("\\.");
        String type_ = arr[arr.length - 1];
        // The name comes from TGData.get_md5_value of the path. With no dot in the last segment,
        // the whole segment becomes the extension, e.g. ".../icon" gives "<name>.icon".
        final String file_name = TGData.get_md5_value(path) + "." + type_;
        // All URLs loaded this way share the "app_icon" directory under basePath.
        File file  = new File(TGGlobal.basePath +  "app_icon");
        if (!file.exists()) {
            file.mkdirs();
        }
        final File cacheFile = new File(file, file_name);
        // A cache hit is decoded right here on the calling thread; only a miss uses a background
        // thread.
        if(cacheFile.exists() && cacheFile.length() > 0){
            Bitmap bitmap  =  BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            Message msg = myHandler.obtainMessage();
            msg.obj = bitmap;
            myHandler.sendMessage(msg);
        }
        else{
            new Thread(){
                @Override
                public void run() {
                    try {
                        URL url = new URL(path);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setConnectTimeout(10000);
                        if (connection.getResponseCode() == 200) {
                            //得到输入流
                            InputStream inputStream = connection.getInputStream();
                            // The stream is decoded first and then re-encoded as PNG, where the
                            // quality of 100 is ignored. The cache file therefore holds PNG data
                            // even when its name ends in ".jpg".
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            FileOutputStream fos = new FileOutputStream(cacheFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            // 刷新
                            fos.flush();
                            // 关闭
                            fos.close();

                            // Posted only after the cache file is written.
                            Message msg = myHandler.obtainMessage();
                            msg.obj = bitmap;
                            myHandler.sendMessage(msg);

                            inputStream.close();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    //使用MD5算法对字符串计算摘要，作为缓存文件名
    public static String hashKeyForDisk(String key){
        String cacheKey;
        try {
            // The MD5 of the key's bytes in the platform default charset is 16 bytes, so the name
            // is 32 hex characters. Without MD5 it falls back to the decimal hashCode.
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
            // Masking makes the byte unsigned: byte -1 becomes 255, "ff", and byte 10 becomes "a",
            // padded to "0a", keeping two characters per byte.
            String hex = Integer.toHexString(0xFF & digest[i]);//把字节转化为整形的16进制
            if(hex.length() == 1){
                stringBuilder.append('0');
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    public interface LoadImageListener {
        void getImage(Bitmap bmp);
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            final Bitmap bitmap = (Bitmap)msg.obj;
            // A failed decode yields null and is dropped here, so the listener only sees real
            // bitmaps.
            if(bitmap != null){
                onLoadImageListener.getImage(bitmap);
            }
        }
    }

    //加载图片回调
    public void setOnLoadImageListener(LoadImageListener onLoadImageListener) {
        this.onLoadImageListener = onLoadImageListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, nothing is painted at all.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bmp = drawableToBitamp(drawable);
        //将bmp作为着色器，就是在指定区域内绘制bmp
        mBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        // Example: a 50×100 bitmap in a 100×100 view gives max(2.0, 1.0) = 2.0, a 100×200 image
        // whose lower half is cut off. The matrix has no translation, so the extra always falls to
        // the right or bottom.
        if (bmp.getWidth() != getWidth() || bmp.getHeight() != getHeight()) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            scale = Math.max(getWidth() * 1.0f / bmp.getWidth(), getHeight() * 1.0f / bmp.getHeight());
        }
        // shader的变换矩阵，我们这里主要用于放大或者缩小
        mMatrix.setScale(scale, scale);
        // 设置变换矩阵
        mBitmapShader.setLocalMatrix(mMatrix);
        // 设置shader
        mPaint.setShader(mBitmapShader);
        // 把图片画成圆角
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), mBorderRadius, mBorderRadius, mPaint);
    }

    /**
     * A BitmapDrawable gives its own bitmap. Other drawables are drawn into a new ARGB_8888 bitmap
     * at their intrinsic size, or at the view's size when that size is not positive, as for a
     * ColorDrawable.
     */
    private Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Takes effect on the next draw; nothing here asks for a redraw.
     */
    public void setmBorderRadius(int mBorderRadius){
        this.mBorderRadius = mBorderRadius;
    }
}
