/*
 * Binds JSON objects to rows of the cyw_charm_rules_item layout, one row per entry, showing
 * "title" and the "time" and "max" values, each prefixed with a plus sign. The list is kept by
 * reference, so the row count follows the caller's list.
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

public class TGCharmRulesAdapter extends RecyclerView.Adapter {

    private List<JSONObject> jsonArray;
    private Context myContext;

    public TGCharmRulesAdapter(List<JSONObject> jsonArray, Context context){
        this.jsonArray = jsonArray;
        this.myContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_charm_rules_item, parent,false);
        return new ViewHolder(view);

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder myholder=(ViewHolder)holder;
        // Positions at or past the list size bind nothing, and the recycled row keeps its old
        // text.
        if(jsonArray.size()>position) {
            try {
                myholder.menu_text.setText(jsonArray.get(position).getString("title"));
                // time and max are read with getString, which also accepts numeric JSON values, so
                // 5 becomes "+5"; a failure on any key stops the remaining setText calls for this
                // row.
                myholder.num_text.setText("+"+jsonArray.get(position).getString("time"));
                myholder.param_text.setText("+"+jsonArray.get(position).getString("max"));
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
        private TextView num_text;
        private TextView param_text;
        public ViewHolder(View view){
            super(view);
            this.menu_text = view.findViewById(R.id.menu_text);
            this.num_text = view.findViewById(R.id.num_text);
            this.param_text = view.findViewById(R.id.param_text);
        }
    }
}
