/*
 * Shows the list of charm value change rules fetched from the server. onCreate sets up the title
 * bar, the list with its adapter and the back button, then calls loadData once. loadData requests
 * the rules with no parameters and refills the mDataList it shares with TGCharmRulesAdapter. An
 * error code or unparsable response shows a dialog whose button leaves the screen.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.charm;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.my.controller.charm.adaper.TGCharmRulesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 魅力值变动规则
 */
public class TGCharmRulesActivity extends TGBaseActivityContoller {
    private RecyclerView recyclerView;
    /**
     * Given to TGCharmRulesAdapter at creation and only cleared and refilled in place, so the
     * adapter always reads this same list.
     */
    private List<JSONObject> mDataList;
    private TGCharmRulesAdapter rulesAdapter;
    /**
     * Reassigned on each loadData call; the callback dismisses the dialog the field holds when the
     * response arrives.
     */
    private DialogUtils loading;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_charm_rules);
        baseXianView.setVisibility(View.GONE);
        baseTextView.setText("魅力值变动规则");
        recyclerView = findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDataList = new ArrayList<>();
        rulesAdapter = new TGCharmRulesAdapter(mDataList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // This layout manager replaces the one set above and is the one the list uses.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rulesAdapter);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are filtered so the finish runs once.
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
         // The rules load once here; nothing later in this activity reloads them.
         loadData();
    }

    /**
     * Each call shows a new loading dialog and sends an empty parameter map; on code 0 the list
     * contents become the objects of the data array, in server order.
     */
    public void loadData() {
        loading = new DialogUtils(TGCharmRulesActivity.this);
        loading.show();
        Map<String, String> map = new HashMap<String, String>();
        TGNetUtils.get(TGUrl.NTG_user_getCharmValueInstructions, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                TGLog.log(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // JSONObject.get throws when code is absent, so such a response reaches the
                    // catch block instead of the else branch.
                    if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                        mDataList.clear();
                        //进行解析
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mDataList.add(jsonArray.getJSONObject(i));
                        }
                        // Called after the whole array is copied, so the list is redrawn once with
                        // the new rules.
                        rulesAdapter.notifyDataSetChanged();
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(TGCharmRulesActivity.this);
                        dialog.setTitle(jsonObject.getString("msg"));
                        dialog.setIcon(R.mipmap.ic_launcher);
                        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface, int i) {
                                // Leaving through onBackPressed keeps the user from staying on an
                                // empty rules list.
                                onBackPressed();
                            }
                        });
                        dialog.create().show();
                    }
                } catch (Exception e) {
                    // Any JSON error, such as a missing data array or a non-object entry, ends
                    // here with a generic parse-failure dialog.
                    e.printStackTrace();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(TGCharmRulesActivity.this);
                    dialog.setTitle("数据解析失败");
                    dialog.setIcon(R.mipmap.ic_launcher);
                    dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            onBackPressed();
                        }
                    });
                    dialog.create().show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Only calls super; the rules are not refreshed when the screen returns to the foreground.
        super.onResume();
    }
}
