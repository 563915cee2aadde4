/*
 * Fragment that shows the about list in a vertical RecyclerView, taking its rows from the first
 * source that has them. It looks first at the list cached on TGModel, then at the copy stored on
 * disk under TGGlobal.ABOUT_PATH, and last makes a network request. A successful request writes
 * the list to both caches, so later openings skip the network. The top-right button opens
 * TGSetActivity, and ButtonUtils filters out quick repeat taps.
 */
package com.cyrodor.cyw.msmapp.controller.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGTool;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.about.model.TGAboutAdaper;
import com.cyrodor.cyw.msmapp.controller.about.set.TGSetActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGAboutActivity extends Fragment{

    private RecyclerView mRecyclerView;
    private JSONArray mDataList;
    private TGAboutAdaper adoutAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView =  inflater.inflate(R.layout.about_layout, container, false);
        LinearLayout cyw_status_bar = mainView.findViewById(R.id.about_status_bar1);
        ViewGroup.LayoutParams vp = cyw_status_bar.getLayoutParams();
        // Sizes the placeholder bar to the status bar height so the content starts below it.
        vp.height = TGTool.getStatusBarHeight(getActivity());
        cyw_status_bar.setLayoutParams(vp);
        mRecyclerView = mainView.findViewById(R.id.myRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty so the adapter always gets a non-null array, even when no source below
        // yields anything.
        mDataList = new JSONArray();
        if ( TGModel.getInstance().getAbouts()!= null &&  TGModel.getInstance().getAbouts().length() > 0) {
            // Takes the model's array object itself, so the adapter and the model share one
            // instance.
            mDataList =  TGModel.getInstance().getAbouts();
        }else {
            String infoJ = TGDataLocalization.read(TGGlobal.ABOUT_PATH);
            // If the stored text fails to parse, the list stays empty and no request is made; only
            // an empty stored string leads to the fetch.
            if (infoJ.length() > 0){
                try {
                    mDataList =  new JSONArray(infoJ);
                }catch (Exception e){

                }

            }else{
                // This runs before adoutAdapter is created further down. The callback replaces
                // adoutAdapter, so it expects the response to arrive after the adapter exists.
                loadButton();
            }

        }
        TGClickImageView right_but = (TGClickImageView)mainView.findViewById(R.id.about_right_but);
        right_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()){
                    Intent intent = new Intent(TGAboutActivity.this.getActivity(), TGSetActivity.class);
                    TGAboutActivity.this.startActivity(intent);
                }
            }
        });

        // Built from whatever mDataList holds at this point; a later network response replaces
        // this adapter rather than updating it.
        adoutAdapter = new TGAboutAdaper(mDataList, getActivity(),getActivity(),0);
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adoutAdapter);
        return mainView;
    }

    /**
     * Requests the list and, on code 0, takes data.list from the response, saves its text to disk,
     * puts it on the model and shows it through a new adapter. Any other code or a parse error
     * leaves the screen as it was and reports nothing.
     */
    public void loadButton() {
        TGNetUtils.get(TGUrl.NTGRootButton, null, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject dataJ = new JSONObject(response);
                    if (dataJ.get("code") != null && dataJ.getInt("code") == 0){
                        JSONArray listJ = dataJ.getJSONObject("data").getJSONArray("list");
                        String listS = listJ.toString();
                        TGDataLocalization.storage(TGGlobal.ABOUT_PATH,listS);
                        TGModel.getInstance().setAbouts(listJ);
                        mDataList = listJ;
                        adoutAdapter = new TGAboutAdaper(mDataList, getActivity(), getActivity(), 0);
                        mRecyclerView.setAdapter(adoutAdapter);
                    }
                }catch (Exception e){

                }
            }
        });

    }
}
