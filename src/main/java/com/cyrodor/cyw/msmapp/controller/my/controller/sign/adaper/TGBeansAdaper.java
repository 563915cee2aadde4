/*
 * Shows a list of JSON records in a RecyclerView, with one extra footer row after the last record.
 * The caller owns the list, changes it, and then notifies the adapter. The isLoad and isNoMore
 * flags are set from outside and decide which text the footer shows. Each record row shows a
 * content string and a signed whole number taken from its num field.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.sign.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.List;

import org.json.JSONObject;

public class TGBeansAdaper extends RecyclerView.Adapter {
    private boolean isLoad;
    private boolean isNoMore;
    private final static int TYPE_CONTENT = 0;
    private final static int TYPE_FOOTER = 1;

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index size, one past the last record; with 3 records, positions 0 to
        // 2 are content and position 3 is the footer.
        if (position == jsonArray.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    public boolean isLoad() {
        return isLoad;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    public void setNoMore(boolean noMore) {
        isNoMore = noMore;
    }

    /**
     * The list is held by reference, so records the caller adds or clears appear after its next
     * notify call.
     */
    private List<JSONObject> jsonArray;
    private Context myContext;
    private OnLoadMoreListener listener;

    public TGBeansAdaper(List<JSONObject> jsonArray, Context context, OnLoadMoreListener onLoadMoreListener) {
        this.jsonArray = jsonArray;
        myContext = context;
        this.listener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout, parent, false);
            return new FootViewHolder(view);
        }
        View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_charm_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder viewHolder = (FootViewHolder) holder;
            // While a page is loading the footer shows the loading text; the end-of-data text
            // appears only when not loading and isNoMore is set, and every other state also shows
            // the loading text.
            if (isLoad) {
                viewHolder.textView.setText("正在加载...");
            } else {
                if (isNoMore) {
                    viewHolder.textView.setText("没有更多数据了");
                } else {
                    viewHolder.textView.setText("正在加载...");
                }
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;

            // Checked before reading, so a content position past the end of the list leaves the
            // row untouched.
            if (jsonArray.size() > position) {
                try {
                    viewHolder.menu_text.setText(jsonArray.get(position).getString("content"));
                    // Entries whose type is 3 get a minus sign and all others get a plus; num is
                    // read as a double and cast to int, which truncates, so 12.9 shows as -12 or
                    // +12.
                    if (jsonArray.get(position).getInt("type") == 3) {
                        viewHolder.param_text.setText("-" + String.valueOf((int) jsonArray.get(position).getDouble("num")));
                    } else {
                        viewHolder.param_text.setText("+" + String.valueOf((int) jsonArray.get(position).getDouble("num")));
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the record count to make room for the footer, so an empty list still shows
        // a footer row.
        return jsonArray.size() + 1;
    }


    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.noMore);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView menu_text;
        private TextView param_text;


        public ViewHolder(final View itemView) {
            super(itemView);
            menu_text = itemView.findViewById(R.id.menu_text);
            param_text = itemView.findViewById(R.id.param_text);

        }

    }
}
