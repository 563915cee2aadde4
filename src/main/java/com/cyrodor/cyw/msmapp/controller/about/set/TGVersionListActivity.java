/*
 * Shows a paged list of version entries from TGUrl.NTGversionList, ten per page, with
 * pull-to-refresh and scroll-triggered loading of further pages. The page field is shared by three
 * callers: onCreate and the refresh listener reset it to 1, the scroll listener increments it, and
 * each then calls loadData. loadData marks the adapter as loading. Its reply clears that flag,
 * sets the adapter's no-more flag from pageCount, replaces the list on page 1 or appends to it
 * otherwise, and redraws. The adapter's two flags gate the scroll listener, so it requests no
 * further page while one is loading or after the last one.
 */
package com.cyrodor.cyw.msmapp.controller.about.set;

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
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.about.set.model.TGVersionListAdapter;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGVersionListActivity extends TGBaseActivityContoller {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The adapter reads this same list instance; it is only cleared and appended to in place,
     * never reassigned, so notifyDataSetChanged picks up the changes.
     */
    private List<JSONObject> mDataList;
    private TGVersionListAdapter versionListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.versionlist_layout);
        setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("功能介绍");
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.myRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mDataList = new ArrayList<>();
        // Created before the adapter because the adapter takes it as a constructor argument; the
        // callback reads versionListAdapter only when it fires, after onCreate has assigned it.
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // Skipping while a load is running keeps page from advancing again before the
                // current reply arrives; skipping on no-more stops requests past pageCount.
                if (!versionListAdapter.isNoMore()&&!versionListAdapter.isLoad()) {
                    // loading data
                    page++;
                    loadData();
                }
            }
        };
        versionListAdapter = new TGVersionListAdapter(mDataList, this, mOnLoadMoreListener);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(versionListAdapter);
        //列表加载
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, whose reply clears the old rows before
                // adding the new ones.
                page = 1;
                loadData();
            }
        });
        mRecyclerView.addOnScrollListener(mOnLoadMoreListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        // First load; page must be set before loadData, which writes it into the request.
        page = 1;
        loadData();
    }


    ///////////列表加载///////////
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Page number of the latest request; as an Integer it is null until onCreate sets it to 1.
     */
    private Integer page;

    public void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("pageSize", "10");
        map.put("type", "2");
        map.put("state", "0");
        map.put("appkey", "base");
        // Set before sending so the scroll listener and footer see a request in flight; the reply
        // clears it.
        versionListAdapter.setLoad(true);
        // Captured so the reply can tell whether page changed after sending, e.g. a page 3 request
        // answered after a refresh set page back to 1.
        final int requested = page;
        TGNetUtils.get(TGUrl.NTGversionList, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGVersionListActivity.this.page) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                versionListAdapter.setLoad(false);
                Log.i("TAG", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.get("code") != null && json.getInt("code") == 0) {
                        JSONArray jsonArray = json.getJSONObject("data").getJSONArray("pageList");
                        int pageCount = json.getJSONObject("data").getInt("pageCount");
                        // Example: with pageCount 3, replies for pages 1 and 2 leave noMore false
                        // and the page 3 reply sets it true, so scrolling requests nothing more
                        // until a refresh.
                        versionListAdapter.setNoMore(page >= pageCount);
                        // Page 1 replaces the list, whether it came from the first load or a
                        // refresh; later pages append.
                        if (page == 1) {
                            mDataList.clear();
                        }
                        if (jsonArray.length() > 0) {
                            mDataList.addAll(TGData.jsonArrToObjList(jsonArray));
                        }
                        versionListAdapter.notifyDataSetChanged();
                    } else {
                        // A nonzero code shows the raw response text as a toast and leaves the
                        // list unchanged.
                        Toast.makeText(TGVersionListActivity.this, response, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
