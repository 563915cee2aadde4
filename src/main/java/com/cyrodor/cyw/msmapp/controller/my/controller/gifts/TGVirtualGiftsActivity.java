/*
 * Lists the current user's virtual gifts fetched from the server and, when opened with a "userId"
 * extra, lets the user send a chosen gift in a chosen quantity to that user. onCreate sets the
 * title and tip by whether a receiver is given, wires the adapter to the shared mDataList and then
 * calls loadData, which refills that array in place. A gift tap opens a quantity dialog whose
 * confirm button calls loadGifts, which checks the count and posts a gift order. A Handler turns
 * payment result messages into a toast and a WXPayEntryActivity screen.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.gifts;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.PayResult;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.my.controller.gifts.adaper.TGVirtualGiftsAdapter;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGVipListActivity;
import com.cyrodor.cyw.msmapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGVirtualGiftsActivity extends TGBaseActivityContoller {
    /**
     * The same JSONArray instance is handed to the adapter, so loadData must change it in place
     * rather than replace it.
     */
    private JSONArray mDataList;
    private String orderNo;
    private String orderId;
    private TGVirtualGiftsAdapter adapter;
    /**
     * Empty means browse only: onClickGift returns early, so no quantity dialog or order follows.
     */
    private String userId;
    private RecyclerView myRecyclerView;
    private TextView tipText;
    /**
     * Shared by loadData and loadGifts; each call replaces it, and a response dismisses whichever
     * dialog the field holds at that moment.
     */
    private DialogUtils loading;
    private IWXAPI api;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.baseSetContentView(R.layout.cyw_virual_gifts);
        this.tipText = findViewById(R.id.tipText);

        Intent intent = getIntent();
        // A missing extra becomes an empty string, so the later length checks never see null; the
        // tip text is shown only when a receiver is given.
        if (intent.getStringExtra("userId")==null) {
            userId = "";
            this.tipText.setVisibility(View.GONE);
        } else {
            userId = intent.getStringExtra("userId");
            this.tipText.setVisibility(View.VISIBLE);
        }
        if(userId.length()<=0){
            this.baseTextView.setText("虚拟礼物");
        }else{
            this.baseTextView.setText("赠送礼物");
        }
        this.orderId = "";
        this.orderNo = "";
        this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        this.myRecyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);

        this.mDataList = new JSONArray();

        this.adapter = new TGVirtualGiftsAdapter(this, mDataList, new TGVirtualGiftsAdapter.onClickBack() {
            @Override
            public void onItemClick(int position) {
                // This callback opens TGVipListActivity with no check on userId.
                Intent intent = new Intent(TGVirtualGiftsActivity.this, TGVipListActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
            @Override
            public void onClickGift(JSONObject jsonObject) {
                if(userId.length()<=0){
                    return;
                }
                // If the gift has no "id", giftId stays empty and the dialog still appears,
                // posting an empty giftId on confirm.
                String giftId = "";
                try{
                    giftId = jsonObject.getString("id");
                }catch (Exception e){
                    e.printStackTrace();
                }


                // Prefilled with 1 and limited to the number input type, so the common case is a
                // single confirm tap.
                final EditText inputServer = new EditText(TGVirtualGiftsActivity.this);
                inputServer.setText("1");
                inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                AlertDialog.Builder builder = new AlertDialog.Builder(TGVirtualGiftsActivity.this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle("礼物数量").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
                        .setNegativeButton("取消", null);
                // giftId is reassigned inside the try, so it is not effectively final; this copy
                // lets the listener below capture it.
                final String finalGiftId = giftId;
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // empty or out-of-range input falls through to the count check in loadGifts
                        Integer num;
                        try {
                            num = Integer.valueOf(inputServer.getText().toString());
                        } catch (NumberFormatException e) {
                            num = 0;
                        }
                        loadGifts(num, finalGiftId);
                    }
                });
                builder.show();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(TGVirtualGiftsActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(layoutManager);
        myRecyclerView.setAdapter(adapter);

        this.baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

        // Runs after setAdapter, so the notifyDataSetChanged in the response reaches an attached
        // adapter.
        loadData();
    }

    public void loadGifts(Integer num, String giftId) {
        // Accepts only 1 to 50: 0 from a failed parse is refused here, 51 is refused by the next
        // check, and 3 goes on to the request.
        if(num<=0){
            Toast.makeText(this, "赠送礼物数量必须大于等于1", Toast.LENGTH_LONG).show();
            return;
        }
        if(num>50){
            Toast.makeText(this, "赠送礼物数量不能大于50", Toast.LENGTH_LONG).show();
            return;
        }
        TGLog.log("num:" + num);
        // Form fields sent to the order endpoint: the receiver from the intent, the count as a
        // decimal string, and the gift id from the tapped row.
        FormBody formBody = new FormBody.Builder()
                .add("receiveUserId", this.userId)
                .add("giftNum", String.valueOf(num))
                .add("giftId", giftId)
                .build();
        TGLog.log("giftId:" + giftId);
        TGLog.log("receiveUserId:" + this.userId);
        TGLog.log(formBody.toString());

        loading = new DialogUtils(TGVirtualGiftsActivity.this);
        loading.show();
        TGNetUtils.post(TGUrl.NTG_order_createGiftOrder, formBody, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                TGLog.log(response);
                loading.dismiss();
                try {
                    JSONObject base = new JSONObject(response);
                    // A code of 0 means the order call succeeded; data.state then picks the
                    // outcome: 0 toasts and closes the screen, 1 toasts and stays, and anything
                    // else reports an unknown state.
                    if (base.get("code") != null && base.getInt("code") == 0) {
                        if(base.getJSONObject("data").getInt("state")==0) {
                            Toast.makeText(TGVirtualGiftsActivity.this, "赠送成功！", Toast.LENGTH_LONG).show();
                            scrollToFinishActivity();
                        }else if(base.getJSONObject("data").getInt("state")==1) {
                            Toast.makeText(TGVirtualGiftsActivity.this, "赠送成功！", Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(TGVirtualGiftsActivity.this, "未知状态", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Any non-zero code shows the server's msg text.
                        Toast.makeText(TGVirtualGiftsActivity.this, base.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(TGVirtualGiftsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadData() {
        loading = new DialogUtils(TGVirtualGiftsActivity.this);
        loading.show();
        Map<String, String> params = new HashMap<String, String>();
        TGNetUtils.get(TGUrl.NTG_gift_getUserGiftList, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                TGLog.log(response);
                loading.dismiss();
                try {
                    JSONObject base = new JSONObject(response);
                    if (base.get("code") != null && base.getInt("code") == 0) {
                        // Clears the shared array from the last index down, so each index stays
                        // valid as items are removed; with 3 items it removes 2, then 1, then 0.
                        for (int i = mDataList.length() - 1; i >= 0; i--) {
                            mDataList.remove(i);
                        }
                        JSONArray dataArray = base.getJSONArray("data");
                        // Copies each returned object into the same array, so the adapter, which
                        // holds that reference, sees the new rows.
                        for (int i = 0; i < dataArray.length(); i++) {
                            mDataList.put(dataArray.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        // On a non-zero code the server's msg is shown in a dialog whose only
                        // button leaves the screen through onBackPressed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TGVirtualGiftsActivity.this);
                        builder.setTitle(base.getString("msg"));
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
                    Toast.makeText(TGVirtualGiftsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    // msg.obj must be a Map of payment result fields; any other object fails this
                    // cast with ClassCastException.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 9000 means the payment succeeded
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(TGVirtualGiftsActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                        // Both outcomes open WXPayEntryActivity: result 1 with an in-progress text
                        // on success, or result 0 with the memo as text otherwise.
                        Intent intent = new Intent(TGVirtualGiftsActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("result", 1);
                        intent.putExtra("resultText", "支付中...");
                        startActivity(intent);
                    } else {
                        Toast.makeText(TGVirtualGiftsActivity.this, payResult.getMemo(), Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(TGVirtualGiftsActivity.this, WXPayEntryActivity.class);
                        intent.putExtra("result", 0);
                        intent.putExtra("resultText", payResult.getMemo());
                        startActivity(intent);
                    }
                    break;
                }
                // Any other what value, including SDK_AUTH_FLAG, is ignored.
                default:
                    break;
            }
        };
    };
}
