/*
 * Fetches the user's reliability data in one GET request and shows it through TGSpectrumAdaper as
 * a total score header, one row per info entry, and a param footer. The activity creates an empty
 * JSONObject and JSONArray and hands the same instances to the adapter. It later fills them in
 * place, so the adapter sees the new data once notifyDataSetChanged runs. A non-zero code shows
 * the server message in a dialog whose button leaves the screen, and a parse failure shows a
 * toast.
 */
package com.cyrodor.cyw.msmapp.controller.my.controller.spectrum;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.my.controller.spectrum.adaper.TGSpectrumAdaper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGSpectrumActivity extends TGBaseActivityContoller {
    private DialogUtils loading;
    private RecyclerView myRecyclerView;
    /**
     * Shared with the adapter; holds param for the footer and totalScore for the header.
     */
    private JSONObject jsonObject;
    /**
     * Shared with the adapter as the list of content rows; it is refilled in place and never
     * reassigned.
     */
    private JSONArray jsonArray;
    private TGSpectrumAdaper spectrumAdaper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_spectrum_layout);
        baseTextView.setText("我的靠谱度");
        baseXianView.setVisibility(View.GONE);
        myRecyclerView = findViewById(R.id.myRecyclerView);

        myRecyclerView.setLayoutManager(new LinearLayoutManager(TGSpectrumActivity.this));
        jsonObject = new JSONObject();
        jsonArray = new JSONArray();
        spectrumAdaper = new TGSpectrumAdaper(jsonObject, jsonArray, TGSpectrumActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(layoutManager);
        myRecyclerView.setAdapter(spectrumAdaper);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    scrollToFinishActivity();
                }
            }
        });
        loadData();
    }

    public void loadData() {
        // A new dialog is made on each call, and it is dismissed as soon as any response arrives,
        // before parsing.
        loading = new DialogUtils(TGSpectrumActivity.this);
        loading.show();
        Map<String, String> map = new HashMap<String, String>();
        TGNetUtils.get(TGUrl.NTG_user_getMyReliability, map, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                TGLog.log(response);
                try {
                    JSONObject json = new JSONObject(response);
                    // json.get throws when code is absent, which lands in the catch and shows the
                    // parse-failure toast.
                    if (json.get("code") != null && json.getInt("code") == 0) {
                        jsonObject.put("param", json.getJSONObject("data").getString("param"));
                        jsonObject.put("totalScore", json.getJSONObject("data").get("totalScore"));
                        JSONArray jArray = json.getJSONObject("data").getJSONArray("info");
                        // Entries are removed from the end backwards so each remove(i) hits a
                        // valid index; the array is then refilled from info, keeping the same
                        // instance the adapter holds.
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            jsonArray.remove(i);
                        }
                        for (int i = 0; i < jArray.length(); i++) {
                            jsonArray.put(jArray.get(i));
                        }
                        // Until info has at least one entry the adapter reports zero rows, so the
                        // header and footer stay hidden.
                        spectrumAdaper.notifyDataSetChanged();
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TGSpectrumActivity.this);
                        builder.setTitle(json.getString("msg"));
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog's only button calls onBackPressed, leaving a screen
                                // that has no data to show.
                                onBackPressed();
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TGSpectrumActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
