/*
 * Shows a paged list of user items for the "fateId" passed in the launching intent, in a
 * RecyclerView with pull-to-refresh, tap-to-reload on the empty view and load-more on scroll.
 * Every path sets page and calls loadData, which fetches 20 items per page and appends them to
 * mDataList, the list the adapter displays. The adapter's load and no-more flags are shared state:
 * loadData sets load, errend clears it, and the scroll listener only asks for the next page while
 * both are false.
 */
package com.cyrodor.cyw.msmapp.controller.home.controller;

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
import com.cyrodor.cyw.msmapp.controller.my.controller.relationship.adaper.TGUserItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGLikesActivityContoller  extends TGBaseActivityContoller {
    private List<JSONObject> mDataList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page number sent with each request; page 1 means the list is rebuilt, not appended to.
     */
    private Integer page;

    private LinearLayout no_data;
    private ImageView  no_data_img;
    private TextView no_data_text;


    private OnLoadMoreListener mOnLoadMoreListener;

    private RecyclerView recyclerView;

    private String fateId;


    @Override

    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_moodhelp_list);
        baseTextView.setText("点赞列表");


        no_data = (LinearLayout) findViewById(R.id.no_data);
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
        no_data_text = (TextView) findViewById(R.id.no_data_text);

        no_data_text.setText("");
        no_data_img.setVisibility(View.GONE);
        no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    page=1;
                    loadData();
                }
            }
        });

        // Sent unchanged as the "fateId" parameter of every request.
        fateId = getIntent().getStringExtra("fateId");


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView)findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDataList=new ArrayList<JSONObject>();

        mOnLoadMoreListener=new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // Requires both flags false, so no second request starts while one is in flight or
                // once the last page is reached.
                if(fateAdaper.isNoMore()==false && fateAdaper.isLoad()==false){
                    TGLog.log("来加载下一页了吗？？？？");
                    page=page+1;
                    loadData();
                }
            }
        };
        JSONObject objectconfig = new JSONObject();
        try {
            // Passed to the adapter as its field configuration, with each of the three keys mapped
            // to a key of the same name.
            objectconfig.put("userId","userId");
            objectconfig.put("headUrl","headUrl");
            objectconfig.put("nickname","nickname");
        } catch (Exception e) {
        }



        fateAdaper = new TGUserItemAdapter(mDataList, this,objectconfig,mOnLoadMoreListener);
        LinearLayoutManager  linearLayoutManager= new  LinearLayoutManager (this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(fateAdaper);

        swipeRefreshLayout.setRefreshing(false);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh( ) {

                page=1;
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
        // Set only after the adapter and listeners exist, because loadData touches the adapter at
        // once.
        page=1;
        loadData();

    }
    private TGUserItemAdapter fateAdaper;

    public void loadData(){
        // Raising the load flag here is what keeps the scroll listener from requesting the same or
        // a later page again.
        fateAdaper.setLoad(true);
        fateAdaper.notifyDataSetChanged();
        final Map<String, String> params = new HashMap<>();
        params.put( "page",page+"");
        params.put( "pageSize","20");
        params.put( "fateId",fateId);
        // Captured so the reply can be matched against the page current when it arrives.
        final int requested = page;
        TGNetUtils.get(TGUrl.NTG_fate_getLikeList, params,  new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGLikesActivityContoller.this.page) return;
                TGLog.log(response);
                errend();
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.get("code")!=null && object.getInt("code")==0 ){
                        JSONArray dataList =object.getJSONObject("data").getJSONArray("pageList");
                        Integer  pageCount=object.getJSONObject("data").getInt("pageCount")   ;
                        // Example: on page 2 with pageCount 2, no-more becomes true and scrolling
                        // stops requesting; on page 1 of 3 it stays false.
                        fateAdaper.setNoMore(page>=pageCount) ;
                        // Cleared only once the reply arrives, so a refresh keeps the old rows on
                        // screen until new ones replace them.
                        if(page==1) mDataList.clear();
                        if(dataList.length()>0) {
                            mDataList.addAll(TGData.jsonArrToObjList(dataList));
                        }
                        if( mDataList.size()>0){
                            no_data.setVisibility(View.GONE);
                        }
                        else{
                            no_data.setVisibility(View.VISIBLE);
                            no_data_img.setVisibility(View.VISIBLE);
                            no_data_text.setText("还没有心情求助~\n点击右下角按钮发一条，你期待的那个 TA 在等待！");
                        }
                        fateAdaper.notifyDataSetChanged();
                    }
                    else{
                        // Existing rows stay visible after a server error; the placeholder only
                        // appears when nothing is loaded.
                        noData();
                        Toast.makeText(TGLikesActivityContoller.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                        errend();
                    }
                } catch (Exception e) {
                    noData();
                    Toast.makeText(TGLikesActivityContoller.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend();
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Shows the reload prompt only for an empty list; tapping it reloads page 1 through the click
     * listener set in onCreate.
     */
    public void noData(){

        if( mDataList.size()>0){
            no_data.setVisibility(View.GONE);
        }
        else{
            no_data.setVisibility(View.VISIBLE);
            no_data_img.setVisibility(View.VISIBLE);
            no_data_text.setText("加载出错了~\n点击此处重新加载！");
        }

    }

    /**
     * Ends any request: clears the load flag, stops the refresh spinner and blocks further paging
     * until a successful reply resets no-more.
     */
    public void errend(){
        fateAdaper.setLoad(false);
        if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
        fateAdaper.setNoMore(true);
        fateAdaper.notifyDataSetChanged();
    }

    /**
     * Adds nothing to the base behaviour; data is loaded only from onCreate, refresh, the
     * placeholder tap and scrolling.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
