/*
 * Shows one feedback entry's thumbnails. The JSONArray is the one its caller passes in and keeps
 * filling, so the item count follows that array's current length. Each cell is a square one third
 * of the screen width minus a margin, using the same formula as the parent row's height. A tap
 * reports the cell's position through onClickBack, and the caller opens the zoom view from that.
 */
package com.cyrodor.cyw.msmapp.controller.about.feedback.adaper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;

import org.json.JSONArray;

public class TGUserFeedbackImageAdaper extends RecyclerView.Adapter<TGUserFeedbackImageAdaper.MyHolder> {

    private Context context;
    private JSONArray myData;
    private onClickBack mCallBack;

    public interface onClickBack {
        void onItemClick(int position);
    }

    public TGUserFeedbackImageAdaper(Context _mContext, JSONArray jsonArray, onClickBack backe) {
        context = _mContext;
        myData = jsonArray;
        mCallBack = backe;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the square size is set by hand just below rather than taken
        // from the layout.
        View view = LayoutInflater.from(context).inflate(R.layout.cyw_fate_img_layout, null);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 1080 px width and density 3 give a (1080 − 57) / 3 = 341 px square, the same as
        // the parent's one-row height.
        double viewHeight = (dm.widthPixels - dm.density * 19) / 3.0;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) viewHeight, (int) viewHeight);
        view.setLayoutParams(linearParams);

        return new MyHolder(view);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Skips binding when the shared array has shrunk below this position.
        if (position < myData.length()) {
            holder.fate_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reports the position this cell had when bound; the caller uses it as the
                        // index into its own list of full-size urls.
                        mCallBack.onItemClick(position);
                    } catch (Exception e) {
                    }
                }
            });

            try {
                // Loads the "smallImg" thumbnail; a missing key or a non-object entry throws here
                // and is only logged.
                Glide.with(context).load(myData.getJSONObject(position).getString("smallImg")).into(holder.fate_img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return myData.length();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public TGClickImageView fate_img;

        public MyHolder(View view) {
            super(view);
            fate_img = (TGClickImageView) view.findViewById(R.id.fate_img);
        }
    }
}
