/*
 * Binds a JSONArray of records with img, sendUserName, typeName and num fields to rows of a
 * RecyclerView. onCreateViewHolder inflates cyw_gift_dialog_item into a MyHolder, and
 * onBindViewHolder reads the record at the row's position to fill the image, title and count. The
 * array is held by reference and read on each bind and count, so the rows follow whatever the
 * array holds at that moment. Every row sends taps to the one onClickBack given at construction.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip.model.adaper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;

import org.json.JSONArray;

public class TGGiftShowAdaper extends RecyclerView.Adapter {

    private Context context;
    private JSONArray myData;
    private onClickBack mCallBack;

    /**
     * onItemClick takes no arguments, so the receiver cannot tell which row was tapped.
     */
    public interface onClickBack{
        void onItemClick();
    }

    public TGGiftShowAdaper( Context context , JSONArray acceptData, onClickBack mCallBack) {
        this.context = context;
        this.myData = acceptData;
        this.mCallBack = mCallBack;

    }
    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cyw_gift_dialog_item,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(position <myData.length()){
            MyHolder holder1 = (MyHolder) holder;

            try {
                // Each field calls getJSONObject(position) again. A missing key or a non-object
                // entry throws, which skips the remaining setters in this block. The click
                // listener below is still attached.
                Glide.with(context).load(myData.getJSONObject(position).getString("img")).into(holder1.vip_img);
                holder1.title.setText("收到"+myData.getJSONObject(position).getString("sendUserName")+
                        myData.getJSONObject(position).getString("typeName"));
                // A count above one shows with an x prefix, so num 3 gives "x3". A num of 1 or
                // less clears the text, so a recycled row does not keep an older count.
                if(myData.getJSONObject(position).getInt("num")>1){
                    holder1.vip_text.setText("x"+myData.getJSONObject(position).getInt("num"));
                }else{
                    holder1.vip_text.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is attached again on every bind and replaces the one from the row this
            // holder showed before.
            holder1.dialog_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallBack.onItemClick();
                }
            });
    }

    }

    @Override
    public int getItemCount() {
        return myData.length();
    }

    /**
     * Looks up the four child views once per inflated row, so each bind only sets values.
     */
    public class MyHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public ImageView vip_img;
        public TextView vip_text;
        public LinearLayout dialog_bg;
        public MyHolder(View view){
            super(view);
            vip_img =view.findViewById(R.id.vip_img);
            vip_text = view.findViewById(R.id.vip_text);
            dialog_bg = view.findViewById(R.id.dialog_bg);
            title = view.findViewById(R.id.title);
        }
    }
}
