/*
 * Shows VIP entries on two swipeable tabs, each a two-column staggered list filled from the same
 * list endpoint with a different "isBeans" value ("0" for the first tab, "1" for the second).
 * onCreate inflates both pages, wires pull-to-refresh, tap-to-retry placeholders and item clicks,
 * then starts both loads. Each response fills that page's list in place and notifies its adapter,
 * or shows the page's placeholder on an error. Choosing a page, by swiping or by tapping a tab
 * title, swaps the two title colours and slides the underline view "xian" by a distance computed
 * from the screen width. Tapping an item opens TGVipDetailsActivity with that item's id.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.adaper.TGVipListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGVipListActivity extends TGBaseActivityContoller {

    /**
     * Views, data list and adapter for the first page; the second page has a matching set below.
     */
    private RecyclerView recyclerView1;
    private SwipeRefreshLayout swipeRefreshLayout1;
    /**
     * Created once in onCreate and handed to fateAdaper1, then only changed in place
     * (clear/addAll), so the adapter keeps seeing the same list.
     */
    private List<JSONObject> mDataList1;
    private LinearLayout no_data1;
    private ImageView no_data_img1;
    private TextView no_data_text1;
    private TGVipListAdapter fateAdaper1;

    /**
     * Same role as the first set, but for the second page.
     */
    private RecyclerView recyclerView2;
    private SwipeRefreshLayout swipeRefreshLayout2;
    private List<JSONObject> mDataList2;
    private LinearLayout no_data2;
    private ImageView no_data_img2;
    private TextView no_data_text2;
    private TGVipListAdapter fateAdaper2;

    private LinearLayout xian;
    private TextView textView1Layout, textView2Layout;
    public ViewPager viewPager;//页卡内容
    private ArrayList<View> pageview;//Tab页面列表

    /**
     * Set in onCreate as half the space left in half the screen after a 44 dp margin and the
     * underline width.
     */
    private int offset = 0;//动画图片偏移量
    private int currIndex = 0;//当前页卡编号
    private int bmpW;//动画图片宽度
    /**
     * Distance in pixels that the underline slides between tabs, equal to offset * 2 + bmpW.
     */
    private int one;//单个水平动画位移
    DisplayMetrics dm;
    /**
     * Screen width in pixels, read once in onCreate and used only for the underline offset.
     */
    int w;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_vip_list);
        baseView.setVisibility(View.GONE);
        baseXianView.setVisibility(View.GONE);
        viewPager = findViewById(R.id.viewPager);

        dm = getResources().getDisplayMetrics();
        w = dm.widthPixels;//获取屏幕宽度


        textView1Layout = findViewById(R.id.textView1Layout);
        textView2Layout = findViewById(R.id.textView2Layout);

        // Starts in the "first tab selected" colours, the same pair onPageSelected sets for page
        // 0.
        textView1Layout.setTextColor(Color.parseColor("#333333"));
        textView2Layout.setTextColor(Color.parseColor("#888888"));

        xian = findViewById(R.id.xian);

        // Tapping a title only changes the page; onPageSelected then updates the colours and the
        // underline.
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
                if (!ButtonUtils.isFastDoubleClick())//防止快速点击
                    scrollToFinishActivity();
            }
        });
        LayoutInflater mLi = getLayoutInflater();
        pageview = new ArrayList<View>();
        // Both pages come from the same layout, so their child ids repeat and each lookup below
        // has to go through view1 or view2, not the activity.
        View view1 = mLi.inflate(R.layout.cyw_vip_page, null);
        View view2 = mLi.inflate(R.layout.cyw_vip_page, null);
        pageview.add(view1);
        pageview.add(view2);

        //viewpager设置适配器
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageview.size();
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

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };
        //计算出需要位移的位置，
        bmpW = (int) (50 * dm.density);
        viewPager.setAdapter(mPagerAdapter);

        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // Example at 1080 px wide and density 2: bmpW is 100, w / 2 is 540, so (540 - 88 - 100) /
        // 2 gives offset 176 and one 452.
        offset = ((int) (w / 2 - 44 * dm.density - bmpW)) / 2;
        // This has to be set before the setCurrentItem call below. Switching to page 1 there can
        // fire onPageSelected, which builds the slide from one.
        one = offset * 2 + bmpW;

        Intent intent = getIntent();
        // A missing extra defaults to 1 and shows the first page; any other value, for example 2,
        // shows the second.
        int index = intent.getIntExtra("index", 1);
        if (index == 1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }


        no_data1 = view1.findViewById(R.id.no_data);
        no_data_img1 = view1.findViewById(R.id.no_data_img);
        no_data_text1 = view1.findViewById(R.id.no_data_text);
        // The placeholder starts with empty text and no image until a load result decides what it
        // shows.
        no_data_text1.setText("");
        no_data_img1.setVisibility(View.GONE);
        // Tapping the placeholder retries the first page's load, with the same fast-click guard as
        // the back buttons.
        no_data1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick())//防止快速点击
                    loadData1();
            }
        });

        swipeRefreshLayout1 = view1.findViewById(R.id.swipeRefreshLayout);
        recyclerView1 = view1.findViewById(R.id.myRecyclerView);

        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        mDataList1 = new ArrayList<>();
        // Item taps on the first page open the details screen with the entry's "id". If "id" is
        // missing, getString throws, the exception is only printed, and nothing opens.
        fateAdaper1 = new TGVipListAdapter(this, mDataList1, new TGVipListAdapter.onClickBack() {
            @Override
            public void onItemClick(int position, JSONObject vip) {
                TGLog.log(vip.toString());
                try {

                    Intent intent = new Intent(TGVipListActivity.this, TGVipDetailsActivity.class);
                    intent.putExtra("vipId", vip.getString("id"));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items around to
        // close gaps between the columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView1.setLayoutManager(layoutManager);

        recyclerView1.setAdapter(fateAdaper1);
        swipeRefreshLayout1.setRefreshing(false);
        // Pull-to-refresh reloads the whole first list; errend1 turns the spinner off once a
        // response arrives.
        swipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData1();
            }
        });


        no_data2 = view2.findViewById(R.id.no_data);
        no_data_img2 = view2.findViewById(R.id.no_data_img);
        no_data_text2 = view2.findViewById(R.id.no_data_text);
        no_data_text2.setText("");
        no_data_img2.setVisibility(View.GONE);
        no_data2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick())//防止快速点击
                    loadData2();
            }
        });

        swipeRefreshLayout2 = view2.findViewById(R.id.swipeRefreshLayout);
        recyclerView2 = view2.findViewById(R.id.myRecyclerView);

        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        mDataList2 = new ArrayList<>();
        // Same click handling as the first page, for entries in mDataList2.
        fateAdaper2 = new TGVipListAdapter(this, mDataList2, new TGVipListAdapter.onClickBack() {
            @Override
            public void onItemClick(int position, JSONObject vip) {
                TGLog.log(vip.toString());
                try {

                    Intent intent = new Intent(TGVipListActivity.this, TGVipDetailsActivity.class);
                    intent.putExtra("vipId", vip.getString("id"));
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager2.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView2.setLayoutManager(layoutManager2);

        recyclerView2.setAdapter(fateAdaper2);
        swipeRefreshLayout2.setRefreshing(false);
        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData2();
            }
        });


        // The base activity's own back button finishes the screen under the same double-click
        // guard as left_but.
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick())//防止快速点击
                    scrollToFinishActivity();
            }
        });

        // Both lists load once when the screen is created. onResume adds nothing, so coming back
        // to this screen does not refresh them.
        loadData1();
        loadData2();

    }


    /**
     * Requests the first page's entries with isBeans "0" and isIos "0". The callback stops the
     * spinner first, then either replaces mDataList1 or shows the error placeholder with a toast.
     */
    public void loadData1() {

        Map<String, String> params = new HashMap<>();
        params.put("isBeans", "0");
        params.put("isIos", "0");

        TGNetUtils.get(TGUrl.NTG_vip_vipList, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                TGLog.log(response);
                errend1();
                try {
                    JSONObject obj = new JSONObject(response);
                    // obj.get throws when "code" is absent, and getInt throws when it is not
                    // numeric. Both cases end in the catch and show the parse-failure toast.
                    if (obj.get("code") != null && obj.getInt("code") == 0) {
                        JSONArray jsonArr = obj.getJSONArray("data");
                        // Clearing before addAll makes a refresh replace the list instead of
                        // appending to it. An empty "data" array leaves the list empty.
                        mDataList1.clear();
                        if (jsonArr.length() > 0) {
                            mDataList1.addAll(TGData.jsonArrToObjList(jsonArr));
                        }
                        // An empty result is a success, so the placeholder shows a "nothing
                        // configured" text here instead of the retry text that noData1 uses.
                        if (mDataList1.size() <= 0) {
                            no_data1.setVisibility(View.VISIBLE);
                            no_data_img1.setVisibility(View.VISIBLE);
                            no_data_text1.setText("没有配置会员信息！");
                        } else {
                            no_data1.setVisibility(View.GONE);
                        }
                        fateAdaper1.notifyDataSetChanged();

                    } else {
                        // On a non-zero code, entries already shown stay visible. noData1 only
                        // shows the error placeholder when the list is empty.
                        noData1();
                        Toast.makeText(TGVipListActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
                        errend1();
                    }
                } catch (Exception e) {
                    noData1();
                    Toast.makeText(TGVipListActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend1();
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Shows the retry placeholder only when the first list is empty. If earlier entries are still
     * there, it hides the placeholder, so a failed refresh keeps the old content.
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
     * Stops the first page's spinner if it is running and redraws the list. It is called first in
     * every response and again on the error paths.
     */
    public void errend1() {

        if (swipeRefreshLayout1.isRefreshing())
            swipeRefreshLayout1.setRefreshing(false);
        fateAdaper1.notifyDataSetChanged();

    }



    /**
     * Mirrors loadData1 with isBeans "1", filling mDataList2 and the second page's placeholder.
     */
    public void loadData2() {

        Map<String, String> params = new HashMap<>();
        params.put("isBeans", "1");
        params.put("isIos", "0");

        TGNetUtils.get(TGUrl.NTG_vip_vipList, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                TGLog.log(response);
                errend2();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.get("code") != null && obj.getInt("code") == 0) {
                        JSONArray jsonArr = obj.getJSONArray("data");
                        mDataList2.clear();
                        if (jsonArr.length() > 0) {
                            mDataList2.addAll(TGData.jsonArrToObjList(jsonArr));
                        }
                        if (mDataList2.size() <= 0) {
                            no_data2.setVisibility(View.VISIBLE);
                            no_data_img2.setVisibility(View.VISIBLE);
                            no_data_text2.setText("没有配置会员信息！");
                        } else {
                            no_data2.setVisibility(View.GONE);
                        }
                        fateAdaper2.notifyDataSetChanged();

                    } else {
                        noData2();
                        Toast.makeText(TGVipListActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
                        errend2();
                    }
                } catch (Exception e) {
                    noData2();
                    Toast.makeText(TGVipListActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend2();
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Mirrors noData1 for the second page's list and placeholder.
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
     * Mirrors errend1 for the second page's spinner and adapter.
     */
    public void errend2() {

        if (swipeRefreshLayout2.isRefreshing())
            swipeRefreshLayout2.setRefreshing(false);
        fateAdaper2.notifyDataSetChanged();

    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Of its callbacks, only onPageSelected does anything: it swaps the title colours and slides
     * the underline.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The switch only sets the animation for pages 0 and 1, which matches the two views in
            // pageview. A third page would need its own case, or animation stays null.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    textView1Layout.setTextColor(Color.parseColor("#333333"));
                    textView2Layout.setTextColor(Color.parseColor("#888888"));
                    // Slides the underline from one pixels (for example 452) back to its laid-out
                    // position under the first title.
                    animation = new TranslateAnimation(one, 0, 0, 0);
                    break;
                case 1:
                    textView1Layout.setTextColor(Color.parseColor("#888888"));
                    textView2Layout.setTextColor(Color.parseColor("#333333"));
                    // Slides the underline from its laid-out position to one pixels right, under
                    // the second title.
                    animation = new TranslateAnimation(0, one, 0, 0);
                    break;
            }
            currIndex = arg0;
            animation.setFillAfter(true);//True:图片停在动画结束位置
            // The slide lasts 200 milliseconds.
            animation.setDuration(200);
            xian.startAnimation(animation);
        }

    }


}
