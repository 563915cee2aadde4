/*
 * Binds a list of JSON objects to rows of the cyw_charm_item layout in a RecyclerView, one row per
 * list entry; each row shows the entry's "content" text and its "num" value as a whole number.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.charm.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;

import java.util.List;

import org.json.JSONObject;

public class TGCharmAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so changes made to the caller's list show after notifyDataSetChanged;
     * getItemCount reads its size directly.
     */
    private List<JSONObject> jsonArray;
    private Context myContext;

    public TGCharmAdapter(List<JSONObject> jsonArray, Context context){
        this.jsonArray = jsonArray;
        this.myContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_charm_item, parent,false);
        return new ViewHolder(view);

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myholder=(ViewHolder)holder;
        // Guards against a position past the list end, which leaves the row unfilled rather than
        // throwing.
        if(jsonArray.size()>position) {
            try {
                myholder.menu_text.setText(jsonArray.get(position).getString("content"));
                // num is read as a double and truncated by the cast, so 12.7 shows as "12"; if
                // "content" is missing, the exception skips this line too.
                myholder.param_text.setText(String.valueOf((int)jsonArray.get(position).getDouble("num")));
            } catch (Exception e) {
            }
        }
    }
    @Override
    public int getItemCount() {
        return jsonArray.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView menu_text;
        private TextView param_text;
        public ViewHolder(View view){
            super(view);
            this.menu_text = view.findViewById(R.id.menu_text);
            this.param_text = view.findViewById(R.id.param_text);
        }
    }
}
