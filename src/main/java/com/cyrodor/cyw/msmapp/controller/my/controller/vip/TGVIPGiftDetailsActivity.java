/*
 * Shows one image whose address and header title come from the launching Intent's "url" and
 * "title" extras. Tapping the image opens it in a zoom viewer. The header's left button and the
 * back key both leave through scrollToFinishActivity.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.liji.imagezoom.util.ImageZoom;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;

import java.util.ArrayList;
import java.util.List;

public class TGVIPGiftDetailsActivity extends TGBaseActivityContoller {
    private String url;
    private ImageView bgImgage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, or bgImgage would not be found.
        this.baseSetContentView(R.layout.cyw_vip_gift_detail_layout);
        bgImgage=findViewById(R.id.bgImgage);

        Intent intent=getIntent();
        url=intent.getStringExtra("url");
        baseTextView.setText(intent.getStringExtra("title"));
        // If the load fails, cyw_default_small is shown instead. DiskCacheStrategy.ALL keeps both
        // the source image and the resized copy on disk.
        Glide.with(this).load(url).error(getResources().getDrawable(R.drawable.cyw_default_small)).diskCacheStrategy(DiskCacheStrategy.ALL).into(bgImgage);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

        bgImgage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The viewer takes a list, so a one-element list with start index 0 shows only
                    // this url.
                    List<String> imgUrlList = new ArrayList<>();
                    imgUrlList.add(url);
                    ImageZoom.show(TGVIPGiftDetailsActivity.this, 0, imgUrlList);

                }catch (Exception e){
                    // Errors from the viewer are printed and swallowed, so a bad tap leaves the
                    // screen open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sends the back key to the same exit as the header button.
        scrollToFinishActivity();
    }
}
