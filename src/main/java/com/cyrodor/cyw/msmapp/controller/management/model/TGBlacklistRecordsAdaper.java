/*
 * Adapts a caller-owned list of record objects to a RecyclerView. Each row shows a title, content,
 * "name/phone" and a creation time, and rows have no click actions. As in the blacklist list, one
 * extra trailing row exists. That row is a footer whose text follows the caller-set isLoad and
 * isNoMore flags when listener.isAllScreen() is true; otherwise it is a hidden content row.
 */
package com.cyrodor.cyw.msmapp.controller.management.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TGBlacklistRecordsAdaper extends RecyclerView.Adapter {
    private List<JSONObject> mDataList;
    private Context myContext;
    private DialogUtils loading;

    // 是否正在加载数据
    private boolean isLoad;

    // 是否已经没有新数据
    private boolean isNoMore;

    // 底部的type
    private static final int TYPE_FOOTER = 1;

    // content的type
    private static final int TYPE_CONTENT = 0;

    private OnLoadMoreListener listener;

    /**
     * With n records, positions 0..n-1 are content and position n is the footer only if the
     * listener reports the screen is full; otherwise it is bound as a hidden content row.
     */
    @Override
    public int getItemViewType(int position) {
        /**
         * 判断是否达到屏幕最大数。如果是就加载状态getItemCount=mData.size()+1
         */
        if (position == mDataList.size() && listener.isAllScreen()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    public TGBlacklistRecordsAdaper(List<JSONObject> dataList, Context context, OnLoadMoreListener listener) {
        mDataList = dataList;
        myContext = context;
        this.listener = listener;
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_FOOTER) {
            return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_footer_layout, parent, false));
        }

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The footer says "没有更多数据了" only when not loading and isNoMore is set; otherwise it shows
        // the loading text.
        if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder viewHolder = (FootViewHolder) holder;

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
            final ViewHolder viewHolder = (ViewHolder) holder;

            // Fails only for the extra trailing row, which is then collapsed with GONE.
            if (mDataList.size() > position) {
                viewHolder.item.setVisibility(View.VISIBLE);
                // A missing key throws into the empty catch, so the fields after it keep whatever
                // the reused holder last showed.
                try {

                    final JSONObject model = mDataList.get(position);

                    viewHolder.text1.setText(model.getString("title"));
                    viewHolder.text3.setText(model.getString("content"));
                    // Name and phone share one view, joined by "/", e.g. "Li/123".
                    viewHolder.text2.setText(model.getString("name")+"/"+model.getString("phone"));

                    viewHolder.text4.setText(model.getString("createTime"));

                } catch (Exception e) {

                }
            } else {
                viewHolder.item.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true unless endtime parses as yyyy-MM-dd HH:mm:ss and lies strictly after now; null
     * or malformed input gives true.
     */
    public boolean isUnlock(String endtime) {
        boolean isUnlock = true;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(endtime);

            if (date.getTime() > new Date().getTime()) {
                isUnlock = false;
            }
        } catch (Exception e) {

        }

        return isUnlock;
    }



    @Override
    public int getItemCount() {
        // One extra position is reserved for the footer or hidden row, so an empty list reports 1.
        return mDataList.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * text1 shows the title, text2 name/phone, text3 content and text4 the creation time; note
         * that text3 maps to title_item2 and text2 to title_item1.
         */
        public TextView text1, text2, text3, text4;
        public LinearLayout item;

        public ViewHolder(View itemView) {
            super(itemView);

            text1 = (TextView) itemView.findViewById(R.id.title_item);
            text2 = (TextView) itemView.findViewById(R.id.title_item1);
            text3 = (TextView) itemView.findViewById(R.id.title_item2);
            text4 = (TextView) itemView.findViewById(R.id.title_item3);

            // item is the container whose visibility hides the extra row.
            item = (LinearLayout) itemView.findViewById(R.id.list_item1);

        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.noMore);
        }
    }
}
