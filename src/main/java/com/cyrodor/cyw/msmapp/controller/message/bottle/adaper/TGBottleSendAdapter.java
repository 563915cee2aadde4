/*
 * Shows the drift bottles the user has sent, listing each bottle's text and formatted creation
 * time from a JSON object. One extra footer row shows whether more are loading. Rows carry no
 * click handling. The caller owns the list and sets the footer state through setLoad and
 * setNoMore.
 */
package com.cyrodor.cyw.msmapp.controller.message.bottle.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.List;

import org.json.JSONObject;

public class TGBottleSendAdapter extends RecyclerView.Adapter {
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Held by reference, so the rows show the caller's list as it stands at bind time.
     */
    private List<JSONObject> mDataList;
    private boolean isLoad;
    private boolean isNoMore;
    private Context myContext;
    private OnLoadMoreListener listener;
    private DialogUtils loading;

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

    @Override
    public int getItemViewType(int position) {
        // Any position equal to the list size is the footer. With 2 items, position 2 is the
        // footer.
        if (position == mDataList.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fate_title;
        TextView fate_time;

        public ViewHolder(View itemView) {
            super(itemView);
            fate_title = (TextView) itemView.findViewById(R.id.fate_title);
            fate_time = (TextView) itemView.findViewById(R.id.fate_time);
        }
    }

    public TGBottleSendAdapter(List<JSONObject> mDataList, Context myContext, OnLoadMoreListener listener) {
        this.mDataList = mDataList;
        this.myContext = myContext;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout, parent, false);
            return new FootViewHolder(view);
        } else {
            View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_bottle_send_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The footer reads "loading..." unless nothing is loading and isNoMore is set, in
            // which case it reads "no more data".
            if (isLoad) {
                footViewHolder.textView.setText("正在加载...");
            } else {
                if (isNoMore) {
                    footViewHolder.textView.setText("没有更多数据了");
                } else {
                    footViewHolder.textView.setText("正在加载...");
                }
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (mDataList.size() > position) {
                // If "content" is missing, the exception skips the time view too. If only
                // "createTime" is missing, the title is already set.
                try {
                    JSONObject object = mDataList.get(position);
                    viewHolder.fate_title.setText(object.getString("content"));
                    viewHolder.fate_time.setText(TGData.getTimeFormatText(object.getString("createTime")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty list shows just the footer.
        return mDataList.size() + 1;
    }

    /**
     * Footer holder with only the status text view.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.noMore);
        }
    }
}
