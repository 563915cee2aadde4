/*
 * Shows the user's bean balance and a paged, pull-to-refresh list of bean records fetched from the
 * server. onCreate attaches a TGBeansAdaper, starts at page 1, and registers two triggers that
 * both end in loadData: pull-to-refresh resets page to 1, and the scroll listener advances page
 * while the adapter is neither loading nor at the end. loadData marks the adapter as loading and
 * requests 20 records. On reply it clears the list for page 1 or appends for later pages, then
 * updates the end flag and the empty-state view. The shared page field decides which replies are
 * kept.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.sign;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.sign.adaper.TGBeansAdaper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGBeansActivity extends TGBaseActivityContoller {
    private TextView no_data,total_charm;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private Integer page;
    private TGBeansAdaper beansAdaper;
    private List<JSONObject> mDataList;
    private OnLoadMoreListener mOnLoadMoreListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_beans_layout);
        baseTextView.setText("我的缘豆");
        baseXianView.setVisibility(View.GONE);
        no_data = (TextView) findViewById(R.id.no_data);
        total_charm = (TextView) findViewById(R.id.total_charm);
        try {
            // The balance is read from cached user info only at creation. A missing "beans" object
            // leaves the layout's default text.
            total_charm.setText(TGModel.getInstance().getUserInfo().getJSONObject("beans").getString("beans"));
        }catch (Exception e){
            e.printStackTrace();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDataList = new ArrayList<JSONObject>();

        // The listener is created before the adapter but reads beansAdaper only when it fires,
        // which can happen only after registration below, when the adapter exists.
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // Checking isLoad prevents a second request while one is pending, and isNoMore
                // stops paging once the last page has arrived.
                if (!beansAdaper.isNoMore() && !beansAdaper.isLoad()) {
                    page++;
                    loadData();
                }
            }
        };
        beansAdaper = new TGBeansAdaper(mDataList, this,mOnLoadMoreListener);
        LinearLayoutManager layoutManagers = new LinearLayoutManager(this);
        layoutManagers.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManagers);
        recyclerView.setAdapter(beansAdaper);

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes the reply clear the list instead of appending. A reply
                // still pending for a later page is then dropped by the page check.
                page = 1;
                loadData();
            }
        });

        recyclerView.addOnScrollListener(mOnLoadMoreListener);

        //标题点击监听
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });

        page = 1;
        loadData();
    }

    public void loadData(){
        // Setting the flag and notifying first lets the footer show its loading text and blocks
        // further scroll-triggered loads until a reply arrives.
        beansAdaper.setLoad(true);
        beansAdaper.notifyDataSetChanged();
        Map<String, String> param = new HashMap<>();
        param.put("page",page+"");
        param.put("pageSize","20");
        // Captures the page this request is for, so the callback can compare it with the current
        // page field.
        final int requested = page;
        TGNetUtils.get(TGUrl.NTG_user_getUsersBeansRecord, param, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGBeansActivity.this.page) return;
                TGLog.log(response);
                beansAdaper.setLoad(false);
                if (swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                try {
                    JSONObject data = new JSONObject(response);
                    // A code of 0 means success; any other code shows the server's msg in a toast
                    // and leaves the list unchanged. A reply without "code" throws and reaches the
                    // parse-failure toast.
                    if(data.get("code")!=null&& data.getInt("code")==0){
                        JSONArray myList = data.getJSONObject("data").getJSONArray("pageList");
                        Integer pageCount = data.getJSONObject("data").getInt("pageCount");
                        // The end flag is set once the loaded page reaches the server's page
                        // count. For example, page 3 of pageCount 3 sets it, so the scroll
                        // listener stops requesting.
                        beansAdaper.setNoMore(page >= pageCount);
                        // Page 1 replaces the list so a refresh does not duplicate rows; later
                        // pages append.
                        if (page == 1){
                            mDataList.clear();
                        }
                        if (myList.length()>0){
                            mDataList.addAll(TGData.jsonArrToObjList(myList));
                        }
                        if (mDataList.size() > 0){
                            no_data.setVisibility(View.GONE);
                        }else{
                            no_data.setVisibility(View.VISIBLE);
                        }
                        beansAdaper.notifyDataSetChanged();
                    }else{
                        Toast.makeText(TGBeansActivity.this, data.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    Toast.makeText(TGBeansActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only delegates to the superclass, so returning to this screen does not reload the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
