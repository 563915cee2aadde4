/*
 * Shows a post's pictures as square cells in the nested grid of a TGFateAdaper row, loading each
 * entry's "smallImg" url with Glide. It reads the JSONArray it was given directly, so the owner
 * can clear and refill that array and call notifyDataSetChanged to show another post's pictures. A
 * tap on a cell reports the cell's index through the onClickBack callback.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate;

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

import org.json.JSONArray;

public class TGFateImageAdaper extends RecyclerView.Adapter<TGFateImageAdaper.MyHolder> {
    private Context context;
    private JSONArray myData;
    private onClickBack mCallBack;

    public TGFateImageAdaper(Context ctx, JSONArray data, onClickBack callBack) {
        context = ctx;
        myData = data;
        mCallBack = callBack;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so square layout params are set by hand; the side uses the
        // same formula as the row height in TGFateAdaper, so three cells fill one row.
        View view = LayoutInflater.from(this.context).inflate(R.layout.cyw_fate_img_layout, null);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        double width = (displayMetrics.widthPixels - 67 * displayMetrics.density)/ 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) width);
        view.setLayoutParams(params);
        return new MyHolder(view);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Positions past the array's end bind nothing.
        if (position < myData.length()){
            holder.fate_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Only the index is passed on; the owner looks up the full-size url
                        // itself.
                        mCallBack.onItemClick(position);
                    }catch (Exception e){
                    }
                }
            });
            try {
                // A missing smallImg or an entry that is not an object throws, leaving the cell's
                // image as it was.
                Glide.with(this.context).load(myData.getJSONObject(position).getString("smallImg")).into(holder.fate_img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live length, so refilling the shared array changes the count after a notify.
        return myData.length();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TGClickImageView fate_img;

        public MyHolder(View itemView) {
            super(itemView);
            fate_img = itemView.findViewById(R.id.fate_img);
        }

    }

    public interface onClickBack{
        void onItemClick(int index);
    }
}
