/*
 * Opens another user's profile screen only when the given sex differs from TGModel's stored sex;
 * otherwise it shows a toast refusing same-sex profiles. The two overloads differ only in the msg
 * extra: the shorter one sends an empty string.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.otheruser;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.base.model.TGModel;

public class TGActivityTool {


    public static void puth(Context context, String user_id, Integer sex) {
        if (sex != TGModel.getInstance().getSex()) {
            // The target activity receives the extras userId and msg.
            Intent intent = new Intent(context, TGOhterUserActivity.class);
            intent.putExtra("userId", user_id);
            intent.putExtra("msg", "");
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "不能查看同性主页！", Toast.LENGTH_LONG).show();
        }
    }
    public static void puth(Context context, String user_id, Integer sex,String msg) {
        if (sex != TGModel.getInstance().getSex()) {
            Intent intent = new Intent(context, TGOhterUserActivity.class);
            intent.putExtra("userId", user_id);
            intent.putExtra("msg", msg);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "不能查看同性主页！", Toast.LENGTH_LONG).show();
        }
    }

}
