/*
 * Builds a full-screen dialog that lists a JSONArray through TGGiftShowAdaper. setJsonArray must
 * be called before create, which logs the array and passes it to the adapter. A tap on the bg
 * view, or the item callback from the adapter, dismisses the dialog.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip.model;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.model.adaper.TGGiftShowAdaper;

import org.json.JSONArray;

public class TGGiftShowDialog extends Dialog {

    public TGGiftShowDialog(Context context) {
        super(context);
    }

    public TGGiftShowDialog(Context context, int style) {
        super(context, style);
    }

    public static class Builder {
        private Context context;
        private JSONArray jsonArray;
        private TGGiftShowAdaper showAdaper;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setJsonArray(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            return this;
        }

        public TGGiftShowDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TGGiftShowDialog dialog = new TGGiftShowDialog(context, R.style.GiftShowDialog);
            dialog.setContentView(R.layout.cyw_gift_dialog);
            // The listeners and the list are wired on this separate inflation. It becomes the
            // dialog's content at the end of create, replacing the content set from the resource
            // id above.
            View layout = inflater.inflate(R.layout.cyw_gift_dialog, null);
            // Sizes the window to fill the screen in both directions.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            dialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
            dialog.setCancelable(true);
            // Throws NullPointerException here if setJsonArray was not called first.
            TGLog.log(jsonArray.toString());
            ((RelativeLayout) layout.findViewById(R.id.bg))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


            RecyclerView myRecyclerView = (RecyclerView) layout.findViewById(R.id.myRecyclerView);
            LinearLayout recyclerview_bg = (LinearLayout) layout.findViewById(R.id.recyclerview_bg);

            // This manager is replaced below by a vertical LinearLayoutManager before the adapter
            // is set.
            myRecyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The adapter's callback carries no item data; choosing an item only closes the
            // dialog.
            showAdaper = new TGGiftShowAdaper(context, jsonArray, new TGGiftShowAdaper.onClickBack() {
                @Override
                public void onItemClick() {
                    dialog.dismiss();
                }
            });
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            myRecyclerView.setLayoutManager(mLayoutManager);
            myRecyclerView.setAdapter(showAdaper);

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
