/*
 * Shows photo thumbnails from a list of JSON objects and reports taps to the caller through
 * onClickBack. A tap on the image calls onItemClick and a tap on the cancel view calls
 * onCancelItemClick, each with the row position. onCreateViewHolder makes each cell a square a
 * third of the screen width, and onBindViewHolder loads the "smallImg" URL with Glide. The list is
 * held by reference, so the caller changes it and notifies the adapter itself.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.relationship.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;

import java.util.List;

import org.json.JSONObject;

public class TGUserPhotoItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<JSONObject> myData;
    private onClickBack mCallBack;

    public TGUserPhotoItemAdapter(Context context,List<JSONObject> myData,onClickBack mCallBack) {
        this.context= context;
        this.myData = myData;
        this.mCallBack = mCallBack;
    }

    //创建新View
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.cyw_fate_add_img,null);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Removes 34 dp of spacing and splits the rest in three. For example, 1080 px at density 3
        // gives (1080 - 102) / 3 = 326 px per side.
        double wight = (double) (metric.widthPixels-metric.density*34)/3;
        view.setLayoutParams(new LinearLayout.LayoutParams((int)wight,(int)wight));
        return new MyHolder(view);
    }

    //绑定View，将数据填充
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Both listeners are replaced on every bind, so each captures the position this holder was
        // last bound to. Both ignore rapid repeat taps via isFastDoubleClick.
        MyHolder myHolder = (MyHolder) holder;
        //给View控件设置值
        myHolder.fate_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    try {
                        // Any exception thrown by the caller's onItemClick is swallowed here,
                        // whereas exceptions from onCancelItemClick below propagate.
                        mCallBack.onItemClick(position);
                    }catch (Exception e){}
                }
            }
        });
        myHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    mCallBack.onCancelItemClick(position);
                }
            }
        });
        try {
            // A missing or non-string "smallImg" is caught and logged, leaving the image the
            // recycled holder last showed.
            Glide.with(context).load(myData.get(position).getString("smallImg")).into(myHolder.fate_img);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取数据的数量
    public int getItemCount() {

        return myData.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder{
        public TGClickImageView fate_img,cancel;

        //在Holder里面找到item布局中的控件id
        public MyHolder(View itemView) {
            super(itemView);
            fate_img = (TGClickImageView) itemView.findViewById(R.id.fate_img);
            cancel = (TGClickImageView) itemView.findViewById(R.id.cancel);
        }
    }

    /**
     * The owner implements this interface; index is the adapter position at bind time, and the
     * owner decides what an item tap or a cancel tap does.
     */
    public interface onClickBack{
        void onItemClick(int index);
        void onCancelItemClick(int index);
    }
}
