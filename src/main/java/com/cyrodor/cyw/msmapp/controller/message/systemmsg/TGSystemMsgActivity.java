/*
 * Shows the paged list of system reminder messages and lets the user mark them all read. onCreate
 * wires the views, pull-to-refresh, the scroll-based load-more listener and the header button,
 * then requests page 1 and the unread count. loadData asks the server for the page held in the
 * shared page field. Its reply either replaces (page 1) or extends mDataList before the adapter is
 * notified. errend runs first on each accepted reply to clear the adapter's loading flag and stop
 * the spinner, and the placeholder is then shown or hidden depending on whether the list is empty.
 */
package com.cyrodor.cyw.msmapp.controller.message.systemmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.message.model.TGSystemMsgAdaper;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统提醒
 */

public class TGSystemMsgActivity extends TGBaseActivityContoller {
    private List<JSONObject> mDataList;
    private SwipeRefreshLayout swipeRefreshLayout;  //刷新
    private RecyclerView recyclerView;
    private LinearLayout no_data;
    private ImageView no_data_img;
    private TextView no_data_text;
    private TextView textView;

    private OnLoadMoreListener mOnLoadMoreListener;
    private TGSystemMsgAdaper systemMsgAdaper;

    /**
     * Current 1-based page. Refresh, retry and mark-all-read reset it to 1 before calling
     * loadData, and load-more increments it. loadData's reply compares against it to drop stale
     * answers.
     */
    private Integer page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_moodhelp_list);
        baseTextView.setText("系统提醒");

        no_data = (LinearLayout) findViewById(R.id.no_data);
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
        no_data_text = (TextView) findViewById(R.id.no_data_text);
        // The placeholder starts blank with no image; it is filled only once a reply leaves the
        // list empty.
        no_data_text.setText("");
        no_data_img.setVisibility(View.GONE);
        no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the placeholder retries from the first page; isFastDoubleClick filters
                // repeated taps.
                if(!ButtonUtils.isFastDoubleClick()){
                    page = 1;
                    loadData(); //加载
                }
            }
        });

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflater.inflate(R.layout.text_layout, null);
        addView.setLayoutParams(rightView.getLayoutParams());
        textView = addView.findViewById(R.id.base_text);
        textView.setText("全置已读");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ButtonUtils.isFastDoubleClick()){
                    // Marks every system message read on the server, then broadcasts
                    // SYSTEM_MESSAGE_NOTICE so receivers of that action can update, and reloads
                    // page 1. The response body is not inspected.
                    TGNetUtils.post(TGUrl.NTG_message_readMessage, null, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String string) {
                            Intent intent  =  new Intent();
                            intent.setAction(TGGlobal.SYSTEM_MESSAGE_NOTICE);
                            sendBroadcast(intent);
                            page = 1;
                            loadData();
                        }
                    });
                }
            }
        });
        rightView.addView(addView);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mDataList = new ArrayList<>();
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // Asks for the next page only when the adapter is neither at the end nor already
                // loading, so scroll events while a request is out do not skip pages.
                if (!systemMsgAdaper.isNoMore() && !systemMsgAdaper.isLoad()) {
                    TGLog.log("来加载下一页了吗？？？？");
                    page = page+1;
                    loadData();
                }
            }
        };
        systemMsgAdaper = new TGSystemMsgAdaper(mDataList, TGSystemMsgActivity.this, mOnLoadMoreListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TGSystemMsgActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(systemMsgAdaper);

        swipeRefreshLayout.setRefreshing(false);//刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });

        recyclerView.addOnScrollListener(mOnLoadMoreListener);//监听上划 加载更多数据

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick()){
                    scrollToFinishActivity();//关闭当前页面
                }
            }
        });

        // The first load comes after the adapter is built, because loadData sets the adapter's
        // loading flag before sending.
        page = 1;
        loadData(); //加载
        loadSystemUnRead();
    }

    public void loadSystemUnRead(){
        // The unread count is only requested when a login token is present.
        if(TGModel.getInstance().getToken().length()>0){
            Map<String, String> map = new HashMap<>();
            TGNetUtils.get(TGUrl.NTG_message_getMsgUnreadNumber, map, new TGNetUtils.Callback(){
                @Override
                public void onResponse(String result) {
                    TGLog.log(result);
                    try {
                        JSONObject json = new JSONObject(result);

                        // If count is above 0, "mark all read" stays enabled; if it is 0, the
                        // button is disabled and its text greyed. Parse errors fall into the empty
                        // catch and leave the button as it was.
                        if (json.get("code") != null && json.getInt("code") == 0) {
                            int count = json.getJSONObject("data").getInt("sysMessageNum") ;
                            if (count>0) {
                                textView.setEnabled(true);
                            }else {
                                textView.setEnabled(false);
                                textView.setTextColor(getResources().getColor(R.color.click_text1));
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }


    public void loadData(){
        // Flags the adapter as loading so onLoading starts no further request until errend clears
        // the flag.
        systemMsgAdaper.setLoad(true);
        systemMsgAdaper.notifyDataSetChanged();

        Map<String, String> map = new HashMap<>();
        map.put("page",page+"");
        map.put("pageSize","20");
        // Example: page 3 is in flight and a pull-to-refresh sets page to 1. When the page-3 reply
        // arrives, 3 != 1 and it is ignored, so the page-1 reply is the one that clears the
        // loading flag.
        final int requested = page;
        TGNetUtils.get(TGUrl.NTG_message_getSystemMsgList, map, new TGNetUtils.Callback(){
            @Override
            public void onResponse(String result) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGSystemMsgActivity.this.page) return;
                TGLog.log(result);
                // errend sets noMore to true before parsing. The success branch overwrites it from
                // pageCount, while error branches leave it true so scrolling stops asking for
                // more.
                errend();
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.get("code") != null && json.getInt("code") == 0) {
                        JSONArray jsonArray = json.getJSONObject("data").getJSONArray("pageList");
                        Integer pageCount = json.getJSONObject("data").getInt("pageCount");
                        // Page 2 of 3 gives false and page 3 of 3 gives true; a pageCount of 0
                        // also ends paging.
                        systemMsgAdaper.setNoMore(page>=pageCount);
                        // A first-page reply replaces the list; later pages append to it.
                        if (page==1) mDataList.clear();
                        if (jsonArray.length() > 0) mDataList.addAll(TGData.jsonArrToObjList(jsonArray));

                        if (mDataList.size() <= 0) {
                            no_data.setVisibility(View.VISIBLE);
                            no_data_img.setVisibility(View.VISIBLE);
                            no_data_text.setText("暂无数据~");
                        }else {
                            no_data.setVisibility(View.GONE);
                        }
                        systemMsgAdaper.notifyDataSetChanged();
                    }else {
                        // On a server-side failure, rows already loaded stay visible and the
                        // server's msg text is shown.
                        noData();
                        Toast.makeText(TGSystemMsgActivity.this, json.getString("msg"), Toast.LENGTH_LONG).show();
                        errend();
                    }
                } catch (Exception e) {
                    noData();
                    Toast.makeText(TGSystemMsgActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend();
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Shows the retry placeholder only when nothing has been loaded; rows from earlier pages stay
     * on screen otherwise.
     */
    public void noData(){
        if (mDataList.size() <= 0) {//如果数组小于等于0
            no_data.setVisibility(View.VISIBLE);
            no_data_img.setVisibility(View.VISIBLE);
            no_data_text.setText("加载出错了~\n点击此处重新加载！");
        }else {
            no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Ends a request by clearing the loading flag and hiding the refresh spinner if shown. It also
     * marks the list as having no more pages until a successful reply sets noMore from pageCount.
     */
    public void errend(){
        systemMsgAdaper.setLoad(false);
        if (swipeRefreshLayout.isRefreshing()) {//隐藏刷新
            swipeRefreshLayout.setRefreshing(false);
        }
        systemMsgAdaper.setNoMore(true);
        systemMsgAdaper.notifyDataSetChanged();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }
}
