/*
 * Shows one fate post with its likes and a paged list of comments in a RecyclerView, and links to
 * the report and comment screens. mDataList holds a fixed layout that the adapter reads: row 0
 * (type 1) carries the post JSON, row 1 (type 2) a comma-joined string of liker nicknames, and
 * each row from index 2 on (type 3) one comment. Loading starts in onResume and on
 * pull-to-refresh, both of which reset page to 1; that fetches the post, the likes and the first
 * comment page. Scrolling to the end raises page and appends the next comment page, while the
 * adapter's load and noMore flags keep the scroll listener from requesting during a load or after
 * the last page.
 */
package com.cyrodor.cyw.msmapp.controller.home.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.cyrodor.cyw.msmapp.controller.home.controller.adaper.TGFateDetailsAdaper;
import com.cyrodor.cyw.msmapp.controller.home.fate.report.TGReportModuleActivity;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGFateDetailsActivity extends TGBaseActivityContoller {
    private RecyclerView recyclerView;
    private TGFateDetailsAdaper fateAdaper;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Row list shared with the adapter; rows 0 and 1 are created once in onCreate and only have
     * their info replaced, while comment rows are appended or cleared by loadData.
     */
    private List<Map<String, Object>> mDataList;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Current comment page; null until onResume or a refresh sets it to 1.
     */
    private Integer page;
    private TextView comments_button;
    private String fateId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_fate_details);
        baseTextView.setText("缘分圈详情");
        fateId = getIntent().getStringExtra("fateId");
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick()){ //防止二次点击
                    scrollToFinishActivity();
                }
            }
        });



        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//顶部文字
        View addButView= inflater.inflate(R.layout.text_layout, null);
        addButView.setLayoutParams(rightView.getLayoutParams());
        TextView addBut = (TextView)addButView.findViewById(R.id.base_text);
        addBut.setText("举报");
        addBut.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick()){ //防止二次点击
                    // Reporting needs a login: a null or empty token opens the login screen
                    // instead of the report screen.
                    if(TGModel.getInstance().getToken() == null || TGModel.getInstance().getToken().length() <= 0){
                        Intent intent = new Intent(TGFateDetailsActivity.this,TGLoginActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(TGFateDetailsActivity.this,TGReportModuleActivity.class);
                        // The report screen gets a module name and this post's id.
                        intent.putExtra("module","cyw_fate_list");
                        intent.putExtra("id", fateId);
                        startActivity(intent);
                    }
                }
            }
        });
        rightView.addView(addButView);
        comments_button = (TextView)findViewById(R.id.comments_button);
        comments_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ButtonUtils.isFastDoubleClick()){ //防止二次点击
                    if(TGModel.getInstance().getToken() == null || TGModel.getInstance().getToken().length() <= 0){
                        Intent intent = new Intent(TGFateDetailsActivity.this,TGLoginActivity.class);
                        startActivity(intent);
                    }else{
                        // Opens the comment editor in new-comment mode: the empty commentId makes
                        // it post against fateId, and the empty content hides its quote panel.
                        Intent intent = new Intent(TGFateDetailsActivity.this,TGAddCommentsActivity.class);
                        intent.putExtra("commentId","");
                        intent.putExtra("fateId",fateId);
                        intent.putExtra("content","");
                        intent.putExtra("titStr","评论");
                        startActivity(intent);
                    }
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView= (RecyclerView) findViewById(R.id.myRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDataList = new ArrayList<>();
        // Placeholder rows so that positions 0 and 1 exist before any reply arrives; loadData and
        // loadLike fill their info later.
        Map<String, Object> dataFate = new HashMap<>();
        dataFate.put("type",1);
        dataFate.put("info",new JSONObject());
        dataFate.put("fateId",fateId);
        mDataList.add(dataFate);

        Map<String, Object> dataLike = new HashMap<>();
        dataLike.put("type",2);
        dataLike.put("info","");
        dataLike.put("fateId",fateId);
        mDataList.add(dataLike);

        mOnLoadMoreListener = new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                // Skips the request while a page is loading or after the last page; otherwise
                // advances page by one and loads it.
                if(fateAdaper.isNoMore() || fateAdaper.isLoad()){
                }else{
                    TGLog.log("来加载下一页了吗？？？？");
                    page++;
                    loadData();
                }
            }
        };
        // The adapter's like callback refreshes row 1 through loadLike.
        fateAdaper = new TGFateDetailsAdaper(mDataList,this,mOnLoadMoreListener,new TGFateDetailsAdaper.onClickBack(){
            @Override
            public void onItemLikeClick() {
                loadLike();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(fateAdaper);



        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, which also reloads the post and the likes.
                page = 1;
                loadData();
            }
        });

        //RecyclerView滚动监听
        recyclerView.addOnScrollListener(mOnLoadMoreListener);


    }

    /**
     * Marks the adapter as loading, requests comment page number page with 20 comments per page,
     * and on page 1 also fetches the post model and the likes.
     */
    public void loadData(){
        fateAdaper.setLoad(true);
        fateAdaper.notifyDataSetChanged();
        Map<String, String> params = new HashMap<>();//请求参数
        params.put("page", "" + page);
        params.put("pageSize", "20");
        params.put("fateId", fateId);

        final int requested = page;
        TGNetUtils.get(TGUrl.NTG_fate_getReplyCommentList, params, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String result) {
                // Drops a reply to a page that a later refresh has replaced.
                if (requested != TGFateDetailsActivity.this.page) return;
                TGLog.log(result);
                // errend runs before parsing and sets noMore to true; a successful reply then
                // overrides noMore from pageCount, while a failed one leaves it true, so scrolling
                // stops requesting until a later load succeeds.
                errend();
                try {
                    JSONObject dataJson = new JSONObject(result);
                    if (dataJson.get("code") != null && dataJson.getInt("code") == 0) {
                        JSONArray jsonArray =dataJson.getJSONObject("data").getJSONArray("pageList");
                        Integer pageCount = dataJson.getJSONObject("data").getInt("pageCount");
                        TGLog.log("shuliang:" + jsonArray.length());
                        // Example: with pageCount 3, pages 1 and 2 leave noMore false and page 3
                        // sets it true.
                        fateAdaper.setNoMore(page >= pageCount);
                        // A first page replaces the old comments: the loop removes from the end
                        // down to index 2, so a list of 7 rows keeps rows 0 and 1 and drops the
                        // other 5.
                        if(page == 1){
                            for(int i = mDataList.size() - 1;i > 1;i--){
                                mDataList.remove(i);
                            }
                        }
                        if(jsonArray.length() > 0){
                            for(int i = 0;i < jsonArray.length();i++){
                                Map<String, Object> data = new HashMap<>();
                                // Each comment becomes a type 3 row holding its JSON object,
                                // appended after the existing rows.
                                data.put("type",3);
                                data.put("info",jsonArray.get(i));
                                data.put("fateId",fateId);
                                mDataList.add(data);
                            }
                        }
                        fateAdaper.notifyDataSetChanged();
                    } else {
                        Toast.makeText(TGFateDetailsActivity.this, dataJson.getString("msg"), Toast.LENGTH_LONG).show();
                        errend();
                    }
                } catch (Exception e) {
                    Toast.makeText(TGFateDetailsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    errend();
                    e.printStackTrace();
                }
            }
        });
        // The post and the likes are fetched only with the first page, so loading further pages
        // does not reload them.
        if(page == 1){
            Map<String, String> params1 = new HashMap<>();//请求参数
            params1.put("fateId", fateId);
            TGNetUtils.get(TGUrl.NTG_fate_getFateModel, params1, new TGNetUtils.Callback() {
                @Override
                public void onResponse(String result) {
                    TGLog.log(result);
                    try {
                        JSONObject dataJson = new JSONObject(result);
                        if (dataJson.get("code") != null && dataJson.getInt("code") == 0) {
                            JSONObject data = dataJson.getJSONObject("data");
                            // Replaces the empty JSONObject placeholder in row 0 with the post
                            // data.
                            mDataList.get(0).put("info",data);
                            fateAdaper.notifyDataSetChanged();
                        } else {
                            // If the post cannot be fetched, a dialog titled with the server's msg
                            // is shown, and its single button calls onBackPressed.
                            AlertDialog.Builder builder = new AlertDialog.Builder(TGFateDetailsActivity.this);
                            builder.setTitle(dataJson.getString("msg"));
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onBackPressed();
                                }
                            }).create().show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(TGFateDetailsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
            loadLike();
        }

    }
    /**
     * Also called when the like button in the adapter is tapped, so row 1 shows the new like
     * state; asks for the first 5 likers, whatever comment page is shown.
     */
    public void loadLike(){
        Map<String, String> params2 = new HashMap<>();//请求参数
        params2.put("page", "1");
        params2.put("pageSize", "5");
        params2.put("fateId", fateId);
        TGNetUtils.get(TGUrl.NTG_fate_getLikeList, params2, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String result) {
                TGLog.log(result);
                try {
                    JSONObject dataJson = new JSONObject(result);
                    if (dataJson.get("code") != null && dataJson.getInt("code") == 0) {
                        JSONArray jsonArray =dataJson.getJSONObject("data").getJSONArray("pageList");
                        // Joins the nicknames in the order the server sent them, separated by
                        // commas: three likers A, B and C give "A,B,C", and none gives an empty
                        // string.
                        StringBuilder stringBuilder = new StringBuilder();
                        for(int i = 0;i < jsonArray.length();i++){
                            stringBuilder.append(jsonArray.getJSONObject(i).getString("nickname"));
                            if(i < jsonArray.length() - 1){
                                stringBuilder.append(",");
                            }
                        }
                        // Only row 1 changes; the comment rows and page are left as they are.
                        mDataList.get(1).put("info",stringBuilder.toString());
                        fateAdaper.notifyDataSetChanged();
                    } else {
                        Toast.makeText(TGFateDetailsActivity.this,dataJson.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TGFateDetailsActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Ends a load attempt: clears the adapter's load flag, stops the refresh spinner if it is
     * showing, and sets noMore so the scroll listener stops asking for pages.
     */
    public void errend(){
        fateAdaper.setLoad(false);
        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        fateAdaper.setNoMore(true);
        fateAdaper.notifyDataSetChanged();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate loads nothing itself; this reload from page 1 runs every time the screen comes
        // to the front, so the list is fetched again after returning from the comment editor or
        // the report screen.
        page = 1;
        loadData();
    }
}
