/*
 * Shows one mood-help post and its paged replies in a single list whose first row holds the post
 * and whose later rows each hold one reply. onResume and pull-to-refresh set page to 1 and call
 * loadData, while scrolling near the end raises page and calls it again. loadData fetches that
 * page of replies and, on page 1, also the post; both responses write into mDataList, which the
 * adapter renders. errend clears the loading flag that the load-more listener checks to avoid
 * overlapping requests. The report and answer buttons need a non-empty login token and otherwise
 * open the login screen.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.controller.TGAddCommentsActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.adaper.TGMoodHelpDetailsAdaper;
import com.cyrodor.cyw.msmapp.controller.home.fate.report.TGReportModuleActivity;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGMoodHelpDetailsActivity extends TGBaseActivityContoller{

    /**
     * Rows handed to the adapter: index 0 is the header (type 1), whose info is an empty
     * JSONObject until the post arrives, and later rows are replies (type 3); every row also
     * carries fateId.
     */
    private List<Map<String,Object>> mDataList;
    private OnLoadMoreListener mOnLoadMoreListener;
    private TGMoodHelpDetailsAdaper fateAdaper;
    /**
     * Page number of the most recent request; it stays null until onResume sets it to 1, and the
     * load-more listener increments it before calling loadData.
     */
    private Integer page;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private String fateId;
    private TextView comments_button;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_moodhelp_details);
        baseTextView.setText("心情求助详情");
        // Used in every request below and passed on to the report and answer screens.
        fateId = getIntent().getStringExtra("fateId");
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        LayoutInflater inflater1 = ( LayoutInflater )getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi1 = inflater1.inflate(R.layout.text_layout, null);
        vi1.setLayoutParams(rightView.getLayoutParams());
        TextView tv = (TextView)vi1.findViewById(R.id.base_text);
        tv.setText("举报");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // A null or empty token counts as logged out, so the login screen opens
                    // instead of the report form.
                    if(TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0){
                        Intent intent =new Intent(TGMoodHelpDetailsActivity.this,TGReportModuleActivity.class);
                        intent.putExtra("module","cyw_moodhelp_list");
                        intent.putExtra("id",fateId);
                        startActivity(intent);
                    }else{
                        Intent intent =new Intent(TGMoodHelpDetailsActivity.this,TGLoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        rightView.addView(vi1);
        comments_button =(TextView)findViewById(R.id.comments_button);
        comments_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Same login gate as the report button.
                    if(TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0){
                        Intent intent =new Intent(TGMoodHelpDetailsActivity.this,TGAddCommentsActivity.class);
                        intent.putExtra("commentId","");
                        intent.putExtra("fateId",fateId);
                        intent.putExtra("content","");
                        intent.putExtra("titStr","回答");
                        startActivity(intent);
                    }else{
                        Intent intent =new Intent(TGMoodHelpDetailsActivity.this,TGLoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The header row is added before the adapter exists, so index 0 is present from the start
        // and both the page-1 clear loop and the post response rely on it.
        mDataList = new ArrayList<>();
        Map<String,Object> map =new HashMap<>();
        map.put("type",1);
        map.put("info",new JSONObject());
        map.put("fateId",fateId);
        mDataList.add(map);
        mOnLoadMoreListener = new OnLoadMoreListener() {

            @Override
            protected void onLoading(int countItem, int lastItem) {
                // isLoad stays true from loadData until errend runs, and isNoMore reflects the
                // last page count, so scrolling during a request or past the last page does
                // nothing; without this check page would rise on every scroll event.
                if (!fateAdaper.isNoMore() && !fateAdaper.isLoad()) {
                    TGLog.log("来加载下一页了吗？？？？");
                    page++;
                    loadData();
                }
            }
        };


        fateAdaper = new TGMoodHelpDetailsAdaper(mDataList, this,mOnLoadMoreListener, new TGMoodHelpDetailsAdaper.onClickBack(){
            @Override
            public void onItemLikeClick() {

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // This manager replaces the one set on the list a few lines above.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fateAdaper);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from the first page, which also refetches the post.
                page=1;
                loadData();
            }
        });
        recyclerView.addOnScrollListener(mOnLoadMoreListener);
    }

    public void loadData() {
        // Setting the loading flag before the request blocks the load-more listener until errend
        // clears it.
        fateAdaper.setLoad(true);
        fateAdaper.notifyDataSetChanged();
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("pageSize", "20");
        params.put("fateId", fateId);
        // Snapshot of the page this request asks for, compared in the callback with the field,
        // which a refresh or onResume may reset meanwhile.
        final int requested = page;
        TGNetUtils.get(TGUrl.NTG_fate_getReplyCommentList, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGMoodHelpDetailsActivity.this.page) return;
                TGLog.log(response);
                // errend runs first on every accepted response, clearing the loading flag and
                // setting noMore to true; the success branch then overwrites noMore, so only
                // failed or unparsable responses leave load-more off until the next page-1 load.
                errend();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.get("code") != null && obj.getInt("code") == 0) {

                        JSONArray array = obj.getJSONObject("data").getJSONArray("pageList");
                        Integer pageCount = obj.getJSONObject("data").getInt("pageCount");
                        TGLog.log("shuliang:" + array.length());
                        // Example: with pageCount 3, pages 1 and 2 leave noMore false and page 3
                        // sets it true, so the listener stops asking.
                        fateAdaper.setNoMore(page >= pageCount);
                        if (page == 1) {
                            //清空数据
                            for (int i = mDataList.size() - 1; i > 0; i--) {
                                mDataList.remove(i);
                            }
                        }
                        // Each reply becomes a type 3 row appended after the existing ones, so
                        // later pages extend the list.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("type", 3);
                                map.put("info", array.get(i));
                                map.put("fateId",fateId);
                                mDataList.add(map);
                            }
                        }
                        fateAdaper.notifyDataSetChanged();
                    } else {
                        Toast.makeText(TGMoodHelpDetailsActivity.this, obj.getString("msg"), Toast.LENGTH_LONG).show();
                        errend();
                    }
                } catch (Exception e) {
                    Toast.makeText(TGMoodHelpDetailsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend();
                    e.printStackTrace();
                }
            }
        });

        // The post itself is fetched only with the first page; load-more pages leave the header
        // alone.
        if(page == 1){
            Map<String,String> getFateModelParams =new HashMap<>();
            getFateModelParams.put("fateId",fateId);
            // This request has no page check, so whenever it succeeds its result replaces the
            // header info.
            TGNetUtils.get(TGUrl.NTG_fate_getFateModel, getFateModelParams, new TGNetUtils.Callback() {
                @Override
                public void onResponse(String response) {
                    TGLog.log(response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (obj.get("code") != null && obj.getInt("code") == 0) {
                            JSONObject f = obj.getJSONObject("data");
                            // Row 0 gets the post's data object in place of the empty placeholder.
                            mDataList.get(0).put("info",f);
                            fateAdaper.notifyDataSetChanged();
                        }else{
                            AlertDialog.Builder normalDialog =
                                    new AlertDialog.Builder(TGMoodHelpDetailsActivity.this);
                            normalDialog.setTitle(obj.getString("msg"));
                            normalDialog.setIcon(R.mipmap.ic_launcher);
                            normalDialog.setPositiveButton("知道了",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Dismissing the error leaves the screen rather than
                                            // showing replies without their post.
                                            onBackPressed();
                                        }
                                    });
                            normalDialog.create().show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(TGMoodHelpDetailsActivity.this,"数据解析失败",Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });


        }

    }

    /**
     * Ends a request in any outcome: clears the loading flag, stops the refresh spinner if it
     * shows, and marks noMore so load-more stays off unless a successful response sets it again.
     */
    public void errend() {
        fateAdaper.setLoad(false);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        fateAdaper.setNoMore(true);
        fateAdaper.notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and whenever the activity returns to the foreground, including after
        // the report, answer or login screens started here close, so the list reloads from page 1
        // each time.
        page=1;
        loadData();
    }
}
