/*
 * Lists change records in pages of ten from an endpoint the caller chooses. The launching intent
 * supplies the URL, the name of one query parameter and its value. This lets the screen serve any
 * record list whose reply has data.pageList and data.pageCount. Pull-to-refresh resets page to 1
 * and the scroll listener advances it, and both then call loadData. loadData ignores replies for a
 * page that is no longer current, replaces the list on page 1 and appends on later pages.
 */
package com.cyrodor.cyw.msmapp.controller.management.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.controller.management.model.TGBlacklistRecordsAdaper;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGBlacklistDetailsActivity extends TGBaseActivityContoller {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private Integer page;
    private TGBlacklistRecordsAdaper blacklistAdaper;
    private List<JSONObject> mDataList;
    private OnLoadMoreListener mOnLoadMoreListener;

  /**
   * Read once from the "url", "id" and "key" extras in onCreate and reused for every page request,
   * so they stay fixed for the life of the screen.
   */
  private String urlPath,idString,keyString;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.baseSetContentView(R.layout.versionlist_layout);
        this.setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("变更记录");

        Intent intent = getIntent();
        urlPath = intent.getStringExtra("url");
        idString = intent.getStringExtra("id");
        keyString = intent.getStringExtra("key");

        Log.i("TAG",urlPath);
        Log.i("TAG",idString);


        this.swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout));
        this.mRecyclerView = ((RecyclerView) findViewById(R.id.myRecyclerView));
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mDataList = new ArrayList<>();
        this.mOnLoadMoreListener = new OnLoadMoreListener() {
            protected void onLoading(int countItem, int lastItem) {
                // Advances only when the last page has not been reached and no request is pending.
                // This stops one scroll burst from firing several fetches.
                if ((!TGBlacklistDetailsActivity.this.blacklistAdaper.isNoMore()) && (!TGBlacklistDetailsActivity.this.blacklistAdaper.isLoad())) {
                    TGBlacklistDetailsActivity.this.page = TGBlacklistDetailsActivity.this.page + 1;
                    TGBlacklistDetailsActivity.this.loadData();
                }
            }
        };
        // loadData fills mDataList in place, and notifyDataSetChanged then makes this adapter
        // redraw.
        this.blacklistAdaper = new TGBlacklistRecordsAdaper(this.mDataList, this, this.mOnLoadMoreListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRecyclerView.setLayoutManager(linearLayoutManager);
        this.mRecyclerView.setAdapter(this.blacklistAdaper);
        this.swipeRefreshLayout.setRefreshing(false);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                TGBlacklistDetailsActivity.this.page = 1;
                TGBlacklistDetailsActivity.this.loadData();
            }
        });
        this.mRecyclerView.addOnScrollListener(this.mOnLoadMoreListener);
        this.baseLeftBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TGBlacklistDetailsActivity.this.scrollToFinishActivity();
            }
        });
        // The page is set before the first load because loadData reads it and the callback
        // compares against it.
        this.page = 1;
        loadData();
    }


    public void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + this.page);
        params.put("pageSize", "10");
        // The parameter name comes from the caller. For example, key "userId" with id "7" sends
        // userId=7 along with page and pageSize.
        params.put(keyString,idString);
        // The flag stays true until a current-page reply arrives, which holds back load-more in
        // the meantime.
        this.blacklistAdaper.setLoad(true);
        final int requested = page;
        TGNetUtils.get(urlPath,params, new TGNetUtils.Callback() {
            public void onResponse(String s) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGBlacklistDetailsActivity.this.page) return;
                if (TGBlacklistDetailsActivity.this.swipeRefreshLayout.isRefreshing()) {
                    TGBlacklistDetailsActivity.this.swipeRefreshLayout.setRefreshing(false);
                }
                TGBlacklistDetailsActivity.this.blacklistAdaper.setLoad(false);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.get("code") != null)
                    {
                        if (object.getInt("code") == 0)
                        {
                            JSONArray array = object.getJSONObject("data").getJSONArray("pageList");
                            int pageCount = object.getJSONObject("data").getInt("pageCount");
                            // Example: with pageCount 2, page 1 leaves paging open and page 2 ends
                            // it. A pageCount of 0 ends paging at once.
                            TGBlacklistDetailsActivity.this.blacklistAdaper.setNoMore(TGBlacklistDetailsActivity.this.page >= pageCount);
                            // Only a page-1 reply empties the list, so a refresh replaces the
                            // records while later pages add to the end.
                            if (TGBlacklistDetailsActivity.this.page == 1) {
                                TGBlacklistDetailsActivity.this.mDataList.clear();
                            }
                            if (array.length() > 0) {
                                TGBlacklistDetailsActivity.this.mDataList.addAll(TGData.jsonArrToObjList(array));
                            }
                            TGBlacklistDetailsActivity.this.blacklistAdaper.notifyDataSetChanged();
                        }
                        else
                        {
                            // A non-zero code shows the server's msg and keeps the rows already
                            // shown.
                            Toast.makeText(TGBlacklistDetailsActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (Exception e) {

                }
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Finishes through the base class's scrollToFinishActivity without returning a result.
     */
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
