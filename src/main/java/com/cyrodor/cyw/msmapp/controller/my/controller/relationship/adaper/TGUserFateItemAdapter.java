/*
 * Shows cells from a JSON array. onCreateViewHolder sizes each inflated cell to a fifth of the
 * screen width, and ViewHolder caches its image and two text views. onBindViewHolder fills them
 * from the object at that position, loading the "img" URL through Glide. The adapter keeps the
 * caller's array by reference, so getItemCount follows whatever that array holds.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.relationship.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.model.TGLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGUserFateItemAdapter extends RecyclerView.Adapter {
    private Context myContext;
    private JSONArray mDataList;

    public TGUserFateItemAdapter(JSONArray mDataList,Context mContext) {
        this.mDataList = mDataList;
        this.myContext = mContext;
    }

    //创建新View
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_gift_item,null);
        DisplayMetrics metric = myContext.getResources().getDisplayMetrics();
        // Subtracts 19 dp from the screen width and splits the rest into five cells. For example,
        // 1080 px at density 3 gives (1080 - 57) / 5 = 204.6, which becomes a cell 204 px wide and
        // 234 px tall.
        double wight = (double) (metric.widthPixels-metric.density*19)/5;
        view.setLayoutParams(new LinearLayout.LayoutParams((int)wight,(int)wight+30));
        return new ViewHolder(view);
    }

    //绑定View，将数据填充
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The bound check skips binding when the array is shorter than the position. A missing key
        // or a non-object entry is caught below and only logged, so the cell keeps whatever it
        // showed before.
        if (mDataList.length() > position) {
            try {
                JSONObject object = (JSONObject) mDataList.get(position);
                TGLog.log(object.toString());
                Glide.with(myContext).load(object.getString("img")).into(viewHolder.fate_img);
                viewHolder.name_text.setText(object.getString("title"));
                // The badge shows only for counts above one; for example, count 3 reads "x3".
                // Setting GONE otherwise matters because a recycled holder may still show an
                // earlier row's badge.
                if(object.getInt("count") > 1){
                    viewHolder.num_text.setVisibility(View.VISIBLE);
                    viewHolder.num_text.setText("x"+object.getInt("count"));
                }else{
                    viewHolder.num_text.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //获取数据的数量
    public int getItemCount() {
        return mDataList.length();
    }

    //内部类，绑定控件
    public class ViewHolder extends RecyclerView.ViewHolder {
        TGRoundImageView fate_img;
        TextView num_text, name_text;
        public ViewHolder(View view) {
            super(view);
            this.fate_img = (TGRoundImageView) view.findViewById(R.id.fate_img);
            this.num_text = (TextView) view.findViewById(R.id.num_text);
            this.name_text = (TextView) view.findViewById(R.id.name_text);
        }
    }
}
