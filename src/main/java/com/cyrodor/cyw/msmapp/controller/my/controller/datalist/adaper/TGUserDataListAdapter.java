/*
 * Shows a list of maps as rows of the cyw_user_data_list_item layout, filling a title and a
 * content text from each map's "title" and "content" entries. Tapping a row's base view passes its
 * position and map to the onClickBack callback supplied at construction, unless ButtonUtils
 * reports a fast repeated click.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.datalist.adaper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;

import java.util.List;
import java.util.Map;

public class TGUserDataListAdapter extends RecyclerView.Adapter {
    private List<Map<String, Object>> myData;
    private Context context;
    private TGUserDataListAdapter.onClickBack mCallBack;

    /**
     * Implemented by the owning screen to react to a row tap; it receives the same map object that
     * is stored in the list.
     */
    public interface onClickBack {
        void onItemClick(int position, Map<String, Object> data);
    }

    public TGUserDataListAdapter(Context context, List<Map<String, Object>> myData, TGUserDataListAdapter.onClickBack callBack) {
        this.context = context;
        this.myData = myData;
        this.mCallBack = callBack;
    }

    @Override
    public TGUserDataListAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cyw_user_data_list_item, parent, false);
        return new TGUserDataListAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position < myData.size()) {
            TGUserDataListAdapter.MyHolder myholder = (TGUserDataListAdapter.MyHolder) holder;
            // The listener is replaced on every bind, so a recycled row reports the position it
            // was last bound to; position is captured as the value passed to this bind.
            myholder.base_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ButtonUtils.isFastDoubleClick()) {
                        try {
                            // Reads the map at click time, so if the list has shrunk since
                            // binding, get throws and the catch drops the click.
                            mCallBack.onItemClick(position, myData.get(position));
                        } catch (Exception e) {

                        }

                    }
                }
            });
            try {
                // Both values are cast to String; a non-String value throws ClassCastException,
                // and a failure on title also skips setting content.
                myholder.meun_text.setText((String) myData.get(position).get("title"));
                myholder.content_text.setText((String) myData.get(position).get("content"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return myData.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public LinearLayout base_view;
        public TextView meun_text;
        public TextView content_text;

        public MyHolder(View itemView) {
            super(itemView);
            base_view = (LinearLayout) itemView.findViewById(R.id.base_view);
            meun_text = (TextView) itemView.findViewById(R.id.meun_text);
            content_text = (TextView) itemView.findViewById(R.id.content_text);
        }
    }

}
