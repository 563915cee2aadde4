/*
 * Drives the family bill screen as one RecyclerView with three kinds of rows. Position 0 is a
 * summary header filled from meterObj, with an add button. Positions 1 to mDataList.length() are
 * date groups, each drawn through a nested TGBillAdapter. The last position is a load-more footer.
 * The caller holds mDataList and meterObj by reference and switches isLoad and isNoMore through
 * the setters; those flags change only the footer text, and only when the footer is next bound.
 * The footer type is chosen only while the OnLoadMoreListener's isAllScreen() returns true;
 * otherwise the last position binds as an empty content row.
 */
package com.cyrodor.cyw.msmapp.controller.family.model;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.controller.family.controller.TGEditorBillFamily;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGBillFamilyAdapter extends RecyclerView.Adapter {

    /**
     * Date groups. Each object carries a key label and a data array of bill entries. A group's
     * index is its adapter position minus one, because position 0 is the header.
     */
    private JSONArray mDataList;

    /**
     * Summary read only by the header: sum_d and sum_a in hundredths, plus sum_d_count and
     * sum_a_count.
     */
    private JSONObject meterObj;

    private Context myContext;

    /**
     * Read only while binding the footer, so a change shows once the footer is rebound.
     */
    private boolean isLoad;    //是否正在加载
    private boolean isNoMore;  //是否没有更多
    /**
     * Thanks to the && short-circuit in getItemViewType, its isAllScreen() is called only for the
     * last position.
     */
    private OnLoadMoreListener listener;

    private String familyId;

    @Override
    public int getItemViewType(int position) {
        // With 3 groups the count is 5: position 0 is the header, 1 to 3 are groups, and only
        // position 4 can become the footer.
        if (position == mDataList.length() + 1 && listener.isAllScreen()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    private static final int TYPE_CONTENT = 0;  //内容，我们正常的布局就行了
    private static final int TYPE_FOOTER = 1;   //加载更多的提示布局


    public TGBillFamilyAdapter(JSONArray mData, JSONObject meterObj, Context myContext, OnLoadMoreListener listener,String _familyId) {

        this.mDataList = mData;
        this.meterObj = meterObj;
        this.myContext =  myContext;
        this.listener = listener;
        this.familyId = _familyId;
    }

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    public void setNoMore(boolean noMore) {
        isNoMore = noMore;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer rows use home_footer_layout. Header, group and blank rows all share
        // family_bill_layout_item and differ only in which child views are visible.
        if (viewType == TYPE_FOOTER) {
            View footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_footer_layout, parent, false);
            return new FootViewHolder(footView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_bill_layout_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again here rather than read from the holder, so isAllScreen() is
        // called once more. It must return the same value it gave when the holder was created, or
        // the casts below fail.
        int viewType = getItemViewType(position);
        if(viewType == TYPE_FOOTER) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The no-more-data text appears only when not loading and isNoMore is set. Every other
            // combination shows the loading text.
            if (isLoad) {
                footViewHolder.textView.setText("正在加载...");
            } else {
                if (isNoMore) {
                    footViewHolder.textView.setText("没有更多数据了");
                } else {
                    footViewHolder.textView.setText("正在加载...");
                }
            }
        }else{
            ViewHolder myholder = (ViewHolder)holder;
            // Every visibility is set explicitly because the same content holder is recycled
            // between header, group and blank rows.
            if(position == 0){
                myholder.bill_top.setVisibility(View.VISIBLE);
                myholder.time_text.setVisibility(View.GONE);
                myholder.myRecyclerView.setVisibility(View.GONE);

                try {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // The net total is sum_d minus sum_a in hundredths, so sum_d 50000 and sum_a
                    // 12000 show 380.00. The left and right labels read count|amount. A missing
                    // key silently skips the rest of these calls.
                    myholder.text_tot.setText(decimalFormat.format((meterObj.getInt("sum_d") - meterObj.getInt("sum_a")) / 100.0));
                    myholder.text_left.setText(meterObj.getString("sum_d_count") + "|" + decimalFormat.format(meterObj.getInt("sum_d") / 100.0));
                    myholder.text_right.setText(meterObj.getString("sum_a_count") + "|" + decimalFormat.format(meterObj.getInt("sum_a") / 100.0));
                }catch (Exception e){

                }

                // A new listener is attached on each header bind. It passes an empty familyBillId,
                // where group rows pass an entry's id.
                myholder.add_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ButtonUtils.isFastDoubleClick()) {
                            Log.i("TAG","点击新增");
                            Intent go_add = new Intent(myContext, TGEditorBillFamily.class);
                            go_add.putExtra("familyId",familyId);
                            go_add.putExtra("familyBillId","");
                            myContext.startActivity(go_add);
                        }
                    }
                });
            }else {
                // Position p shows group p-1. A position past the groups, meaning the last one
                // when it is not a footer, falls to the else branch and hides everything.
                if(this.mDataList.length() + 1 > position){
                    myholder.bill_top.setVisibility(View.GONE);
                    myholder.time_text.setVisibility(View.VISIBLE);
                    myholder.myRecyclerView.setVisibility(View.VISIBLE);

                    try {
                        myholder.time_text.setText(mDataList.getJSONObject(position - 1).getString("key"));
                        // A fresh nested adapter and LinearLayoutManager are built on every bind,
                        // so the group's data array is read again whenever the row is bound.
                        TGBillAdapter myBillAdapter = new TGBillAdapter(mDataList.getJSONObject(position - 1).getJSONArray("data"), myContext,familyId);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(myContext);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        myholder.myRecyclerView.setLayoutManager(linearLayoutManager);
                        myholder.myRecyclerView.setAdapter(myBillAdapter);
                    }catch (Exception e){

                    }
                }else{
                    myholder.bill_top.setVisibility(View.GONE);
                    myholder.time_text.setVisibility(View.GONE);
                    myholder.myRecyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two positions are added to the group count: the header at 0 and the trailing footer or
        // blank row.
        return mDataList.length() + 2;
    }

    /**
     * Holds the footer's single status TextView.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public FootViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.noMore);
        }
    }

    /**
     * One holder type serves header, group and blank rows, so it looks up every child view any of
     * the three may show.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView myRecyclerView;

        public TextView time_text;

        public TextView add_button;


        public TextView text_tot;
        public TextView text_left;
        public TextView text_right;

        public LinearLayout bill_top;

        public ViewHolder(View view) {
            super(view);
            myRecyclerView = view.findViewById(R.id.myRecyclerView);
            time_text = view.findViewById(R.id.time_text);
            add_button = view.findViewById(R.id.add_button);
            text_right = view.findViewById(R.id.text_right);
            text_left = view.findViewById(R.id.text_left);
            text_tot = view.findViewById(R.id.text_tot);
            bill_top = view.findViewById(R.id.bill_top);
        }
    }
}
