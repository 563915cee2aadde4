/*
 * Builds a notice dialog that back presses and outside taps cannot close; only its confirm text
 * closes it. Confirming stores "1" under TGGlobal.SHOW_FIRST_DIALOG through TGDataLocalization and
 * dismisses the dialog. The user agreement and privacy policy texts each open TGWebActivity with a
 * url and a title extra and leave the dialog open.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.vip.model;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.controller.base.TGWebActivity;

public class TGShowFirstDialog extends Dialog {

    public TGShowFirstDialog(Context context) {
        super(context);
    }

    public TGShowFirstDialog(Context context, int style) {
        super(context, style);
    }

    public static class Builder {
        private Context context;


        public Builder(Context context) {
            this.context = context;
        }
 

        public TGShowFirstDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final TGShowFirstDialog dialog = new TGShowFirstDialog(context, R.style.Version_Dialog);
            View layout = inflater.inflate(R.layout.cyw_show_first_dialog, null);
            // The view is added at full width and wrapped height; the same view is set as the
            // content again at the end of create.
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // With both cancel paths turned off, the confirm handler is the only path in this code
            // that closes the dialog.
            dialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
            dialog.setCancelable(false);
            //完成点击
            ((TextView) layout.findViewById(R.id.positiveTextView))
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        //只提醒一次
                        TGDataLocalization.storage(TGGlobal.SHOW_FIRST_DIALOG,"1");
                        dialog.dismiss();
                        TGLog.log("确认");
                    }
                });
            //用户协议事件
            ((TextView) layout.findViewById(R.id.user_agreement))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            TGLog.log("https://www.app-site.example/article/privacy/4f272c76-f20f-4e6c-97d9-12e9f8b5fc1a");
                            // The dialog is not dismissed here, so it is still showing when the
                            // user comes back from TGWebActivity. That activity receives the page
                            // through the "url" and "title" extras.
                            Intent intent = new Intent(context, TGWebActivity.class);
                            intent.putExtra("url", "https://www.app-site.example/article/privacy/4f272c76-f20f-4e6c-97d9-12e9f8b5fc1a");
                            intent.putExtra("title", "用户协议");
                            context.startActivity(intent);
                        }
                    });
            //隐私条例事件
            ((TextView) layout.findViewById(R.id.privacy_policy))
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            // Follows the same pattern as the agreement link, with a different
                            // page and title and no log call.
                            Intent intent = new Intent(context, TGWebActivity.class);
                            intent.putExtra("url", "https://www.app-site.example/article/privacy/45800235-864e-4102-a85d-f7295651726a");
                            intent.putExtra("title", "隐私条例");
                            context.startActivity(intent);
                        }
                    });

            dialog.setContentView(layout);
            return dialog;
        }


    }
}
