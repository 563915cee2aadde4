/*
 * Shows two tabbed, paged lists of user items in a ViewPager, each loaded from its own URL taken
 * from the "param" intent extra, a JSON array whose first two objects give each tab's url and
 * title. onCreate builds both pages, their adapters, pull-to-refresh and scroll-to-load-more
 * hooks, then requests page 1 of each list. Each tab has its own page counter, data list and
 * adapter: loadData sets the adapter's loading flag and sends the request; errend clears the flag
 * and the spinner; the response appends or replaces rows and sets whether more pages exist. An
 * overlay on each page shows empty or error text, and tapping it reloads from page 1.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.relationship;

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
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.relationship.adaper.TGUserItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGRelationshipActivity extends TGBaseActivityContoller {
    int screenWidth;// 屏幕分辨率
    DisplayMetrics dm = null;//屏幕分辨率对象（代表一个描述所有信息的结构体）

    public ViewPager viewPager;//ViewPager
    private int offset = 0;//动画图片偏移量
    private int currIndex = 0;//当前页卡编号
    private int bmpW;//动画图片宽度
    private int one;// 页卡1 -> 页卡2 偏移量

    private ArrayList<View> pageview;// 用于装载View对象

    private LinearLayout xian;
    private TextView textView1Layout;
    private TextView textView2Layout;


    /**
     * Fields ending in 1 serve the first tab and those ending in 2 the second; outside onCreate
     * each set is used only by its own loadData, noData and errend methods.
     */
    private TGUserItemAdapter fateAdaper1;//适配器
    private RecyclerView recyclerView1;//列表View
    private LinearLayout no_data1;//无数据布局
    private ImageView no_data_img1;//无数据页面的图标
    private TextView no_data_text1;//无数据页面的文字信息
    /**
     * 1-based page sent as the page parameter: reset to 1 by refresh, by tapping the overlay and
     * at startup, raised by one on load-more, and compared with the server's pageCount.
     */
    private Integer page1;//第几页
    private List<JSONObject> mDataList1;//当前数据模型
    private SwipeRefreshLayout swipeRefreshLayout1;//下拉刷新控件
    private OnLoadMoreListener mOnLoadMoreListener1;//加载回调


    private TGUserItemAdapter fateAdaper2;//适配器
    private RecyclerView recyclerView2;//列表View
    private LinearLayout no_data2;//无数据布局
    private ImageView no_data_img2;//无数据页面的图标
    private TextView no_data_text2;//无数据页面的文字信息
    private Integer page2;//第几页
    private List<JSONObject> mDataList2;//当前数据模型
    private SwipeRefreshLayout swipeRefreshLayout2;//下拉刷新控件
    private OnLoadMoreListener mOnLoadMoreListener2;//加载回调


    private String urlString1;
    private String urlString2;

    /**
     * Order matters here: both adapters must exist before the two loadData calls at the end, since
     * loadData calls methods on them at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_my_moodhelp);
        baseView.setVisibility(View.GONE);
        baseXianView.setVisibility(View.GONE);

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        urlString1 = "";
        urlString2 = "";
        // The whole first and second objects are also kept and handed to the adapters below.
        String param = getIntent().getStringExtra("param");
        String name1 = "";
        String name2 = "";
        JSONObject jsonObject1 = null;
        JSONObject jsonObject2 = null;
        // If parsing fails, the exception is swallowed and each value keeps whatever it held when
        // the failing call ran, so titles and URLs can stay empty and the JSON objects null.
        try {
            JSONArray jsonArray = new JSONArray(param);
            urlString1 = jsonArray.getJSONObject(0).getString("url");
            urlString2 = jsonArray.getJSONObject(1).getString("url");
            name1 = jsonArray.getJSONObject(0).getString("name");
            name2 = jsonArray.getJSONObject(1).getString("name");
            jsonObject1 = jsonArray.getJSONObject(0);
            jsonObject2 = jsonArray.getJSONObject(1);
        } catch (Exception e){}


        textView1Layout = findViewById(R.id.textView1Layout);
        textView1Layout.setText(name1);
        textView2Layout = findViewById(R.id.textView2Layout);
        textView2Layout.setText(name2);
        // Tab 1 starts selected, so it gets the dark colour; onPageSelected swaps the same two
        // colours.
        textView1Layout.setTextColor(Color.parseColor("#333333"));
        textView2Layout.setTextColor(Color.parseColor("#888888"));

        xian = findViewById(R.id.xian);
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
        TGClickImageView left_but = findViewById(R.id.left_but);
        left_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored when ButtonUtils reports a fast repeat click.
                if (!ButtonUtils.isFastDoubleClick()){
                    scrollToFinishActivity();
                }
            }
        });

        LayoutInflater layoutInflater = getLayoutInflater();
        // Both pages come from the same layout, so their child ids repeat; every lookup below goes
        // through p1 or p2, not the activity.
        View p1 = layoutInflater.inflate(R.layout.cyw_moodhelp_list, null);
        View p2 = layoutInflater.inflate(R.layout.cyw_moodhelp_list, null);

        pageview = new ArrayList<View>();
        pageview.add(p1);
        pageview.add(p2);

        //设置适配器
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            // The two page views are built once and kept in pageview; instantiateItem returns the
            // view itself as the page key, so isViewFromObject compares by identity.
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public int getCount() {
                return pageview.size();
            }
            // The view is only detached from the pager and stays in pageview, so instantiateItem
            // can add the same instance again.
            @Override
            public void destroyItem(View container, int position,
                                    Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageview.get(position));
                return pageview.get(position);
            }
        };
        //动画图片宽度
         bmpW = (int) (50 * dm.density);
        //绑定适配器
        viewPager.setAdapter(mPagerAdapter);
        //设置默认显示第一个页卡
        viewPager.setCurrentItem(0);
        //设置页卡切换监听
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // Start offset of the underline inside half the screen. Example: 1080 px wide at density 3
        // gives bmpW 150, offset (540 - 132 - 150) / 2 = 129, and one = 129 * 2 + 150 = 408 px
        // moved between tabs.
        offset = (int) (screenWidth / 2 - 44 * dm.density - bmpW) / 2;
        one = offset * 2 + bmpW;//页卡1 -> 页卡2 偏移量


        //=================================================================1=========
        no_data1 = p1.findViewById(R.id.no_data);
        no_data_img1 = p1.findViewById(R.id.no_data_img);
        no_data_text1 = p1.findViewById(R.id.no_data_text);
        // The overlay starts with no text and no icon; loadData1 or noData1 fill them once a
        // response arrives.
        no_data_text1.setText("");
        no_data_img1.setVisibility(View.GONE);
        // Tapping the overlay restarts the first list from page 1.
        no_data1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()){
                    page1=1;
                    loadData1();
                }
            }
        });

        no_data2 = p2.findViewById(R.id.no_data);
        no_data_img2 = p2.findViewById(R.id.no_data_img);
        no_data_text2 = p2.findViewById(R.id.no_data_text);
        no_data_text2.setText("");
        no_data_img2.setVisibility(View.GONE);
        no_data2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()){
                    page2=1;
                    loadData2();
                }
            }
        });


        swipeRefreshLayout1 = (SwipeRefreshLayout)p1.findViewById(R.id.swipeRefreshLayout);
        recyclerView1 = (RecyclerView) p1.findViewById(R.id.myRecyclerView);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        mDataList1 = new ArrayList<>();
        // Fetches the next page only when the adapter reports more pages and no request in flight;
        // since loadData1 sets the loading flag first, repeated scroll events do not raise page1
        // twice.
        mOnLoadMoreListener1 = new OnLoadMoreListener(){
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if (!fateAdaper1.isNoMore() && !fateAdaper1.isLoad()) {
                    TGLog.log("来加载下一页了吗？？？？");
                    page1++;
                    loadData1();
                }
            }
        };



        // The adapter holds the same mDataList1 instance that loadData1 clears and fills, so
        // changes show after notifyDataSetChanged.
        fateAdaper1 = new TGUserItemAdapter(mDataList1,this,jsonObject1,mOnLoadMoreListener1);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(layoutManager1);
        recyclerView1.setAdapter(fateAdaper1);
        swipeRefreshLayout1.setRefreshing(false);
        swipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1, which clears the list when the reply
                // arrives.
                page1 = 1;
                loadData1();
            }
        });
        //添加加载回调
        recyclerView1.addOnScrollListener(mOnLoadMoreListener1);

        //=================================================================2=========


        swipeRefreshLayout2 = (SwipeRefreshLayout)p2.findViewById(R.id.swipeRefreshLayout);
        recyclerView2 = (RecyclerView) p2.findViewById(R.id.myRecyclerView);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        mDataList2 = new ArrayList<>();
        mOnLoadMoreListener2 = new OnLoadMoreListener(){
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if (!fateAdaper2.isNoMore() && !fateAdaper2.isLoad()) {
                    page2++;
                    loadData2();
                }
            }
        };



        fateAdaper2 = new TGUserItemAdapter(mDataList2,this,jsonObject2,mOnLoadMoreListener2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(fateAdaper2);
        swipeRefreshLayout2.setRefreshing(false);
        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page2 = 1;
                loadData2();
            }
        });
        //添加加载回调
        recyclerView2.addOnScrollListener(mOnLoadMoreListener2);

        // The base class's back button gets the same double-click guard and finish as left_but.
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()){
                    scrollToFinishActivity();
                }
            }
        });

        // Both lists start loading at once, so the second tab is filled before it is first shown.
        page1=1;
        loadData1();

        page2=1;
        loadData2();
    }

    /**
     * Recolours the tab titles and slides the underline xian when the pager settles on a page;
     * with exactly two pages only cases 0 and 1 occur.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
                case 0:
                    textView1Layout.setTextColor(Color.parseColor("#333333"));
                    textView2Layout.setTextColor(Color.parseColor("#888888"));

                    // Slides from the tab-2 position (one px right) back to 0; the case below does
                    // the reverse.
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    break;
                case 1:
                    textView1Layout.setTextColor(Color.parseColor("#888888"));
                    textView2Layout.setTextColor(Color.parseColor("#333333"));
                    animation = new TranslateAnimation(0, one, 0, 0);
                    break;
            }
            currIndex = arg0;
            // Without fill-after, the view would jump back to its layout position when the 200 ms
            // animation ends.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            xian.startAnimation(animation);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Requests page1 of the first list with 20 rows per page and merges the reply into mDataList1
     * on the callback.
     */
    public void loadData1() {
        // The loading flag blocks the load-more listener until errend1 clears it.
        fateAdaper1.setLoad(true);
        fateAdaper1.notifyDataSetChanged();
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("page", page1 + "");
        mapParam.put("pageSize", "20");
        // The page number this request was sent for, compared with page1 when the reply arrives.
        final int requested1 = page1;
        TGNetUtils.get(urlString1, mapParam, new TGNetUtils.Callback(){
            @Override
            public void onResponse(String result) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested1 != TGRelationshipActivity.this.page1) return;
                // errend1 runs before parsing: it clears the loading flag and spinner and sets
                // noMore to true. On success the setNoMore below overrides that; on any failure
                // noMore stays true, so scrolling asks for nothing more until a later success.
                TGLog.log(result);
                //请求响应完成
                errend1();
                try {//获取code节做解析
                    JSONObject jsonObject = new JSONObject(result);
                    //解析
                    if(jsonObject.get("code") != null && jsonObject.getInt("code") == 0){
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("pageList");
                        Integer pageCount = jsonObject.getJSONObject("data").getInt("pageCount");
                        // More pages remain while page1 is below pageCount: page 1 of 3 leaves
                        // loading on, page 3 of 3 turns it off.
                        fateAdaper1.setNoMore(page1 >= pageCount);
                        //上拉加载 数据添加
                        if(page1 == 1){mDataList1.clear();}
                        // Rows are appended to the list, which was emptied just above when page1
                        // is 1, so a refresh replaces the rows and later pages extend them.
                        if(jsonArray.length() > 0){mDataList1.addAll(TGData.jsonArrToObjList(jsonArray));}
                        // An empty list after a successful reply shows the no-data text instead of
                        // the error text.
                        if(mDataList1.size() <= 0){
                            no_data1.setVisibility(View.VISIBLE);
                            no_data_img1.setVisibility(View.VISIBLE);
                            no_data_text1.setText("暂无数据~");
                        }else{
                            no_data1.setVisibility(View.GONE);
                        }
                        fateAdaper1.notifyDataSetChanged();
                    }else {
                        //数据不全！
                        noData1();
                        // getString throws if "msg" is missing, sending control to the catch
                        // block, which runs noData1 again and shows the parse-failure toast.
                        Toast.makeText(TGRelationshipActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        errend1();
                    }
                } catch (Exception e) {
                    //解析出错！
                    noData1();
                    Toast.makeText(TGRelationshipActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend1();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows the error text only when no rows are loaded; if earlier pages exist the overlay stays
     * hidden so those rows remain visible.
     */
    public void noData1(){
        if(mDataList1.size() <= 0){
            no_data1.setVisibility(View.VISIBLE);
            no_data_img1.setVisibility(View.VISIBLE);
            no_data_text1.setText("加载出错了~\n点击此处重新加载！");
        }else{
            no_data1.setVisibility(View.GONE);
        }
    }


    /**
     * Called on every reply, before parsing and again on failure; calling it twice leaves the same
     * state.
     */
    public void errend1(){
        fateAdaper1.setLoad(false);
        //请求响应完成
        if(swipeRefreshLayout1.isRefreshing()){
            swipeRefreshLayout1.setRefreshing(false);
        }
        fateAdaper1.setNoMore(true);
        fateAdaper1.notifyDataSetChanged();
    }


    /**
     * Same flow as loadData1, using the second tab's URL, page2, mDataList2 and fateAdaper2.
     */
    public void loadData2() {
        fateAdaper2.setLoad(true);
        fateAdaper2.notifyDataSetChanged();
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put("page", page2 + "");
        mapParam.put("pageSize", "20");
        // The page number this request was sent for, compared with page2 when the reply arrives.
        final int requested2 = page2;
        TGNetUtils.get(urlString2, mapParam, new TGNetUtils.Callback(){
            @Override
            public void onResponse(String result) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested2 != TGRelationshipActivity.this.page2) return;
                TGLog.log(result);
                //请求响应完成
                errend2();
                try {//获取code节做解析
                    JSONObject jsonObject = new JSONObject(result);
                    //解析
                    if(jsonObject.get("code") != null && jsonObject.getInt("code") == 0){
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("pageList");
                        Integer pageCount = jsonObject.getJSONObject("data").getInt("pageCount");
                        // More pages remain while page2 is below pageCount: page 2 of 2 turns
                        // further loading off.
                        fateAdaper2.setNoMore(page2 >= pageCount);
                        //上拉加载 数据添加
                        if(page2 == 1){mDataList2.clear();}
                        // Rows are appended to the list, which was cleared just above when page2
                        // is 1.
                        if(jsonArray.length() > 0){mDataList2.addAll(TGData.jsonArrToObjList(jsonArray));}
                        if(mDataList2.size() <= 0){
                            no_data2.setVisibility(View.VISIBLE);
                            no_data_img2.setVisibility(View.VISIBLE);
                            no_data_text2.setText("暂无数据~");
                        }else{
                            no_data2.setVisibility(View.GONE);
                        }
                        fateAdaper2.notifyDataSetChanged();
                    }else {
                        //数据不全！
                        noData2();
                        Toast.makeText(TGRelationshipActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        errend2();
                    }
                } catch (Exception e) {
                    //解析出错！
                    noData2();
                    Toast.makeText(TGRelationshipActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend2();
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Error text appears only when the second list is empty; otherwise the overlay is hidden.
     */
    public void noData2(){
        if(mDataList2.size() <= 0){
            no_data2.setVisibility(View.VISIBLE);
            no_data_img2.setVisibility(View.VISIBLE);
            no_data_text2.setText("加载出错了~\n点击此处重新加载！");
        }else{
            no_data2.setVisibility(View.GONE);
        }
    }


    /**
     * Clears the second adapter's loading flag, stops its spinner and marks it as having no more
     * pages until a successful reply resets that.
     */
    public void errend2(){
        fateAdaper2.setLoad(false);
        //请求响应完成
        if(swipeRefreshLayout2.isRefreshing()){
            swipeRefreshLayout2.setRefreshing(false);
        }
        fateAdaper2.setNoMore(true);
        fateAdaper2.notifyDataSetChanged();
    }
    /**
     * Adds nothing to the base class's resume handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
