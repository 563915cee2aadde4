/*
 * Builds a two-choice dialog from the cyw_choose_sex layout, whose two image buttons each forward
 * to a listener supplied by the caller. Callers create a Builder, set both listeners, call create,
 * and then show the returned dialog.
 */
package com.cyrodor.cyw.msmapp.controller.model;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGClickImageView;

public class TGChooseSexDialog extends Dialog {

    public TGChooseSexDialog(@NonNull Context context) {
        super(context);
    }

    public TGChooseSexDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TGChooseSexDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder{
        private Context context;
        private View contentView;

        private DialogInterface.OnClickListener nanClickListener;
        private DialogInterface.OnClickListener nvClickListener;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setContentView(View v){
            this.contentView = v;
            return this;
        }

        public Builder setNanClickListener(DialogInterface.OnClickListener listener){
            this.nanClickListener = listener;
            return this;
        }
        public Builder setNvClickListener(DialogInterface.OnClickListener listener){
            this.nvClickListener = listener;
            return this;
        }

        /**
         * Inflates the layout into a dialog styled with Version_Dialog that the user can close
         * with back or by touching outside. A choice does not dismiss the dialog; the listener
         * receives it as its first argument and can dismiss it.
         */
        public TGChooseSexDialog create(){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final TGChooseSexDialog dialog = new TGChooseSexDialog(context, R.style.Version_Dialog);
            View layout = inflater.inflate(R.layout.cyw_choose_sex, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            TGClickImageView btn_n = (TGClickImageView) layout.findViewById(R.id.choosenan);
            btn_n.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // nanClickListener must be set before this button is tapped, or the call
                    // throws NullPointerException. Both buttons pass BUTTON_NEGATIVE, so callers
                    // tell the choices apart by which listener fires, not by the which argument.
                    nanClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            TGClickImageView btn_v = (TGClickImageView) layout.findViewById(R.id.choosenv);
            btn_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // nvClickListener has the same rule: it must be set before a tap, or the call
                    // throws NullPointerException.
                    nvClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
