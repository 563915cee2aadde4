/*
 * Shows the user's feedback entries as a paged list, fetched twenty at a time from a feedback-list
 * endpoint. The first load, pull-to-refresh and a tap on the empty view each reset page to 1;
 * scrolling near the end moves page forward by one, but only while the adapter is neither loading
 * nor out of pages. Every request goes through loadData, and its callback first calls errend to
 * end the loading state, then either merges the returned rows or shows the error state. mDataList
 * is the same list object the adapter reads, so changing it and then calling notifyDataSetChanged
 * is what updates the screen.
 */
package com.cyrodor.cyw.msmapp.controller.about.feedback;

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
import com.cyrodor.cyw.msmapp.controller.about.feedback.adaper.TGUserFeedbackAdaper;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGUserFeedbackActivity extends TGBaseActivityContoller {

    private RecyclerView recyclerView;

    private TGUserFeedbackAdaper fateAdaper;

    private SwipeRefreshLayout swipeRefreshLayout;

    private List<JSONObject> mDataList;

    /**
     * Page to request next, 1-based; it is set only on the UI thread, by listeners and onCreate.
     */
    private Integer page;

    private OnLoadMoreListener mOnLoadMoreListener;

    private LinearLayout no_data;

    private ImageView no_data_img;

    private TextView no_data_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_my_fate);
        baseTextView.setText("我的反馈");

        no_data = (LinearLayout) findViewById(R.id.no_data);
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
        no_data_text = (TextView) findViewById(R.id.no_data_text);
        // The empty view starts with no text and no image; a finished load fills it in.
        no_data_text.setText("");

        no_data_img.setVisibility(View.GONE);
        // A tap on the empty or error view reloads from page 1, unless
        // ButtonUtils.isFastDoubleClick reports a rapid repeat tap.
        no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    page = 1;
                    loadData();
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mDataList = new ArrayList<>();
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // The two flags keep a second request from starting while one is in flight, and
                // stop requests past the last page.
                if (!fateAdaper.isNoMore() && !fateAdaper.isLoad()) {
                    TGLog.log("来加载下一页了吗？？？？");
                    page++;
                    loadData();
                }
            }
        };
        // The adapter keeps this mDataList reference, so later clear and addAll calls here change
        // what it shows.
        fateAdaper = new TGUserFeedbackAdaper(mDataList, this, mOnLoadMoreListener);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(fateAdaper);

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
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });

        // Page must be set before loadData, because the request body and the stale-reply check
        // both read it.
        page = 1;
        loadData();
    }

    public void loadData() {
        // The loading flag makes the footer show its loading text and blocks further load-more
        // calls until errend clears it.
        fateAdaper.setLoad(true);
        fateAdaper.notifyDataSetChanged();

        Map<String, String> data = new HashMap<>();

        data.put("page", page + "");
        data.put("pageSize", "20");
        // The page number is captured here so the callback can tell whether a newer request has
        // changed page since this one was sent.
        final int requested = page;
        TGNetUtils.get(TGUrl.NTG_feedback_getUserFeedbackList, data, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGUserFeedbackActivity.this.page) return;
                TGLog.log(response);
                // errend clears the loading state and stops the refresh spinner; it also sets
                // no-more to true, which the success path below replaces with the real value.
                errend();
                try {
                    JSONObject obj = new JSONObject(response);
                    // org.json's get throws when "code" is missing, so such a reply goes to the
                    // catch block rather than to the else branch.
                    if (obj.get("code") != null && obj.getInt("code") == 0) {
                        JSONArray array = obj.getJSONObject("data").getJSONArray("pageList");
                        Integer pageTotil = obj.getJSONObject("data").getInt("pageCount");
                        // For example, page 2 with pageCount 2 sets no-more, so onLoading will not
                        // ask for page 3.
                        fateAdaper.setNoMore(page >= pageTotil);
                        // Rows are cleared only when the first page arrives, so a refresh keeps
                        // the old rows on screen until new data replaces them.
                        if (page == 1) {
                            mDataList.clear();
                        }
                        if (array.length() > 0) {
                            mDataList.addAll(TGData.jsonArrToObjList(array));
                        }
                        if (mDataList.size() <= 0) {
                            no_data.setVisibility(View.VISIBLE);
                            no_data_img.setVisibility(View.VISIBLE);
                            no_data_text.setText("您还没有对“残缘”反馈！");
                        } else {
                            no_data.setVisibility(View.GONE);
                        }
                        fateAdaper.notifyDataSetChanged();
                    } else {
                        noData();
                        Toast.makeText(TGUserFeedbackActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
                        errend();
                    }
                } catch (Exception e) {
                    noData();
                    Toast.makeText(TGUserFeedbackActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend();
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Shows the error text only when nothing has loaded yet; if rows are already shown, the empty
     * view is hidden and they stay.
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

    /**
     * Ends any load: clears the loading flag, stops the spinner if it is running, and marks no
     * more pages. After a failed load this blocks scroll-loading until something resets page and
     * loads again.
     */
    public void errend() {
        fateAdaper.setLoad(false);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        fateAdaper.setNoMore(true);
        fateAdaper.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
