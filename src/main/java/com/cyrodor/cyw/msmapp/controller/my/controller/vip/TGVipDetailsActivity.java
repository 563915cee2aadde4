/*
 * Shows one VIP membership package and sells it. On creation the screen loads the package by the
 * vipId intent extra and fills its views. When the package includes a gift, it also fetches the
 * gift; the gift-shipping and bean-deduction switches then drive refreshPrice, which picks one of
 * four price fields from the loaded JSON. Tapping buy checks the shipping fields when the gift is
 * chosen and posts an order; if the server reports payment is still due, it shows a pay-method
 * dialog, posts a payment request and hands the answer to either the WeChat SDK or the Alipay SDK.
 * Alipay runs on a worker thread and reports back through mHandler, while the vipObject,
 * giftObject, orderId and loading fields carry state between these asynchronous steps.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.PayResult;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.model.TGPayDialog;
import com.cyrodor.cyw.msmapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

//会员权益详情
public class TGVipDetailsActivity extends TGBaseActivityContoller implements View.OnClickListener {

    private IWXAPI api;
    private ImageView vip_img;
    private TextView vip_text,vip_details;
    private TextView bay_button;
    private String vipId;
    private Switch sw_isgift,sw_deduction;
    private LinearLayout gift_bg,gift_details,is_deduction_bg;
    private RelativeLayout gift_details1;
    private TextView gift_name,gift_describe,gift_detailed;
    private EditText address,consigneeName,consigneePhone;
    private TextView deduction_tip;
    private TextView pay_price,freight,orgprice;
    /**
     * vipObject is filled by loadData and read by refreshPrice and the order body; it stays null
     * until that response arrives. giftObject is filled by getVipGiftModel and read when the gift
     * row is tapped.
     */
    private JSONObject vipObject,giftObject;
    private DialogUtils loading;
    /**
     * orderId is saved from the create-order response because the pay dialog's callback runs later
     * and needs it for the payment request.
     */
    private String orderId,orderNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_vip_details);
        // A fixed placeholder title; loadData replaces it with the package title once the response
        // succeeds.
        baseTextView.setText("VIP");
        vip_img=(ImageView)findViewById(R.id.vip_img);
        vip_text=(TextView)findViewById(R.id.vip_text);
        vip_details=(TextView)findViewById(R.id.vip_details);
        bay_button=(TextView)findViewById(R.id.bay_button);
        // The buy button and the gift row both use this activity's onClick, which tells them apart
        // by view id.
        bay_button.setOnClickListener(this);
        gift_bg=(LinearLayout)findViewById(R.id.gift_bg);
        pay_price=(TextView)findViewById(R.id.pay_price);
        freight=(TextView)findViewById(R.id.freight);
        orgprice=(TextView)findViewById(R.id.orgprice);
        // setFlags replaces every paint flag, so anti-aliasing is set again together with
        // strike-through; the original price is shown crossed out.
        orgprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        sw_isgift=(Switch)findViewById(R.id.sw_isgift);
        // gift_details is assigned a few lines below; this listener reads it only when the switch
        // changes, after onCreate has bound it.
        sw_isgift.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Closes any keyboard left open from the address fields, since hiding gift_details
                // can take the focused field off screen.
                hideKeyboard();
                if(isChecked){
                    gift_details.setVisibility(View.VISIBLE);
                }else {
                    gift_details.setVisibility(View.GONE);
                }
                // Turning the gift on or off switches between price pairs and shows or hides the
                // freight line.
                refreshPrice();
            }
        });
        gift_details=(LinearLayout)findViewById(R.id.gift_details);
        gift_details1=(RelativeLayout)findViewById(R.id.gift_details1);
        gift_details1.setOnClickListener(this);
        gift_name=(TextView)findViewById(R.id.gift_name);
        gift_describe=(TextView)findViewById(R.id.gift_describe);
        gift_detailed=(TextView)findViewById(R.id.gift_detailed);
        address=(EditText)findViewById(R.id.address);
        consigneeName=(EditText)findViewById(R.id.consigneeName);
        consigneePhone=(EditText)findViewById(R.id.consigneePhone);

        sw_deduction=(Switch)findViewById(R.id.sw_deduction);
        sw_deduction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Bean deduction picks the discounted price of the current pair.
                refreshPrice();
            }
        });
        deduction_tip=(TextView)findViewById(R.id.deduction_tip);
        is_deduction_bg=(LinearLayout)findViewById(R.id.is_deduction_bg);


        // Null if the caller sent no "vipId" extra; the same value goes into both the package
        // request and the order request.
        vipId=getIntent().getStringExtra("vipId");

        // This handle is used only to send the WeChat payment request after the server returns the
        // signed fields.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        // Called last so every view and listener is bound before the response fills them.
        loadData();
    }
    /**
     * Picks the displayed price from vipObject: gift on uses price3 with deduction and price1
     * without; gift off uses price2 with deduction and price without. With price 99 and price1
     * 109, gift on and no deduction shows "￥109" and a freight line of 10.
     */
    public void refreshPrice(){
        try {
            if(sw_isgift.isChecked()){
                // Freight is the gap between the shipped and plain prices; with price1 109 and
                // price 99 it is 10, and a gap of 0 or less shows free shipping.
                int freight_int=vipObject.getInt("price1")-vipObject.getInt("price");
                if(sw_deduction.isChecked()){
                    pay_price.setText("￥"+vipObject.getInt("price3"));
                }else {
                    pay_price.setText("￥"+vipObject.getInt("price1"));
                }
                freight.setVisibility(View.VISIBLE);
                if(freight_int>0){
                    freight.setText("运费：￥"+freight_int);
                }else {
                    freight.setText("免运费");
                }
            }else {
                if(sw_deduction.isChecked()){
                    pay_price.setText("￥"+vipObject.getInt("price2"));
                }else {
                    pay_price.setText("￥"+vipObject.getInt("price"));
                }
                freight.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the package by vipId, fills the header, gift and deduction sections, and ends by
     * setting the price. A gift fetch is chained only when isGift is 1.
     */
    public void loadData() {
        // Each request stores a new dialog in the shared loading field, and its callback dismisses
        // whatever dialog that field holds when the answer arrives.
        loading=new DialogUtils(this);
        loading.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("vipId", vipId);
        TGNetUtils.get(TGUrl.NTG_vip_getVipModel, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String result) {
                TGLog.log(result);
                loading.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code 0 counts as success; any other code shows the server msg in a
                    // dialog whose button leaves the screen.
                    if (object.get("code") != null && object.getInt("code") == 0) {
                        vipObject=object.getJSONObject("data");
                        Glide.with(TGVipDetailsActivity.this)
                                .load(vipObject.getString("img"))
                                .error(getResources().getDrawable(R.drawable.cyw_default_small))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(vip_img);
                        baseTextView.setText(vipObject.getString("title"));
                        vip_text.setText(vipObject.getString("title"));
                        vip_details.setText(vipObject.getString("vipDetails"));
                        // orgPrice is read as a string and drawn with the strike-through set up in
                        // onCreate.
                        orgprice.setText("￥"+vipObject.getString("orgPrice"));
                        if(vipObject.getInt("isGift")==1){
                            gift_bg.setVisibility(View.VISIBLE);
                            // setChecked fires the switch listener only when the state actually
                            // changes; the explicit visibility below covers the case where the
                            // state already matched and no callback ran.
                            sw_isgift.setChecked(vipObject.getInt("isToGift")==1);
                            if(vipObject.getInt("isToGift")==1){
                                gift_details.setVisibility(View.VISIBLE);
                            }else {
                                gift_details.setVisibility(View.GONE);
                            }
                            // The gift views are filled later by a separate request, so gift text
                            // may appear after the rest of the page.
                            getVipGiftModel(vipObject.getString("giftId"));
                        }else {
                            gift_bg.setVisibility(View.GONE);
                        }
                        if(vipObject.getInt("isBeans")==1){
                            is_deduction_bg.setVisibility(View.VISIBLE);
                            deduction_tip.setText("（用缘豆抵扣一定金额，抵扣比例："+vipObject.getInt("beanThan")+"缘豆=1元\n" +
                                    "该VIP可抵扣金额"+vipObject.getInt("beansPrice")+"元，缘豆不够时无法使用。您可以选择签到、邀请好友使用App等赚取缘豆）");
                            // The deduction costs beansPrice times beanThan beans; with beansPrice
                            // 5 and beanThan 100 the user needs at least 500, so a balance of 300
                            // turns the switch off.
                            if(vipObject.getInt("beansPrice")*vipObject.getInt("beanThan")<=TGModel.getInstance().getUserInfo().getJSONObject("beans").getInt("beans")){
                                sw_deduction.setChecked(true);
                                sw_deduction.setClickable(true);
                            }else {
                                sw_deduction.setChecked(false);
                                // Making the switch unclickable keeps it off, so refreshPrice and
                                // the order body never apply a deduction the user cannot afford.
                                sw_deduction.setClickable(false);
                            }
                        }else {
                            is_deduction_bg.setVisibility(View.GONE);
                        }
                        // Runs after both switches hold their server-driven state so the first
                        // price shown matches them.
                        refreshPrice();
                    } else{
                        AlertDialog.Builder builder=new AlertDialog.Builder(TGVipDetailsActivity.this);
                        builder.setTitle(object.getString("msg"));
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e) {
                    // Reached on unparsable JSON, a missing field or a failed user-info lookup;
                    // the loading dialog was already dismissed above, so only a toast is shown.
                    Toast.makeText(TGVipDetailsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Loads the gift for the package and writes its title and description into the gift row. It
     * keeps the result in giftObject for the gift-row tap.
     */
    public void getVipGiftModel(String giftId){
        Map<String, String> map = new HashMap<String, String>();
        map.put("giftId", giftId);
        TGNetUtils.get(TGUrl.NTG_gift_getVipGiftModel, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String result) {
                TGLog.log(result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.get("code") != null && object.getInt("code") == 0) {
                        giftObject=object.getJSONObject("data");
                        gift_name.setText(giftObject.getString("title"));
                        gift_describe.setText(giftObject.getString("describeStr"));
                        // The detailed text is always cleared here and nothing else writes it.
                        gift_detailed.setText("");
                    } else{
                        // A failed gift lookup leaves the whole screen, the same as a failed
                        // package lookup.
                        AlertDialog.Builder builder=new AlertDialog.Builder(TGVipDetailsActivity.this);
                        builder.setTitle(object.getString("msg"));
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TGVipDetailsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key, the title bar's left button and both error dialogs all leave through
        // scrollToFinishActivity.
        scrollToFinishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.bay_button:
                // Returns early when ButtonUtils reports a rapid repeat tap, so one press cannot
                // post two orders.
                if(ButtonUtils.isFastDoubleClick()){return;}
                // A default body that every branch below replaces; it is sent only if a branch's
                // build throws while reading vipObject.
                FormBody requestBody=new FormBody.Builder()
                        .add("address",address.getText().toString())
                        .add("beanNum", "0")
                        .add("consigneeName", consigneeName.getText().toString())
                        .add("consigneePhone", consigneePhone.getText().toString())
                        .add("isGift","")
                        .add("vipId",vipId)
                        .build();
                // Shipping fields are checked only when the gift is chosen, in order: address,
                // name, phone present, then phone format; the first failure shows a toast and no
                // request is sent.
                if(sw_isgift.isChecked()){
                    if(address.getText().toString().length()<=0){
                        Toast.makeText(this,"请输入收货地址",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(consigneeName.getText().toString().length()<=0){
                        Toast.makeText(this,"请输入收货人姓名",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(consigneePhone.getText().toString().length()<=0){
                        Toast.makeText(this,"请输入收货人电话",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if(!TGData.isPhone(consigneePhone.getText().toString())){
                        Toast.makeText(this,"请输入正确手机号码",Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The four branches cover each switch combination. beanNum is the full bean cost,
                // e.g. beansPrice 5 times beanThan 100 sends "500", and isGift is "1" or "0".
                if(sw_isgift.isChecked()&&sw_deduction.isChecked()){
                    try {
                        requestBody=new FormBody.Builder()
                                .add("address",address.getText().toString())
                                .add("beanNum", String.valueOf(vipObject.getInt("beansPrice")*vipObject.getInt("beanThan")))
                                .add("consigneeName", consigneeName.getText().toString())
                                .add("consigneePhone", consigneePhone.getText().toString())
                                .add("isGift","1")
                                .add("vipId",vipId)
                                .build();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if(sw_isgift.isChecked()&&!sw_deduction.isChecked()){
                    try {
                        requestBody=new FormBody.Builder()
                                .add("address",address.getText().toString())
                                .add("beanNum", "0")
                                .add("consigneeName", consigneeName.getText().toString())
                                .add("consigneePhone", consigneePhone.getText().toString())
                                .add("isGift","1")
                                .add("vipId",vipId)
                                .build();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if(!sw_isgift.isChecked()&&sw_deduction.isChecked()){
                    try {
                        requestBody=new FormBody.Builder()
                                .add("address","")
                                .add("beanNum", String.valueOf(vipObject.getInt("beansPrice")*vipObject.getInt("beanThan")))
                                .add("consigneeName", "")
                                .add("consigneePhone", "")
                                .add("isGift","0")
                                .add("vipId",vipId)
                                .build();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    try {
                        requestBody=new FormBody.Builder()
                                .add("address","")
                                .add("beanNum", "0")
                                .add("consigneeName", "")
                                .add("consigneePhone", "")
                                .add("isGift","0")
                                .add("vipId",vipId)
                                .build();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                loading=new DialogUtils(this);
                loading.show();
                // The create-order response decides the next step through data.state: 0 means the
                // purchase is complete, 1 means payment is required.
                TGNetUtils.post(TGUrl.NTG_order_createVipOrder, requestBody, new TGNetUtils.Callback() {
                    @Override
                    public void onResponse(String result) {
                        TGLog.log(result);
                        loading.dismiss();
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.get("code") != null && object.getInt("code") == 0) {
                                // State 0 needs no payment step, so the screen closes right away.
                                if(object.getJSONObject("data").getInt("state")==0){
                                    Toast.makeText(TGVipDetailsActivity.this,"购买成功！",Toast.LENGTH_LONG).show();
                                    scrollToFinishActivity();
                                }else if(object.getJSONObject("data").getInt("state")==1){
                                    orderId=object.getJSONObject("data").getString("orderId");
                                    orderNo=object.getJSONObject("data").getString("orderNo");
                                    TGPayDialog.Builder builder =new TGPayDialog.Builder(TGVipDetailsActivity.this);
                                    builder.setPositiveButton(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int payType) {
                                            TGLog.log(payType+"");
                                            loading=new DialogUtils(TGVipDetailsActivity.this);
                                            loading.show();
                                            FormBody requestBody2=new FormBody.Builder()
                                                    .add("orderId",orderId)
                                                    .add("payType", String.valueOf(payType))
                                                    .build();
                                            TGNetUtils.post(TGUrl.NTG_order_payVIPOrderr, requestBody2, new TGNetUtils.Callback() {
                                                @Override
                                                public void onResponse(String result) {
                                                    TGLog.log(result);
                                                    loading.dismiss();
                                                    try {
                                                        JSONObject object = new JSONObject(result);
                                                        // Unlike the earlier checks, a missing code here
                                                        // throws and ends in the parse-failure toast.
                                                        if (object.getInt("code") == 0) {
                                                            JSONObject object2 = object.getJSONObject("data");
                                                            // Any payType value other than 2 takes the WeChat
                                                            // branch, which expects the signed fields in a
                                                            // nested data object; 2 takes the Alipay branch,
                                                            // which expects a single order string.
                                                            if(object2.get("payType")==null||object2.getInt("payType")!=2){
                                                                //微信支付
                                                                JSONObject object3=object2.getJSONObject("data");
                                                                PayReq req = new PayReq();
                                                                req.appId =object3.getString("appid");
                                                                req.partnerId =object3.getString("partnerid");
                                                                req.prepayId =object3.getString("prepayid");
                                                                req.nonceStr =object3.getString("noncestr");
                                                                req.timeStamp =object3.getString("timestamp");
                                                                req.packageValue =object3.getString("package");
                                                                req.sign =object3.getString("sign");
                                                                Toast.makeText(TGVipDetailsActivity.this, "支付调起", Toast.LENGTH_SHORT).show();
                                                                // The SDK call only starts the WeChat flow; nothing
                                                                // in this class receives its outcome.
                                                                api.sendReq(req);
                                                            }else {
                                                                //支付宝支付
                                                                final String orderInfo = object2.getString("data");   // 订单信息
                                                                // payV2 waits for the Alipay flow to end, so it runs
                                                                // on a new thread and its result map is passed to
                                                                // mHandler rather than touching views here.
                                                                Runnable payRunnable = new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        PayTask alipay = new PayTask(TGVipDetailsActivity.this);
                                                                        Map<String, String> result = alipay.payV2(orderInfo, true);

                                                                        Log.i("TAG", "result:" + result.toString());

                                                                        Message msg = new Message();
                                                                        msg.what = SDK_PAY_FLAG;
                                                                        msg.obj = result;
                                                                        mHandler.sendMessage(msg);
                                                                    }
                                                                };

                                                                // 必须异步调用
                                                                Thread payThread = new Thread(payRunnable);
                                                                payThread.start();
                                                            }
                                                        } else {
                                                            Toast.makeText(TGVipDetailsActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                                                        }
                                                    } catch (Exception e) {
                                                        Toast.makeText(TGVipDetailsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    builder.create().show();
                                }else {
                                    // Any state other than 0 or 1 stops the flow with a toast and
                                    // leaves the order unpaid.
                                    Toast.makeText(TGVipDetailsActivity.this,"未知状态",Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(TGVipDetailsActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(TGVipDetailsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                });
                break;

            case R.id.gift_details1:
                if(ButtonUtils.isFastDoubleClick()){return;}
                // Stays empty when giftObject is still null or has no such key, and in that case
                // the tap does nothing.
                String taobaoUrl="";
                try {
                    taobaoUrl=giftObject.getString("taobaoUrl");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(taobaoUrl.length()>0){
                    Intent intent=new Intent(this,TGVIPGiftDetailsActivity.class);
                    intent.putExtra("url",taobaoUrl);
                    try {
                        // A missing title is logged only, and the detail screen still opens with
                        // the url.
                        intent.putExtra("title",giftObject.getString("title"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Message codes for mHandler; the Alipay worker thread posts SDK_PAY_FLAG with the SDK result
     * map as the message object.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2, which PayResult splits into status,
                    // result and memo.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //成功
                        Toast.makeText(TGVipDetailsActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        // Success and failure both open WXPayEntryActivity: result 1 with a fixed
                        // text on success, result 0 with the SDK memo on failure.
                        Intent intent=new Intent(TGVipDetailsActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("result",1);
                        intent.putExtra("resultText","支付中...");
                        startActivity(intent);
                    } else {
                        //失败
                        Toast.makeText(TGVipDetailsActivity.this, payResult.getMemo(), Toast.LENGTH_LONG).show();
                        Intent intent=new Intent(TGVipDetailsActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("result",0);
                        intent.putExtra("resultText",payResult.getMemo());
                        startActivity(intent);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 隐藏软件盘
     */
    private void hideKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard call is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
