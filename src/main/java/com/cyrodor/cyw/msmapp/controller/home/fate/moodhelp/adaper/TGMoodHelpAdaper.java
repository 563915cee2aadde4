/*
 * Shows a list of JSON records in a RecyclerView, followed by one extra footer row. Each content
 * row displays the record's title, content, nickname, counts, formatted time and like icon, and
 * tapping the row opens TGMoodHelpDetailsActivity with the record's "id" passed as "fateId". The
 * footer text depends on the isLoad and isNoMore flags, which callers change through the setters
 * before rebinding. The list is kept by reference, so records the caller adds to it appear once
 * the adapter is told to rebind.
 */
package com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.adaper;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.TGMoodHelpDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.List;

import org.json.JSONObject;

public class TGMoodHelpAdaper extends RecyclerView.Adapter {
    /**
     * 显示条目的类型
     */
    private final static int TYPE_CONTENT = 0;
    /**
     * View type of the single trailing row that shows the loading or no-more-data text.
     */
    private final static int TYPE_FOOTER = 1;

    private List<JSONObject> mDataList;  // 数据源
    private Context myContext;
    /**
     * Set by the caller while a page is being fetched; it is read only when the footer is bound.
     */
    private boolean isLoad;
    /**
     * Set by the caller once no further pages exist; it is read only when the footer is bound.
     */
    private boolean isNoMore;
    private DialogUtils loading;
    private OnLoadMoreListener listener;

    public TGMoodHelpAdaper(List<JSONObject> DataList, Context context, OnLoadMoreListener listener) {
        this.mDataList = DataList;
        this.myContext = context;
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
    public int getItemViewType(int position) {

        // The footer takes the index equal to the list size, one past the last record. With 3
        // records, positions 0 to 2 are content and 3 is the footer; an empty list yields only the
        // footer at 0.
        if (position == mDataList.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout, parent, false);
            holder = new FootViewHolder(view);

        } else {
            View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_moodhelp_item, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int ViewType = getItemViewType(position);

        if (ViewType == TYPE_FOOTER) {
            FootViewHolder MyHolder = (FootViewHolder) holder;
            // isLoad is checked first, so the no-more text shows only when loading is false and
            // isNoMore is true; every other combination shows the loading text.
            if (isLoad) {
                MyHolder.textView.setText("正在加载...");

            } else if (isNoMore) {
                MyHolder.textView.setText("没有更多数据了");
            } else {
                MyHolder.textView.setText("正在加载...");
            }

        } else {

            final ViewHolder MyHolder = (ViewHolder) holder;
            // Guards against a content position beyond the list, which then binds nothing.
            if (mDataList.size() > position) {
                MyHolder.fate_base.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps for which ButtonUtils.isFastDoubleClick returns true are ignored,
                        // so rapid repeated taps do not each open the details screen.
                        if (!ButtonUtils.isFastDoubleClick()) {
                            Log.i("TAG", "点击了item");
                            // getString throws if the record has no "id"; the catch then skips
                            // navigation.
                            try {
                                Intent intent = new Intent(myContext, TGMoodHelpDetailsActivity.class);
                                intent.putExtra("fateId", mDataList.get(position).getString("id"));
                                myContext.startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


                // Fields are set in order, so a missing or mistyped key throws and leaves the
                // remaining views showing whatever a recycled row held before.
                try {


                    JSONObject temJson = mDataList.get(position);


                    // Only a value of exactly 1 shows the filled like icon; any other number shows
                    // the plain one.
                    if (temJson.getInt("isLike") == 1) {
                        MyHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list_ed));
                    } else {
                        MyHolder.fate_likeImg.setImageDrawable(myContext.getResources().getDrawable(R.drawable.like_list));
                    }
                    MyHolder.like_Num.setText(temJson.getString("likeNum"));
                    MyHolder.comment_Num.setText(temJson.getString("commentNum"));
                    // The raw createTime string is converted to display text by
                    // TGData.getTimeFormatText.
                    MyHolder.fate_time.setText(TGData.getTimeFormatText(temJson.getString("createTime")));
                    MyHolder.moodhelp_title.setText(temJson.getString("title"));
                    MyHolder.moodhelp_content.setText(temJson.getString("content"));
                    MyHolder.user_name.setText(temJson.getString("nickname"));
                    MyHolder.look_Num.setText(temJson.getString("lookNum"));


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the record count for the footer, so the count is at least 1 even with no
        // data.
        return mDataList.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout fate_base;//拿到findview 类对象
        TextView moodhelp_title, moodhelp_content, user_name, look_Num, fate_time;

        ImageView fate_likeImg;
        TextView like_Num, comment_Num;

        /**
         * Looks up each child view once per inflated row so binding does not search the view tree
         * again.
         */
        public ViewHolder(View view) {
            super(view);
            fate_base = view.findViewById(R.id.fate_base);
            moodhelp_title = view.findViewById(R.id.moodhelp_title);

            moodhelp_content = view.findViewById(R.id.moodhelp_content);
            user_name = view.findViewById(R.id.user_name);

            look_Num = view.findViewById(R.id.look_Num);
            fate_time = view.findViewById(R.id.fate_time);

            //点赞
            fate_likeImg = view.findViewById(R.id.fate_likeImg);
            like_Num = view.findViewById(R.id.like_Num);
            comment_Num = view.findViewById(R.id.comment_Num);


        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View view) {
            super(view);
            // The footer layout must contain a TextView with id noMore; onBindViewHolder writes
            // the status text into it.
            textView = (TextView) view.findViewById(R.id.noMore);
        }
    }


}
