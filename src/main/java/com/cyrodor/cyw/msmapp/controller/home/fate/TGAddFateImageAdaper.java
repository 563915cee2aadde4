/*
 * A RecyclerView adapter that shows the activity's uploaded image URLs as square thumbnails,
 * followed by an add tile while fewer than 6 images exist. getItemCount and getItemViewType agree:
 * with n images and n < 6 there are n+1 items and position n is the add tile (type 1); otherwise
 * there are n items, all of them images (type 2). Taps go back through onClickBack. An image tap
 * reports its position, a cancel tap reports its position, and the add tile reports 100. The list
 * is owned by the activity and read live, so the activity must call notifyDataSetChanged after
 * each change.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;

import java.util.List;

public class TGAddFateImageAdaper extends RecyclerView.Adapter {
    private Context context;
    private List<Object> myData;
    private onClickBack mCallBack;

    public TGAddFateImageAdaper(Context context,List<Object> mData,onClickBack cb){
        this.context = context;
        this.myData = mData;
        this.mCallBack = cb;
    }
    @Override
    public int getItemViewType(int position) {
        // For example, with 2 images, positions 0 and 1 are type 2 and position 2 is type 1. With
        // 6 images, no add tile exists.
        if (myData.size() < 6) {
            if (position == myData.size()) {
                return 1;
            } else {
                return 2;
            }
        }else{
            return 2;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i==1){
            final View view = LayoutInflater.from(context).inflate(R.layout.cyw_addimage_item,null);
            DisplayMetrics  dm = context.getResources().getDisplayMetrics();
            // Uses the same width formula as the activity's refreshView, so each tile is square
            // and three fit per row.
            double width_d = (dm.widthPixels-34*dm.density)/3.0;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)width_d,(int)width_d); //创建布局参数
            view.setLayoutParams(layoutParams);
            return new AddHolder(view);
        }else{
            final View view = LayoutInflater.from(context).inflate(R.layout.cyw_fate_add_img,null);

            DisplayMetrics  dm = context.getResources().getDisplayMetrics();
            double width_d = (dm.widthPixels-34*dm.density)/3.0;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)width_d,(int)width_d); //创建布局参数
            view.setLayoutParams(layoutParams);

            return new MyHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Branches on position rather than view type. This matches getItemViewType because the
        // only position at or past the list size is the add tile.
        if(position<myData.size()) {
            MyHolder holder = (MyHolder) viewHolder;
            holder.fate_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        try {
                            // position is captured at bind time; after a removal, the activity's
                            // notifyDataSetChanged rebinds the items so the captured indices match
                            // the list again.
                            mCallBack.onItemClick(position);
                        }catch (Exception e){

                        }
                    }
                }
            });
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        mCallBack.onCancelItemClick(position);
                    }
                }
            });
            try {
                // Each entry's toString is the URL that Glide loads into the thumbnail.
                Glide.with(context)
                        .load(myData.get(position).toString())
                        .into(holder.fate_img);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            AddHolder holder = (AddHolder) viewHolder;
            holder.fate_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!ButtonUtils.isFastDoubleClick()) {
                        // 100 marks the add tile for the activity, which opens the image picker
                        // when it sees this value.
                        mCallBack.onItemClick(100);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile while fewer than 6 images exist.
        if(myData.size()<6){
            return myData.size()+1;
        }else{
            return myData.size();
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TGClickImageView fate_img,cancel;
        public MyHolder(View itemView) {
            super(itemView);
            fate_img = itemView.findViewById(R.id.fate_img);
            cancel = itemView.findViewById(R.id.cancel);
        }
    }
    public class AddHolder extends RecyclerView.ViewHolder{
        public RelativeLayout fate_img;
        public AddHolder(View view){
            super(view);
            fate_img = view.findViewById(R.id.fate_img);
        }
    }
    /**
     * Callback to the activity: onItemClick receives an image index or 100, and onCancelItemClick
     * receives the index to remove.
     */
    public interface onClickBack{
        void onItemClick(int position);
        void onCancelItemClick(int position);
    }
}
