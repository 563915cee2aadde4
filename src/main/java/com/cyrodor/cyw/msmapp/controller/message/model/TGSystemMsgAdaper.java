package com.cyrodor.cyw.msmapp.controller.message.model;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for the system-message list (TGSystemMsgActivity): one row per JSONObject
 * {id, title, content, createTime, isRead} plus one trailing slot. That slot becomes the loading
 * footer only when listener.isAllScreen() is true; otherwise it is a hidden content slot.
 * Unread rows (isRead 0) get the accent dot and a bold title.
 */
public class TGSystemMsgAdaper extends RecyclerView.Adapter {

    /**
     * Only the reference is stored, so rows the activity adds appear after a notify call.
     */
    private List<JSONObject> mDataList ;
    private Context myContext ;
    // 内容item
    private static final int TYPE_CONTENT = 0;
    // 底部footView
    private static final int TYPE_FOOTER  = 1;

    /**
     * isLoad and isNoMore are read only when the footer is bound, so the caller must notify after
     * changing them for the text to update.
     */
    private boolean isLoad ;
    private boolean isNoMore ;
    private OnLoadMoreListener listener;

    public TGSystemMsgAdaper(List<JSONObject> mDataList , Context context ,OnLoadMoreListener listener) {
        this.mDataList = mDataList;
        this.myContext = context ;
        this.listener = listener ;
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
     * Index mDataList.size() is the footer only when the listener says the list fills the screen.
     */
    @Override
    public int getItemViewType(int position) {
        //最后一个item设置为footerView
        if (position == mDataList.size() && listener != null && listener.isAllScreen()) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        //通过Item类型来创建不同的ViewHolder
        if (itemType == TYPE_FOOTER){
            View footerView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.home_footer_layout, viewGroup, false);
            return new FootViewHolder(footerView);
        }
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cyw_system_msg_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        //判断是否是FooterView，是的话改变它的显示状态
        if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder footViewHolder = (FootViewHolder) viewHolder;
            // "no more" only when nothing is loading and isNoMore is set; otherwise "loading".
            if (isLoad) {
                footViewHolder.textView.setText("正在加载...");
            } else if (isNoMore) {
                footViewHolder.textView.setText("没有更多数据了");
            } else {
                footViewHolder.textView.setText("正在加载...");
            }
            return;
        }
        final ViewHolder holder = (ViewHolder) viewHolder;
        // The trailing slot, when it is not a footer, is hidden with GONE rather than removed from
        // the count.
        if (mDataList.size() > position) {
            holder.item.setVisibility(View.VISIBLE);
            final JSONObject model = mDataList.get(position);
            // Each field is set on its own, so one missing field does not blank the rest of the row.
            // Every branch writes the view, because holders are recycled.
            holder.title.setText(model.optString("title"));
            holder.content.setText(model.optString("content"));
            try {
                holder.time.setText(TGData.getTimeFormatText(model.getString("createTime")));
            } catch (Exception e) {
                holder.time.setText(model.optString("createTime"));
                TGLog.log(e.toString());
            }
            //是否已读 — 0 is unread; a missing isRead counts as read.
            int isRead = 1;
            try {
                isRead = Integer.parseInt(model.getString("isRead"));
            } catch (Exception e) {
            }
            if (isRead == 0) {
                holder.dot.setVisibility(View.VISIBLE);
                holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.dot.setVisibility(View.GONE);
                holder.title.setTypeface(Typeface.DEFAULT);
            }
        } else {
            holder.item.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the data for the trailing slot, so an empty list gives 1.
        return mDataList.size() + 1;
    }

    /**
     * FootViewHolder
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public FootViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.noMore);
        }
    }

    /**
     * Holder for a system message row: unread dot, title, time and content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout item;
        public TextView dot;
        public TextView title;
        public TextView time;
        public TextView content;

        public ViewHolder(View view) {
            super(view);
            item = (LinearLayout) view.findViewById(R.id.system_msg_item);
            dot = (TextView) view.findViewById(R.id.system_msg_dot);
            title = (TextView) view.findViewById(R.id.system_msg_title);
            time = (TextView) view.findViewById(R.id.system_msg_time);
            content = (TextView) view.findViewById(R.id.system_msg_content);
        }
    }
}
