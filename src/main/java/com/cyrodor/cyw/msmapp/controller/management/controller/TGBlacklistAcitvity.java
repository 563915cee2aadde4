/*
 * Shows the blacklist as a paged, searchable list that asks for ten entries per request. All
 * triggers share the page field. Typing, pull-to-refresh and returning from the add screen reset
 * it to 1, while the scroll listener increments it, and each then calls loadData. The reply
 * replaces the list when page is 1 and appends to it otherwise. It also updates the adapter's load
 * and no-more flags, which decide whether scrolling may fetch more. The "新增" button opens
 * TGAddBlacklistActivity with an empty IP under request code 99.
 */
package com.cyrodor.cyw.msmapp.controller.management.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.management.model.TGBlacklistAdaper;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGBlacklistAcitvity extends TGBaseActivityContoller {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Holds the page to fetch next, starting at 1. It is boxed, so it must be set before the first
     * loadData, which reads it into the request and into the stale-reply check.
     */
    private Integer page;
    private TGBlacklistAdaper blacklistAdaper;
    private List<JSONObject> mDataList;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * The current text is read on every request, including load-more, so later pages keep the same
     * keyword filter.
     */
    private EditText editText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.baseSetContentView(R.layout.leavemessage_list_layout);
        this.setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("黑名单管理");
        baseXianView.setVisibility(View.GONE);
        editText = (EditText) findViewById(R.id.search_text);
        // Each edit resets to page 1 and fetches with the whole current text, so typing five
        // characters sends five page-one requests.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TGBlacklistAcitvity.this.page = 1;
                TGBlacklistAcitvity.this.loadData();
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
            // Paging advances only when the adapter has not reached the last page and has no
            // request in flight. Repeated scroll events during a load therefore do not skip pages.
            protected void onLoading(int countItem, int lastItem) {
                if ((!TGBlacklistAcitvity.this.blacklistAdaper.isNoMore()) && (!TGBlacklistAcitvity.this.blacklistAdaper.isLoad())) {
                    TGBlacklistAcitvity.this.page = TGBlacklistAcitvity.this.page + 1;
                    TGBlacklistAcitvity.this.loadData();
                }
            }
        };
        // The adapter is given mDataList. loadData later clears and fills that same list and then
        // calls notifyDataSetChanged.
        this.blacklistAdaper = new TGBlacklistAdaper(this.mDataList, this, this.mOnLoadMoreListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRecyclerView.setLayoutManager(linearLayoutManager);
        this.mRecyclerView.setAdapter(this.blacklistAdaper);
        this.swipeRefreshLayout.setRefreshing(false);
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                TGBlacklistAcitvity.this.page = 1;
                TGBlacklistAcitvity.this.loadData();
            }
        });
        this.mRecyclerView.addOnScrollListener(this.mOnLoadMoreListener);
        this.baseLeftBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TGBlacklistAcitvity.this.scrollToFinishActivity();
            }
        });
        // The page is set only after every listener and the adapter exist, and then the first page
        // is requested.
        this.page = 1;
        loadData();

        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_layout, null);
        view.setLayoutParams(rightView.getLayoutParams());

        TextView textView = (TextView) view.findViewById(R.id.base_text);
        textView.setText("新增");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ButtonUtils.isFastDoubleClick()){
                }else{
                    Intent intent = new Intent(TGBlacklistAcitvity.this,TGAddBlacklistActivity.class);
                    intent.putExtra("ip","");
                    // Request code 99 is the one onActivityResult checks.
                    startActivityForResult(intent,99);
                }
            }
        });
        rightView.addView(view);


    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request or result codes are ignored and leave the list as it is.
        if (requestCode == 99 && resultCode == 1) {
            this.page = 1;
            loadData();
        }
    }

    public void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + this.page);
        params.put("pageSize", "10");
        params.put("keyword",editText.getText().toString());
        params.put("type","-1");
        // Marks a request as pending so the load-more listener will not start another one until
        // the reply clears the flag.
        this.blacklistAdaper.setLoad(true);
        final int requested = page;
        TGNetUtils.get(TGUrl.NTGblacklistgetList,params, new TGNetUtils.Callback() {
            public void onResponse(String s) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGBlacklistAcitvity.this.page) return;
                if (TGBlacklistAcitvity.this.swipeRefreshLayout.isRefreshing()) {
                    TGBlacklistAcitvity.this.swipeRefreshLayout.setRefreshing(false);
                }
                TGBlacklistAcitvity.this.blacklistAdaper.setLoad(false);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.get("code") != null)
                    {
                        if (object.getInt("code") == 0)
                        {
                            JSONArray array = object.getJSONObject("data").getJSONArray("pageList");
                            int pageCount = object.getJSONObject("data").getInt("pageCount");
                            // Example: on page 3 with pageCount 3, setNoMore(true) stops further
                            // paging. A pageCount of 0 also ends paging at page 1.
                            TGBlacklistAcitvity.this.blacklistAdaper.setNoMore(TGBlacklistAcitvity.this.page >= pageCount);
                            // Clearing on page 1 makes a refresh or a new keyword replace the old
                            // rows, while later pages append. An empty pageList still reaches
                            // notifyDataSetChanged, so a search with no hits shows an empty list.
                            if (TGBlacklistAcitvity.this.page == 1) {
                                TGBlacklistAcitvity.this.mDataList.clear();
                            }
                            if (array.length() > 0) {
                                TGBlacklistAcitvity.this.mDataList.addAll(TGData.jsonArrToObjList(array));
                            }
                            TGBlacklistAcitvity.this.blacklistAdaper.notifyDataSetChanged();
                        }
                        else
                        {
                            // A non-zero code shows the server's msg and leaves the current rows
                            // as they were.
                            Toast.makeText(TGBlacklistAcitvity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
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
     * Leaves through scrollToFinishActivity without setting a result.
     */
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
