/*
 * Shows a paged list of entries for the user whose id arrives in the launching intent, with a
 * follow toggle in the title bar and a bottom button that opens the add screen or the login
 * screen. onCreate wires the views, the pull-to-refresh and scroll listeners, then requests page
 * 1. loadData, errend and noData share the page counter, the list held by the adapter, and the
 * adapter's load and no-more flags. Refresh or the empty-view tap resets page to 1, and scrolling
 * to the end increments it. Each reply checks that page still matches before it touches the list.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.otheruser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGAddFateActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGFateAdaper;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGOtherUserFateActivity extends TGBaseActivityContoller {


    /**
     * Container for the empty or error hint; tapping it reloads from page 1, so it acts as the
     * retry control after a failed first load.
     */
    private LinearLayout no_data;
    private ImageView no_data_img;
    private TextView no_data_text;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Same list instance handed to the adapter, so it is cleared and appended in place and then
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<JSONObject> mDataList;
    private OnLoadMoreListener mOnLoadMoreListener;

    private TGFateAdaper fateAdaper;
    /**
     * One-based page last requested; boxed, but it is set to 1 before any read, so it is never
     * null when used.
     */
    private Integer page;


    /**
     * Follow state from the intent, defaulting to 0 when the extra is absent; 1 selects the
     * followed label and any other value the follow label.
     */
    private int isFocus;
    private TextView right_textView;

    /**
     * A new dialog is created for each follow request and dismissed in that request's callback.
     */
    private DialogUtils loading;

    private String userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_my_fate);
        baseTextView.setText("TA 的缘分圈");
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        isFocus = intent.getIntExtra("isFocus",0);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
        no_data_text = (TextView) findViewById(R.id.no_data_text);
        // Starts with the hint blank and without its image until a load result decides what to
        // show.
        no_data_text.setText("");
        no_data_img.setVisibility(View.GONE);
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
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        mDataList = new ArrayList<>();

        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // isLoad blocks a second request while one is in flight, and isNoMore stops paging
                // after the last page or after a failure, because errend leaves it true on error
                // paths.
                if (!fateAdaper.isNoMore() && !fateAdaper.isLoad()) {
                    TGLog.log("来加载下一页了吗？？？？");
                    page++;
                    loadData();
                }
            }
        };
        // Built after the listener because the adapter receives it; the listener's body reads
        // fateAdaper only when it fires, by which time the field is set.
        fateAdaper = new TGFateAdaper(mDataList, this, mOnLoadMoreListener);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Replaces the manager set a few lines above, so this vertical one is what the list uses.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(fateAdaper);

        //下拉刷新
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });

        recyclerView.addOnScrollListener(mOnLoadMoreListener);
        LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rightView2 = inflater2.inflate(R.layout.text_layout, null);
        // Borrows the layout params of the base class's right-hand container so the inflated view
        // fills that slot.
        rightView2.setLayoutParams(rightView.getLayoutParams());
        right_textView = (TextView) rightView2.findViewById(R.id.base_text);
        // Value 1 gives grey 24px text; anything else gives the accent colour at 30px. The same
        // branch repeats in the follow callback to restyle after a toggle.
        if(isFocus==1){
            right_textView.setText("已关注");
            right_textView.setTextColor(Color.parseColor("#666666"));
            right_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,24);
        }else{
            right_textView.setText("关注");
            right_textView.setTextColor(getResources().getColor(R.color.click_text2));
            right_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,30);
        }
        //设置点击事件
        right_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // A missing or empty token sends the user to login instead of posting.
                    if (TGModel.getInstance().getToken() == null || TGModel.getInstance().getToken().length() <= 0) {
                        goLogin();
                    } else {
                        loading = new DialogUtils(TGOtherUserFateActivity.this);
                        loading.show();
                        FormBody formBody = new FormBody.Builder()
                                .add("userId", userId)
                                .build();
                        TGNetUtils.post(TGUrl.NTG_love_focusUser, formBody, new TGNetUtils.Callback() {
                            @Override
                            public void onResponse(String response) {
                                loading.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Code 0 means success. 1 - isFocus flips 0 to 1 and 1 to 0,
                                    // and the label is redrawn to match. Any other code shows the
                                    // server's msg.
                                    if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                        isFocus =1-isFocus;
                                        if(isFocus==1){
                                            right_textView.setText("已关注");
                                            right_textView.setTextColor(Color.parseColor("#666666"));
                                            right_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,24);
                                        }else{
                                            right_textView.setText("关注");
                                            right_textView.setTextColor(getResources().getColor(R.color.click_text2));
                                            right_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,30);
                                        }

                                    } else {
                                        Toast.makeText(TGOtherUserFateActivity.this, "" + jsonObject.getString("msg"),
                                                Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            }
        });
        // Added after the click listener is set, so the control is live as soon as it appears.
        rightView.addView(rightView2);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        // The first load runs only after the adapter, listeners and title views exist, since
        // loadData and its callback use them.
        page = 1;
        loadData();
        addButton();
    }

    /**
     * 登录
     */
    public void goLogin() {
        Intent intent = new Intent(TGOtherUserFateActivity.this, TGLoginActivity.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * 加载底部View
     */
    public void addButton() {
        // Makes the base class's bottom area visible before the image button is added to it.
        bottom_bg.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottom_bg_view = inflater.inflate(R.layout.right_bottom_image_layout, null);
        bottom_bg_view.setLayoutParams(bottom_bg.getLayoutParams());
        TGClickImageView add = (TGClickImageView) bottom_bg_view.findViewById(R.id.right_image);


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Same token rule as the follow button: with a token it opens the add screen,
                    // otherwise login.
                    if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
                        Intent intent = new Intent(TGOtherUserFateActivity.this, TGAddFateActivity.class);
                        TGOtherUserFateActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(TGOtherUserFateActivity.this, TGLoginActivity.class);
                        TGOtherUserFateActivity.this.startActivity(intent);
                    }
                }
            }
        });

        bottom_bg.addView(bottom_bg_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载列表
     */
    public void loadData() {
        // Marks a request in flight before sending, so the scroll listener cannot start another
        // page meanwhile.
        fateAdaper.setLoad(true);
        fateAdaper.notifyDataSetChanged();

        Map map = new HashMap();
        map.put("page", page + "");
        // Pages hold 20 rows; page and userId travel as string query values.
        map.put("pageSize", "20");
        map.put("userId", userId);

        // Captures the page this request is for. A pull-to-refresh during a page-2 load resets
        // page to 1, so the page-2 reply fails the check below and is ignored. The newer request's
        // reply then ends the loading state.
        final int requested = page;
        TGNetUtils.get(TGUrl.NTG_fate_getUserFateList, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGOtherUserFateActivity.this.page) return;
                TGLog.log(response);
                // Called first on every accepted reply. It clears the load and refresh state and
                // sets no-more to true, which the success branch then overrides from pageCount.
                errend();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                        JSONArray pageList = jsonObject.getJSONObject("data").getJSONArray("pageList");
                        Integer pageCount = jsonObject.getJSONObject("data").getInt("pageCount");
                        // Example: pageCount 3 and page 3 gives no-more true, while page 2 gives
                        // false, so scrolling can fetch page 3.
                        fateAdaper.setNoMore(page >= pageCount);
                        // Page 1 replaces the list (first load or refresh), and later pages append
                        // to it.
                        if (page == 1) {
                            mDataList.clear();
                        }
                        if (pageList.length() > 0) {
                            mDataList.addAll(TGData.jsonArrToObjList(pageList));
                        }
                        // Checks the merged list, not just this page, so the empty hint shows only
                        // when the user has no entries at all.
                        if (mDataList.size() <= 0) {
                            no_data.setVisibility(View.VISIBLE);
                            no_data_img.setVisibility(View.VISIBLE);
                            no_data_text.setText("TA 还没有缘分圈~\n点击右下角按钮发一条，你期待的那个 TA 在等待！");
                        } else {
                            no_data.setVisibility(View.GONE);
                        }
                        fateAdaper.notifyDataSetChanged();
                    } else {
                        // A non-zero code keeps whatever rows are already shown and shows the
                        // retry hint only if the list is empty. No-more stays true from errend, so
                        // paging stops until a refresh.
                        noData();
                        Toast.makeText(TGOtherUserFateActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        errend();
                    }
                } catch (Exception e) {
                    // Covers malformed JSON or missing fields, such as data, pageList or
                    // pageCount, with the same outcome as a server error.
                    noData();
                    Toast.makeText(TGOtherUserFateActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载出错且列表为空时显示重新加载提示
     */
    public void noData() {
        // The retry text goes into the shared hint view, so a tap on it reloads page 1 through the
        // listener set in onCreate.
        if (mDataList.size() <= 0) {
            no_data.setVisibility(View.VISIBLE);
            no_data_img.setVisibility(View.VISIBLE);
            no_data_text.setText("加载出错了~\n点击此处重新加载！");
        } else {
            no_data.setVisibility(View.GONE);
        }
    }

    /**
     * 结束加载和下拉刷新状态
     */
    public void errend() {
        // Clears the in-flight flag so refresh or scrolling can request again.
        fateAdaper.setLoad(false);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Leaves paging switched off; only a successful reply turns it back on by resetting
        // no-more from pageCount.
        fateAdaper.setNoMore(true);
        fateAdaper.notifyDataSetChanged();
    }


}
