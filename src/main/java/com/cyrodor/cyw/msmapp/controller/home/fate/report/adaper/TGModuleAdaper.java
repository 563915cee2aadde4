/*
 * Shows a list of modules from a JSON array, one row per element, with a selected or unselected
 * icon picked from the element's "isSelected" flag and its "name" as the label. Tapping a row's
 * background passes that row's position to the onClickBack callback. The adapter only reads the
 * array, so a change in selection appears only once the caller updates the array and refreshes the
 * list.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate.report.adaper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;

import org.json.JSONArray;

public class TGModuleAdaper extends RecyclerView.Adapter {
    private onClickBack mCallBack;

    private Context context;
    /**
     * Read live on each bind and count, so edits by the caller show after a notify call; each
     * element is expected to be an object with "isSelected" and "name".
     */
    private JSONArray myData;
    public TGModuleAdaper(Context context, JSONArray data, onClickBack mCallBack){
        this.context = context;
        this.myData = data;
        this.mCallBack = mCallBack;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 获取RecyclerView的itemView
        View v = LayoutInflater.from(context).inflate(R.layout.cyw_module_item,null);
        // The item is inflated with a null parent, so the RecyclerView does not supply layout
        // params from the root of the item layout.
        return new MyHolder(v);
    }


    public interface onClickBack{
        void onItemClick(final int position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // getItemCount returns the array length, so this check only skips positions that fall past
        // the end of the array.
        if(position < myData.length()) {
            final MyHolder myHolder = (MyHolder) holder;
            // The listener is set again on every bind, so a recycled holder reports the position
            // it is bound to now.
            myHolder.bg_base.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mCallBack.onItemClick(position);
                    }catch (Exception e){

                    }

                }
            });
            try {
                // getBoolean and getString throw if a key is missing or has the wrong type; the
                // catch then leaves the icon or label from the holder's previous use.
                if (myData.getJSONObject(position).getBoolean("isSelected")){
                    myHolder.img_top.setImageDrawable(context.getResources().getDrawable(R.drawable.tg_blue_select));
                }else {
                    myHolder.img_top.setImageDrawable(context.getResources().getDrawable(R.drawable.tg_single_blue));
                }

                myHolder.menu_text.setText(myData.getJSONObject(position).getString("name"));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
    @Override
    public int getItemCount() {
        return myData.length();
    }
    public class MyHolder extends RecyclerView.ViewHolder{
        public LinearLayout bg_base;
        public ImageView img_top;
        public TextView menu_text;
        public MyHolder(View view){
            super(view);
            bg_base = view.findViewById(R.id.bg_base);
            img_top = view.findViewById(R.id.img_top);
            menu_text = view.findViewById(R.id.menu_text);
        }
    }

}
