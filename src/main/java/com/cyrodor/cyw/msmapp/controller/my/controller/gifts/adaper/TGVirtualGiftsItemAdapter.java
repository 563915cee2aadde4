/*
 * Shows one category's gifts as square cells, each with an image, a title and a tap handler that
 * reports the cell's index. The JSONArray is read directly, not copied, so when the owner refills
 * it and calls notifyDataSetChanged, the count and cells follow the new contents.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.gifts.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyrodor.cyw.msmapp.R;

import org.json.JSONArray;

public class TGVirtualGiftsItemAdapter extends RecyclerView.Adapter<TGVirtualGiftsItemAdapter.MyHolder> {

    private Context context;
    private onClickBack mCallBack;
    private JSONArray myData;

    public TGVirtualGiftsItemAdapter(Context context, JSONArray myData, onClickBack callback) {
        this.context = context;
        this.myData = myData;
        this.mCallBack = callback;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell is a square half the screen width wide, for example 540 × 540 on a 1080-pixel
        // screen. Two cells therefore fill a row of the parent's two-column grid.
        View mView = LayoutInflater.from(context).inflate(R.layout.cyw_virtual_gifts_item_holder, null);
        // 每个格子为半屏宽的正方形
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        double dw = metric.widthPixels / 2.0;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) dw, (int) dw);
        mView.setLayoutParams(linearParams);
        return new MyHolder(mView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Skips binding for any position past the array's current length.
        if (position < myData.length()) {
            try {
                Glide.with(context)
                        .load(myData.getJSONObject(position).getString("img"))
                        .error(context.getResources().getDrawable(R.drawable.cyw_default_small))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.virtual_img);
                holder.virtual_title.setText(myData.getJSONObject(position).getString("title"));
                // The listener captures the position from bind time, and the owner uses it to look
                // up the gift in the shared array.
                holder.virual_base.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mCallBack.onItemClick(position);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the length live from the shared array, so clearing and refilling it changes the
        // count.
        return myData.length();

    }

    public interface onClickBack {
        void onItemClick(int position);
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public ImageView virtual_img;
        public TextView virtual_title;
        public LinearLayout virual_base;

        public MyHolder(View itemView) {
            super(itemView);
            virtual_img = (ImageView) itemView.findViewById(R.id.virtual_img);
            virtual_title = (TextView) itemView.findViewById(R.id.virtual_title);
            virual_base = (LinearLayout) itemView.findViewById(R.id.virual_base);
        }
    }
}
