/*
 * Builds the contact-form screen on the base activity's title bar. A submit button goes into the
 * bar's right slot, and its click checks the four trimmed fields and posts them as a form to the
 * leave-message endpoint. The code in the reply then decides between closing the screen and
 * showing the server's msg. The loading field is created on each valid submit and shared with the
 * network callback that dismisses it.
 */
package com.cyrodor.cyw.msmapp.controller.leavemessage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * The user's contact form ("leaveMessage" row of the about menu, no extras): title, name,
 * contact and message text, all required, posted to addLeave. The admin screens read the same
 * message back as title, name, contact and contentHtml (TGLeaveMessageDetailsActivity).
 */
public class TGLeaveMessage extends TGBaseActivityContoller {
    private EditText text_title;
    private EditText text_name;
    private EditText text_contact;
    private EditText text_content;
    /**
     * Assigned anew on each valid submit; the response callback reads this field to dismiss the
     * dialog.
     */
    private DialogUtils loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseSetContentView(R.layout.cyw_leave_message);
        baseTextView.setText("留言");
        text_title = (EditText) findViewById(R.id.leave_title);
        text_name = (EditText) findViewById(R.id.leave_name);
        text_contact = (EditText) findViewById(R.id.leave_contact);
        text_content = (EditText) findViewById(R.id.leave_content);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks for which ButtonUtils.isFastDoubleClick returns true are ignored.
                if (!ButtonUtils.isFastDoubleClick()){
                    TGLeaveMessage.this.scrollToFinishActivity();
                }
            }
        });
        LayoutInflater inflater0 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lineLa = inflater0.inflate(R.layout.text_layout, null);
        // Inflating with a null root drops the layout's own root params, so the button copies
        // rightView's params before it is attached at the end of onCreate.
        lineLa.setLayoutParams(rightView.getLayoutParams());
        TextView text = lineLa.findViewById(R.id.base_text);
        text.setText("提交");
        // _this holds the activity for the toasts in the nested anonymous classes, where this
        // would mean the listener.
        TGLeaveMessage _this = this;
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()){
                    // The same trimmed values are checked and sent, so a field of only spaces
                    // counts as empty and surrounding spaces never reach the server.
                    String title = text_title.getText().toString().trim();
                    String name = text_name.getText().toString().trim();
                    String contact = text_contact.getText().toString().trim();
                    String content = text_content.getText().toString().trim();
                    // Every field is required; the first empty one is named in the toast.
                    if (title.length() <= 0){
                        Toast.makeText(_this, "请输入留言标题", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (name.length() <= 0){
                        Toast.makeText(_this, "请输入您的姓名", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (contact.length() <= 0){
                        Toast.makeText(_this, "请输入联系方式", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (content.length() <= 0){
                        Toast.makeText(_this, "请输入留言内容", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A new dialog is made and shown before each request starts.
                    loading = new DialogUtils(_this);
                    loading.show();
                    FormBody formBody = new FormBody.Builder()
                            .add("title", title)
                            .add("name", name)
                            .add("contact", contact)
                            .add("content", content)
                            .build();
                    // Only onResponse is overridden here, so all handling of the reply happens
                    // inside it.
                    TGNetUtils.post(TGUrl.NTG_leave_addLeave, formBody, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before parsing, so the loading dialog also closes when the
                            // reply is an error or cannot be parsed.
                            loading.dismiss();
                            TGLog.log(response);
                            try {
                                JSONObject responeJ = new JSONObject(response);
                                // get throws when code is missing, and getInt throws when it is
                                // not numeric; both land in the catch. For example, {"code":0}
                                // gives the success toast and closes the screen, while
                                // {"code":1,"msg":"x"} shows x.
                                if ( responeJ.get("code") != null && responeJ.getInt("code") == 0 ){
                                    Toast.makeText(_this, "提交成功！", Toast.LENGTH_LONG).show();
                                    scrollToFinishActivity();
                                }else {
                                    // A non-zero code with no msg makes getString throw, so the
                                    // parse-error toast appears instead.
                                    Toast.makeText(_this, responeJ.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(_this, "数据解析出错", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
        // Attaches the submit button to the title bar's right slot.
        rightView.addView(lineLa);
    }
}
