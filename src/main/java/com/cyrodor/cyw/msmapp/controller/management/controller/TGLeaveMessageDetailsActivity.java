/*
 * Shows one message's details, fetched by the id passed in the launching Intent under "leaveId".
 * onCreate sets up the page and its title, clears the text view, then calls loadData. loadData
 * shows a loading dialog and sends a GET with that id. On a response with code 0 it renders the
 * title, name, contact and HTML body into the single text view; any other code shows an alert
 * whose button leaves the page. The header back button and the system back key both end the page
 * through scrollToFinishActivity.
 */
package com.cyrodor.cyw.msmapp.controller.management.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TGLeaveMessageDetailsActivity extends TGBaseActivityContoller {

    private TextView textView;
    private DialogUtils loading;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.versiondetails_layout);

        setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("留言明细");
        setBackgroundColor("#FFFFFF");


        textView = (TextView) findViewById(R.id.content_text);

        // Cleared so the view stays empty until a successful response fills it.
        textView.setText("");


        // 接收值
        Intent intent = getIntent();
        // If the extra is absent this is null, and it is still passed on to loadData as the
        // request value.
        String id = intent.getStringExtra("leaveId");

        loadData(id);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
    }


    public void loadData(String id) {
        // A fresh dialog is made for each load and kept in the field so the response callback can
        // dismiss it.
        loading = new DialogUtils(this);

        loading.show();

        Map<String, String> formBody = new HashMap<>();

        formBody.put("leaveId", id);

        TGNetUtils.get(TGUrl.NTGLeavegetModel, formBody, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // Dismissed before any parsing, so the dialog closes even when parsing throws into
                // the empty catch below.
                loading.dismiss();

                try {

                    JSONObject jsonObject = new JSONObject(response);


                    // Only code 0 counts as success; a missing "code" key throws, lands in the
                    // empty catch and leaves the text blank.
                    if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {

                        // Fields are joined with <br> so Html.fromHtml puts each on its own line,
                        // e.g. title "A" and name "B" give "标题：A<br>姓名：B<br>…", followed by the
                        // server's own HTML body.
                        String htmlString = "标题：" + jsonObject.getJSONObject("data").getString("title") + "<br>";
                        htmlString += "姓名：" + jsonObject.getJSONObject("data").getString("name") + "<br>";
                        htmlString += "联系方式：" + jsonObject.getJSONObject("data").getString("contact") + "<br>";
                        htmlString += jsonObject.getJSONObject("data").getString("contentHtml");

                        textView.setText(Html.fromHtml(htmlString));

                    } else {
                        // Failure path: the server's "msg" becomes the alert title.
                        AlertDialog.Builder builder = new AlertDialog.Builder(TGLeaveMessageDetailsActivity.this);
                        // 设置标题
                        builder.setTitle(jsonObject.getString("msg"));
                        // 设置图片
                        builder.setIcon(R.mipmap.ic_launcher);
                        // 确认按钮setPositiveButton
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            // Confirming goes through onBackPressed, so the page closes the same
                            // way as with the back key.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // 退出界面
                                onBackPressed();

                            }
                        });

                        // 创建
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Replaces the default back behaviour so every exit uses scrollToFinishActivity.
     */
    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
