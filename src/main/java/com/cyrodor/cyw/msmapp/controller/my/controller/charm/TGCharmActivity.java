/*
 * Shows the user's charm value total and the records of charm gained or used on one chosen day.
 * onCreate fills the total from the cached user info, sets up the date switch, the back button and
 * a right-side text link to TGCharmRulesActivity, then calls loadData for today. Picking a date
 * rewrites dateStr and calls loadData again. loadData fetches that day's records, refills the
 * mDataList it shares with the adapter, and writes the day's summed num into the date label.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.charm;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.my.controller.charm.adaper.TGCharmAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的魅力值 积分获取和使用情况
 */
public class TGCharmActivity extends TGBaseActivityContoller {
    /**
     * no_data is shown only after a load returns zero records; switch_date is both the button that
     * opens the date picker and the label for the chosen day and its total.
     */
    private TextView total_charm,no_data,switch_date;
    private RecyclerView recyclerView;
    /**
     * Handed to TGCharmAdapter at creation; loadData clears and refills this same list instead of
     * replacing it, so the adapter keeps pointing at the current records.
     */
    private List<JSONObject> mDataList;
    private TGCharmAdapter  charmAdapter;
    /**
     * Reassigned on every loadData call, so the response callback dismisses whichever dialog the
     * field holds when it runs.
     */
    private DialogUtils loading;
    private String dateStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_charm_layout);
        baseTextView.setText("我的魅力值");
        baseXianView.setVisibility(View.GONE);
        no_data = findViewById(R.id.no_data);
        total_charm = findViewById(R.id.total_charm);
        switch_date = findViewById(R.id.switch_date);
        try {
            // Reads userInfo.beans.charmValue; if any level is missing the exception is only
            // printed and the total keeps the layout's own text.
            total_charm.setText(TGModel.getInstance().getUserInfo().getJSONObject("beans").getString("charmValue"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // dateStr holds a full day (yyyy-MM-dd). It starts as today, seeds the picker and is sent
        // as the "date" request parameter.
        dateStr = getDate();
        switch_date.setText("切换:今天");
        switch_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ButtonUtils.isFastDoubleClick filters rapid repeat taps so only one picker
                // opens.
                if (!ButtonUtils.isFastDoubleClick()) {
                    TGData.showDatePickDialog(TGCharmActivity.this, dateStr, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int yy, int mm, int dd) {
                            // DatePicker months are zero-based, so one is added, and month and day
                            // are padded to two digits to match getDate's form; month index 0 and
                            // day 7 give a string ending in -01-07.
                            dateStr =yy+"-"+((mm+1)>9 ? (mm+1) : ("0"+(mm+1)))+"-"+(dd>9 ? dd : "0"+dd);
                            // The label is set at once so the choice shows before the response
                            // arrives; loadData later rewrites it with the day's total.
                            if(getDate().equals(dateStr)){
                                switch_date.setText("切换:今天");
                            }else{
                                switch_date.setText("切换:"+dateStr);
                            }
                            loadData();
                        }
                    });
                }
            }
        });
        recyclerView = findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDataList = new ArrayList<>();
        charmAdapter = new TGCharmAdapter(mDataList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // This second layout manager replaces the one set above and is the one the list uses.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(charmAdapter);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewPlus = inflater.inflate(R.layout.text_layout, null);
        // Copying rightView's layout params makes the inflated text fill the title bar's right
        // slot.
        viewPlus.setLayoutParams(rightView.getLayoutParams());
        TextView textView = viewPlus.findViewById(R.id.base_text);
        textView.setText("说明");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(TGCharmActivity.this, TGCharmRulesActivity.class);
                    startActivity(intent);
                }
            }
        });
        rightView.addView(viewPlus);

        // The first load uses today, because dateStr was set from getDate above.
        loadData();
    }
    /**
     * Today's date in the device time zone, formatted yyyy-MM-dd. dateStr must use this same form
     * for the "today" label to appear.
     */
    public String getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Reloads the records for dateStr and replaces the list. Each call creates and shows a new
     * loading dialog.
     */
    public void loadData() {
        loading = new DialogUtils(TGCharmActivity.this);
        loading.show();
        Map<String, String> map = new HashMap<String, String>();
        // The chosen day is the only request parameter.
        map.put("date",dateStr);
        TGLog.log(map.toString());
        TGNetUtils.get(TGUrl.NTG_user_getCharmRecord, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                TGLog.log(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // JSONObject.get throws when the key is absent, so a response without code
                    // ends in the catch block rather than this else branch.
                    if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                        mDataList.clear();
                        //进行解析
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int count=0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mDataList.add(jsonArray.getJSONObject(i));
                            // count sums num over all records, so records with num 5 and 3 give 8;
                            // a record without num throws and leads to the parse-failure dialog.
                            count=count+jsonArray.getJSONObject(i).getInt("num");
                        }
                        if(mDataList.size()>0){
                            no_data.setVisibility(View.GONE);
                        }else{
                            no_data.setVisibility(View.VISIBLE);
                        }
                        // Notified only after the list is fully refilled, so the list is redrawn
                        // once from the new contents.
                        charmAdapter.notifyDataSetChanged();
                        // Same today check as in the picker, now with the summed count appended.
                        if(getDate().equals(dateStr)){
                            switch_date.setText("切换:今天（"+count+")");
                        }else{
                            switch_date.setText("切换:"+dateStr+"（"+count+"）");
                        }
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(TGCharmActivity.this);
                        dialog.setTitle(jsonObject.getString("msg"));
                        dialog.setIcon(R.mipmap.ic_launcher);
                        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface, int i) {
                                // The button calls onBackPressed, so an error code ends with the
                                // user leaving this screen.
                                onBackPressed();
                            }
                        });
                        dialog.create().show();
                    }
                } catch (Exception e) {
                    // Any JSON error lands here, including a missing data array or num field; like
                    // an error code, it ends with a dialog whose button leaves the screen.
                    e.printStackTrace();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(TGCharmActivity.this);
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
        // Only calls super, so data is not reloaded on return; it refreshes only on create or
        // after picking a date.
        super.onResume();
    }


}
