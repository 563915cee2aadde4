/*
 * Fragment that shows a paged list from the fate-list endpoint with pull-to-refresh, scroll-driven
 * paging, an empty/error panel, and buttons that open other screens, two of three gated on a login
 * token. loadData asks for 20 records for the current page and the user's sex. It replaces the
 * list on page 1 and appends on later pages. Refresh, the panel tap and each broadcast reset page
 * to 1, while the scroll listener increments it. The adapter's load and no-more flags gate paging:
 * loadData sets the load flag, errend clears it and sets no-more, and a successful reply then sets
 * no-more from pageCount.
 */
package com.cyrodor.cyw.msmapp.controller.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGTool;
import com.cyrodor.cyw.msmapp.base.model.ActionBroadcast;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGAddFateActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGFateTwoAdaper;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGMyFateActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.TGMoodHelpActivity;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGHomeActivity extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_layout, container, false);
        statusView = v.findViewById(R.id.home_status_bar);
        home_baseView = v.findViewById(R.id.home_baseView);
        bottom_bg = v.findViewById(R.id.bottom_bg);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        // Stretches the placeholder to the device's status bar height.
        layoutParams.height = TGTool.getStatusBarHeight(getActivity());
        statusView.setLayoutParams(layoutParams);
        no_data = v.findViewById(R.id.no_data);
        no_data_img = v.findViewById(R.id.no_data_img);
        no_data_text = v.findViewById(R.id.no_data_text);
        // The panel starts blank and without its image; loadData and noData fill it in when the
        // list is empty.
        no_data_text.setText("");
        no_data_img.setVisibility(View.GONE);
        no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Tapping the panel is the retry path after a failed load; it restarts from
                    // page 1.
                    page = 1;
                    loadData();
                }
            }
        });
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        recyclerView = v.findViewById(R.id.myRecyclerView);
        // This manager is replaced by the vertical one set below, before the adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mDataList = new ArrayList<>();
        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // Asks for the next page only when the adapter is neither loading nor out of
                // pages, so scrolling during a request or after the last page does nothing.
                // countItem and lastItem are not used.
                if (!fateAdaper.isNoMore() && !fateAdaper.isLoad()) {
                    //加载下一页
                    TGLog.log("来加载下一页了吗？？？？");
                    // page is advanced before the request. If that request fails, errend sets
                    // no-more, so page stays advanced and paging stops until a refresh resets it
                    // to 1.
                    page++;
                    loadData();
                }
            }
        };
        fateAdaper = new TGFateTwoAdaper(mDataList, getActivity(), mOnLoadMoreListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(fateAdaper);
        swipeRefreshLayout.setRefreshing(false);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });
        // The same listener instance was given to the adapter's constructor above.
        recyclerView.addOnScrollListener(mOnLoadMoreListener);
        page = 1;
        // The first load runs each time the view is created, starting from an empty list.
        loadData();
        TGClickImageView my_fate = v.findViewById(R.id.my_fate);
        my_fate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的缘分圈
                if (!ButtonUtils.isFastDoubleClick()) {
                    //先判断是否登录
                    if (null == TGModel.getInstance().getToken() || TGModel.getInstance().getToken().length() <= 0) {
                        //没有登录
                        Intent intent = new Intent(getActivity(), TGLoginActivity.class);
                        startActivity(intent);
                    } else {
                        //登录过了
                        Intent intent = new Intent(getActivity(), TGMyFateActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        TextView right_button = v.findViewById(R.id.right_button);
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(getActivity(), TGMoodHelpActivity.class);
                    startActivity(intent);
                }
            }
        });
        addNotice();
        addButton();
        return v;
    }

    /**
     * Called once per onCreateView on the freshly inflated bottom_bg, so each view gets one
     * floating button. The inflated button takes bottom_bg's own layout params.
     */
    public void addButton() {
        bottom_bg.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View baseView = inflater.inflate(R.layout.right_bottom_image_layout, null);
        ViewGroup.LayoutParams params = bottom_bg.getLayoutParams();
        baseView.setLayoutParams(params);
        TGClickImageView right_image = (TGClickImageView) baseView.findViewById(R.id.right_image);
        right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布缘分
                if (!ButtonUtils.isFastDoubleClick()) {
                    //先判断是否登录
                    if (null == TGModel.getInstance().getToken() || TGModel.getInstance().getToken().length() <= 0) {
                        //没有登录
                        Intent intent = new Intent(getActivity(), TGLoginActivity.class);
                        startActivity(intent);
                    } else {
                        //登录过了
                        //发布缘分
                        Intent intent = new Intent(getActivity(), TGAddFateActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        bottom_bg.addView(baseView);
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private RecyclerView recyclerView;
    private List<JSONObject> mDataList;
    private TGFateTwoAdaper fateAdaper;
    /**
     * 1-based number of the page most recently requested. Refresh, retry and broadcasts reset it
     * to 1, and scroll paging increments it.
     */
    private Integer page;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout no_data;
    private ImageView no_data_img;
    private TextView no_data_text;

    public void loadData() {
        TGLog.log("TGModel.getInstance().getSex():" + TGModel.getInstance().getSex());
        // Only sex 1 or 2 sends a request. Any other value goes straight to errend, which stops
        // the spinner and sets no-more, so scroll paging stays off.
        if (TGModel.getInstance().getSex() == 1 || TGModel.getInstance().getSex() == 2) {
            // The load flag is set before the request so the scroll listener cannot start a second
            // request while this one is pending.
            fateAdaper.setLoad(true);
            fateAdaper.notifyDataSetChanged();
            //连接网络
            Map map = new HashMap();
            map.put("page", page + "");
            map.put("pageSize", "20");
            map.put("sex", (TGModel.getInstance().getSex()) + "");
            // Captured for the check in onResponse. If page 2 is requested and the user refreshes
            // to page 1 before the reply, 2 != 1, so that reply is ignored and the page-1 reply
            // resets the flags.
            final int requested = page;
            TGNetUtils.get(TGUrl.NTG_fate_getFateList, map, new TGNetUtils.Callback() {
                @Override
                public void onResponse(String result) {
                    // Drops a reply to a page that a later refresh has replaced.
                    if (requested != TGHomeActivity.this.page) return;
                    TGLog.log(result);
                    // errend runs first on every accepted reply: it clears loading and refreshing
                    // and sets no-more, so a parse failure leaves paging stopped. The success
                    // branch then replaces no-more using pageCount.
                    errend();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (null == jsonObject.get("code") || jsonObject.getInt("code") != 0) {
                            //有错误
                            noData();
                            Toast.makeText(getContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            errend();
                        } else {
                            //成功 --- 处理数据开始
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("pageList");
                            Integer pageCount = jsonObject.getJSONObject("data").getInt("pageCount");
                            // With pageCount 3, page 2 leaves paging on and page 3 sets no-more; a
                            // pageCount of 0 sets it on page 1.
                            fateAdaper.setNoMore(page >= pageCount);
                            // Page 1 replaces the list, so refreshes and broadcast reloads do not
                            // duplicate rows; later pages append.
                            if (page == 1) {
                                mDataList.clear();
                            }
                            if (jsonArray.length() > 0) {
                                mDataList.addAll(TGData.jsonArrToObjList(jsonArray));
                            }
                            // An empty first page shows the panel with its image and a prompt to
                            // post, instead of the error text noData uses.
                            if (mDataList.size() <= 0) {
                                no_data.setVisibility(View.VISIBLE);
                                no_data_img.setVisibility(View.VISIBLE);
                                no_data_text.setText("还没有缘分圈~\n点击右下角按钮发一条，你期待的那个 TA 在等待！");
                            } else {
                                no_data.setVisibility(View.GONE);
                            }
                            fateAdaper.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        noData();
                        // A parse failure uses the same panel and flag handling as an error code,
                        // with a generic message.
                        Toast.makeText(getActivity(), "数据解析失败", Toast.LENGTH_LONG).show();
                        errend();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            errend();
        }
    }

    public void noData() {
        // The error panel appears only when nothing is loaded; with rows already shown it stays
        // hidden, so a failed next page keeps the list visible.
        if (mDataList.size() <= 0) {
            no_data.setVisibility(View.VISIBLE);
            no_data_img.setVisibility(View.VISIBLE);
            no_data_text.setText("加载出错了~\n点击此处重新加载！");
        } else {
            no_data.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after every accepted reply and when sex is neither 1 nor 2. It resets the adapter flags
     * and redraws the adapter so they take effect.
     */
    public void errend() {
        fateAdaper.setLoad(false);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        fateAdaper.setNoMore(true);//防止继续请求 ---- 这样就不会出现多次触发的问题
        fateAdaper.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private LinearLayout bottom_bg;
    private LinearLayout statusView;
    private LinearLayout home_baseView;

    public void addNotice() {
        IntentFilter strategyIntentFilter = new IntentFilter();
        strategyIntentFilter.addAction(TGGlobal.USERINFO_NOTICE);//用户资料的广播
        strategyIntentFilter.addAction(TGGlobal.LOGIN_NOTICE);
        // A new receiver is made each time the view is created and kept in broadcast, so
        // onDestroyView unregisters that same instance.
        broadcast = new ActionBroadcast();
        broadcast.setListener(new ActionBroadcast.ActionListener() {
            @Override
            public void receive(Context context, Intent strategyIntent) {
                //重新加载第一页
                page = 1;
                loadData();
            }
        });
        // Registered on the host activity each time the view is created, and unregistered when
        // the view is destroyed. Every matching broadcast reloads page 1.
        getActivity().registerReceiver(broadcast, strategyIntentFilter);
    }

    private ActionBroadcast broadcast;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(broadcast);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
