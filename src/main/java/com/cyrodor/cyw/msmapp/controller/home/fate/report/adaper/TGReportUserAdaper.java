/*
 * Shows up to three picked images as square tiles in a grid and loads each URL string with Glide.
 * While there are fewer than three images, one extra "add" tile follows them. getItemCount and
 * getItemViewType must agree on that tile, because onBindViewHolder casts the holder to a type
 * chosen by position. A tap on an image gives onItemClick(position), a tap on its cancel icon
 * gives onCancelItemClick(position), and a tap on the add tile gives onItemClick(100).
 * ButtonUtils.isFastDoubleClick filters every tap.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate.report.adaper;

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

public class TGReportUserAdaper extends RecyclerView.Adapter {
    private onClickBack mCallBack;

    private Context context;

    private List<String> myData;
    public TGReportUserAdaper(Context context, List<String> data,onClickBack mCallBack){
        this.context = context;
        this.myData = data;
        this.mCallBack = mCallBack;
    }

    /**
     * Example: with 2 images, positions 0 and 1 are type 2 (image) and position 2 is type 1 (add
     * tile); with 3 images, every position is type 2 and there is no add tile.
     */
    @Override
    public int getItemViewType(final int position) {

        // Type以position为准
        if(myData.size()<3 && position == myData.size())
            return 1;
        else
            return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.cyw_addimage_item,null);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            float density = dm.density;
            // Tile side is the screen width minus 34dp, split in three; on a 1080 px screen at
            // density 3 that is (1080 - 102) / 3 = 326 px.
            double itemSize = (screenWidth-34*density)/3.0;
            // Both view types get the same square LinearLayout params, so the add tile matches the
            // image tiles in size.
            v.setLayoutParams(new LinearLayout.LayoutParams((int)itemSize,(int)itemSize));
            return new AddHolder(v);
        }else{
            View v = LayoutInflater.from(context).inflate(R.layout.cyw_fate_add_img,null);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            float density = dm.density;
            double itemSize = (screenWidth-34*density)/3.0;
            v.setLayoutParams(new LinearLayout.LayoutParams((int)itemSize,(int)itemSize));
            return new MyHolder(v);
        }

    }


    public interface onClickBack{
        void onItemClick(final int position);

        void onCancelItemClick(final int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions below the list size are images. The only other position is the add tile, which
        // exists only when the size is under 3, so the AddHolder cast matches the view type given
        // for that position.
        if(position<myData.size()) {
            final MyHolder myHolder = (MyHolder) holder;
            myHolder.fate_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        try{
                            mCallBack.onItemClick(position);
                        }catch (Exception e){

                        }

                    }
                }
            });
            myHolder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        mCallBack.onCancelItemClick(position);
                    }
                }
            });
            try {
                // A failure to start the Glide load is caught and logged, and the tile keeps
                // whatever it showed before.
                Glide.with(context).load(myData.get(position).toString()).into(myHolder.fate_img);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            final AddHolder myHolder = (AddHolder) holder;
            myHolder.fate_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        // The add tile reports the fixed value 100 through the same onItemClick
                        // used for image taps, not its own position.
                        mCallBack.onItemClick(100);
                    }

                }
            });
        }
    }
    /**
     * Example: with 0, 1 or 2 images the count is one more than the list size, for the add tile;
     * with 3 or more it equals the size.
     */
    @Override
    public int getItemCount() {
        // 多返回一个添加按钮
        if(myData.size() < 3)
            return myData.size()+1;
        else
            return myData.size();
    }
    public class MyHolder extends RecyclerView.ViewHolder{
        public TGClickImageView fate_img, cancel;

        public MyHolder(View view){
            super(view);
            fate_img = view.findViewById(R.id.fate_img);
            cancel = view.findViewById(R.id.cancel);
        }
    }
    public class AddHolder extends RecyclerView.ViewHolder{
        public RelativeLayout fate_img;
        public AddHolder(View view){
            super(view);
            fate_img = view.findViewById(R.id.fate_img);
        }
    }
}
