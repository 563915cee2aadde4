/*
 * Shows the about page: the version name, a QR code of a client address built from the logged-in
 * user's ID, and a share action that sends the same address as text. All views are set up once in
 * onCreate, and back navigation goes through scrollToFinishActivity.
 */
package com.cyrodor.cyw.msmapp.controller.about.set;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGModel;

public class TGAboutActivityController extends TGBaseActivityContoller{
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.adoutcontroller_layout);
        setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("关于");
        setBackgroundColor("#FFFFFF");

        // 获取用户id
        String userID = "";
        // If the user info or its ID key is missing, the exception is printed and userID stays
        // empty, so the address ends without an ID.
        try {
            userID = TGModel.getInstance().getUserInfo().getString("ID");
        }catch (Exception e){
            e.printStackTrace();
        }
        String TGFriendUrl = "https://www.app-site.example/client/" + userID;

        textView = (TextView) findViewById(R.id.version_text);
        textView.setText("版本：V" + TGData.getAppVersionName(TGAboutActivityController.this));

        // The logo is decoded from resources on each creation and passed into the QR bitmap below.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_300);

        // 显示二维码
        TGImageView qrImgView = (TGImageView) findViewById(R.id.qr_img);
        // The code is drawn 400 by 400 pixels, black on white, and encodes TGFriendUrl.
        Bitmap qrCodeBitmap = TGData.createQRCodeBitmap(TGFriendUrl, 400, 400, "UTF-8", "H", "1", Color.BLACK, Color.WHITE, bitmap, 0.15f);
        qrImgView.setImageBitmap(qrCodeBitmap);

        // 添加点击事件
        TextView shareText = (TextView) findViewById(R.id.share_text);
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ButtonUtils.isFastDoubleClick flags as a quick repeat opens no
                // chooser.
                if (!ButtonUtils.isFastDoubleClick()){
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "残缘客户端下载");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "点击链接《" + TGFriendUrl + "》" + "下载残缘客户端！");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // createChooser shows a picker of apps that accept plain-text ACTION_SEND,
                    // passing them the subject and the text holding the same address as the QR
                    // code.
                    startActivity(Intent.createChooser(sendIntent, "分享残缘客户端"));
                }
            }
        });

        // 添加按钮点击事件
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
    }

    @Override
    public void onBackPressed(){
        scrollToFinishActivity();
    }
}
