/*
 * Shows two swipeable tabs of drift bottles, the ones the user received and the ones the user
 * sent, each fetched from the server 20 rows per page into its own RecyclerView. A ViewPager holds
 * the two list views; tapping a header switches pages, and MyOnPageChangeListener recolours the
 * headers and slides the indicator bar. Each tab keeps its own page counter, row list, adapter and
 * empty-state overlay. loadData1/loadData2 set the adapter's loading flag, send the request and,
 * on reply, drop stale answers, clear flags through errend, then replace the rows (page 1) or
 * append them. onCreate loads the received tab once; onResume reloads the sent tab on every
 * resume, including the first.
 */
package com.cyrodor.cyw.msmapp.controller.message.bottle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.cyrodor.cyw.msmapp.controller.message.bottle.adaper.TGBottleReceiveAdaper;
import com.cyrodor.cyw.msmapp.controller.message.bottle.adaper.TGBottleSendAdapter;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGBottleListActivity extends TGBaseActivityContoller {

    //上面select导航按钮
    public ViewPager viewPager;//页卡内嵌容器
    /**
     * Holds the two inflated list pages; the PagerAdapter adds and removes these same instances,
     * so their listeners and adapters survive page swaps.
     */
    private ArrayList<View> pageview;//页卡视图集合
    /**
     * Left margin of the indicator inside one half of the screen, computed in onCreate.
     */
    private int offset = 0;//动画图片偏移量
    private int bmpW;//动画图片宽度
    private int currIndex = 0;//当前页卡编号
    private TextView textView1Layout, textView2Layout;//页卡头标
    DisplayMetrics dm;//获取分辨率
    int w;//获取屏幕宽度
    /**
     * Horizontal distance the indicator travels between tab 0 and tab 1, equal to offset * 2 +
     * bmpW.
     */
    private int one;//单个水平动画位移
    private LinearLayout xian;

    private LinearLayout no_data1;
    private ImageView no_data_img1;
    private TextView no_data_text1;
    private LinearLayout no_data2;
    private ImageView no_data_img2;
    private TextView no_data_text2;

    private SwipeRefreshLayout swipeRefreshLayout1;// 刷新控件
    private RecyclerView recyclerView1;//回收控件
    private List<JSONObject> mDataList1;//list集合
    private TGBottleReceiveAdaper fateAdaper1;//适配器
    private OnLoadMoreListener mOnLoadMoreListener1;//加载监听
    /**
     * Page number of the last request for the received tab; it starts at 1 and is reset to 1 on
     * refresh, retry or creation.
     */
    private Integer page1;

    private SwipeRefreshLayout swipeRefreshLayout2;// 刷新控件
    private RecyclerView recyclerView2;//回收控件
    private List<JSONObject> mDataList2;//list集合
    private TGBottleSendAdapter fateAdaper2;//适配器
    private OnLoadMoreListener mOnLoadMoreListener2;//加载监听
    /**
     * Page counter for the sent tab, first set to 1 in onResume, which runs after onCreate.
     */
    private Integer page2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_my_moodhelp);
        // The layout supplies its own header with a back button, so the base activity's title bar
        // and divider are hidden.
        baseView.setVisibility(View.GONE);
        baseXianView.setVisibility(View.GONE);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        dm = getResources().getDisplayMetrics();
        w = dm.widthPixels;
        textView1Layout  = (TextView)findViewById(R.id.textView1Layout);
        textView1Layout.setText("我收到的");
        textView2Layout  = (TextView)findViewById(R.id.textView2Layout);
        textView2Layout.setText("我发出的");
        // Dark text marks the selected tab and grey the other one; tab 0 starts selected.
        textView1Layout.setTextColor(Color.parseColor("#333333"));
        textView2Layout.setTextColor(Color.parseColor("#888888"));
        xian = (LinearLayout)findViewById(R.id.xian);
        textView1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        textView2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        TGClickImageView backBut = (TGClickImageView) findViewById(R.id.left_but);
        backBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        LayoutInflater inflater = getLayoutInflater();
        View view1 = inflater.inflate(R.layout.cyw_moodhelp_list,null);
        View view2 = inflater.inflate(R.layout.cyw_moodhelp_list,null);
        pageview =new ArrayList<View>();
        pageview.add(view1);
        pageview.add(view2);
        // The object returned for each position is the page view itself, which is why
        // isViewFromObject can compare by identity.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageview.size();
            }
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0==arg1;
            }
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageview.get(position));
                return pageview.get(position);
            }
        };
        // The indicator is 50dp wide; for example, at density 3 it is 150 px.
        bmpW =(int)(dm.density * 50f);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Centres the indicator in half the screen after a 44dp allowance. For example, with
        // w=1080 and density 3: (540 - 132 - 150) = 258, then 258 / 2 gives offset 129, and one =
        // 258 + 150 = 408.
        offset = (int)(w/2 - dm.density * 44f - bmpW)/2;
        one = offset * 2 + bmpW;
        no_data1 = (LinearLayout)view1.findViewById(R.id.no_data);
        no_data_img1 = (ImageView) view1.findViewById(R.id.no_data_img);
        no_data_text1 = (TextView)view1.findViewById(R.id.no_data_text);
        // The empty-state text and image stay blank and hidden until a reply shows that the list
        // is empty or failed.
        no_data_text1.setText("");
        no_data_img1.setVisibility(View.GONE);
        // Tapping the empty or error overlay retries from the first page.
        no_data1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    page1 = 1;
                    loadData1();
                }
            }
        });
        no_data2 = (LinearLayout)view2.findViewById(R.id.no_data);
        no_data_img2 = (ImageView) view2.findViewById(R.id.no_data_img);
        no_data_text2 = (TextView)view2.findViewById(R.id.no_data_text);
        no_data_text2.setText("");
        no_data_img2.setVisibility(View.GONE);
        no_data2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    page2 = 1;
                    loadData2();
                }
            }
        });
        swipeRefreshLayout1 = (SwipeRefreshLayout)view1.findViewById(R.id.swipeRefreshLayout);
        recyclerView1 = (RecyclerView)view1.findViewById(R.id.myRecyclerView);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        mDataList1 = new ArrayList<JSONObject>();
        // Fires when scrolling nears the end. It advances the page only while the adapter has more
        // rows and no request is running. The loading flag set in loadData1 keeps repeated scroll
        // events from skipping pages during a fetch.
        mOnLoadMoreListener1 = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if (!fateAdaper1.isNoMore()&&!fateAdaper1.isLoad()){
                    TGLog.log("来加载下一页了吗？？？？");
                    ++page1;
                    loadData1();
                }
            }
        };
        fateAdaper1 = new TGBottleReceiveAdaper(mDataList1,this,mOnLoadMoreListener1);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(linearLayoutManager);
        recyclerView1.setAdapter(fateAdaper1);
        swipeRefreshLayout1.setRefreshing(false);
        // Pull-to-refresh restarts at page 1; the reply then clears the old rows before adding new
        // ones.
        swipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page1 = 1;
                loadData1();
            }
        });
        recyclerView1.addOnScrollListener(mOnLoadMoreListener1);

        swipeRefreshLayout2 = (SwipeRefreshLayout)view2.findViewById(R.id.swipeRefreshLayout);
        recyclerView2 = (RecyclerView)view2.findViewById(R.id.myRecyclerView);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        mDataList2 = new ArrayList<JSONObject>();
        // Same guard as the received tab: page2 advances only when the adapter is neither
        // exhausted nor already loading.
        mOnLoadMoreListener2 = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if (!fateAdaper2.isNoMore()&&!fateAdaper2.isLoad()){
                    ++page2;
                    loadData2();
                }
            }
        };
        fateAdaper2 = new TGBottleSendAdapter(mDataList2,this,mOnLoadMoreListener2);
        LinearLayoutManager linearLayoutManager2= new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(linearLayoutManager2);
        recyclerView2.setAdapter(fateAdaper2);
        swipeRefreshLayout2.setRefreshing(false);
        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page2 = 1;
                loadData2();
            }
        });
        recyclerView2.addOnScrollListener(mOnLoadMoreListener2);
        //后退
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        // The received tab loads here; the sent tab loads in onResume instead.
        addButton();
        page1 = 1;
        loadData1();
    }

    //添加发布漂流按钮
    public void addButton(){
        // Inflates a floating button into the base activity's bottom container, copying that
        // container's layout params; a tap opens TGAddBottleActivity, with the double-click guard
        // preventing two launches.
        bottom_bg.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局文件
        View view = inflater.inflate(R.layout.right_bottom_image_layout,null);
        view.setLayoutParams(bottom_bg.getLayoutParams());
        TGClickImageView rightImage = (TGClickImageView)view.findViewById(R.id.right_image);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(TGBottleListActivity.this,TGAddBottleActivity.class);
                    startActivity(intent);
                }
            }
        });
        bottom_bg.addView(view);
    }

    //接口我收到的漂流
    public void loadData1(){

        // Marks a request as in flight before sending it, and redraws so the adapter sees the
        // flag; the scroll listener checks this flag to block overlapping page loads.
        fateAdaper1.setLoad(true);
        fateAdaper1.notifyDataSetChanged();
        Map<String, String> params = new HashMap<>();
        String page = page1 + "";
        params.put("page", page);
        String pageSize = "20";
        params.put("pageSize", pageSize);
        // Captures the page this request is for, so the reply can be matched against page1 when it
        // arrives.
        final int requested1 = page1;
        TGNetUtils.get(TGUrl.NTG_bottle_meReceiveBottle, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested1 != TGBottleListActivity.this.page1) return;
                TGLog.log(response);
                // Clears the loading flag, stops the refresh spinner and sets noMore to true
                // first; the success branch below overwrites noMore from pageCount, while failure
                // paths leave it true so scrolling stops requesting more.
                errend1();
                try {
                    JSONObject jsonObjects = new JSONObject(response);
                    // JSONObject.get throws when "code" is absent, so a reply without it ends in
                    // the catch block and the parse-failure toast.
                    if (jsonObjects.get("code") != null && jsonObjects.getInt("code") == 0) {
                        JSONObject data = jsonObjects.getJSONObject("data");
                        JSONArray pageList = data.getJSONArray("pageList");
                        Integer pageCount= jsonObjects.getJSONObject("data").getInt("pageCount");
                        // With pageCount 3, page 3 sets noMore and page 2 leaves more to load;
                        // pageCount 0 at page 1 also sets noMore.
                        if (page1 >= pageCount){
                            fateAdaper1.setNoMore(true);
                        }else {
                            fateAdaper1.setNoMore(false);
                        }
                        // Page 1 replaces the list, so a refresh does not duplicate rows; later
                        // pages append to the rows already shown.
                        if (page1 == 1){
                            mDataList1.clear();
                        }
                        if (pageList.length() > 0) {
                            List<JSONObject> rows = TGData.jsonArrToObjList(pageList);
                            mDataList1.addAll(rows);
                        }
                        // An empty result after a successful reply shows the "no bottles yet" hint
                        // instead of the error text.
                        if (mDataList1.size() <= 0) {
                            no_data1.setVisibility(View.VISIBLE);
                            no_data_img1.setVisibility(View.VISIBLE);
                            no_data_text1.setText("还没有漂流瓶~\n点击右下角按钮发一条，你期待的那个 TA 在等待！");
                        } else {
                            no_data1.setVisibility(View.GONE);
                        }
                        fateAdaper1.notifyDataSetChanged();
                    } else {
                        // The error overlay appears only if no rows are on screen; if rows exist,
                        // they remain visible and only the toast reports the server message.
                        noData1();
                        //提示服务器返回的错误信息
                        Toast.makeText(TGBottleListActivity.this,jsonObjects.getString("msg"), Toast.LENGTH_LONG).show();
                        errend1();
                    }
                } catch (Exception e) {
                    noData1();
                    Toast.makeText(TGBottleListActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend1();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the retry overlay when the received list is empty, otherwise hides it; tapping that
     * overlay reloads page 1.
     */
    public void noData1() {
        if (mDataList1.size() <= 0) {
            no_data1.setVisibility(View.VISIBLE);
            no_data_img1.setVisibility(View.VISIBLE);
            no_data_text1.setText("加载出错了~\n点击此处重新加载！");
        } else {
            no_data1.setVisibility(View.GONE);
        }
    }

    /**
     * 上拉加载，数据不足
     */
    public void errend1(){
        // Ends the loading state in both cases, success or failure; calling it twice in a row
        // leaves the same state.
        fateAdaper1.setLoad(false);
        if (swipeRefreshLayout1.isRefreshing()){
            swipeRefreshLayout1.setRefreshing(false);
        }
        // Defaults to no further pages; a successful reply resets this from pageCount right after.
        fateAdaper1.setNoMore(true);
        fateAdaper1.notifyDataSetChanged();
    }


    //接口我发出的漂流
    public void loadData2(){

        // Sent-tab counterpart of loadData1, with the same flag, paging and stale-reply rules,
        // calling the meSendBottle endpoint.
        fateAdaper2.setLoad(true);
        fateAdaper2.notifyDataSetChanged();
        Map<String, String> params = new HashMap<>();
        String page = page2 + "";
        params.put("page", page);
        String pageSize = "20";
        params.put("pageSize", pageSize);
        // The reply is compared with page2; for example, if a refresh resets page2 to 1 while page
        // 3 is pending, the page 3 reply is ignored.
        final int requested2 = page2;
        TGNetUtils.get(TGUrl.NTG_bottle_meSendBottle, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested2 != TGBottleListActivity.this.page2) return;
                TGLog.log(response);
                // Clears loading and spinner state before parsing; noMore is then decided by the
                // pageCount check or left true on failure.
                errend2();
                try {
                    JSONObject jsonObjects = new JSONObject(response);
                    if (jsonObjects.get("code") != null && jsonObjects.getInt("code") == 0) {
                        JSONObject data = jsonObjects.getJSONObject("data");
                        JSONArray pageList = data.getJSONArray("pageList");
                        Integer pageCount= jsonObjects.getJSONObject("data").getInt("pageCount");
                        if (page2 >= pageCount){
                            fateAdaper2.setNoMore(true);
                        }else {
                            fateAdaper2.setNoMore(false);
                        }
                        // The first page clears the sent rows, so the reload in onResume does not
                        // stack duplicates.
                        if (page2 == 1){
                            mDataList2.clear();
                        }
                        if (pageList.length() > 0) {
                            List<JSONObject> rows = TGData.jsonArrToObjList(pageList);
                            mDataList2.addAll(rows);
                        }
                        if (mDataList2.size() <= 0) {
                            no_data2.setVisibility(View.VISIBLE);
                            no_data_img2.setVisibility(View.VISIBLE);
                            no_data_text2.setText("还没有漂流瓶~\n点击右下角按钮发一条，你期待的那个 TA 在等待！");
                        } else {
                            no_data2.setVisibility(View.GONE);
                        }
                        fateAdaper2.notifyDataSetChanged();
                    } else {
                        // Keeps existing sent rows visible when there are any; otherwise shows the
                        // retry overlay.
                        noData2();
                        //提示服务器返回的错误信息
                        Toast.makeText(TGBottleListActivity.this, jsonObjects.getString("msg"), Toast.LENGTH_LONG).show();
                        errend2();
                    }
                } catch (Exception e) {
                    noData2();
                    Toast.makeText(TGBottleListActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend2();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows the retry overlay for the sent tab only when it has no rows.
     */
    public void noData2() {
        if (mDataList2.size() <= 0) {
            no_data2.setVisibility(View.VISIBLE);
            no_data_img2.setVisibility(View.VISIBLE);
            no_data_text2.setText("加载出错了~\n点击此处重新加载！");
        } else {
            no_data2.setVisibility(View.GONE);
        }
    }

    /**
     * 上拉加载，数据不足
     */
    public void errend2(){
        // Resets loading, spinner and noMore for the sent tab, mirroring errend1.
        fateAdaper2.setLoad(false);
        if (swipeRefreshLayout2.isRefreshing()){
            swipeRefreshLayout2.setRefreshing(false);
        }
        fateAdaper2.setNoMore(true);
        fateAdaper2.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume, such as returning from TGAddBottleActivity, fetches the sent tab again from
        // page 1, so its rows come from the latest server data.
        page2 = 1;
        loadData2();
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            // The pager has exactly two pages, so position 0 or 1 is the only value handled here.
            Animation animation=null;
            switch (arg0) {
                case 0:
                    textView1Layout.setTextColor(Color.parseColor("#333333"));
                    textView2Layout.setTextColor(Color.parseColor("#888888"));
                    // Slides the indicator from the second tab's position (one pixels right) back
                    // to its starting place.
                    animation = new TranslateAnimation(one,0,0,0);
                    break;
                case 1:
                    textView1Layout.setTextColor(Color.parseColor("#888888"));
                    textView2Layout.setTextColor(Color.parseColor("#333333"));
                    // Slides the indicator from its start to one pixels to the right, under the
                    // second header.
                    animation = new TranslateAnimation(0, one, 0, 0);
                    break;
            }
            // Records the selected tab index.
            currIndex = arg0;
            animation.setFillAfter(true);//动画终止时停留在最后一帧，不然会回到没有执行前的状态
            animation.setDuration(200);//动画持续时间，0.2秒
            xian.startAnimation(animation);
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

}
