/*
 * Shows two paged lists of mood-help posts in a two-tab swipeable pager. The first tab fetches
 * TGUrl.NTG_fate_getMeMoodHelpList and the second TGUrl.NTG_fate_getJoinMoodHelpList, twenty items
 * per page. Each tab has its own list, adapter, page counter and empty-state views, and the paired
 * methods loadData1/errend1/noData1 and loadData2/errend2/noData2 drive them in the same way.
 * Pull-to-refresh, a tap on the empty-state panel and every onResume reset a tab to page 1 and
 * reload it. The load-more listener asks for the next page unless the adapter reports a running
 * load or no more pages. Selecting a tab recolours the two header labels and slides an underline
 * view between them.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp;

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
import com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.adaper.TGMoodHelpAdaper;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGMyMoodHelpActivity extends TGBaseActivityContoller{
	public ViewPager viewPager;
    private LinearLayout xian;
    /**
     * Gap on each side of the underline within half the screen width; it is only used to compute
     * one.
     */
    private int offset = 0;
    private int currIndex = 0;
    /**
     * Underline width in pixels: 50dp scaled by screen density.
     */
    private int bmpW;
    /**
     * Distance in pixels the underline travels between the two tab positions.
     */
    private int one;
    DisplayMetrics dm;
    int w;
    private TextView textView1Layout;
    private TextView textView2Layout;

    private ArrayList<View> pageview;
    private TGMoodHelpAdaper fateAdaper1;
    private TGMoodHelpAdaper fateAdaper2;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private SwipeRefreshLayout swipeRefreshLayout1;
    private SwipeRefreshLayout swipeRefreshLayout2;
    private List<JSONObject> mDataList1;
    private List<JSONObject> mDataList2;
    /**
     * Page number last requested for each tab. It is null until onResume sets it to 1, so the
     * first load of each list comes from onResume, which follows onCreate.
     */
    private Integer page1;
    private Integer page2;
    private OnLoadMoreListener mOnLoadMoreListener1;
    private OnLoadMoreListener mOnLoadMoreListener2;
    /**
     * Empty-state panel per tab. It shows either the no-posts message or the load-error message,
     * and tapping it reloads that tab from page 1.
     */
    private LinearLayout no_data1;
    private ImageView no_data_img1;
    private TextView no_data_text1;
    private LinearLayout no_data2;
    private ImageView no_data_img2;
    private TextView no_data_text2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_my_moodhelp);

        baseView.setVisibility(View.GONE);
        baseXianView.setVisibility(View.GONE);

        viewPager =(ViewPager) findViewById(R.id.viewPager);
        dm = getResources().getDisplayMetrics();
        w = dm.widthPixels;
        textView1Layout = (TextView) findViewById(R.id.textView1Layout);
        textView2Layout = (TextView) findViewById(R.id.textView2Layout);
        // Dark #333333 marks the selected tab and grey #888888 the other one. Page 0 starts
        // selected, which matches setCurrentItem(0) below.
        textView1Layout.setTextColor(Color.parseColor("#333333"));
        textView2Layout.setTextColor(Color.parseColor("#888888"));
        xian=(LinearLayout)findViewById(R.id.xian);
        textView1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        textView2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });

        ((TGClickImageView)findViewById(R.id.left_but)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that ButtonUtils reports as a rapid repeat, so a quick double tap
                // closes the screen once.
                if(ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                scrollToFinishActivity();
            }
        });

        LayoutInflater inflater = getLayoutInflater();
        // Both pages inflate the same list layout, so their child views share ids. Later lookups
        // go through pageView1 or pageView2 rather than the activity, which keeps the two tabs
        // apart.
        View pageView1 = inflater.inflate(R.layout.cyw_moodhelp_list, null);
        View pageView2 = inflater.inflate(R.layout.cyw_moodhelp_list, null);
        // 将要分页显示的View装入数组中
        pageview = new ArrayList<View>();
        pageview.add(pageView1);
        pageview.add(pageView2);

        // View pager适配器
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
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

        // For example, at density 3 this is 150 pixels.
        bmpW = (int)(dm.density * 50.0f);
        viewPager.setAdapter(pagerAdapter);// 给ViewPager设置适配器
        viewPager.setCurrentItem(0);// 设置当前显示标签页为第一页
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Worked example for a 1080-pixel-wide screen at density 3: bmpW = 150, offset = (540 −
        // 132 − 150) / 2 = 129, and one = 129 × 2 + 150 = 408. The int cast applies to the float
        // difference before the integer halving.
        offset = (int) (w/2 - dm.density * 44.0f - bmpW) / 2;
        one = offset * 2 + bmpW;

        no_data1 = (LinearLayout) pageView1.findViewById(R.id.no_data);
        no_data_img1 = (ImageView) pageView1.findViewById(R.id.no_data_img);
        no_data_text1 = (TextView) pageView1.findViewById(R.id.no_data_text);
        // Starts blank with the image hidden. Text and image are filled in only when a load ends
        // with an empty list or an error.
        no_data_text1.setText("");
        no_data_img1.setVisibility(View.GONE);
        no_data1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ButtonUtils.isFastDoubleClick()) {
                    // Resetting to page 1 makes the reply clear the list before adding, so the tab
                    // is rebuilt rather than appended to.
                    page1=1;
                    loadData1();
                }
            }
        });

        no_data2 = (LinearLayout) pageView2.findViewById(R.id.no_data);
        no_data_img2 = (ImageView) pageView2.findViewById(R.id.no_data_img);
        no_data_text2 = (TextView) pageView2.findViewById(R.id.no_data_text);
        no_data_text2.setText("");
        no_data_img2.setVisibility(View.GONE);
        no_data2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ButtonUtils.isFastDoubleClick()) {
                    page2=1;
                    loadData2();
                }
            }
        });

        swipeRefreshLayout1 = (SwipeRefreshLayout) pageView1.findViewById(R.id.swipeRefreshLayout);
        recyclerView1 = (RecyclerView) pageView1.findViewById(R.id.myRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView1.setLayoutManager(layoutManager);
        mDataList1 = new ArrayList<>();
        // Called from the scroll listener registered below. isNoMore blocks requests past the last
        // page, and isLoad blocks a second request while one is in flight. Without the isLoad
        // check, a second call would bump page1 again and ask for a further page.
        mOnLoadMoreListener1 = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if(!fateAdaper1.isNoMore()) {
                    if (!fateAdaper1.isLoad()) {
                        //加载更多
                        TGLog.log("来加载下一页了吗？？？？");
                        page1++;
                        loadData1();
                    }
                }
            }
        };
        // The adapter is given the same list object that loadData1 clears and fills, so
        // notifyDataSetChanged is enough to show changes.
        fateAdaper1 = new TGMoodHelpAdaper(mDataList1, this, mOnLoadMoreListener1);
        LinearLayoutManager fateLayoutManager = new LinearLayoutManager(this);
        fateLayoutManager.setOrientation(LinearLayout.VERTICAL);
        // This vertical manager replaces the one set a few lines above, so it is the one the list
        // uses.
        recyclerView1.setLayoutManager(fateLayoutManager);
        recyclerView1.setAdapter(fateAdaper1);
        swipeRefreshLayout1.setRefreshing(false);
        // A pull-down restarts the tab from page 1, and errend1 stops the spinner when the reply
        // arrives.
        swipeRefreshLayout1.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        page1=1;
                        loadData1();
                    }
                }
        );
        // Scroll events on this list reach the load-more listener defined above.
        recyclerView1.addOnScrollListener(mOnLoadMoreListener1);







        swipeRefreshLayout2 = (SwipeRefreshLayout) pageView2.findViewById(R.id.swipeRefreshLayout);
        recyclerView2 = (RecyclerView) pageView2.findViewById(R.id.myRecyclerView);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(layoutManager2);
        mDataList2 = new ArrayList<>();
        // Same rules as the first tab's listener, applied to page2 and fateAdaper2.
        mOnLoadMoreListener2 = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if(!fateAdaper2.isNoMore()) {
                    if (!fateAdaper2.isLoad()) {
                        //加载更多
                        page2++;
                        loadData2();
                    }
                }
            }
        };
        fateAdaper2 = new TGMoodHelpAdaper(mDataList2, this, mOnLoadMoreListener2);
        LinearLayoutManager fateLayoutManager2 = new LinearLayoutManager(this);
        fateLayoutManager2.setOrientation(LinearLayout.VERTICAL);
        recyclerView2.setLayoutManager(fateLayoutManager2);
        recyclerView2.setAdapter(fateAdaper2);
        swipeRefreshLayout2.setRefreshing(false);
        swipeRefreshLayout2.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        page2=1;
                        loadData2();
                    }
                }
        );
        recyclerView2.addOnScrollListener(mOnLoadMoreListener2);

        // baseLeftBut gets the same debounced close as left_but in this layout.
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                scrollToFinishActivity();
            }
        });
        addButton();


    }

    /**
     * Inflates the right-bottom image layout into the inherited bottom_bg container and gives it
     * bottom_bg's layout params. Tapping its image opens TGAddMoodHelpActivity. Coming back
     * triggers onResume, which reloads both tabs, so a new post can appear.
     */
    public void addButton(){
        bottom_bg.setVisibility(View.VISIBLE);
        LayoutInflater inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cyw_bottom_image_layout = inflater.inflate(R.layout.right_bottom_image_layout, null);
        cyw_bottom_image_layout.setLayoutParams(bottom_bg.getLayoutParams());
        ((TGClickImageView)cyw_bottom_image_layout.findViewById(R.id.right_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent i =new Intent(TGMyMoodHelpActivity.this,TGAddMoodHelpActivity.class);
                startActivity(i);

            }
        });
        bottom_bg.addView(cyw_bottom_image_layout);
    }

    /**
     * Requests page page1 of the first tab. Marking the adapter as loading first stops the
     * load-more listener from issuing another request until errend1 clears the flag in the reply.
     * requested1 records which page this call asked for, so the reply can be checked against
     * page1.
     */
    public void loadData1(){
        fateAdaper1.setLoad(true);
        fateAdaper1.notifyDataSetChanged();
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page1+"");
        params.put("pageSize", "20");
        final int requested1 = page1;
        TGNetUtils.get(TGUrl.NTG_fate_getMeMoodHelpList, params, new TGNetUtils.Callback() {

            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested1 != TGMyMoodHelpActivity.this.page1) return;
                TGLog.log(response);
                // errend1 runs before parsing: it clears the loading flag, stops the refresh
                // spinner and sets noMore to true. A successful reply overwrites noMore just
                // below. After an error or a parse failure noMore stays true, so scrolling stops
                // asking for pages until a reload from page 1 succeeds.
                errend1();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // org.json's get throws when code is missing, which lands in the catch below
                    // like any other malformed reply. Only code 0 counts as success.
                    if(jsonObject.get("code")!=null&&jsonObject.getInt("code")==0) {
                        JSONArray result = jsonObject.getJSONObject("data").getJSONArray("pageList");
                        Integer num = jsonObject.getJSONObject("data").getInt("pageCount");
                        // pageCount is the server's page total. With pageCount 3, the reply to
                        // page 3 sets noMore, while replies to pages 1 and 2 leave more to load.
                        fateAdaper1.setNoMore(page1 >= num);
                        // A page-1 reply replaces the list; later pages append to it.
                        if(page1==1){
                            mDataList1.clear();
                        }
                        if (result.length() > 0) {
                            //加载数据
                            mDataList1.addAll(TGData.jsonArrToObjList(result));
                        }
                        // Checks the whole list, not just this page, so an empty later page keeps
                        // the items already shown.
                        if (mDataList1.size() <= 0) {
                            //显示空布局
                            no_data1.setVisibility(View.VISIBLE);
                            no_data_img1.setVisibility(View.VISIBLE);
                            no_data_text1.setText("还没有心情求助~\n点击右下角按钮发一条，你期待的那个 TA 在等待！");
                        } else {
                            //取消空布局
                            no_data1.setVisibility(View.GONE);
                        }
                        fateAdaper1.notifyDataSetChanged();
                    }else{
                        noData1();
                        Toast.makeText(TGMyMoodHelpActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        errend1();
                    }
                } catch (Exception e) {
                    // Any exception while parsing, including a missing key, is handled like a
                    // server failure but with a generic toast.
                    noData1();
                    Toast.makeText(TGMyMoodHelpActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend1();
                    e.printStackTrace();
                }
            }

        });

    }
    /**
     * Shows the tap-to-retry error panel only when the first tab has no items. If items already
     * exist they stay visible and the panel is hidden.
     */
    public void noData1(){
        if (mDataList1.size() <= 0) {
            //显示空布局
            no_data1.setVisibility(View.VISIBLE);
            no_data_img1.setVisibility(View.VISIBLE);
            no_data_text1.setText("加载出错了~\n点击此处重新加载！");
        } else {
            //取消空布局
            no_data1.setVisibility(View.GONE);
        }

    }
    /**
     * Ends a first-tab load, successful or not: it clears the loading flag, stops the refresh
     * spinner if it is running and marks no more pages. The success path in loadData1 then sets
     * the real noMore value.
     */
    public void errend1(){
        fateAdaper1.setLoad(false);
        if(swipeRefreshLayout1.isRefreshing()) {
            swipeRefreshLayout1.setRefreshing(false);
        }
        fateAdaper1.setNoMore(true);
        fateAdaper1.notifyDataSetChanged();
    }

    /**
     * Mirror of loadData1 for the second tab, using its own endpoint, page2 and views.
     */
    public void loadData2(){
        fateAdaper2.setLoad(true);
        fateAdaper2.notifyDataSetChanged();
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", page2+"");
        params.put("pageSize", "20");
        final int requested2 = page2;
        TGNetUtils.get(TGUrl.NTG_fate_getJoinMoodHelpList, params, new TGNetUtils.Callback() {

            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested2 != TGMyMoodHelpActivity.this.page2) return;
                TGLog.log(response);
                errend2();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.get("code")!=null&&jsonObject.getInt("code")==0) {
                        JSONArray result = jsonObject.getJSONObject("data").getJSONArray("pageList");
                        Integer num=jsonObject.getJSONObject("data").getInt("pageCount");
                        fateAdaper2.setNoMore(page2>=num);
                        if(page2==1){
                            mDataList2.clear();
                        }
                        if (result.length() > 0) {
                            //加载数据
                            mDataList2.addAll(TGData.jsonArrToObjList(result));
                        }
                        if (mDataList2.size() <= 0) {
                            //显示空布局
                            no_data2.setVisibility(View.VISIBLE);
                            no_data_img2.setVisibility(View.VISIBLE);
                            no_data_text2.setText("还没有心情求助~\n点击右下角按钮发一条，你期待的那个 TA 在等待！");
                        } else {
                            //取消空布局
                            no_data2.setVisibility(View.GONE);
                        }
                        fateAdaper2.notifyDataSetChanged();
                    }else{
                        noData2();
                        Toast.makeText(TGMyMoodHelpActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        errend2();
                    }
                } catch (Exception e) {
                    noData2();
                    Toast.makeText(TGMyMoodHelpActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend2();
                    e.printStackTrace();
                }
            }

        });

    }
    /**
     * Same as noData1, for the second tab's list and panel.
     */
    public void noData2(){
        if (mDataList2.size() <= 0) {
            //显示空布局
            no_data2.setVisibility(View.VISIBLE);
            no_data_img2.setVisibility(View.VISIBLE);
            no_data_text2.setText("加载出错了~\n点击此处重新加载！");
        } else {
            //取消空布局
            no_data2.setVisibility(View.GONE);
        }
    }
    /**
     * Same as errend1, for the second tab's adapter and spinner.
     */
    public void errend2(){
        fateAdaper2.setLoad(false);
        if(swipeRefreshLayout2.isRefreshing()) {
            swipeRefreshLayout2.setRefreshing(false);
        }
        fateAdaper2.setNoMore(true);
        fateAdaper2.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page1=1;
        loadData1();
        page2=1;
        loadData2();
    }

    /**
     * Keeps the header colours and the underline in step with the visible page, whether it was
     * reached by swiping or by tapping a label.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int i) {
            Animation animation = null;
            switch (i) {
                case 0:
                    textView1Layout.setTextColor(Color.parseColor("#333333"));
                    textView2Layout.setTextColor(Color.parseColor("#888888"));
                    // Going back to page 0 slides the underline from one, the second position, to
                    // 0.
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    break;
                case 1:
                    textView1Layout.setTextColor(Color.parseColor("#888888"));
                    textView2Layout.setTextColor(Color.parseColor("#333333"));
                    // Slides from 0 to one, i.e. from the first position to the second.
                    animation = new TranslateAnimation(0, one, 0, 0);
                    break;
                // Only two pages exist, so i is 0 or 1 and animation is set before it is used
                // below.
                default:
                    break;
            }
            currIndex = i;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            // A TranslateAnimation moves only where the underline is drawn, not its layout
            // position. That is why each slide uses absolute offsets measured from 0.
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
