/*
 * Lists the signed-in user's own posts in pages of 20, with pull-to-refresh, load-more on scroll
 * and a corner button that opens the post editor. Every load goes through loadData, which reads
 * the shared page field. Refresh, the retry panel and onResume reset page to 1, and scrolling near
 * the end increments it. A page-1 reply replaces the shared list and later pages append to it.
 * errend clears the loading state after each accepted reply, and noData shows the retry panel only
 * when nothing is listed yet.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate;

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
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGMyFateActivity extends TGBaseActivityContoller {
    private LinearLayout no_data;
    private ImageView no_data_img;
    private TextView no_data_text;
    private SwipeRefreshLayout swipeRefreshLayout; //刷新效果
    private RecyclerView recyclerView;         //RecyclerView控件
    private List<JSONObject> mDataList;           //适配器需要的数据类型
    private TGFateAdaper fateAdaper;                 //自定义的适配器
    private OnLoadMoreListener mOnLoadMoreListener;    //加载更多接口回调
    /**
     * Null until onResume, which runs after onCreate, sets it to 1 before the first load.
     */
    private Integer page;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_my_fate);
        baseTextView.setText("我的缘分圈");

        no_data=(LinearLayout)findViewById(R.id.no_data);
        no_data_img=(ImageView)findViewById(R.id.no_data_img);
        no_data_text=(TextView)findViewById(R.id.no_data_text);
        no_data_text.setText("");
        no_data_img.setVisibility(View.GONE);
        // The empty-state panel also works as a retry button that reloads from page 1.
        no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick()) {
                    page=1;
                    loadData();
                }
            }
        });

        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDataList = new ArrayList<>(); //适配器需要的数据
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // Allows one page request at a time, and none once the adapter reports no more
                // pages.
                if (!fateAdaper.isNoMore() && !fateAdaper.isLoad()) {
                    TGLog.log("来加载下一页了吗？？？？");
                    page++;
                    loadData();
                }
            }
        };
        fateAdaper = new TGFateAdaper(mDataList, this, mOnLoadMoreListener);      //将数据源传入适配器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);    //创建LayoutManager
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);     //设置竖直方向
        recyclerView.setLayoutManager(layoutManager);   //设置LayoutManager
        recyclerView.setAdapter(fateAdaper);     //设置适配器

        swipeRefreshLayout.setRefreshing(false);
        //设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                loadData();
            }
        });
        recyclerView.addOnScrollListener(mOnLoadMoreListener);
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        addButton();
    }
    //添加右下角的按钮
    public void addButton(){
        // bottom_bg is inherited from the base activity; the inflated button layout takes its
        // layout params and is added into it.
        bottom_bg.setVisibility(View.VISIBLE);
        LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1=inflater1.inflate(R.layout.right_bottom_image_layout, null);
        view1.setLayoutParams(bottom_bg.getLayoutParams());
        //对新添加的布局进行点击事件处理
        TGClickImageView rightImageView=(TGClickImageView)view1.findViewById(R.id.right_image);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick()) {
                    Intent intent=new Intent(TGMyFateActivity.this,TGAddFateActivity.class);
                    startActivity(intent);
                }
            }
        });
        bottom_bg.addView(view1);
    }
    /**
     * 刷新和加载数据
     */
    public void loadData(){
        // Marking the adapter as loading before the request blocks further load-more calls until
        // errend clears the flag.
        fateAdaper.setLoad(true);
        fateAdaper.notifyDataSetChanged();

        Map<String, String> mData = new HashMap<>();
        mData.put("page", page + "");
        mData.put("pageSize","20");
        // 获取用户发布的缘分列表
        final int requested = page;
        TGNetUtils.get(TGUrl.NTG_fate_getMeFateList,
                mData,
                new TGNetUtils.Callback() {
                    @Override
                    public void onResponse(String s) {
                        // Drops a reply to a page that a later refresh has replaced.
                        if (requested != TGMyFateActivity.this.page) return;
                        TGLog.log(s);
                        // errend runs first on every accepted reply. It stops the spinner, clears
                        // loading and sets no-more to true; on success the page count check below
                        // then overwrites no-more.
                        errend();
                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            if(jsonObject.get("code")!=null&&jsonObject.getInt("code")==0) {
                                JSONArray pageList=jsonObject.getJSONObject("data").getJSONArray("pageList");
                                Integer beishu=jsonObject.getJSONObject("data").getInt("pageCount");



                                // Example: pageCount 3 leaves paging open on pages 1 and 2 and
                                // closes it on page 3.
                                fateAdaper.setNoMore(page>=beishu);//如果多余总页数就不加载了

                                // A page-1 reply replaces the list, so refresh and resume never
                                // duplicate rows.
                                if (page == 1) {
                                    mDataList.clear();
                                }
                                if (pageList.length() > 0) {
                                    mDataList.addAll(TGData.jsonArrToObjList(pageList));
                                }
                                // An empty list after the merge shows the prompt to post a first
                                // entry; the same panel reloads when tapped.
                                if(mDataList.size()<=0){//没数据时显示提示
                                    no_data.setVisibility(View.VISIBLE);
                                    no_data_img.setVisibility(View.VISIBLE);
                                    no_data_text.setText("还没有缘分圈~\n点击右下角按钮发一条，你期待的那个 TA 在等待！");
                                }else{
                                    no_data.setVisibility(View.GONE);
                                }
                                fateAdaper.notifyDataSetChanged();
                            }else{
                                // On an error code or a parse failure, no-more stays true from
                                // errend, so scrolling requests no more pages until a later
                                // successful reply sets it again.
                                noData();
                                Toast.makeText(TGMyFateActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                errend();
                            }
                        }catch (Exception e){
                            noData();
                            Toast.makeText(TGMyFateActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                            errend();
                            e.printStackTrace();
                        }
                    }
                });


    }
    /**
     * Shows the error text only when the list is empty; with rows already listed, the panel stays
     * hidden and only the toast reports the failure.
     */
    public void noData(){
        if(mDataList.size()<=0){
            no_data.setVisibility(View.VISIBLE);
            no_data_img.setVisibility(View.VISIBLE);
            no_data_text.setText("加载出错了~\n点击此处重新加载！");
        }else{
            no_data.setVisibility(View.GONE);
        }
    }
    public void errend(){
        fateAdaper.setLoad(false);
        if(this.swipeRefreshLayout.isRefreshing()) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
        fateAdaper.setNoMore(true);
        this.fateAdaper.notifyDataSetChanged();
    }
    @Override
    protected void onResume() {
        // Reloads page 1 every time the screen returns to the foreground, including after the
        // editor opened by the corner button closes.
        super.onResume();
        page=1;
        loadData();
    }

}
