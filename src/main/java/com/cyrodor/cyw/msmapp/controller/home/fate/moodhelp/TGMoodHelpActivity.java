/*
 * Shows a paged list of mood-help posts with pull-to-refresh and loading of later pages on scroll.
 * loadData fetches the current page at 20 items per page, clears the list when page is 1, appends
 * the returned items and updates the adapter's loading and no-more flags. errend clears the
 * loading state after every reply. The header icon opens the user's own posts and the bottom
 * button opens the compose screen, each only when a token is stored, and otherwise the login
 * screen. onResume resets to page 1 and reloads, so the list is fetched again whenever the screen
 * returns, for example after posting.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.adaper.TGMoodHelpAdaper;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心情求助区
 */

public class TGMoodHelpActivity extends TGBaseActivityContoller {
    private SwipeRefreshLayout swipeRefreshLayout;
    private TGMoodHelpAdaper fateAdaper;
    /**
     * Current page, counted from 1. Refresh, the empty-view tap and onResume set it to 1, and only
     * the load-more listener increments it.
     */
    private Integer page;
    /**
     * Item list given to the adapter; loadData clears and appends to it in place and then notifies
     * the adapter.
     */
    private List<JSONObject> mDataList;
    private RecyclerView recyclerView;
    private LinearLayout no_data;
    private ImageView no_data_img;
    private TextView no_data_text;
    private OnLoadMoreListener mOnLoadMoreListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_moodhelp_list);
        baseTextView.setText("心情求助区");
        no_data=(LinearLayout)findViewById(R.id.no_data);
        no_data_img=(ImageView) findViewById(R.id.no_data_img);
        no_data_text=(TextView) findViewById(R.id.no_data_text);
        no_data_text.setText("");
        no_data_img.setVisibility(View.GONE);
        // The empty view doubles as a retry button once noData has put the error text in it.
        no_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //过滤双击操作
                if (!ButtonUtils.isFastDoubleClick()) {
                    page=1;
                    loadData();
                }
            }
        });
        LayoutInflater mInflater = (LayoutInflater) TGMoodHelpActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mposition = mInflater.inflate(R.layout.right_image_layout,null);
        mposition.setLayoutParams(rightView.getLayoutParams());
        TGClickImageView rightitme = (TGClickImageView) mposition.findViewById(R.id.right_image);
        rightitme.setImageDrawable(getResources().getDrawable(R.drawable.tabbar_4));

        rightitme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //过滤双击操作
                if (!ButtonUtils.isFastDoubleClick()) {
                    // A non-null, non-empty token is the test for being logged in; the same test
                    // guards the compose button in addButton.
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        Intent loginSuccess = new Intent(TGMoodHelpActivity.this,TGMyMoodHelpActivity.class);
                        startActivity(loginSuccess);
                    }else{
                        Intent loginSuccess = new Intent(TGMoodHelpActivity.this,TGLoginActivity.class);
                        startActivity(loginSuccess);
                    }
                }

            }
        });
        //添加view布局
        rightView.addView(mposition);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mDataList = new ArrayList<>();
        //设置加载更多
        mOnLoadMoreListener = new OnLoadMoreListener() {
            // Asks for the next page only when the adapter reports more pages and no load in
            // progress. Because loadData marks the adapter as loading at once, further scroll
            // events during a request do nothing.
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if(!fateAdaper.isNoMore()&&!fateAdaper.isLoad()){
                    TGLog.log("来加载下一页了吗？？？？");
                    page++;
                    loadData();
                }
            }
        };

        fateAdaper = new TGMoodHelpAdaper(mDataList,this, mOnLoadMoreListener);

        //设置Adapter
        LinearLayoutManager layoutManger = new LinearLayoutManager(this);
        //设置为垂直布局，这也是默认的
        layoutManger.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManger);
        recyclerView.setAdapter(fateAdaper);
        swipeRefreshLayout.setRefreshing(false);
        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                loadData();
            }
        });
        //设置监听
        recyclerView.addOnScrollListener(mOnLoadMoreListener);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });

        /**
         *设置底部背景
         */
        addButton();
    }

    /**
     * Shows bottom_bg and adds a bottom image button that opens the compose screen for a logged-in
     * user, or the login screen otherwise.
     */
    public void addButton() {
        bottom_bg.setVisibility(View.VISIBLE);
        LayoutInflater mInflater = (LayoutInflater) TGMoodHelpActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mposition = mInflater.inflate(R.layout.right_bottom_image_layout, null);
        mposition.setLayoutParams(bottom_bg.getLayoutParams());
        TGClickImageView rightitme = (TGClickImageView) mposition.findViewById(R.id.right_image);
        rightitme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        Intent loginSuccess = new Intent(TGMoodHelpActivity.this,TGAddMoodHelpActivity.class);
                        startActivity(loginSuccess);
                    }else{
                        Intent loginSuccess = new Intent(TGMoodHelpActivity.this,TGLoginActivity.class);
                        startActivity(loginSuccess);
                    }
                }
            }

        });
        bottom_bg.addView(mposition);
    }

    public void loadData(){
        // Setting the loading flag before the request is sent blocks the load-more listener from
        // starting a second one.
        fateAdaper.setLoad(true);
        fateAdaper.notifyDataSetChanged();
        Map map = new HashMap<>();
        map.put("page","" + page);
        map.put("pageSize","20");
        // Snapshot of the page this request is for, because page may be reset or advanced while
        // the request runs.
        final int requested = page;
        TGNetUtils.get(TGUrl.NTG_fate_getMoodHelpList, map, new TGNetUtils.Callback() {

            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGMoodHelpActivity.this.page) return;
                TGLog.log(response);
                // errend runs first for every reply that is not dropped. It stops the refresh
                // spinner, clears the loading flag and sets no-more to true, and the success path
                // below then overwrites no-more.
                errend();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.get("code")!=null&&jsonObject.getInt("code")==0){
                        JSONArray list = jsonObject.getJSONObject("data").getJSONArray("pageList");
                        Integer pageCount = jsonObject.getJSONObject("data").getInt("pageCount");
                        // With pageCount 3, page 3 sets no-more so scrolling stops; page 2 leaves
                        // it false so the listener may ask for page 3.
                        fateAdaper.setNoMore(page >= pageCount);
                        // Page 1 replaces the list, so a refresh does not append a second copy of
                        // what is already shown.
                        if(page==1){
                            mDataList.clear();
                        }
                        if(list.length()>0){
                            mDataList.addAll(TGData.jsonArrToObjList(list));
                        }
                        // A successful reply that leaves the list empty shows the empty view with
                        // an invitation to post.
                        if(mDataList.size()<=0){
                            no_data.setVisibility(View.VISIBLE);
                            no_data_img.setVisibility(View.VISIBLE);
                            no_data_text.setText("还没有心情求助~\n点击右下角按钮发一条，你期待的那个 TA 在等待！");
                        }else {
                            no_data.setVisibility(View.GONE);
                        }
                        fateAdaper.notifyDataSetChanged();
                    }else{
                        // After a non-zero code, no-more stays true from errend. Only a refresh,
                        // the empty-view tap or onResume then loads again.
                        noData();
                        Toast.makeText(TGMoodHelpActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        errend();
                    }
                } catch (Exception e) {
                    noData();
                    Toast.makeText(TGMoodHelpActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the error text in the empty view only when nothing is listed. With items already
     * shown, it hides the empty view and keeps the list.
     */
    public void noData(){
        if(mDataList.size()<=0){
            no_data.setVisibility(View.VISIBLE);
            no_data_img.setVisibility(View.VISIBLE);
            no_data_text.setText("加载出错了~\n点击此处重新加载！");
        }else {
            no_data.setVisibility(View.GONE);
        }
    }
    //加载完成或者出错
    public void errend(){
        // Ends a load: clears the adapter's loading flag, stops the pull-to-refresh spinner if it
        // is showing, and marks that there are no further pages.
        fateAdaper.setLoad(false);
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        fateAdaper.setNoMore(true);
        fateAdaper.notifyDataSetChanged();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //初始加載
        page=1;
        // Every return to the foreground restarts from page 1, which also performs the first load
        // after onCreate.
        loadData();
    }
}
