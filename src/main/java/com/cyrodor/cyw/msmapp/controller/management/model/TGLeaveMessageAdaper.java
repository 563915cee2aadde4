/*
 * Binds a list of leave-message JSON records to rows, plus one extra footer slot at the end that
 * shows load-more status. Each row has a title, a time, a read state and two actions. The caller
 * owns the list and the load flags. The adapter writes "isread", "isTurnArticle" and "isdel" into
 * those same JSON objects when the matching server call returns, then calls notifyDataSetChanged
 * so the next bind reads the new values. A row tap posts a read mark and opens the detail screen;
 * the convert and delete buttons post to the server behind a shared progress dialog, and delete
 * asks for confirmation first.
 */
package com.cyrodor.cyw.msmapp.controller.management.model;

import android.content.Context;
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
import com.cyrodor.cyw.msmapp.controller.management.controller.TGLeaveMessageDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.model.OnLoadMoreListener;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Untyped adapter, so onBindViewHolder casts each holder to FootViewHolder or ViewHolder according
 * to getItemViewType.
 */
public class TGLeaveMessageAdaper extends RecyclerView.Adapter {

    /**
     * The same list object the caller passed in; rows are read from it by position, and the server
     * callbacks edit its JSON elements in place.
     */
    private List<JSONObject> mDataList ;
    private Context myContext ;
    /**
     * Progress dialog shared by the convert and delete actions; each click stores a new dialog
     * here, and the response callback dismisses whatever dialog the field holds at that moment.
     */
    private DialogUtils loading ;
    // 内容item
    private static final int TYPE_CONTENT = 0;
    // 底部footView
    private static final int TYPE_FOOTER  = 1;

    /**
     * Set by the caller and read only when the footer is bound, where it outranks isNoMore; the
     * setters do not refresh the footer themselves.
     */
    private boolean isLoad ;
    private boolean isNoMore ;
    /**
     * Its isAllScreen result decides whether the extra last slot is drawn as the footer; it is
     * called without a null check, so it must not be null.
     */
    private OnLoadMoreListener listener;

    /**
     * Only index mDataList.size(), the slot that getItemCount adds, can be the footer; if
     * listener.isAllScreen() is false, that slot is typed as content and onBindViewHolder hides
     * it. With 10 records, positions 0 to 9 are rows and position 10 is the footer or a hidden
     * row.
     */
    @Override
    public int getItemViewType(int position) {

        //最后一个item设置为footerView
        if (position == mDataList.size() && listener.isAllScreen()) {
            return TYPE_FOOTER;
        }
        return TYPE_CONTENT;
    }

    public TGLeaveMessageAdaper(List<JSONObject> mDataList , Context context ,OnLoadMoreListener listener) {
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
     * Footer slots inflate home_footer_layout and all others inflate the row layout; both use the
     * parent's layout params without attaching to it, as RecyclerView requires.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        //通过Item类型来创建不同的ViewHolder
        if (itemType == TYPE_FOOTER){
            View footerView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.home_footer_layout,viewGroup, false);
            return new FootViewHolder(footerView);
        }
        //最后根据Item布局创建ViewHolder
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.leavemessage_list_item_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        //判断是否是FooterView，是的话改变它的显示状态
        if (getItemViewType(position) == TYPE_FOOTER) {

            //处理上拉加载更多
            FootViewHolder footViewHolder = (FootViewHolder)viewHolder;
            // Only the no-more case shows the no-more text; the loading case and the case where
            // neither flag is set both show the loading text.
            if (isLoad) {
                footViewHolder.textView.setText("正在加载...");
            } else if (isNoMore){
                footViewHolder.textView.setText("没有更多数据了");
            }else {
                footViewHolder.textView.setText("正在加载...");
            }
            // Without this return, control would fall through to the ViewHolder cast below, which
            // throws ClassCastException for a FootViewHolder.
            return;
        }
        //对于原始的viewHolder直接赋值就可以
        final ViewHolder holder = (ViewHolder)viewHolder;
        // True for every record slot; false only for the extra last slot when it is typed as
        // content, which the else branch hides.
        if (mDataList.size() > position) {
            holder.item.setVisibility(View.VISIBLE);
            // getString and getInt throw JSONException when a key is missing or cannot be
            // converted, and the single catch at the end then skips every step after it. For
            // example, a record without "isTurnArticle" still gets its title, time, tap handler
            // and colour, but both buttons keep whatever the recycled view last showed.
            try {
                //设置标题和时间
                final JSONObject model = mDataList.get(position);
                holder.title.setText( model.getString("title") );
                holder.time.setText( model.getString("createTime") );
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ButtonUtils.isFastDoubleClick()) {
                            try {
                                FormBody body = new FormBody.Builder()
                                        .add("leaveIds",model.getString("id")) //id
                                        .build();
                                // The local "isread" is set to 1 whenever onResponse runs, without
                                // looking at the response body. The position used is the one
                                // captured at bind time.
                                TGNetUtils.post( TGUrl.NTGreadLeave ,body, new TGNetUtils.Callback() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            mDataList.get( position ).put("isread",1);
                                            notifyDataSetChanged ();
                                        } catch ( Exception e ) {}
                                    }
                                });

                                // The detail screen gets the record id under "leaveId" and starts
                                // right after the post is queued, without waiting for the reply.
                                Intent intent = new Intent(myContext,TGLeaveMessageDetailsActivity.class);
                                intent.putExtra( "leaveId" ,model.getString("id")  );
                                myContext.startActivity(intent);
                            } catch (Exception e) {}
                        }
                    }
                });
                //是否已读
                int isread = model.getInt("isread") ;
                // Read rows get the lighter grey #888888 and unread rows the darker #333333. Both
                // branches set a colour because holders are recycled.
                if ( isread == 1 ) {
                    holder.title.setTextColor( Color.parseColor("#888888") );
                } else {
                    holder.title.setTextColor( Color.parseColor("#333333") );
                }
                //是否转文章
                int isTurnArticle = model.getInt("isTurnArticle") ;
                // A record already converted (value 1) hides the convert button; any other value,
                // including 0, shows it with a new listener.
                if ( isTurnArticle == 1 ) {
                    holder.zhuanBut.setVisibility( View.GONE );
                } else {
                    holder.zhuanBut.setVisibility( View.VISIBLE );
                    holder.zhuanBut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ButtonUtils.isFastDoubleClick()) {

                                loading = new DialogUtils(myContext);
                                loading.show();
                                try {
                                    FormBody body = new FormBody.Builder()
                                            .add("leaveId",model.getString("id")) //留言Id
                                            .build();
                                    TGNetUtils.post( TGUrl.NTGleaveTurnArticle ,body, new TGNetUtils.Callback() {
                                        @Override
                                        public void onResponse(String response) {
                                            loading.dismiss();
                                            try {
                                                JSONObject json = new JSONObject( response );
                                                // json.get throws when "code" is absent, so such a
                                                // reply lands in the empty catch with no update and
                                                // no toast. Code 0 marks the record as converted and
                                                // rebinds; any other code shows the server's "msg"
                                                // as a long toast.
                                                if ( json.get("code") != null  && json.getInt("code") == 0 ) {
                                                    mDataList.get( position ).put("isTurnArticle",1);
                                                    notifyDataSetChanged ();
                                                } else {
                                                    String msg = json.getString("msg");
                                                    Toast.makeText(myContext, msg , Toast.LENGTH_LONG ).show() ;
                                                }
                                            } catch ( Exception e) {}
                                        }
                                    });

                                } catch (Exception e ) {}
                            }
                        }
                    });

                }
                //是否删除
                int isdel = model.getInt("isdel") ;
                // Deleted records stay in the list and show a grey label; they are not removed.
                if ( isdel == 1 ) {
                    holder.delBut.setText("已删除");
                    holder.delBut.setTextColor( Color.parseColor("#888888") );
                    // A recycled button would still delete the row it showed before.
                    holder.delBut.setOnClickListener(null);
                } else {
                    holder.delBut.setText("删除");
                    holder.delBut.setTextColor( Color.parseColor("#333333") );
                    holder.delBut.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ButtonUtils.isFastDoubleClick()) {


                                // The positive button dismisses the dialog, shows the progress
                                // dialog and posts the delete; the neutral button only dismisses.
                                AlertDialog.Builder build = new AlertDialog.Builder( myContext );
                                build.setTitle("确定删除这条留言？");
                                build.setIcon(R.mipmap.ic_launcher);
                                build.setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        loading = new DialogUtils(myContext);
                                        loading.show();
                                        try {

                                            FormBody body = new FormBody.Builder()
                                                    .add("leaveId",model.getString("id")) //留言Id
                                                    .build();
                                            TGNetUtils.post( TGUrl.NTGdelLeave ,body, new TGNetUtils.Callback() {
                                                @Override
                                                public void onResponse(String response) {
                                                    loading.dismiss();
                                                    try {
                                                        JSONObject json = new JSONObject( response );
                                                        // Same reply handling as the convert call, but
                                                        // success sets "isdel" to 1, so the rebind turns
                                                        // this row into the deleted label with no listener.
                                                        if ( json.get("code") != null && json.getInt("code") == 0 ) {
                                                            mDataList.get( position ).put("isdel",1);
                                                            notifyDataSetChanged ();
                                                        } else {
                                                            String msg = json.getString("msg");
                                                            Toast.makeText(myContext, msg , Toast.LENGTH_LONG ).show() ;
                                                        }
                                                    } catch ( Exception e) {}
                                                }
                                            });

                                        } catch (Exception e ) {}
                                    }
                                });
                                build.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                build.create().show();
                            }
                        }
                    });
                }
            } catch ( Exception e ) {}
        } else {

            // This is the extra last slot when it is not the footer; hiding it keeps old content
            // from a recycled holder out of view.
            holder.item.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One slot beyond the data for the footer, so an empty list still yields one item: the
        // footer or a hidden row.
        return mDataList.size() + 1;
    }

    /**
     * FootViewHolder
     */
    private class FootViewHolder extends RecyclerView.ViewHolder {

        /**
         * The noMore view in the footer layout, which holds the status text.
         */
        private TextView textView;

        public FootViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.noMore);
        }
    }

    /**
     * The row views are looked up once per inflated row and reused on every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout item;
        public TextView title;
        public TextView time;
        public TextView delBut ;//删除
        public TextView zhuanBut ;//转文章

        public ViewHolder(View view) {
            super(view);

            // Root of the row: its visibility is toggled for the hidden last slot, and it receives
            // the row tap.
            item = (LinearLayout) view.findViewById(R.id.list_item1);

            title = (TextView) view.findViewById(R.id.title_item);
            time = (TextView) view.findViewById(R.id.time_item);
            delBut = (TextView) view.findViewById(R.id.del_item);
            zhuanBut = (TextView) view.findViewById(R.id.wenzhang_item);
        }
    }
}
