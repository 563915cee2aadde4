/*
 * Builds a full-screen payment dialog with two selectable rows and a pay button. Tapping the
 * weixin or zhifubao row stores 1 or 2 in the builder's payType and swaps the check images in
 * choose1 and choose2. Tapping pay_text calls the positive listener with the dialog and payType,
 * then dismisses. A tap on the bg view also dismisses. setPositiveButton must be called before pay
 * is tapped.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip.model;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;

public class TGPayDialog extends Dialog {

    public TGPayDialog(Context context) {
        super(context);
    }

    public TGPayDialog(Context context, int style) {
        super(context, style);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }
        /**
         * This field lives on the Builder, so it is 1 when pay is tapped with no row chosen. A
         * later create on the same builder does not reset it.
         */
        private int payType = 1;


        /**
		 * Set the Dialog button
		 *
		 * @param listener receives the dialog and the chosen pay type
		 * @return this builder
		 */

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public TGPayDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TGPayDialog dialog = new TGPayDialog(context,R.style.PayDialog);
            dialog.setContentView(R.layout.cyw_pay_dialog);
            // All listeners are attached to this inflation, which becomes the content at the end
            // of create and replaces the content set from the resource id above. The click
            // handlers look up choose1 and choose2 in this view on each tap.
            View layout = inflater.inflate(R.layout.cyw_pay_dialog, null);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            dialog.setCanceledOnTouchOutside(true);//设置点击Dialog外部任意区域关闭Dialog
            dialog.setCancelable(true);

            ((RelativeLayout) layout.findViewById(R.id.bg))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            ((LinearLayout) layout.findViewById(R.id.weixin))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            // Selecting row one gives choose1 the selected image and choose2 the
                            // plain one; the zhifubao handler does the mirror image with 2.
                            payType = 1;
                            ImageView choose1 = ((ImageView) layout.findViewById(R.id.choose1));
                            ImageView choose2 = ((ImageView) layout.findViewById(R.id.choose2));
                            choose1.setImageDrawable(context.getResources().getDrawable(R.drawable.tg_blue_select));
                            choose2.setImageDrawable(context.getResources().getDrawable(R.drawable.tg_single_blue));


                        }
                    });
            ((LinearLayout) layout.findViewById(R.id.zhifubao))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            payType = 2;
                            ImageView choose1 = ((ImageView) layout.findViewById(R.id.choose1));
                            ImageView choose2 = ((ImageView) layout.findViewById(R.id.choose2));
                            choose1.setImageDrawable(context.getResources().getDrawable(R.drawable.tg_single_blue));
                            choose2.setImageDrawable(context.getResources().getDrawable(R.drawable.tg_blue_select));
                        }
                    });
            ((TextView) layout.findViewById(R.id.pay_text))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            // payType is passed in the int "which" argument of
                            // DialogInterface.OnClickListener, so the listener reads 1 or 2 from
                            // there. The listener runs before the dialog is dismissed.
                            positiveButtonClickListener.onClick(dialog,payType);
                            dialog.dismiss();
                        }
                    });

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
