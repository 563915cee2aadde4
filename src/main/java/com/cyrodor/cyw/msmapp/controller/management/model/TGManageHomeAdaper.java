/*
 * Shows app entries from JSON records, each with an icon loaded through Glide, a name and a count
 * badge. A tap hands the record's "routing" string to the flashCallBack. The list is kept by
 * reference and the item count equals its size, so the caller changes the list and then notifies
 * the adapter.
 */
package com.cyrodor.cyw.msmapp.controller.management.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;

import java.util.List;

import org.json.JSONObject;

public class TGManageHomeAdaper extends RecyclerView.Adapter<TGManageHomeAdaper.MyHolder> {

    private Context context;
    private List<JSONObject> myData;
    /**
     * May be null; then no click listeners are set and the entries do nothing when tapped.
     */
    private flashCallBack mCallBack;
    public TGManageHomeAdaper(Context context,List<JSONObject> myData ,flashCallBack callBack) {
        this.context = context;
        this.myData = myData ;
        this.mCallBack = callBack ;
    }

    @Override
    public MyHolder onCreateViewHolder( ViewGroup viewGroup, int i) {

        // Inflating with a null root means the item root's own layout width and height are not
        // applied as parent params, so the layout manager's defaults are used instead.
        View view = View.inflate( context , R.layout.managehome_item_layout, null );
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        if (position < myData.size()) {
            try {
                // Zero or a negative count hides the badge, 1 to 99 shows the number, and anything
                // larger shows "99+". For example, 5 shows "5" and 150 shows "99+".
                int tip = myData.get( position ).getInt("tipNum");
                if ( tip <= 0 ) {
                    holder.tipView.setVisibility( View.GONE );
                } else {

                    holder.tipView.setVisibility( View.VISIBLE );
                    if( tip <= 99 ) {
                        holder.tipView.setText( "" + tip );
                    } else {
                        holder.tipView.setText( "99+" );
                    }
                }
                // A missing "tipNum", "name" or "icon" throws into the empty catch, so the later
                // steps for that row, including the click listener, are skipped.
                holder.appName.setText( myData.get( position ).getString("name") );
                Glide.with(context)
                        .load( myData.get( position ).getString("icon"))
                        .into( holder.appImg );

                if ( mCallBack != null ) {
                    holder.base_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ButtonUtils.isFastDoubleClick()) {
                                // Checks the bound position again at tap time, because the list
                                // may have shrunk since binding; a tap on an out-of-range position
                                // does nothing.
                                if (position < myData.size()) {
                                    try {
                                        mCallBack.onItemClick(myData.get(position).getString("routing"));
                                    } catch (Exception e) { }
                                }
                            }
                        }
                    });
                }
            } catch ( Exception e ) {}
        }
    }

    @Override
    public int getItemCount() {
        return myData.size() ;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        public TextView tipView;
        public TextView appName;

        public TGRoundImageView appImg;
        public LinearLayout base_view;

        public MyHolder(View view) {
            super(view);
            tipView = (TextView) view.findViewById(R.id.app_tipText);
            appName = (TextView) view.findViewById(R.id.app_text);

            appImg = (TGRoundImageView) view.findViewById(R.id.app_icon);
            base_view = (LinearLayout) view.findViewById(R.id.app_click);
        }
    }

    /**
     * Item点击回调接口
     */
    public interface flashCallBack {

        /**
         * Receives the tapped record's "routing" value; if the record lacks it, getString throws
         * and the tap is ignored.
         */
        void onItemClick (String routing );
    }
}
