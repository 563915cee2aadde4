/*
 * Lists users from a list of JSON objects and appends one footer row that reports the loading or
 * end-of-data state. getItemCount adds one to the list size, and getItemViewType marks the
 * position equal to the size as the footer, so onCreateViewHolder and onBindViewHolder choose the
 * footer or content holder from that. Content rows read the avatar URL, nickname and navigation
 * user id through key names looked up in mObject, while "sex" and "createTime" are read directly.
 * The owning screen sets isLoad and isNoMore through the setters and must notify the adapter for
 * the footer text to change.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.relationship.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGActivityTool;

import java.util.List;

import org.json.JSONObject;

public class TGUserItemAdapter extends RecyclerView.Adapter {
    private Context myContext;
    private List<JSONObject> mDataList;
    private OnLoadMoreListener listener;

    private static final int TYPE_FOOTER = 1;  //底部footer
    private static final int TYPE_CONTENT = 0;    //中间item
    private DialogUtils loading;

    /**
     * Both flags are read only when the footer binds, so calling a setter alone does not update
     * the view.
     */
    private boolean isLoad;
    private boolean isNoMore;
    /**
     * Maps names such as "userId", "headUrl" and "nickname" to the actual keys in each record, so
     * one adapter can read lists whose records name these fields differently.
     */
    private JSONObject mObject;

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

    public TGUserItemAdapter(List<JSONObject> mDataList, Context myContext, JSONObject mObject,OnLoadMoreListener listener) {
        this.mDataList = mDataList;
        this.myContext = myContext;
        this.listener = listener;
        this.mObject = mObject;
    }


    @Override
    public int getItemViewType(int position) {
        // With three users, positions 0 to 2 are content and position 3 (equal to the size) is the
        // footer. This relies on getItemCount returning size + 1.
        if (position == mDataList.size()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }


    //创建新View
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout, parent, false);
            return new FootViewHolder(view);
        } else {
            View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_user_item, parent, false);
            return new TGUserItemAdapter.ViewHolder(view);
        }
    }

    //绑定View，将数据填充
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder footholder = (FootViewHolder) holder;
            // The end-of-data text appears only when not loading and isNoMore is set. Every other
            // state, including idle, shows the loading text.
            if (isLoad) {
                footholder.textView.setText("正在加载...");
            } else if (isNoMore){
                footholder.textView.setText("没有更多数据了");
            }  else {
                footholder.textView.setText("正在加载...");
            }
        } else {
            final TGUserItemAdapter.ViewHolder viewHolder = (TGUserItemAdapter.ViewHolder) holder;
            if (mDataList.size() > position) {
                // A new listener is attached on every bind, replacing the one a recycled holder
                // carried, so a tap uses the position this row was last bound at.
                viewHolder.fate_base.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rapid repeat taps are filtered out. A failure reading the id or "sex" is
                        // caught and only logged, so that tap does nothing.
                        if (!ButtonUtils.isFastDoubleClick()) {
                            try {
                                TGActivityTool.puth(myContext,mDataList.get(position).getString(mObject.getString("userId")),mDataList.get(position).getInt("sex"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
                try {
                    JSONObject object = mDataList.get(position);
                    // Each field is read with a key name taken from mObject. If mObject or the
                    // record lacks a key, the exception skips the rest of this row's fields.
                    Glide.with(myContext).load(object.getString(mObject.getString("headUrl"))).into(viewHolder.fate_headerImg);
                    viewHolder.fate_name.setText(object.getString(mObject.getString("nickname")));
                    viewHolder.fate_contLab.setText(TGData.getTimeFormatText(object.getString("createTime")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //获取数据的数量
    public int getItemCount() {
        // The extra one is the footer, so an empty list still yields a single footer row.
        return mDataList.size() + 1;
    }

    //内部类，绑定控件
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fate_base;
        TGRoundImageView fate_headerImg;
        TextView fate_name, fate_contLab;

        public ViewHolder(View view) {
            super(view);
            this.fate_base = (LinearLayout) view.findViewById(R.id.fate_base);
            this.fate_headerImg = (TGRoundImageView) view.findViewById(R.id.fate_headerImg);
            this.fate_name = (TextView) view.findViewById(R.id.fate_name);
            this.fate_contLab = (TextView) view.findViewById(R.id.fate_contLab);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public FootViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.noMore);
        }

    }

}
