/*
 * Binds the feedback list to a RecyclerView. Each entry gets a row with its text, a formatted time
 * and a grid of up to three image columns, and one footer row after the last entry shows either
 * loading text or no-more text. The list reference and both flags are owned by the activity and
 * set through the setters. Each row holder keeps its own JSONArray of image urls; on every bind
 * that array is emptied and refilled in place, so the nested image adapter, which reads that same
 * array, only needs notifyDataSetChanged. The height of the image area is worked out from the
 * screen width and the number of images.
 */
package com.cyrodor.cyw.msmapp.controller.about.feedback.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liji.imagezoom.util.ImageZoom;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGUserFeedbackAdaper extends RecyclerView.Adapter {

    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;
    private List<JSONObject> mDataList;
    private Context myContext;
    private OnLoadMoreListener listener;
    /**
     * True while a page request is in flight; read by the footer and by the activity's scroll
     * listener.
     */
    private boolean isLoad;
    private boolean isNoMore;
    private DialogUtils loading;

    @Override
    public int getItemViewType(int position) {
        // getItemCount reports one more than the list size, so the position equal to the size is
        // the footer.
        if (position == mDataList.size()) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    public TGUserFeedbackAdaper(List<JSONObject> _mDataList, Context _mContext, OnLoadMoreListener listener) {
        mDataList = _mDataList;
        myContext = _mContext;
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
            View view = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout, parent, false);
            return new FootViewHolder(view);
        }
        View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_user_feedback_item, parent, false);
        return new ViewHolder(view);
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.noMore);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The footer shows loading text both during a load and when more pages remain; the
            // no-more text appears only when neither is true.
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
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Guards against a content position that is no longer in the list.
            if (mDataList.size() > position) {
                // Clears the holder's shared array from the end, so each remove takes the last
                // index and no shifting happens.
                for (int i = viewHolder.jsonArray.length() - 1; i >= 0; i--) {
                    viewHolder.jsonArray.remove(i);
                }
                // Stays 0 if any field is missing, which collapses the image area below.
                Integer length = 0;
                try {
                    JSONObject myJson = mDataList.get(position);
                    // Text first, so a missing "urls" leaves no earlier item's text in the row.
                    viewHolder.fate_contentLab.setText(myJson.getString("content"));
                    viewHolder.fate_time.setText(TGData.getTimeFormatText(myJson.getString("createTime")));
                    JSONArray jsonArray = myJson.getJSONArray("urls");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        viewHolder.jsonArray.put(jsonArray.get(i));
                    }

                    length = viewHolder.jsonArray.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each holder creates its image adapter and 3-column grid once, on its first bind;
                // rebinding a recycled holder reuses them.
                if (viewHolder.adaper == null) {
                    viewHolder.adaper = new TGUserFeedbackImageAdaper(myContext, viewHolder.jsonArray, new TGUserFeedbackImageAdaper.onClickBack() {
                        @Override
                        public void onItemClick(int index) {
                            try {
                                // the holder's array always holds the urls of the item currently bound
                                JSONArray jsonArray = viewHolder.jsonArray;
                                List<String> stringList = new ArrayList<>();
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    // The zoom view gets the "orgImg" urls, while the grid cells
                                    // load "smallImg".
                                    stringList.add(jsonArray.getJSONObject(k).getString("orgImg"));
                                }
                                ImageZoom.show(myContext, index, stringList);
                            } catch (Exception e) {

                            }
                        }
                    });
                    final StaggeredGridLayoutManager gridManager = new StaggeredGridLayoutManager(
                            3, StaggeredGridLayoutManager.VERTICAL);
                    // GAP_HANDLING_NONE stops the staggered grid from moving cells around to fill
                    // gaps, so images keep their order.
                    gridManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                    viewHolder.fate_imgs.setLayoutManager(gridManager);
                    viewHolder.fate_imgs.setAdapter(viewHolder.adaper);
                    viewHolder.adaper.notifyDataSetChanged();
                } else {
                    viewHolder.adaper.notifyDataSetChanged();
                }

                // one row of three images, or two rows with a gap when there are more than three
                DisplayMetrics dm = myContext.getResources().getDisplayMetrics();
                // On a screen 1080 px wide with density 3, one cell is (1080 − 57) / 3 = 341 px;
                // with four or more images the area is 341 × 2 + 15 = 697 px, and with none it is
                // 0, which hides it.
                double viewHeight = (dm.widthPixels - dm.density * 19) / 3.0;
                if (length == 0) {
                    viewHeight = 0;
                } else if (length > 3) {
                    viewHeight = viewHeight * 2 + dm.density * 5;
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        dm.widthPixels,
                        (int) viewHeight
                );
                viewHolder.fate_imgs_Layout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row, so an empty list still shows one row.
        return mDataList.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fate_contentLab;
        RecyclerView fate_imgs;
        TextView fate_time;
        TGUserFeedbackImageAdaper adaper;
        /**
         * Owned by this holder and handed by reference to its image adapter; it is refilled on
         * each bind rather than replaced.
         */
        JSONArray jsonArray;
        LinearLayout fate_imgs_Layout;

        public ViewHolder(View view) {
            super(view);
            fate_contentLab = (TextView) view.findViewById(R.id.fate_contentLab);
            fate_imgs = (RecyclerView) view.findViewById(R.id.fate_imgs);
            fate_time = (TextView) view.findViewById(R.id.fate_time);
            fate_imgs_Layout = (LinearLayout) view.findViewById(R.id.fate_imgs_Layout);
            jsonArray = new JSONArray();
        }
    }
}
