/*
 * Shows the current user's VIP account rights as a single block of text fetched from the server,
 * and links to the recharge record list. loadData sends the user's vipId in a GET request and puts
 * the returned vipDetails into the content view. A non-zero code shows the server message and a
 * parse failure shows a fixed message, each in a dialog whose button leaves the screen.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TGAccountRightActivity extends TGBaseActivityContoller {
    private DialogUtils loading;
    private TextView content;
    private TextView prepaid_records;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_account_right);
        baseTextView.setText("我的账户权利");
        content = findViewById(R.id.content);
        prepaid_records = findViewById(R.id.prepaid_records);
        // Opens TGPrepidRecordsActivity; the fast double click check stops two quick taps from
        // starting it twice.
        prepaid_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(TGAccountRightActivity.this, TGPrepidRecordsActivity.class);
                    startActivity(intent);
                }
            }
        });
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        loadData();
    }


    public void loadData() {
        loading = new DialogUtils(TGAccountRightActivity.this);
        loading.show();
        Map<String, String> map = new HashMap<String, String>();
        // If the user info has no vipInfo or no vipId, the exception is logged and the request
        // still goes out without a vipId parameter.
        try {
            map.put("vipId", TGModel.getInstance().getUserInfo().getJSONObject("vipInfo").getString("vipId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TGNetUtils.get(TGUrl.NTG_vip_getVipModel, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes on both success and failure
                // replies.
                TGLog.log(response);
                loading.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing code key makes json.get throw, which falls into the catch and
                    // shows the parse-failure dialog.
                    if (json.get("code") != null && json.getInt("code") == 0) {
                        content.setText(json.getJSONObject("data").getString("vipDetails"));
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TGAccountRightActivity.this);
                        builder.setTitle(json.getString("msg"));
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e) {
                    // As on the error-code path, the dialog's only button calls onBackPressed
                    // instead of retrying the load.
                    e.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(TGAccountRightActivity.this);
                    builder.setTitle("数据解析失败");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
