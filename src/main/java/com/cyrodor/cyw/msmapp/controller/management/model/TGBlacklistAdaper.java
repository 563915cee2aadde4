/*
 * Adapts a caller-owned list of blacklist entries to a RecyclerView, showing each entry's IP,
 * release time and reason, plus one extra trailing row. The caller sets the isLoad and isNoMore
 * flags through setters; they only change the footer text. Each row's status is derived from
 * isUnlock on its effectTime. A past or unparsable time counts as released, and the action opens
 * TGAddBlacklistActivity to blacklist the IP again. A future time counts as blocked, and the
 * action asks for confirmation, then POSTs a release. On success it stamps the entry's effectTime
 * with the current time and redraws the list. Tapping a row opens its change-record page.
 */
package com.cyrodor.cyw.msmapp.controller.management.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGAddBlacklistActivity;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGBlacklistDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGBlacklistAdaper extends RecyclerView.Adapter {
    private List<JSONObject> mDataList;
    /**
     * Held as an Activity rather than a Context because the row action needs
     * startActivityForResult.
     */
    private Activity myContext;
    /**
     * Shared by all rows: each confirmed release stores its dialog here, and the response callback
     * dismisses whatever the field holds at that moment.
     */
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
     * The position equal to the list size is the extra row added by getItemCount. It becomes a
     * footer only when listener.isAllScreen() is true; otherwise it is bound as content and
     * hidden. E.g. with 5 entries, positions 0–4 are content and position 5 is the footer or the
     * hidden row.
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

    public TGBlacklistAdaper(List<JSONObject> dataList, Activity context, OnLoadMoreListener listener) {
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

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.blacklist_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // "没有更多数据了" shows only when not loading and isNoMore is set; every other flag combination
        // shows the loading text.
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

            // False only for the extra row when it is not a footer; GONE keeps that empty slot
            // from taking space.
            if (mDataList.size() > position) {
                viewHolder.item.setVisibility(View.VISIBLE);
                // Any missing key throws into the empty catch at the end, which stops binding the
                // rest of this row.
                try {

                    final JSONObject model = mDataList.get(position);
                    viewHolder.title.setText(model.getString("ip"));
                    viewHolder.time.setText("解封时间："+model.getString("effectTime"));
                    viewHolder.yuanying.setText(model.getString("whyString"));

                    viewHolder.item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap that ButtonUtils treats as a fast double click is ignored; the
                            // same guard sits on the action button.
                            if (ButtonUtils.isFastDoubleClick()) {

                            } else {
                                try {
                                    // The details page is given the id together with the endpoint
                                    // and the parameter name to query it by.
                                    Intent intent = new Intent(myContext, TGBlacklistDetailsActivity.class);
                                    intent.putExtra("id", model.getString("id"));
                                    intent.putExtra("url", TGUrl.NTGblacklistChangeRecord);
                                    intent.putExtra("key", "blacklistId");
                                    myContext.startActivity(intent);
                                } catch (Exception error) {

                                }
                            }
                        }
                    });

                    // Type 2 is shown as manual; every other value is shown as automatic.
                    if (model.getInt("type") == 2) {
                        viewHolder.fangshiText.setText("手动");
                    } else {
                        viewHolder.fangshiText.setText("自动");
                    }

                    // Released entries get a green status and a red re-blacklist action; blocked
                    // entries get a red status and a blue release action.
                    if (isUnlock(model.getString("effectTime"))) {

                        viewHolder.stText.setText("已解封");
                        viewHolder.stText.setTextColor(Color.GREEN);
                        viewHolder.zhuanBut.setTextColor(Color.RED);
                        viewHolder.zhuanBut.setText("拉黑");

                    }else{
                        viewHolder.stText.setText("黑名单");
                        viewHolder.stText.setTextColor(Color.RED);
                        viewHolder.zhuanBut.setTextColor(Color.parseColor("#2560E1"));
                        viewHolder.zhuanBut.setText("解封");
                    }

                    viewHolder.zhuanBut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ButtonUtils.isFastDoubleClick()) {

                            } else {
                                try {


                                    // The time is checked again at tap time rather than reused
                                    // from binding, so an entry that expired after binding takes
                                    // the re-blacklist path.
                                    if (isUnlock(model.getString("effectTime"))) {

                                        Intent intent = new Intent(myContext, TGAddBlacklistActivity.class);
                                        intent.putExtra("ip", model.getString("ip"));
                                        // Request code 99 lets the hosting Activity recognise the
                                        // result when the add page returns.
                                        myContext.startActivityForResult(intent,99);


                                    }else{
                                        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                                        // 设置标题
                                        builder.setTitle("确定删除");
                                        builder.setMessage("是否确认删除这条黑名单数据？");
                                        // 设置图片
                                        builder.setIcon(R.mipmap.ic_launcher);
                                        // 确认按钮setPositiveButton
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                loading = new DialogUtils(myContext);

                                                loading.show();

                                                try {

                                                    // A release is sent through the same set endpoint,
                                                    // with level "0" and an empty reason.
                                                    FormBody formBody = new FormBody.Builder()
                                                            .add("ip", model.getString("ip"))
                                                            .add("whyString", "")
                                                            .add("level", "0")
                                                            .build();

                                                    TGNetUtils.post(TGUrl.NTGsetBlacklist, formBody, new TGNetUtils.Callback() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            // Dismissed before parsing, so a malformed response
                                                            // still closes the dialog.
                                                            loading.dismiss();

                                                            try {

                                                                JSONObject jsonObject = new JSONObject(response);


                                                                if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {

                                                                    // Writes into the caller's own list object at the
                                                                    // position captured at bind time. The stored current
                                                                    // time is not later than "now" on the next bind, so
                                                                    // isUnlock returns true and the row redraws as
                                                                    // released.
                                                                    mDataList.get(position).put("effectTime",timeString());

                                                                    notifyDataSetChanged();

                                                                } else {
                                                                    // On failure the row is left unchanged and the
                                                                    // server message is shown.
                                                                    Toast.makeText(myContext, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                                                }

                                                            } catch (Exception e) {

                                                            }
                                                        }
                                                    });

                                                } catch (Exception error) {

                                                }
                                            }
                                        });

                                        // 中立按钮setNeutralButton
                                        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        // 创建
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    }

                                } catch (Exception error) {

                                }
                            }
                        }
                    });


                } catch (Exception e) {

                }
            } else {
                viewHolder.item.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false (still blocked) only when endtime parses as yyyy-MM-dd HH:mm:ss in the default
     * time zone and is strictly later than now. A null, malformed or past value gives true. E.g. a
     * time one hour ahead gives false; the current minute gives true.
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

    /**
     * 获取当前时间
     *
     * @return 格式为 yyyy-MM-dd HH:mm:ss 的时间字符串
     */
    public String timeString() {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(new Date());
    }

    @Override
    public int getItemCount() {
        // Always one more than the data size to leave room for the footer or hidden row, so an
        // empty list still reports 1.
        return mDataList.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * zhuanBut is a TextView acting as the row's action button; stText shows the status and
         * fangshiText shows manual or automatic.
         */
        public TextView title, yuanying, time,stText,fangshiText,zhuanBut;
        public LinearLayout item;

        public ViewHolder(View itemView) {
            super(itemView);

            item = (LinearLayout) itemView.findViewById(R.id.list_item1);
            title = (TextView) itemView.findViewById(R.id.title_item);
            yuanying = (TextView) itemView.findViewById(R.id.title_item2);
            time = (TextView) itemView.findViewById(R.id.title_item3);
            stText = (TextView) itemView.findViewById(R.id.time_item);
            fangshiText = (TextView) itemView.findViewById(R.id.time_item2);
            zhuanBut = (TextView) itemView.findViewById(R.id.wenzhang_item);

        }
    }

    /**
     * Holds only the footer label whose text is chosen from isLoad and isNoMore.
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.noMore);
        }
    }
}
