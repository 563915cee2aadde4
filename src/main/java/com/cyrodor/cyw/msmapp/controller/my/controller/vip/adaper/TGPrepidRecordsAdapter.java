/*
 * Binds a list of JSONObject records into a RecyclerView and adds one footer row after the last
 * record. getItemCount reports the size plus one, getItemViewType marks the position equal to the
 * size as the footer, and the create and bind methods switch on that type. The list is used by
 * reference, so the caller changes it and notifies the adapter. The isLoad and isNoMore flags are
 * set from outside and choose the footer text the next time the footer is bound.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.List;

import org.json.JSONObject;

public class TGPrepidRecordsAdapter extends RecyclerView.Adapter {
    private List<JSONObject> jsonArray;
    private Context myContext;
    /**
     * Footer state flags; setting them changes what the footer shows only once the footer row is
     * bound again.
     */
    private boolean isLoad, isNoMore;
    private OnLoadMoreListener listener;
    public TGPrepidRecordsAdapter(List<JSONObject> jsonArray, Context context, OnLoadMoreListener listener){
        this.jsonArray = jsonArray;
        this.myContext = context;
        this.listener = listener;
    }
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * The footer sits at index size: with 3 records, positions 0 to 2 are content and 3 is the
     * footer, which matches a count of size plus one.
     */
    public int getItemViewType(int position) {
        if(position == jsonArray.size()){
            return TYPE_FOOTER;
        }else{
            return TYPE_CONTENT;
        }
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

    public void setNoMore(boolean no) {
        isNoMore = no;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_FOOTER){
            View view = LayoutInflater.from(myContext).inflate(R.layout.home_footer_layout,parent,false);
            return new FootViewHolder(view);
        }else {
            View view = LayoutInflater.from(myContext).inflate(R.layout.cyw_prepid_records_layout, parent, false);
            return new ViewHolder(view);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public FootViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.noMore);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_FOOTER){
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A load in progress takes priority over the no-more flag. With neither flag set, the
            // footer still shows the loading text ("Loading..."); only isNoMore on its own shows
            // the no-more-data text.
            if (isLoad){
                footViewHolder.textView.setText("正在加载...");
            }else if (isNoMore){
                footViewHolder.textView.setText("没有更多数据了");
            }else {
                footViewHolder.textView.setText("正在加载...");
            }
            return;
        }else {
            ViewHolder viewHolder = (ViewHolder) holder;
 
                // Content positions are below size because the footer takes index size, so this
                // check only drops positions left over when the list shrinks without a notify.
                if (jsonArray.size() > position) {
                    try {
                        viewHolder.name.setText(jsonArray.get(position).getString("vipName"));
                        viewHolder.time.setText("创建时间："+jsonArray.get(position).getString("createTime"));
                        viewHolder.order.setText("订单号："+jsonArray.get(position).getString("orderNo"));
                        // getString and getInt throw JSONException for a missing or wrongly typed
                        // field, which stops binding of this row at that field; text set earlier
                        // in the block keeps its new value.
                        Integer state = jsonArray.get(position).getInt("state");
                        Integer isGift = jsonArray.get(position).getInt("isGift");

                        // isGift 0 shows the completed status and hides the consignee block.
                        // Otherwise state 2 shows awaiting shipment, 4 shows completed, and any
                        // other state leaves the status text as the recycled holder had it.
                        if (isGift == 0){
                            viewHolder.state.setText("已完成");
                            viewHolder.consignor.setVisibility(View.GONE);
                        }else {
                            if (state == 2){
                                viewHolder.state.setText("待发货");
                            }else if(state == 4){
                                viewHolder.state.setText("已完成");
                            }
                            // For gifts, the consignee block is shown and filled with receiver,
                            // phone, address and tracking number, each with a label prefix.
                            viewHolder.consignor.setVisibility(View.VISIBLE);
                            viewHolder.consigneeName.setText("收货人："+jsonArray.get(position).getString("consigneeName"));
                            viewHolder.consigneePhone.setText("联系电话："+jsonArray.get(position).getString("consigneePhone"));
                            viewHolder.address.setText("收货地址："+jsonArray.get(position).getString("address"));
                            viewHolder.courierNumber.setText("快递单号："+jsonArray.get(position).getString("courierNumber"));
                        }

                    } catch (Exception e) {
                    }
            }

        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty list still yields one row: the footer at
        // position 0.
        return jsonArray.size()+1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name,state,order,time,consigneeName,consigneePhone,address,courierNumber;
        private LinearLayout consignor;
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            state = (TextView) itemView.findViewById(R.id.state);
            order = (TextView) itemView.findViewById(R.id.order);
            time = (TextView) itemView.findViewById(R.id.time);
            consigneeName = (TextView) itemView.findViewById(R.id.consigneeName);
            consigneePhone = (TextView) itemView.findViewById(R.id.consigneePhone);
            address = (TextView) itemView.findViewById(R.id.address);
            courierNumber = (TextView) itemView.findViewById(R.id.courierNumber);
            consignor = (LinearLayout) itemView.findViewById(R.id.consignor);
        }

    }
}
