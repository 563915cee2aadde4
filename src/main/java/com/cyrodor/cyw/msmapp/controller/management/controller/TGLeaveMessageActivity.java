/*
 * Shows left messages as a paged list that can be searched by keyword, ten per request. Typing in
 * the search box and pull-to-refresh set page to 1, and the scroll listener increments it, each
 * followed by loadData. Every request sends fixed isread and isdel values along with the keyword.
 * A reply for a page that is no longer current is ignored. Otherwise page 1 replaces the list,
 * later pages append, and the adapter's no-more flag is set from pageCount. The back arrow and
 * back key both close the screen through scrollToFinishActivity.
 */
package com.cyrodor.cyw.msmapp.controller.management.controller;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.management.model.TGLeaveMessageAdaper;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGLeaveMessageActivity extends TGBaseActivityContoller {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Holds the page to fetch next. It is boxed and first set at the end of onCreate, before the
     * first loadData reads it.
     */
    private Integer page;
    private TGLeaveMessageAdaper leaveMessageAdaper;
    private List<JSONObject> mDataList;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * The current text is sent as keyword on every request, so load-more pages keep the filter the
     * list was refreshed with.
     */
    private EditText editText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.baseSetContentView(R.layout.leavemessage_list_layout);
        this.setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("留言管理");
        baseXianView.setVisibility(View.GONE);
        editText = (EditText) findViewById(R.id.search_text);
        // Each change restarts at page 1 with the full current text, so every keystroke sends its
        // own page-one request.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TGLeaveMessageActivity.this.page = 1;
                TGLeaveMessageActivity.this.loadData();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        this.swipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout));
        this.mRecyclerView = ((RecyclerView) findViewById(R.id.myRecyclerView));
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.mDataList = new ArrayList<>();
        this.mOnLoadMoreListener = new OnLoadMoreListener() {
            protected void onLoading(int countItem, int lastItem) {
                // Fetches the next page only when the adapter is neither at the last page nor
                // waiting on a reply. Without the load check, scroll events during a fetch would
                // raise page several times.
                if ((!TGLeaveMessageActivity.this.leaveMessageAdaper.isNoMore()) && (!TGLeaveMessageActivity.this.leaveMessageAdaper.isLoad())) {
                    TGLeaveMessageActivity.this.page = TGLeaveMessageActivity.this.page + 1;
                    TGLeaveMessageActivity.this.loadData();
                }
            }
        };
        // The adapter is given mDataList, and loadData changes that list in place before calling
        // notifyDataSetChanged.
        this.leaveMessageAdaper = new TGLeaveMessageAdaper(this.mDataList, this, this.mOnLoadMoreListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRecyclerView.setLayoutManager(linearLayoutManager);
        this.mRecyclerView.setAdapter(this.leaveMessageAdaper);
        this.swipeRefreshLayout.setRefreshing(false);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                TGLeaveMessageActivity.this.page = 1;
                TGLeaveMessageActivity.this.loadData();
            }
        });
        this.mRecyclerView.addOnScrollListener(this.mOnLoadMoreListener);
        this.baseLeftBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TGLeaveMessageActivity.this.scrollToFinishActivity();
            }
        });
        // The first load runs only after the adapter and listeners are set, because loadData and
        // its callback use them.
        this.page = 1;
        loadData();
    }


    public void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + this.page);
        params.put("pageSize", "10");
        params.put("keyword",editText.getText().toString());
        // Both filters are sent as the fixed value -1 on every request.
        params.put("isread","-1");
        params.put("isdel","-1");
        // Marks a fetch as pending. The load-more guard reads this flag, and a reply for the
        // current page clears it.
        this.leaveMessageAdaper.setLoad(true);
        final int requested = page;
        TGNetUtils.get(TGUrl.NTGgetLeaveList,params, new TGNetUtils.Callback() {
            public void onResponse(String s) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGLeaveMessageActivity.this.page) return;
                if (TGLeaveMessageActivity.this.swipeRefreshLayout.isRefreshing()) {
                    TGLeaveMessageActivity.this.swipeRefreshLayout.setRefreshing(false);
                }
                TGLeaveMessageActivity.this.leaveMessageAdaper.setLoad(false);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.get("code") != null)
                    {
                        if (object.getInt("code") == 0)
                        {
                            JSONArray array = object.getJSONObject("data").getJSONArray("pageList");
                            int pageCount = object.getJSONObject("data").getInt("pageCount");
                            // Example: after page 4 of pageCount 4, setNoMore(true) stops further
                            // scroll fetches. A refresh resets page to 1, so the flag is
                            // recomputed from the new reply.
                            TGLeaveMessageActivity.this.leaveMessageAdaper.setNoMore(TGLeaveMessageActivity.this.page >= pageCount);
                            // Clearing only on page 1 lets a refresh or new search replace old
                            // rows, while later pages append. An empty result still notifies the
                            // adapter, which shows an empty list.
                            if (TGLeaveMessageActivity.this.page == 1) {
                                TGLeaveMessageActivity.this.mDataList.clear();
                            }
                            if (array.length() > 0) {
                                TGLeaveMessageActivity.this.mDataList.addAll(TGData.jsonArrToObjList(array));
                            }
                            TGLeaveMessageActivity.this.leaveMessageAdaper.notifyDataSetChanged();
                        }
                        else
                        {
                            // A non-zero code shows the server's msg and leaves the current rows
                            // unchanged.
                            Toast.makeText(TGLeaveMessageActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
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
     * Closes through scrollToFinishActivity, the same path as the back arrow, without setting a
     * result.
     */
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
