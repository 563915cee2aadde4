/*
 * Shows JSON items as sized tiles, each with a title from "title" and an image loaded by Glide
 * from "icon". onCreateViewHolder sets each tile's width to half the screen width less a margin. A
 * tap on a tile passes its position and JSONObject to the onClickBack given to the constructor,
 * unless ButtonUtils reports a fast repeat click.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip.adaper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;

import java.util.List;

import org.json.JSONObject;

public class TGVipListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<JSONObject> myData;
    private onClickBack mCallBack;

    public interface onClickBack{
        void onItemClick(int position, JSONObject data);
    }


    public TGVipListAdapter(Context context,List<JSONObject> data,onClickBack onCallBack){
        this.context = context;
        this.myData = data;
        this.mCallBack = onCallBack;
    }


    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view is inflated without a parent, so its layout parameters are assigned by hand
            // just below.
            View v = LayoutInflater.from(context).inflate(R.layout.cyw_vip_list_item,null);
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Two tiles fit across after 20 dp of margin. At 1080 px wide and density 3, size is
            // (1080 - 60) / 2 = 510, so each tile is 510 by 570 px, with the extra 20 dp added to
            // the height.
            double size = (dm.widthPixels - dm.density*20)/2.0;
            v.setLayoutParams(new LinearLayout.LayoutParams((int) size,(int)(size + dm.density*20)));
            return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position<myData.size()){
                MyHolder hold = (MyHolder) holder;
                // A new listener is attached on every bind, and it reports the position captured
                // at that bind.
                hold.base_vip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!ButtonUtils.isFastDoubleClick()){
                            try{
                                mCallBack.onItemClick(position,myData.get(position));
                            }catch (Exception e){}
                        }
                    }
                });

                try{
                    hold.vip_text.setText(myData.get(position).getString("title"));
                    // If reading a field fails, the image request is skipped. Glide shows the
                    // default drawable when the load fails and caches the data on disk with
                    // DiskCacheStrategy.ALL.
                    Glide.with(context)
                            .load(myData.get(position).getString("icon"))
                            .error(context.getResources().getDrawable(R.drawable.cyw_default_small))//加载失败
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(hold.vip_img);

                }catch (Exception e){
                    e.printStackTrace();
                }
        }
    }

    //返回data的长度
    @Override
    public int getItemCount() {
        return myData.size();
    }

    //自定义viewholder
    public class MyHolder extends RecyclerView.ViewHolder {
        public TGRoundImageView vip_img;
        public LinearLayout base_vip;
        public TextView vip_text;

        public MyHolder(View itemView) {
            super(itemView);
            vip_img = (TGRoundImageView) itemView.findViewById(R.id.vip_img);
            base_vip = (LinearLayout) itemView.findViewById(R.id.base_vip);
            vip_text = (TextView) itemView.findViewById(R.id.vip_text);
        }

    }

}
