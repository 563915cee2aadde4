/*
 * Binds one group of bill entries, held as a JSONArray of objects, into rows of
 * R.layout.family_bill_item. Each row shows the entry's reason, its creation time, its use time
 * and a signed amount. TGBillFamilyAdapter builds one instance per date group and sets it on that
 * group's nested RecyclerView. Tapping a row opens TGEditorBillFamily with the familyId given at
 * construction and the entry's id. The array is kept by reference and read again on every bind.
 */
package com.cyrodor.cyw.msmapp.controller.family.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import java.text.DecimalFormat;

import org.json.JSONArray;

public class TGBillAdapter extends RecyclerView.Adapter {

    /**
     * Bill entries read by position. Each object is expected to carry id, reason, createTime,
     * useTime, type and amount, and getItemCount reports the array's length.
     */
    private JSONArray mDataList;

    private Context myContext;

    /**
     * Passed on unchanged as the familyId extra whenever a row opens the editor.
     */
    private String familyId;
	
	public TGBillAdapter(JSONArray mData, Context myContext,String _familyId) {

        this.mDataList = mData;

        this.myContext =  myContext;
        this.familyId = _familyId;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_bill_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder myholder = (ViewHolder)holder;
        // A position at or past the array length hides the row instead of reading from the array.
        if(mDataList.length() > position) {
            myholder.bg.setVisibility(View.VISIBLE);
            myholder.bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When ButtonUtils.isFastDoubleClick() returns true the tap is ignored and no
                    // activity starts.
                    if (!ButtonUtils.isFastDoubleClick()) {
                        Log.i("TAG","编辑~~~~~~~");
                        try {
                            Intent go_edit = new Intent(myContext, TGEditorBillFamily.class);
                            go_edit.putExtra("familyId",familyId);
                            // position is the final bind position captured by the listener. If the
                            // entry or its id is missing, the exception is swallowed and no editor
                            // opens.
                            go_edit.putExtra("familyBillId",mDataList.getJSONObject(position).getString("id"));
                            myContext.startActivity(go_edit);
                        }catch (Exception ex){
                        }
                    }
                }
            });
            // All fields are read inside one try block. A missing or mistyped field stops the
            // remaining setText calls for this row, and the exception is dropped.
            try {
                myholder.reason.setText(mDataList.getJSONObject(position).getString("reason"));
                myholder.createTime.setText("创建时间：" + mDataList.getJSONObject(position).getString("createTime"));
                // A useTime longer than 10 characters keeps only its first 10, such as the date
                // part of a date-time string. Shorter values are shown whole.
                if(mDataList.getJSONObject(position).getString("useTime").length()>10) {
                    myholder.useTime.setText(mDataList.getJSONObject(position).getString("useTime").substring(0, 10));
                }else{
                    myholder.useTime.setText(mDataList.getJSONObject(position).getString("useTime"));
                }

                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // amount is an integer in hundredths, divided by 100.0 and formatted with two
                // decimals. With amount 12345, type 0 shows -123.45 in black and any other type
                // shows +123.45 in red.
                if(mDataList.getJSONObject(position).getInt("type") == 0){
                    //出账 黑
                    myholder.amount.setText("-" + decimalFormat.format(mDataList.getJSONObject(position).getInt("amount") / 100.0));
                    myholder.amount.setTextColor(Color.parseColor("#000000"));
                }else{
                    //进账 红
                    myholder.amount.setText("+" + decimalFormat.format(mDataList.getJSONObject(position).getInt("amount") / 100.0));
                    myholder.amount.setTextColor(Color.parseColor("#FF0000"));
                }
            }catch (Exception ex){

            }
        }else{
            myholder.bg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.length();
    }

    /**
     * Caches a row's five child views, looked up once when the holder is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView amount;

        public TextView createTime;

        public TextView reason;

        public TextView useTime;

        public LinearLayout bg;

        public ViewHolder(View view) {
            super(view);
            amount = view.findViewById(R.id.amount);
            createTime = view.findViewById(R.id.createTime);
            reason = view.findViewById(R.id.reason);
            useTime = view.findViewById(R.id.useTime);
            bg = view.findViewById(R.id.bg);
        }
    }
}
