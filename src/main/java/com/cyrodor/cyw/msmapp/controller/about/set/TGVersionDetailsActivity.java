/*
 * Shows the release notes of one app version. onCreate reads "versionId" from the launching intent
 * and passes it to loadData, which fetches that version from the server behind a spinner and
 * writes data.content into the text view. A nonzero code opens a dialog with the server's msg
 * whose button leaves the screen. A response that cannot be parsed leaves the text empty.
 */
package com.cyrodor.cyw.msmapp.controller.about.set;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

public class TGVersionDetailsActivity extends TGBaseActivityContoller  {

    private DialogUtils loading;
    /**
     * Starts empty and is filled only after a successful response.
     */
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.versiondetails_layout);

        setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("版本详情");

        setBackgroundColor("#FFFFFF");

        textView = (TextView)findViewById(R.id.content_text);
        textView.setText("");

        // Passed on unchanged, even when the intent carries no such extra.
        String versionId = getIntent().getStringExtra("versionId"); // 版本ID
        loadData(versionId);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
    }

    /**
     * 获取详情
     * @param versionId
     */
    public void loadData(String versionId){

        loading = new DialogUtils(this);
        loading.show();

        Map<String, String> params = new HashMap<>();
        // Sent as the only request parameter.
        params.put("versionId", versionId); // 版本ID

        TGNetUtils.get(TGUrl.NTGVersiongetModel, params, new TGNetUtils.Callback() {

            public void onResponse(String response) {

                // The spinner is dismissed before parsing, so it closes even when parsing fails.
                loading.dismiss();

                try {

                    JSONObject responseJson = new JSONObject(response);
                    if(responseJson.get("code")!=null&&responseJson.getInt("code") == 0){

                        // 请求成功

                        JSONObject item = responseJson.getJSONObject("data");
                        textView.setText(item.getString("content"));

                    }else{
                        // The error dialog's title is the server message and its only button
                        // leaves this screen.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(TGVersionDetailsActivity.this);
                        dialog.setTitle(responseJson.getString("msg"));
                        dialog.setIcon(R.mipmap.ic_launcher);
                        dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
                        dialog.create().show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
