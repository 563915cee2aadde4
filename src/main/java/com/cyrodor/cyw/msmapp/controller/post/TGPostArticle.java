/*
 * A screen that lets a user log in by name, then post an article, and log out after a confirmation
 * dialog. onCreate picks login or submit mode from the stored token and the loaded interface list.
 * A single header button both shows the mode and decides it through its label. Login stores the
 * returned user and token in TGModel and through TGDataLocalization, reloads the interface list
 * and switches to submit mode in place. Submitting posts the title and an HTML-escaped body, then
 * leaves the screen, and logout clears the same stored values through loginOut. Each request shows
 * a DialogUtils loading dialog held in the shared loading field.
 */
package com.cyrodor.cyw.msmapp.controller.post;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGTool;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGPostArticle extends TGBaseActivityContoller {

    /**
     * These are the two forms. onCreate and the login success path toggle them together so that
     * exactly one is visible.
     */
    private LinearLayout loginLayout;
    private LinearLayout submitLayout;
    private TextView likeText;
    /**
     * This is reassigned for each request, and each callback dismisses whatever dialog the field
     * holds when it runs.
     */
    private DialogUtils loading;
    /**
     * The header button created in onCreate. Its label, "登录" or "提交", is the mode flag that its
     * click handler reads.
     */
    private TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.postarticle_layout);
        setBaseViewBackgroundColor("#FFFFFF");

        baseTextView.setText("发文章");

        setBackgroundColor("#FFFFFF");

        loginLayout = findViewById(R.id.baseView1);
        submitLayout = findViewById(R.id.baseView2);

        final EditText accountEdit = findViewById(R.id.textfid1);

        final EditText titleEdit = findViewById(R.id.textfid3);
        final EditText contentEdit = findViewById(R.id.textfid4);
        likeText = findViewById(R.id.like_text);

        // A named reference to the activity for the anonymous listeners, where this means the
        // listener itself.
        final TGPostArticle activity = this;

        TextView login_out = findViewById(R.id.login_out);
        login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored when ButtonUtils.isFastDoubleClick() returns true, so a quick
                // second tap does not open a second dialog.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("确认退出登录？");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                int which) {

                                loading = new DialogUtils(activity);
                                loading.show();

                                // The logout request sends an empty form.
                                FormBody body = new FormBody.Builder()
                                        .build();

                                TGNetUtils.post(TGUrl.NTGloginOut, body, new TGNetUtils.Callback() {
                                    @Override
                                    public void onResponse(String response) {
                                        loading.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // org.json's get throws when "code" is absent, so such
                                            // a reply lands in the empty catch and the user only
                                            // sees the loading dialog close. Any non-zero code
                                            // shows the server's msg instead.
                                            if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                                // Local state is cleared only after the server
                                                // answers with code 0. The confirm dialog is then
                                                // closed and the screen left through onBackPressed.
                                                loginOut();
                                                dialog.dismiss();
                                                onBackPressed();
                                            } else {
                                                Toast.makeText(activity, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });

        TextView tipText = findViewById(R.id.tipText);
        // This text has no tags, so fromHtml just returns it as a Spanned.
        tipText.setText(Html.fromHtml("目前输入姓名，点击右上角登录，你就可以在网站上发表文章，不需要审核直接上去【更多权限以后慢慢玩】。"));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's own root params. The label therefore takes
        // rightView's params before it is added to rightView at the end of onCreate.
        View view = inflater.inflate(R.layout.text_layout, null);
        view.setLayoutParams(rightView.getLayoutParams());
        textView = view.findViewById(R.id.base_text);

        // Submit mode needs both a non-empty token and the add-article path in the loaded
        // interface list. A token alone, or no list loaded yet, still shows the login form.
        if (TGModel.getInstance().getToken().length() > 0 && TGModel.getInstance().getInterfaces() != null
                && TGModel.getInstance().getInterfaces().contains("/api/article/addDormitoryArticle")) {
            submitLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            textView.setText("提交");

            initLikeText();
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
            textView.setText("登录");
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                // The button label is the only mode state here, so the labels set in onCreate and
                // after login must match this comparison exactly.
                if (textView.getText().equals("登录")) {
                    // Only emptiness is checked, and the name is sent as typed as the sole form
                    // field, account.
                    if (accountEdit.getText().length() <= 0) {
                        Toast.makeText(activity, "姓名不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }

                    loading = new DialogUtils(activity);
                    loading.show();

                    FormBody body = new FormBody.Builder()
                            .add("account", accountEdit.getText().toString())
                            .build();

                    TGNetUtils.post(TGUrl.NTGloginDormitory, body, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is dismissed before parsing, so it closes whatever the
                            // reply contains.
                            loading.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {
                                    // User info and token go into TGModel for this session and are
                                    // written under TOKEN_PATH and USERINFO_PATH, while
                                    // USERSIG_PATH is stored empty. A reply missing data, users or
                                    // token throws partway through and leaves the screen in login
                                    // mode.
                                    TGModel.getInstance().setUserInfo(jsonObject.getJSONObject("data").getJSONObject("users"));
                                    TGModel.getInstance().setToken(jsonObject.getJSONObject("data").getString("token"));

                                    TGDataLocalization.storage(TGGlobal.TOKEN_PATH, jsonObject.getJSONObject("data").getString("token"));
                                    TGDataLocalization.storage(TGGlobal.USERSIG_PATH, "");
                                    TGDataLocalization.storage(TGGlobal.USERINFO_PATH, jsonObject.getJSONObject("data").getJSONObject("users").toString());

                                    TGModel.getInstance().setHomeLogin(true);

                                    Toast.makeText(activity, "登录成功！", Toast.LENGTH_SHORT).show();

                                    // This reloads the interface list that onCreate checks. The
                                    // switch below puts this screen into submit mode without
                                    // consulting that list.
                                    TGTool.loadInterfaces();

                                    submitLayout.setVisibility(View.VISIBLE);
                                    loginLayout.setVisibility(View.GONE);

                                    initLikeText();

                                    // The label is set last, so the next tap takes the submit
                                    // branch.
                                    textView.setText("提交");

                                } else {
                                    Toast.makeText(activity, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                } else {


                    // Title and content are checked in that order, so an empty title is reported
                    // first even when the content is empty too.
                    if (titleEdit.getText().length() <= 0) {
                        Toast.makeText(activity, "文章标题不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (contentEdit.getText().length() <= 0) {
                        Toast.makeText(activity, "文章内容不能为空", Toast.LENGTH_LONG).show();
                        return;
                    }


                    loading = new DialogUtils(activity);
                    loading.show();

                    // The content is HTML-escaped and wrapped in one paragraph, so "a<b" is sent
                    // as <p>a&lt;b</p> and line breaks stay raw newlines. The title is sent
                    // unescaped.
                    FormBody body = new FormBody.Builder()
                            .add("title", titleEdit.getText().toString())
                            .add("contentHtml", "<p>" + TextUtils.htmlEncode(contentEdit.getText().toString()) + "</p>")
                            .build();

                    TGNetUtils.post(TGUrl.NTGaddDormitoryArticle, body, new TGNetUtils.Callback() {
                        @Override
                        public void onResponse(String response) {

                            loading.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.get("code") != null && jsonObject.getInt("code") == 0) {

                                    Toast.makeText(activity, "提交成功！", Toast.LENGTH_SHORT).show();
                                    // Sets TGModel's refreshHome flag, then closes the screen
                                    // through onBackPressed.
                                    TGModel.getInstance().setRefreshHome(true);
                                    onBackPressed();
                                } else {
                                    Toast.makeText(activity, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }
        });


        // The header button is added to rightView only after its listener and label are set.
        rightView.addView(view);

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });

    }

    /**
     * Replaces the user info with an empty JSONObject and the token with "", and stores empty
     * strings at the token, user-sig and user-info paths. It sets HomeLogin to true exactly as the
     * login path does and reloads the interface list. With the token empty, onCreate shows the
     * login form on the next visit.
     */
    public void loginOut() {
        TGModel.getInstance().setUserInfo(new JSONObject());
        TGModel.getInstance().setToken("");
        TGDataLocalization.storage(TGGlobal.TOKEN_PATH, "");
        TGDataLocalization.storage(TGGlobal.USERSIG_PATH, "");
        TGDataLocalization.storage(TGGlobal.USERINFO_PATH, "");
        TGModel.getInstance().setHomeLogin(true);
        Toast.makeText(this, "退出登录成功！", Toast.LENGTH_SHORT).show();
        TGTool.loadInterfaces();
    }

    /**
     * Builds the welcome line from the user's name, HTML-escaped so a name containing < or & shows
     * literally inside the font tag. An empty name falls back to the generic greeting. A missing
     * name key throws from getString, and the empty catch leaves likeText unchanged.
     */
    public void initLikeText() {
        try {
            if (TGModel.getInstance().getUserInfo() != null && TGModel.getInstance().getUserInfo().getString("name") != null
                    && TGModel.getInstance().getUserInfo().getString("name").length() > 0) {
                String html = "热烈欢迎 <font color='#FF0000'>" + TextUtils.htmlEncode(TGModel.getInstance().getUserInfo().getString("name")) + "</font> 参观本站！";
                likeText.setText(Html.fromHtml(html));
            } else {
                likeText.setText(Html.fromHtml("热烈欢迎您参观本站！"));
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        scrollToFinishActivity();
    }
}
