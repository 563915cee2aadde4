/*
 * Shows the drift bottles the user has received, one JSON object per row, in a RecyclerView with
 * one extra footer row after them. Each content row fills in the sender's avatar, nickname, bottle
 * text and formatted time. Tapping the avatar opens the sender's profile. Tapping the send-message
 * area first registers the conversation with the server, and only on success opens a chat with a
 * greeting. The caller drives the footer text through setLoad and setNoMore, and owns the data
 * list.
 */
package com.cyrodor.cyw.msmapp.controller.message.bottle.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.message.model.TGMessageToll;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGActivityTool;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGBottleReceiveAdaper extends RecyclerView.Adapter {
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Holds the caller's list by reference, so rows reflect whatever the caller has put in it when
     * they are next bound.
     */
    private List<JSONObject> mDataList;
    /**
     * Read only when the footer row is bound, so a change takes effect on the footer's next bind.
     */
    private boolean isLoad;
    private boolean isNoMore;
    private Context myContext;
    private OnLoadMoreListener listener;
    /**
     * Replaced on every send tap, and the response callback dismisses whatever dialog this field
     * holds when the reply arrives.
     */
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
        // The footer sits just past the data. With 3 items, positions 0 to 2 are content and
        // position 3, equal to the size, is the footer.
        if (position == mDataList.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fate_base;
        TGRoundImageView fate_headerImg;
        TextView fate_name;
        TextView fate_contLab;
        TextView fate_contentLab;
        LinearLayout send_message;

        public ViewHolder(View itemView) {
            super(itemView);
            fate_base = (LinearLayout) itemView.findViewById(R.id.fate_base);
            fate_headerImg = (TGRoundImageView) itemView.findViewById(R.id.fate_headerImg);
            fate_name = (TextView) itemView.findViewById(R.id.fate_name);
            fate_contLab = (TextView) itemView.findViewById(R.id.fate_contLab);
            fate_contentLab = (TextView) itemView.findViewById(R.id.fate_contentLab);
            send_message = (LinearLayout) itemView.findViewById(R.id.send_message);
        }
    }

    public TGBottleReceiveAdaper(List<JSONObject> mDataList, Context myContext, OnLoadMoreListener listener) {
        this.mDataList = mDataList;
        this.myContext = myContext;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so FootViewHolder and ViewHolder line up with
        // the casts in onBindViewHolder.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout, parent, false);
            return new FootViewHolder(view);
        } else {
            View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_bottle_receive_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // Shows "loading..." while a load runs or while more may still come. It shows "no more
            // data" only when the list is idle and isNoMore is set.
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
            // Only content rows reach this branch, but the check still keeps get(position) from
            // running past the list.
            if (mDataList.size() > position) {
                viewHolder.fate_headerImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Drops a second tap that comes too soon after the first, so one tap opens
                        // a single screen.
                        if (ButtonUtils.isFastDoubleClick()) {
                            return;
                        }
                        Log.i("TAG", "点击头像");
                        try {
                            // Passes 2 as the target sex when the current user's sex is 1, and 1
                            // otherwise, together with a fixed greeting. A row without userId
                            // throws here and the tap does nothing.
                            TGActivityTool.puth(myContext,
                                    mDataList.get(position).getString("userId"),
                                    TGModel.getInstance().getSex() == 1 ? 2 : 1,
                                    "我收到了你的漂流瓶，真有缘，有时间聊聊吗？");
                        } catch (Exception e) {
                        }
                    }
                });
                viewHolder.send_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ButtonUtils.isFastDoubleClick()) {
                            return;
                        }
                        try {
                            // The dialog shows before the request and is dismissed as soon as any
                            // response arrives, before parsing.
                            loading = new DialogUtils(myContext);
                            loading.show();
                            FormBody body = new FormBody.Builder().add("userId",
                                    mDataList.get(position).getString("userId"))
                                    .build();
                            // Registers the chat with this sender on the server. The chat screen
                            // opens only if the server answers with code 0.
                            TGNetUtils.post(TGUrl.NTG_messageFirst_addMessageFirst, body, new TGNetUtils.Callback() {
                                @Override
                                public void onResponse(final String response) {
                                    TGLog.log(response);
                                    loading.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // JSONObject.get throws when "code" is missing, so such a
                                        // reply lands in the catch below and shows neither a chat
                                        // nor a toast.
                                        if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                            // Opens the chat with the sender's userId and
                                            // nickname, and passes the same greeting used on the
                                            // avatar tap.
                                            TGMessageToll.puth(myContext,
                                                    mDataList.get(position).getString("userId"),
                                                    mDataList.get(position).getString("nickname"),
                                                    "我收到了你的漂流瓶，真有缘，有时间聊聊吗？");
                                        } else {
                                            // Any non-zero code shows the server's "msg" text as a
                                            // long toast.
                                            Toast.makeText(myContext, jsonObject.getString("msg") + "", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                });
                // Fields are read in order, so a missing key stops at that view. A missing
                // nickname, for example, leaves the name, content and time views as they were.
                try {
                    JSONObject object = mDataList.get(position);
                    Glide.with(myContext).load(object.getString("headUrl")).into(viewHolder.fate_headerImg);
                    viewHolder.fate_name.setText(object.getString("nickname"));
                    viewHolder.fate_contentLab.setText(object.getString("content"));
                    viewHolder.fate_contLab.setText(TGData.getTimeFormatText(object.getString("createTime")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the footer. An empty list still shows the footer alone at position 0.
        return mDataList.size() + 1;
    }

    /**
     * Footer row holding the single status text that onBindViewHolder sets from isLoad and
     * isNoMore.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.noMore);
        }
    }
}
