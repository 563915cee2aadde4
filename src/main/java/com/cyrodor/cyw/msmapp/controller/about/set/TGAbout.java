/*
 * Shows the about menu as a tree through a top-level TGAboutAdaper at depth 0. onCreate takes the
 * list from TGModel's in-memory copy, or else from the string stored at TGGlobal.ABOUT_PATH. It
 * calls loadButton to fetch the list only when that stored string is empty. loadButton's callback
 * saves the fetched list to both storage and TGModel, so a later opening skips the network, and
 * then swaps in a fresh adapter. The header back button and the system back key both finish
 * through scrollToFinishActivity.
 */
package com.cyrodor.cyw.msmapp.controller.about.set;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.about.model.TGAboutAdaper;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGAbout extends TGBaseActivityContoller {

    private RecyclerView mRecyclerView;
    private JSONArray  mDataList;
    private TGAboutAdaper adoutAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.about_layout);
        setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("关于NTG");
        setBackgroundColor("#FFFFFF");

        // 初始化 RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 准备数据
        mDataList = new JSONArray();
        // An empty in-memory array counts as missing, so storage is tried next.
        if(TGModel.getInstance().getAbouts() != null && TGModel.getInstance().getAbouts().length() > 0){
            mDataList = TGModel.getInstance().getAbouts();
        }else {
            String str = TGDataLocalization.read(TGGlobal.ABOUT_PATH);
            if(str.length() > 0){
                try {
                    // If parsing throws, the list stays empty, and loadButton runs only for an
                    // empty stored string.
                    mDataList = new JSONArray(str);
                }catch (Exception e){
                }
            }else {
                // The screen is built below with the empty array until the fetch answers.
                loadButton();
            }
        }

        // Three header views of the shared layout are hidden on this screen.
        LinearLayout baseViewXian = (LinearLayout) findViewById(R.id.about_status_bar1);
        baseViewXian.setVisibility(View.GONE);

        LinearLayout baseView = (LinearLayout) findViewById(R.id.baseView1);
        baseView.setVisibility(View.GONE);

        LinearLayout baseXian1 = (LinearLayout) findViewById(R.id.baseXian1);
        baseXian1.setVisibility(View.GONE);

        // 初始化适配器
        adoutAdapter = new TGAboutAdaper(mDataList, TGAbout.this, TGAbout.this,0);
        LinearLayoutManager manager = new LinearLayoutManager(TGAbout.this); //创建线性布局
        manager.setOrientation(RecyclerView.VERTICAL); //垂直方向
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adoutAdapter);

        // 添加按钮点击事件
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
    }

    @Override
    public void onBackPressed(){
        scrollToFinishActivity();
    }

    /*
     *加载按钮数据
     */
    public void loadButton(){
        TGNetUtils.get(TGUrl.NTGRootButton, null, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject object = new JSONObject(response);
                    // Only code 0 is handled. Any other code, or a response that does not parse,
                    // leaves the shown list and storage unchanged.
                    if(object.get("code") != null && object.getInt("code") == 0){
                        JSONObject jsonObject = object.getJSONObject("data");
                        JSONArray list = jsonObject.getJSONArray("list");
                        String listStr = list.toString();
                        // Storage and TGModel are updated before the view, so the next onCreate
                        // finds the list without a fetch.
                        TGDataLocalization.storage(TGGlobal.ABOUT_PATH,listStr);
                        TGModel.getInstance().setAbouts(list);
                        mDataList = list;
                        // 适配器持有旧数组，需用新数据重建
                        adoutAdapter = new TGAboutAdaper(mDataList, TGAbout.this, TGAbout.this, 0);
                        mRecyclerView.setAdapter(adoutAdapter); // 刷新数据
                    }
                }catch (Exception e){

                }
            }
        });
    }
}
