/*
 * Lets the user turn reminders on or off with a switch and keeps the choice in a per-user file
 * through TGDataLocalization. The switch starts from isMessage(), and each change writes 1 or 0
 * through saveMessage; both use the file name built by messageKey. isMessage and messageKey are
 * static, so the setting can be read without an instance of this activity.
 */
package com.cyrodor.cyw.msmapp.controller.about.set.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

public class TGSetMsgActivity extends TGBaseActivityContoller {
    Switch switch1;
    private TextView size_text;
    private DialogUtils loading;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_set_msg_layout);
        baseTextView.setText("提醒设置");
        switch1 = this.findViewById(R.id.switch1);
        switch1.setChecked(isMessage());
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Checked writes "1" and unchecked writes "0", the only two values saved.
               saveMessage(isChecked?1:0);
            }
        });
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToFinishActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }

    /**
     * Builds "messageKey" plus TGData.get_md5_value of the user's id plus ".txt", giving each user
     * a separate file; if the user info or id cannot be read, the exception is swallowed and the
     * shared name "messageKey.txt" is used.
     */
    public static String messageKey() {
        String md5Info = "messageKey";
        try {
            md5Info = "messageKey" + TGData.get_md5_value(TGModel.getInstance().getUserInfo().getString("id"));
        } catch (Exception e) {

        }
        return md5Info + ".txt";
    }

    /**
     * Only a stored "0" means off; any other value, or a null read, counts as on.
     */
    public static boolean isMessage(){
        return !"0".equals(TGDataLocalization.read(messageKey()));
    }

    public void saveMessage(int Message) {
        TGDataLocalization.storage(messageKey(), ""+Message);
    }
}
