/*
 * Shows one family's bills as a paged list grouped by month, with a totals summary, and lets the
 * user filter the list by time range and bill type. onResume calls onIndexClick(0), which resets
 * the range and page and then fires loadData for the list and loadMeter for the totals. The range
 * chips, type chips, swipe-to-refresh and scroll-to-end listener all change the shared fields
 * page, startTime, endTime and type, which loadData reads when it builds each request. Replies are
 * folded into mDataList as month groups, and totals are written into meterObj. Both objects were
 * given to the adapter at construction and are changed in place before notifyDataSetChanged.
 */
package com.cyrodor.cyw.msmapp.controller.family.controller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.family.model.TGBillFamilyAdapter;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGBillFamily extends TGBaseActivityContoller {
    /**
     * Read from the "familyId" intent extra and sent with both requests; it is also handed to the
     * adapter.
     */
    private String familyId;
    private String name;
    private TextView click_1;
    private TextView click_2;
    private TextView click_3;
    private TextView click_4;
    private TextView click_5;
    private LinearLayout select_data;
    /**
     * Range bounds in "yyyy-MM-dd HH:mm:ss" form; both are empty strings for the first chip, and
     * loadData and loadMeter send them unchanged.
     */
    private String startTime;
    private String endTime;
    private TGClickImageView imageView;
    private TextView type1;
    private TextView type2;
    private TextView type3;
    /**
     * Bill type filter sent as-is: "-1" for type1, "1" for type2 and "0" for type3, as set in
     * onType.
     */
    private String type;

    private RecyclerView mRecyclerView;
    private TGBillFamilyAdapter billFamilyAdapter;
    /**
     * Each element is a group object {"key": month label from key(), "data": [bills]}; groups keep
     * the order in which their first bill arrived.
     */
    private JSONArray mDataList;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Null until onIndexClick, onType or a refresh sets it to 1, so it must be set before
     * onLoading adds to it.
     */
    private Integer page; //当前页
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the four summary totals; loadMeter overwrites its entries in place.
     */
    private JSONObject meterObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.family_bill_layout);
        setBaseViewBackgroundColor("#2560E1");
        baseXianView.setVisibility(View.GONE);
        baseTextView.setTextColor(Color.parseColor("#ffffff"));
        Drawable icBack = DrawableCompat.wrap(baseLeftBut.getDrawable());
        DrawableCompat.setTint(icBack, getResources().getColor(R.color.colorWhite));
        Intent intent = getIntent();
        familyId = intent.getStringExtra("familyId");
        name = intent.getStringExtra("name");
        baseTextView.setText(name+"的账单");
        // Defaults match the first type chip, styled as selected below; onResume then selects the
        // first range chip, which leaves both bounds empty.
        startTime = "";
        endTime = "";
        type = "-1";
        select_data = findViewById(R.id.select_data);
        // The filter panel starts hidden; the title-bar button toggles it and tapping remview
        // hides it.
        select_data.setVisibility(View.GONE);
        click_1 = findViewById(R.id.click_1);
        click_2 = findViewById(R.id.click_2);
        click_3 = findViewById(R.id.click_3);
        click_4 = findViewById(R.id.click_4);
        click_5 = findViewById(R.id.click_5);
        type1 = findViewById(R.id.type1);
        type1.setBackgroundResource(R.drawable.border_chamfering7);
        type1.setTextColor(Color.parseColor("#FFFFFF"));
        type2 = findViewById(R.id.type2);
        type2.setBackgroundResource(R.drawable.border_chamfering6);
        type2.setTextColor(Color.parseColor("#666666"));
        type3 = findViewById(R.id.type3);
        type3.setBackgroundResource(R.drawable.border_chamfering6);
        type3.setTextColor(Color.parseColor("#666666"));
        LinearLayout remview = findViewById(R.id.remview);
        remview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_data.setVisibility(View.GONE);
            }
        });
        click_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIndexClick(0);
            }
        });
        click_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIndexClick(1);
            }
        });
        click_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIndexClick(2);
            }
        });
        click_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIndexClick(3);
            }
        });
        click_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIndexClick(4);
            }
        });
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onType(0);
            }
        });
        type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onType(1);
            }
        });
        type3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onType(2);
            }
        });
        LayoutInflater factory = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The extra title-bar button is inflated with a null parent and added to the base class's
        // rightView, filling it and anchored to the top.
        View view = factory.inflate(R.layout.family_bill_right_but,null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        rightView.addView(view, params);
        imageView = view.findViewById(R.id.bill_right_but);
        Drawable add = DrawableCompat.wrap(imageView.getDrawable());
        DrawableCompat.setTint(add, getResources().getColor(R.color.colorWhite));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(select_data.getVisibility() == View.GONE){
                    select_data.setVisibility(View.VISIBLE);
                }else{
                    select_data.setVisibility(View.GONE);
                }
            }
        });
        //load
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // set data
        mDataList = new JSONArray();
        meterObj = new JSONObject();
        // Zero totals let the adapter show a summary before the first loadMeter reply; the reply
        // replaces them with the server's string values.
        try {
            meterObj.put("sum_d_count", 0);
            meterObj.put("sum_a", 0);
            meterObj.put("sum_d", 0);
            meterObj.put("sum_a_count", 0);
        }catch(Exception e){}
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // Loads the next page only when the adapter reports more pages and no request in
                // flight; the isLoad flag is what stops repeated scroll events from requesting the
                // same page twice.
                if (!billFamilyAdapter.isNoMore()) {
                    //如果非正在加载再去获取数据
                    if (!billFamilyAdapter.isLoad()) {
                        // Incremented before loadData so the request and the stale-reply check
                        // both see the new page number.
                        page = page + 1;
                        loadData();
                    }
                }
            }
        };
        billFamilyAdapter = new TGBillFamilyAdapter(mDataList, meterObj, TGBillFamily.this, mOnLoadMoreListener,familyId);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TGBillFamily.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(billFamilyAdapter);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh restarts at page 1 and reloads the totals, keeping the current
                // range and type filters.
                page = 1;
                loadData();
                loadMeter();
            }
        });
        mRecyclerView.addOnScrollListener(mOnLoadMoreListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出当前界面
                scrollToFinishActivity();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen resets the range to "all" and reloads page 1 and the totals;
        // the type filter chosen earlier is kept.
        onIndexClick(0);

    }
    @Override
    public void onPause(){
       super.onPause();
    }
    public void onType(int type){
        type1.setBackgroundResource(R.drawable.border_chamfering6);
        type1.setTextColor(Color.parseColor("#333333"));
        type2.setBackgroundResource(R.drawable.border_chamfering6);
        type2.setTextColor(Color.parseColor("#333333"));
        type3.setBackgroundResource(R.drawable.border_chamfering6);
        type3.setTextColor(Color.parseColor("#333333"));
        // Every chip is first reset to the unselected style, then only the tapped one is
        // highlighted; case 2 runs on into default, which only breaks.
        switch (type){
            case 0:
                type1.setBackgroundResource(R.drawable.border_chamfering7);
                type1.setTextColor(Color.parseColor("#FFFFFF"));
                this.type = "-1";
                break;
            case 1:
                type2.setBackgroundResource(R.drawable.border_chamfering7);
                type2.setTextColor(Color.parseColor("#FFFFFF"));
                this.type = "1";
                break;
            case 2:
                type3.setBackgroundResource(R.drawable.border_chamfering7);
                type3.setTextColor(Color.parseColor("#FFFFFF"));
                this.type = "0";
            default:
                break;
        }
        // The totals are not reloaded here because loadMeter sends no type parameter.
        page = 1;
        loadData();
    }
    public void onIndexClick(int index){
        click_1.setBackgroundResource(R.drawable.border_chamfering6);
        click_1.setTextColor(Color.parseColor("#333333"));
        click_2.setBackgroundResource(R.drawable.border_chamfering6);
        click_2.setTextColor(Color.parseColor("#333333"));
        click_3.setBackgroundResource(R.drawable.border_chamfering6);
        click_3.setTextColor(Color.parseColor("#333333"));
        click_4.setBackgroundResource(R.drawable.border_chamfering6);
        click_4.setTextColor(Color.parseColor("#333333"));
        click_5.setBackgroundResource(R.drawable.border_chamfering6);
        click_5.setTextColor(Color.parseColor("#333333"));
        // Index 0 clears both bounds; 1 starts at the first of this month; 2 at the first of this
        // year; 3 and 4 go back three and six months from now. Each non-empty range ends at the
        // current time.
        switch (index){
            case 0:
                click_1.setBackgroundResource(R.drawable.border_chamfering7);
                click_1.setTextColor(Color.parseColor("#FFFFFF"));
                this.startTime = "";
                this.endTime = "";
                break;
            case 1:
                click_2.setBackgroundResource(R.drawable.border_chamfering7);
                click_2.setTextColor(Color.parseColor("#FFFFFF"));
                this.startTime = getMonthTime();
                this.endTime = getTime();
                break;
            case 2:
                click_3.setBackgroundResource(R.drawable.border_chamfering7);
                click_3.setTextColor(Color.parseColor("#FFFFFF"));
                this.startTime = getYearTime();
                this.endTime = getTime();
                break;
            case 3:
                click_4.setBackgroundResource(R.drawable.border_chamfering7);
                click_4.setTextColor(Color.parseColor("#FFFFFF"));
                this.startTime = getMonthNum(3);
                this.endTime = getTime();
                break;
            case 4:
                click_5.setBackgroundResource(R.drawable.border_chamfering7);
                click_5.setTextColor(Color.parseColor("#FFFFFF"));
                this.startTime = getMonthNum(6);
                this.endTime = getTime();
                break;
                default:
                    break;
        }
        // Restarting at page 1 makes the list reply clear mDataList before adding the new rows.
        page = 1;
        loadData();
        loadMeter();
    }
    /**
     * Steps the current time back mcount calendar months at the same time of day; Calendar clamps
     * the day, so day 31 stepped into a 30-day month becomes day 30.
     */
    public String getMonthNum(int mcount){
        Date date = stepMonth(new Date(), -mcount);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
    public static Date stepMonth(Date sourceDate, int month) {
        Calendar c = Calendar.getInstance();
        c.setTime(sourceDate);
        c.add(Calendar.MONTH, month);
        return c.getTime();
    }
    /**
     * Digits are not pattern letters, so "01-01" is copied literally and only the year is filled
     * in, giving "<year>-01-01 00:00:00".
     */
    public String getYearTime(){
        return new SimpleDateFormat("yyyy-01-01 ").format(new Date())+"00:00:00";
    }
    public String getMonthTime(){
        return new SimpleDateFormat("yyyy-MM-01 ").format(new Date())+"00:00:00";
    }
    public String getTime(){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
    /**
     * Requests one page of 10 bills for the current filters, then either replaces or extends the
     * grouped list.
     */
    public void loadData(){
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("page", page+"");
        hashMap.put("pageSize", "10");
        hashMap.put("familyId",familyId);
        hashMap.put("startTime",startTime);
        hashMap.put("endTime",endTime);
        hashMap.put("type",type);
        // Marks a request in flight so onLoading will not start another until a reply clears the
        // flag.
        billFamilyAdapter.setLoad(true);
        Log.i("TAG",hashMap.toString());
        // Captured as a final copy so the callback can compare it with the field, which may have
        // changed by the time the reply arrives.
        final int requested = page;
        TGNetUtils.get(TGUrl.NTGfamilyBillList, hashMap, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGBillFamily.this.page) return;
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                billFamilyAdapter.setLoad(false);
                Log.i("TAG",response);
                try{
                    JSONObject json = new JSONObject(response);
                    // Any code other than 0 shows the raw reply text in a toast; parse errors are
                    // caught and ignored, leaving the list unchanged.
                    if (json.get("code") != null && json.getInt("code") == 0) {
                        JSONArray pageList = json.getJSONObject("data").getJSONArray("pageList");
                        final int pageCount = json.getJSONObject("data").getInt("pageCount");
                        // Both branches amount to page >= pageCount: with pageCount 3, page 2
                        // keeps loading enabled and page 3 stops it; a pageCount of 0 also stops
                        // it at page 1.
                        if (page==pageCount){
                            billFamilyAdapter.setNoMore(true);
                        }else{
                            billFamilyAdapter.setNoMore(page >= pageCount);
                        }
                        //移除之前的数据
                        if(page == 1){
                            // Emptied by removing index 0 until no elements remain, rather than
                            // replaced, so the adapter keeps the same array object.
                            while(mDataList.length() > 0){
                                mDataList.remove(0);
                            }
                        }
                        // Each bill goes through addJsonObj, so rows that share a month join that
                        // month's group even across page boundaries.
                        for(int index=0;index<pageList.length();index++){
                            addJsonObj(pageList.getJSONObject(index));
                        }
                        billFamilyAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(TGBillFamily.this, response , Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){}

            }
        });
    }
    /**
     * Appends obj to the group for its month, or creates a new group when none exists yet.
     */
    public void addJsonObj(JSONObject obj){
        if(isCz(obj)){
            add(obj);
        }else{
            try {
                JSONObject json = new JSONObject();
                json.put("key", key(obj));
                JSONArray data = new JSONArray();
                data.put(obj);
                json.put("data", data);
                mDataList.put(json);
            }catch (Exception e){}
        }
    }
    public void add(JSONObject obj){
        // Appends to every group whose key matches; since addJsonObj only creates a group when
        // isCz finds none, at most one group matches.
        String key = key(obj);
        for(int index=0;index<mDataList.length();index++){
            try {
                if (mDataList.getJSONObject(index).getString("key").equals(key)) {
                    JSONArray dt = mDataList.getJSONObject(index).getJSONArray("data");
                    dt.put(obj);
                }
            }catch (Exception e){}
        }
    }
    /**
     * Turns a useTime such as "<year>-03-15 08:00:00" into "<year>年03月"; a missing or unparseable
     * useTime yields "", so all such bills share one group.
     */
    public String key(JSONObject obj){
        try {
            String time = obj.getString("useTime");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(time);
            return new SimpleDateFormat("yyyy年MM月").format(date);
        }catch (Exception e){
            return "";
        }
    }
    /**
     * Linear scan over the groups; entries that are not group objects are skipped through the
     * caught exception.
     */
    public boolean isCz(JSONObject obj){
        String key = key(obj);
        for(int index=0;index<mDataList.length();index++){
            try {
                if (mDataList.getJSONObject(index).getString("key").equals(key)) {
                    return true;
                }
            }catch (Exception e){}
        }
        return false;
    }
    /**
     * Fetches the totals for the current time range only; it also sets and clears the adapter's
     * load flag, which loadData uses too, so the first of the two replies to arrive clears it.
     */
    public void loadMeter(){
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("familyId",familyId);
        hashMap.put("startTime",startTime);
        hashMap.put("endTime",endTime);
        billFamilyAdapter.setLoad(true);
        TGNetUtils.get(TGUrl.NTGfamilyBillMeter, hashMap, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                billFamilyAdapter.setLoad(false);
                Log.i("TAG",response);
                try{
                    JSONObject json = new JSONObject(response);
                    if (json.get("code") != null && json.getInt("code") == 0) {
                        // Values are read with getString, so the totals are stored as strings even
                        // where the server sends numbers.
                        meterObj.put("sum_d_count",json.getJSONObject("data").getString("sum_d_count"));
                        meterObj.put("sum_a",json.getJSONObject("data").getString("sum_a"));
                        meterObj.put("sum_d",json.getJSONObject("data").getString("sum_d"));
                        meterObj.put("sum_a_count",json.getJSONObject("data").getString("sum_a_count"));
                        billFamilyAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(TGBillFamily.this, response , Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){}

            }
        });
    }

    /**
     * The hardware back key takes the same exit path as the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        //退出当前界面
        scrollToFinishActivity();
    }
}
