/*
 * Shows the outcome of a WeChat payment, starting with a loading animation and then showing a
 * success or failure image and text. The result can arrive two ways: as "result" and "resultText"
 * intent extras read in onCreate, or as a pay response that the WeChat API passes to onResp after
 * handleIntent gets the launching or a later intent. onResp only ever switches the screen to
 * failure, so success is shown only through the extras.
 */
package com.cyrodor.cyw.msmapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调界面
 */
public class WXPayEntryActivity extends TGBaseActivityContoller implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;
    private static final String TAG = "TAG";
    private ImageView gif_imageview;
    private TextView result_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseTextView.setText("支付结果");
        baseSetContentView(R.layout.pay_result);

        // The views are looked up after baseSetContentView so they come from pay_result; the
        // loading gif stays if no result arrives.
        gif_imageview =(ImageView)findViewById(R.id.gif_imageview);
        Glide.with(WXPayEntryActivity.this).load(R.drawable.in_order_inquiry).into(gif_imageview);//设置gif
        result_text=(TextView)findViewById(R.id.result_text);

        // handleIntent checks the intent for a WeChat response and, when it finds one, calls
        // onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        Intent intent = getIntent();
        // A missing extra defaults to 3, which matches neither branch, so the loading gif and the
        // layout's text stay; 1 shows success, 0 shows failure, and both of them show resultText.
        int result = intent.getIntExtra("result", 3);
        if(result==1||result==0){
            if(result==1){
                Glide.with(WXPayEntryActivity.this).load(R.drawable.pay_successful).into(gif_imageview);
            }else{
                Glide.with(WXPayEntryActivity.this).load(R.drawable.pay_failure).into(gif_imageview);
            }
            result_text.setText(intent.getStringExtra("resultText"));
        }

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent instead of the one that
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i(TAG, "onPayFinish, errCode = " + baseResp.errCode);
        // Only pay responses count; ERR_OK leaves the screen as it is, and any other code shows
        // failure.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if(baseResp.errCode != BaseResp.ErrCode.ERR_OK){
                result_text.setText("支付失败");
                Glide.with(WXPayEntryActivity.this).load(R.drawable.pay_failure).into(gif_imageview);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
