/*
 * Shows the user's VIP recharge orders as a paged list of 20 per page, with pull-to-refresh and
 * load-more on scroll. The page field drives loadData: the first load, a refresh and a tap on the
 * empty view set it to 1, and the scroll listener increments it. mDataList is owned here and
 * shared with TGPrepidRecordsAdapter, whose isLoad and isNoMore flags gate further requests and
 * set the footer text. Page 1 replaces the list, later pages append to it, and errend resets the
 * loading state after each reply.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.adaper.TGPrepidRecordsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGPrepidRecordsActivity extends TGBaseActivityContoller {

    private RecyclerView recyclerView;
    private List<JSONObject> mDataList;
    private TGPrepidRecordsAdapter recordsAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout no_data;
    private ImageView no_data_img;
    private TextView no_data_text;
    /**
     * Current page number, starting at 1; a reply is applied only while it still equals the page
     * that was requested.
     */
    private Integer page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_my_fate);
        baseTextView.setText("充值记录");
        no_data = (LinearLayout) findViewById(R.id.no_data);
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
        no_data_text = (TextView) findViewById(R.id.no_data_text);
        // The empty view starts blank with its image hidden; loadData or noData fill it once a
        // reply arrives.
        no_data_text.setText("");
        no_data_img.setVisibility(View.GONE);
        no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Tapping the empty view retries from the first page.
                    page = 1;
                    loadData();
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDataList = new ArrayList<>();
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // Both flags must be clear: isLoad blocks a second request while one is in flight,
                // and isNoMore stops paging past the last page.
                if (!recordsAdapter.isNoMore() && !recordsAdapter.isLoad()) {
                    TGLog.log("来加载下一页了吗？？？？");
                    page++;
                    loadData();
                }
            }

        };
        recordsAdapter = new TGPrepidRecordsAdapter(mDataList, this, mOnLoadMoreListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recordsAdapter);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });
        recyclerView.addOnScrollListener(mOnLoadMoreListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        // page must be set before loadData runs, because loadData puts it in the request.
        page = 1;
        loadData();
    }

    public void loadData() {
        // Setting isLoad first keeps the scroll listener from starting another request, and the
        // notify redraws the footer as loading.
        recordsAdapter.setLoad(true);
        recordsAdapter.notifyDataSetChanged();
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", "" + page);
        map.put("pageSize", "20");
        // Copied into a final local so the callback can use it for its staleness check.
        final int requested = page;
        TGNetUtils.get(TGUrl.NTG_order_getUserVipOrders, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGPrepidRecordsActivity.this.page) return;
                TGLog.log(response);
                // errend clears isLoad and sets isNoMore to true before parsing; on success
                // isNoMore is recomputed just below, and on any error it stays true so scrolling
                // requests no more pages.
                errend();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.get("code") != null && json.getInt("code") == 0) {
                        JSONArray jsonArray = json.getJSONObject("data").getJSONArray("pageList");
                        Integer pageCount = json.getJSONObject("data").getInt("pageCount");
                        // With pageCount 3, pages 1 and 2 leave isNoMore false and page 3 sets it
                        // true.
                        recordsAdapter.setNoMore(page >= pageCount);
                        // Page 1 replaces the list, so a refresh drops the old rows; later pages
                        // append to it.
                        if (page.intValue() == 1) {
                            mDataList.clear();
                        }
                        if (jsonArray.length() > 0) {
                            mDataList.addAll(TGData.jsonArrToObjList(jsonArray));
                        }
                        // An empty result from a successful reply shows the no-orders message
                        // instead of the error text.
                        if (mDataList.size() <= 0) {
                            no_data.setVisibility(View.VISIBLE);
                            no_data_img.setVisibility(View.VISIBLE);
                            no_data_text.setText("暂无订单！");
                        } else {
                            no_data.setVisibility(View.GONE);
                        }
                        recordsAdapter.notifyDataSetChanged();
                    } else {
                        noData();
                        Toast.makeText(TGPrepidRecordsActivity.this, json.getString("msg"), Toast.LENGTH_LONG).show();
                        errend();
                    }
                } catch (Exception e) {
                    noData();
                    Toast.makeText(TGPrepidRecordsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the error message only when the list is empty; if rows are already loaded, it hides
     * the empty view and keeps them.
     */
    public void noData() {
        if (mDataList.size() <= 0) {
            no_data.setVisibility(View.VISIBLE);
            no_data_img.setVisibility(View.VISIBLE);
            no_data_text.setText("加载出错了~\n点击此处重新加载！");
        } else {
            no_data.setVisibility(View.GONE);
        }
    }

    public void errend() {
        recordsAdapter.setLoad(false);
        // Stops the pull-to-refresh spinner when this load came from a refresh.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        recordsAdapter.setNoMore(true);
        recordsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
