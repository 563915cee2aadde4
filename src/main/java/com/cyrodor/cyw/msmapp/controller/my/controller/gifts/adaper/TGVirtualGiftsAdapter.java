/*
 * Shows the gift catalogue as one vertical list with an image banner as the header, one row per
 * gift category, and a footer with the remaining gift count. Row positions map onto myData shifted
 * by one, so position 0 is the header, positions 1 to myData.length() are categories, and the last
 * position is the footer. Each category row owns a JSONArray that it shares with a nested
 * TGVirtualGiftsItemAdapter. Binding refills that array in place and then notifies the nested
 * adapter. Taps travel up through onClickBack: the banner sends onItemClick(0), and a gift cell
 * sends onClickGift with that gift's JSON object.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.gifts.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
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
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGNoTouchRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGVirtualGiftsAdapter extends RecyclerView.Adapter {

    private static final int TYPE_HEADER = 1;  //说明是带有Header的
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_FOOTER = 3;
    private Context context;
    private onClickBack mCallBack;
    private JSONArray myData;


    public TGVirtualGiftsAdapter(Context context, JSONArray data, onClickBack callback) {
        this.context = context;
        this.myData = data;
        this.mCallBack = callback;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Any position from 1 up to myData.length() is a category. With 3 categories, position 3
        // is content and position 4 is the footer.
        if (myData.length() >= position) {
            return TYPE_CONTENT;
        }
        return TYPE_FOOTER;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.cyw_header_fate_layout_item, parent, false);
            return new HeaderViewHolder(view);
        }
        if (viewType == TYPE_CONTENT) {
            View mView = LayoutInflater.from(context).inflate(R.layout.cyw_virual_gifts_item, null);
            return new ItemHolder(mView);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.cyw_virual_gifts_item_footer, null);
        return new MyHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            HeaderViewHolder holder_head = (HeaderViewHolder) holder;
            Glide.with(context).load("https://assets.example/resources/app_ad.gif").into(holder_head.message_ad);
            holder_head.message_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TGLog.log("================1");
                    if (!ButtonUtils.isFastDoubleClick())
                        mCallBack.onItemClick(0);
                }
            });
        }
        else if (getItemViewType(position) == TYPE_CONTENT) {
            final ItemHolder itemHolder = (ItemHolder) holder;
            Integer num = 0;
            // Guards the shifted index position - 1 before it is read from myData.
            if (myData.length() > position - 1) {
                // Empties the holder's array in place instead of replacing it, because the nested
                // adapter keeps a reference to this same array. A recycled holder must drop the
                // previous category's gifts. Removing from the end avoids index shifting.
                for (int i = itemHolder.jsonArray.length() - 1; i >= 0; i--) {
                    itemHolder.jsonArray.remove(i);
                }
                try {
                    JSONObject jsonObject=myData.getJSONObject(position - 1);
                    TGLog.log(jsonObject.toString());
                    JSONArray jsonArray=jsonObject.getJSONArray("list");
                    TGLog.log(jsonArray.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        itemHolder.jsonArray.put(jsonArray.get(i));
                    }
                    num = itemHolder.jsonArray.length();
                    TGLog.log("num:" + num);
                    itemHolder.virual_title.setText(jsonObject.getString("name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The nested adapter and its layout manager are created once per holder. Later
                // binds only refill the shared array and notify the adapter.
                if (itemHolder.adaper == null) {
                    itemHolder.adaper = new TGVirtualGiftsItemAdapter(context, itemHolder.jsonArray, new TGVirtualGiftsItemAdapter.onClickBack() {
                        @Override
                        public void onItemClick(int opsition) {
                            try {
                                TGLog.log("================1:" + opsition);
                                // Looks up the gift in the holder's current array, so a recycled
                                // row reports gifts from the category it now shows.
                                mCallBack.onClickGift(itemHolder.jsonArray.getJSONObject(opsition));
                            } catch (Exception e) {
                            }
                        }
                    });
                    // Uses two vertical columns to match the half-screen-wide square cells built
                    // by TGVirtualGiftsItemAdapter.
                    StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                    itemHolder.virual_item.setLayoutManager(mLayoutManager);
                    itemHolder.virual_item.setAdapter(itemHolder.adaper);
                    itemHolder.adaper.notifyDataSetChanged();
                } else {
                    itemHolder.adaper.notifyDataSetChanged();
                }
                // 每行两个正方形格子，按行数设置高度
                DisplayMetrics metric = context.getResources().getDisplayMetrics();
                // Height is the number of rows, rounded up, times half the screen width. For
                // example, with 5 gifts on a 1080-pixel-wide screen, 5/2 = 2 is bumped to 3 rows,
                // giving 540 × 3 = 1620 pixels. The nested list is set to this full height rather
                // than scrolling.
                double dw =  metric.widthPixels/2.0 * (((num % 2) == 0) ? (num / 2) : (num / 2 + 1));
                TGLog.log("dw:" + dw);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(metric.widthPixels, (int) dw);
                itemHolder.virual_Layout.setLayoutParams(linearParams);
            }
        }
        else {
            // The footer shows 0 first and then replaces it when the count request answers. A new
            // request is sent each time the footer is bound.
            final MyHolder myHolder = (MyHolder) holder;
            myHolder.num_text.setText("剩余赠送虚拟礼物次数：" + 0);
            Map<String, String> input = new HashMap<>();
            TGNetUtils.get(TGUrl.NTG_gift_getGiftGivingCount, input, new TGNetUtils.Callback() {
                @Override
                public void onResponse(String value) {
                    TGLog.log("=========================:" + value);
                    try {
                        JSONObject object2 = new JSONObject(value);
                        // A reply with code 0 puts data into the text. Any other code shows the
                        // server's msg as a toast. A missing code makes get throw, which lands in
                        // the catch and shows the parse-failure toast.
                        if (object2.get("code") != null && object2.getInt("code") == 0) {
                            myHolder.num_text.setText("剩余赠送虚拟礼物次数：" + object2.get("data"));
                        } else {
                            Toast.makeText(context, object2.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "数据解析失败", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds 2 so there is one row for the header and one for the footer on top of the
        // categories. An empty myData still gives 2 rows.
        return myData.length() + 2;
    }

    /**
     * onItemClick is fired with 0 from the header banner. onClickGift receives the tapped gift's
     * JSON object from a category's list.
     */
    public interface onClickBack {
        void onItemClick(int position);

        void onClickGift(JSONObject gift);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TGRoundImageView message_ad;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            message_ad = (TGRoundImageView) itemView.findViewById(R.id.message_ad);
        }
    }


    /**
     * jsonArray is created here, and the nested adapter shares it, so the holder's rows always
     * reflect whatever the last bind copied in.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public JSONArray jsonArray;
        public LinearLayout virual_base;
        public TextView virual_title;
        public LinearLayout virual_Layout;
        public TGNoTouchRecyclerView virual_item;
        public TGVirtualGiftsItemAdapter adaper;


        public ItemHolder(View itemView) {
            super(itemView);

            virual_base = (LinearLayout) itemView.findViewById(R.id.virual_base);
            virual_title = (TextView) itemView.findViewById(R.id.virual_title);
            virual_Layout = (LinearLayout) itemView.findViewById(R.id.virual_Layout);
            virual_item = (TGNoTouchRecyclerView) itemView.findViewById(R.id.virual_item);
            jsonArray = new JSONArray();
        }
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        public TextView num_text;

        public MyHolder(View itemView) {
            super(itemView);
            num_text = (TextView) itemView.findViewById(R.id.num_text);
        }
    }
}
