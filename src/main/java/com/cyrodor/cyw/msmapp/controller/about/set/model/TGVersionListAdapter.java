/*
 * Adapter for the version list: one row per JSONObject in the shared list plus one trailing
 * position used as a footer. The activity sets isLoad and isNoMore around each request, and the
 * footer text reads them when it is bound. Each row shows "V" plus versionNum and createTime, and
 * a tap opens TGVersionDetailsActivity with the row's id passed as versionId.
 */
package com.cyrodor.cyw.msmapp.controller.about.set.model;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.controller.about.set.TGVersionDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.List;

import org.json.JSONObject;

public class TGVersionListAdapter extends RecyclerView.Adapter {

    /**
     * Same list instance the activity fills; the adapter only reads it.
     */
    private List<JSONObject> mDataList;
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;

    private OnLoadMoreListener listener;
    /**
     * True while a page request is out; read by the activity's scroll listener and by the footer.
     */
    private boolean isLoad;
    /**
     * True once the latest reply's page number reached its pageCount.
     */
    private boolean isNoMore;
    private Context myContext;

    /**
     * Only the position one past the data, e.g. 10 with ten rows, can be the footer, and only
     * while the listener's isAllScreen() returns true; otherwise that position is bound as a
     * content row and hidden.
     */
    @Override
    public int getItemViewType(int position) {
        return position == mDataList.size() && listener.isAllScreen() ? TYPE_FOOTER : TYPE_CONTENT;
    }

    public TGVersionListAdapter(List<JSONObject> DataList, Context context, OnLoadMoreListener listener) {
        mDataList = DataList;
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
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.versionlist_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder mholder = (FootViewHolder) holder;
            // The loading text shows in every case except isNoMore set with no request running,
            // which shows the no-more text.
            if (isLoad) {
                mholder.textView.setText("正在加载...");
            } else if (isNoMore) {
                mholder.textView.setText("没有更多数据了");
            } else {
                mholder.textView.setText("正在加载...");
            }
        } else {
            final ViewHolder mholder = (ViewHolder) holder;
            // Fails only for the trailing position when it is not a footer; that row is hidden
            // below.
            if (mDataList.size() > position) {
                // Reset to visible because a recycled holder may have been hidden as the trailing
                // row.
                mholder.item.setVisibility(View.VISIBLE);
                try {
                    // Final so the click listener can read the id at tap time.
                    final JSONObject model = mDataList.get(position);
                    mholder.title.setText("V" + model.getString("versionNum"));
                    mholder.time.setText(model.getString("createTime"));
                    mholder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps for which ButtonUtils.isFastDoubleClick() returns true are
                            // ignored.
                            if (!ButtonUtils.isFastDoubleClick()) {
                                //防止双击
                                try {
                                    Intent intent = new Intent(myContext, TGVersionDetailsActivity.class);
                                    intent.putExtra("versionId", model.getString("id"));
                                    myContext.startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                } catch (Exception e) {

                }
            } else {
                mholder.item.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One more than the data size reserves the trailing position, so an empty list still has a
     * count of 1.
     */
    @Override
    public int getItemCount() {
        return mDataList.size() + 1;
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.noMore);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item;
        public TextView title;
        public TextView time;

        public ViewHolder(View view) {
            super(view);
            this.item = view.findViewById(R.id.list_item1);
            this.title = view.findViewById(R.id.title_item);
            this.time = view.findViewById(R.id.time_item);
        }
    }
}
