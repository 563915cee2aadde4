/*
 * Builds the settings screen. Each row gets a click handler that ButtonUtils.isFastDoubleClick
 * guards, and the handler either opens another screen or runs an action in this class. Logout,
 * WeChat unbinding, WeChat binding and the version check share one pattern: show a DialogUtils
 * spinner held in the shared loading field, call the server through TGNetUtils, dismiss the
 * spinner in the callback, and act only when the JSON "code" is 0, otherwise toasting "msg".
 * Account state lives in the TGModel singleton and is mirrored to local files through
 * TGDataLocalization, so the handlers update both together. The cache label sums the files under
 * TGGlobal.basePath + "file" and is recomputed after that folder is deleted.
 */
package com.cyrodor.cyw.msmapp.controller.about.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.controller.TGRoundImageView;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.about.feedback.TGAddFeedbackActivity;
import com.cyrodor.cyw.msmapp.controller.about.set.msg.TGSetMsgActivity;
import com.cyrodor.cyw.msmapp.controller.base.TGWebActivity;
import com.cyrodor.cyw.msmapp.controller.home.floatview.DialogUtils;
import com.cyrodor.cyw.msmapp.controller.model.TGVersionTool;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TGSetActivity extends TGBaseActivityContoller {

    /**
     * Formatted cache size label; filled once in onCreate and refreshed by delFile() after the
     * folder is removed.
     */
    private TextView size_text;
    /**
     * Shared spinner: each network action replaces it with a fresh DialogUtils before its request,
     * and each callback dismisses whatever instance the field holds when the response arrives.
     */
    private DialogUtils loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.set_layout);

        setBaseViewBackgroundColor("#FFFFFF");
        baseTextView.setText("设置");

        TGSetActivity _this = this;

        // Must be assigned here, before any tap on the WeChat row, because onBindingWeChat calls
        // getPlatformInfo on it.
        mShareAPI = UMShareAPI.get(_this);

        LinearLayout set_login_out = (LinearLayout) findViewById(R.id.set_login_out);
        // The logout row is hidden when the stored token is empty, so a signed-out user never sees
        // it; this assumes getToken() returns a string rather than null.
        if(TGModel.getInstance().getToken().length()<=0){
            set_login_out.setVisibility(View.GONE);
        }

        set_login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that ButtonUtils reports as a fast repeat, so the confirm dialog
                // is not stacked twice; every row below uses the same guard.
                if (!ButtonUtils.isFastDoubleClick()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(_this);
                    dialog.setTitle("确认退出登录？");
                    dialog.setIcon(R.mipmap.ic_launcher);
                    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The spinner goes up before the request and is dismissed first in the
                            // callback, whatever the outcome.
                            loading = new DialogUtils(_this);
                            loading.show();

                            // The logout request sends no form fields of its own.
                            FormBody formBody = new FormBody.Builder()
                                    .build();

                            TGNetUtils.post(TGUrl.NTG_user_loginOut, formBody, new TGNetUtils.Callback() {
                                @Override
                                public void onResponse(String response) {
                                    loading.dismiss();
                                    try {
                                        JSONObject responseJson = new JSONObject(response);
                                        // Only code 0 counts as success: the local session is
                                        // cleared by loginOut, the dialog closes, the screen is
                                        // left through onBackPressed, and a broadcast with action
                                        // LOGIN_OUT_NOTICE lets registered receivers react to the
                                        // logout.
                                        if(responseJson.get("code")!=null&&responseJson.getInt("code") == 0){

                                            loginOut();
                                            dialog.dismiss();
                                            onBackPressed();
                                            Intent logoutNotice = new Intent();
                                            logoutNotice.setAction(TGGlobal.LOGIN_OUT_NOTICE);
                                            sendBroadcast(logoutNotice); // 发送广播

                                        }else{
                                            // On a nonzero code the server's msg is shown; a body
                                            // that fails to parse as JSON only dismisses the
                                            // spinner, because the catch below does nothing.
                                            Toast.makeText(_this, "" + responseJson.getString("msg"), Toast.LENGTH_LONG ).show();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            }
        });

        // Opens the feedback screen; no data is passed in the intent.
        LinearLayout button1 = (LinearLayout) findViewById(R.id.set_button1); // 意见反馈
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(_this, TGAddFeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });


        LinearLayout button0 = (LinearLayout) findViewById(R.id.set_button0); // 推送设置
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Opens the push notification settings screen.
                    Intent intent = new Intent(_this, TGSetMsgActivity.class);
                    startActivity(intent);
                }
            }
        });

        LinearLayout button2 = (LinearLayout) findViewById(R.id.set_button2); // 版本列表
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ButtonUtils.isFastDoubleClick()) {
                    // Opens the list of past versions; each entry there leads to
                    // TGVersionDetailsActivity.
                    Intent intent = new Intent(TGSetActivity.this, TGVersionListActivity.class);
                    startActivity(intent);
                }
            }
        });

        LinearLayout button3 = (LinearLayout) findViewById(R.id.set_button3); // 版本更新
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // Runs the update check on this screen instead of opening a new one; see
                    // loadVersion.
                    loadVersion();
                }
            }
        });

        LinearLayout button4 = (LinearLayout) findViewById(R.id.set_button4); // 清理缓存
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {



                    // Deletes the cache folder, refreshes the size label and confirms with a
                    // toast.
                    delFile();
                }
            }
        });

        LinearLayout button5 = (LinearLayout) findViewById(R.id.set_button5); // 关于我们
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(TGSetActivity.this, TGAboutActivityController.class);
                    startActivity(intent);
                }
            }
        });

        LinearLayout button6 = (LinearLayout) findViewById(R.id.set_button6); // 服务条件
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {
                    // The same address is logged, then handed to TGWebActivity under the "url"
                    // extra with "title" as the page heading.
                    TGLog.log("https://www.company.example/article/privacy/4f272c76-f20f-4e6c-97d9-12e9f8b5fc1a");

                    Intent intent = new Intent(TGSetActivity.this, TGWebActivity.class);
                    intent.putExtra("url", "https://www.company.example/article/privacy/4f272c76-f20f-4e6c-97d9-12e9f8b5fc1a");
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
                }
            }
        });

        LinearLayout button7 = (LinearLayout) findViewById(R.id.set_button7); // 隐私条例
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ButtonUtils.isFastDoubleClick()) {

                    Intent intent = new Intent(TGSetActivity.this, TGWebActivity.class);
                    // Same web page launch as the terms row, with a different page address and
                    // heading.
                    intent.putExtra("url", "https://www.company.example/article/privacy/45800235-864e-4102-a85d-f7295651726a");
                    intent.putExtra("title", "隐私条例");
                    startActivity(intent);
                }
            }
        });

        // These two views are toggled as a pair everywhere in this class: the round avatar when
        // WeChat is bound, the placeholder text otherwise.
        wx_img = findViewById(R.id.wx_img);
        no_wx = findViewById(R.id.no_wx);

        LinearLayout button8 = (LinearLayout) findViewById(R.id.set_button8); // 微信绑定
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ButtonUtils.isFastDoubleClick()) {

                    try {
                        // A non-empty weChatUuid means WeChat is already bound, so the tap offers
                        // to unbind; an empty one starts binding through onBindingWeChat. Any
                        // JSONException while reading user info, such as a missing key, makes the
                        // tap do nothing.
                        String weChatUuid = TGModel.getInstance().getUserInfo().getString("weChatUuid"); // 微信号

                        if(weChatUuid.length()>0){
                            String phone = TGModel.getInstance().getUserInfo().getString("phone");// 用户手机
                            // Unbinding is refused when the user has no phone number, since WeChat
                            // would then be their only sign-in method.
                            if(phone==null||phone.length()<=0){
                                Toast.makeText(_this, "当前用户只有一个微信登录方式，无法解绑！", Toast.LENGTH_LONG).show();
                                return;
                            }

                            AlertDialog.Builder dialog = new AlertDialog.Builder(_this);
                            dialog.setTitle("解绑当前微信？");
                            dialog.setIcon(R.mipmap.ic_launcher);
                            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    loading = new DialogUtils(_this);
                                    loading.show();

                                    FormBody formBody = new FormBody.Builder()
                                            .build();

                                    // Unbind request with an empty form body.
                                    TGNetUtils.post(TGUrl.NTG_user_unbundlingWeChat, formBody, new TGNetUtils.Callback() {
                                        @Override
                                        public void onResponse(String response) {
                                            loading.dismiss();
                                            try {
                                                JSONObject responseJson = new JSONObject(response);
                                                if (responseJson.get("code") != null && responseJson.getInt("code") == 0) {
                                                    Toast.makeText(_this, "解绑成功！", Toast.LENGTH_LONG).show();

                                                    // After a successful unbind the local copy is
                                                    // patched rather than refetched: the uuid is blanked
                                                    // in TGModel and the whole user info is rewritten to
                                                    // USERINFO_PATH, so the next tap takes the binding
                                                    // branch.
                                                    TGModel.getInstance().getUserInfo().put("weChatUuid","");
                                                    TGDataLocalization.storage(TGGlobal.USERINFO_PATH,TGModel.getInstance().getUserInfo().toString());

                                                    // Switches the pair to the unbound state without
                                                    // reloading anything.
                                                    wx_img.setVisibility(View.GONE);
                                                    no_wx.setVisibility(View.VISIBLE);
                                                } else {
                                                    Toast.makeText(_this, "" + responseJson.getString("msg"), Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    });

                                }
                            });
                            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.create().show();
                        }else{
                            onBindingWeChat();
                        }
                    } catch (Exception e) {}
                }
            }
        });

        // Sets the initial binding display from the cached user info; if a key is missing, both
        // views stay as the layout defines them.
        try {
            String weChatUuid = TGModel.getInstance().getUserInfo().getString("weChatUuid"); // 微信号
            if(weChatUuid.length()>0){
                wx_img.setVisibility(View.VISIBLE);
                Glide.with(this).load(TGModel.getInstance().getUserInfo().getString("weChatHeadUrl")).into(wx_img);

                no_wx.setVisibility(View.GONE);
            }else{
                wx_img.setVisibility(View.GONE);
                no_wx.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {}

        size_text = (TextView) findViewById(R.id.size_text);
        // The size is computed synchronously while the screen is created, by walking the whole
        // cache folder.
        size_text.setText(cacheData());

        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button finishes the same way as the system back key below.
                scrollToFinishActivity();
            }
        });
    }

    /**
     * UMeng handle used only by onBindingWeChat to request the WeChat user's profile.
     */
    UMShareAPI mShareAPI;
    TGRoundImageView wx_img;
    TextView no_wx;

    /**
     * Asks UMeng for the WeChat profile. On completion it posts uid, icon URL and name to the
     * binding endpoint, and on success it fetches the full user info again to refresh TGModel,
     * local storage and the avatar views. onStart, onError and onCancel only log.
     */
    public void onBindingWeChat() {
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                TGLog.log("开始授权");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                TGLog.log("成功了");

                // Each value from the map falls back to "" when absent. The uid is required, so
                // without it the method toasts and returns before any spinner or request.
                String WeChatUuid = (map.get("uid") != null) ? map.get("uid") : ""; // 第三方用户ID必须有
                if (WeChatUuid == null || WeChatUuid.length() <= 0) {
                    Toast.makeText(TGSetActivity.this, "没有获取到登录参数" , Toast.LENGTH_LONG).show();
                    return;
                }

                loading = new DialogUtils(TGSetActivity.this);
                loading.show();

                // Avatar URL and nickname are optional and are sent as empty strings when missing.
                String WeChatHeadUrl = (map.get("iconurl") != null) ? map.get("iconurl") : ""; // 微信头像链接
                String WeChatNickname = (map.get("name") != null) ? map.get("name") : ""; // 微信昵称

                FormBody formBody = new FormBody.Builder()
                        .add("weChatHeadUrl", WeChatHeadUrl)
                        .add("weChatNickname", WeChatNickname)
                        .add("weChatUuid", WeChatUuid)
                        .build();

                TGNetUtils.post(TGUrl.NTG_user_bindingWeChat, formBody, new TGNetUtils.Callback() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            if(responseJson.get("code")!=null&&responseJson.getInt("code")==0){

                                // A successful bind triggers a second request for the complete
                                // user info instead of patching locally, so storage and memory
                                // hold what the server returns after binding.
                                TGNetUtils.get(TGUrl.NTG_user_getUserInfo, null, new TGNetUtils.Callback() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject responseJson = new JSONObject(response);
                                            if(responseJson.get("code")!=null&&responseJson.getInt("code")==0){

                                                /**
                                                 * 用户信息存储本地
                                                 */
                                                TGDataLocalization.storage(TGGlobal.USERINFO_PATH, responseJson.getJSONObject("data").toString()); // 当前用户信息

                                                // Storage and the TGModel copy are set from the same
                                                // "data" object, keeping the two in step.
                                                TGModel.getInstance().setUserInfo(responseJson.getJSONObject("data")); // 当前用户信息

                                                // Same visibility rule as in onCreate, now applied
                                                // to the refreshed info.
                                                String weChatUuid = TGModel.getInstance().getUserInfo().getString("weChatUuid"); // 微信号
                                                if(weChatUuid.length()>0){
                                                    wx_img.setVisibility(View.VISIBLE);
                                                    Glide.with(TGSetActivity.this).load(TGModel.getInstance().getUserInfo().getString("weChatHeadUrl")).into(wx_img);

                                                    no_wx.setVisibility(View.GONE);
                                                }else{
                                                    wx_img.setVisibility(View.GONE);
                                                    no_wx.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        } catch (Exception e) {
                                            // A failure in this inner response leaves the
                                            // previously cached user info and the views unchanged.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }else{
                                Toast.makeText(TGSetActivity.this, "" + responseJson.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Unlike the other handlers, a bind response that cannot be parsed
                            // shows an explicit parse-error toast.
                            e.printStackTrace();
                            Toast.makeText(TGSetActivity.this, "数据解析出错", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                TGLog.log("出错了");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                TGLog.log("取消了");
            }
        });

    }

    /*********************************************************************************************
     * 清除缓存
     ********************************************************************************************/
    public void delFile(){ // 清理缓存
        // Removes the whole "file" folder under basePath, folder included. The toast below appears
        // whatever delFile(File) returns.
        delFile(new File(TGGlobal.basePath+ "file")); // 删除File文件
        // After deletion getFileLength finds no folder and returns 0, so the label normally reads
        // "0B".
        size_text.setText(cacheData()); // 重新写缓存

        Toast.makeText(this, "清理成功！", Toast.LENGTH_LONG ).show();
    }
    /**
     * Picks the largest unit the byte count reaches and divides with integer division, which
     * truncates. Example: 1572864 bytes is not below 1048576 but is below 1073741824, so it
     * returns 1572864 / 1048576 = 1, giving "1MB". A missing folder gives "0B".
     */
    public String cacheData(){ // 获取当前缓存
        long cacheSize = getFileLength(new File(TGGlobal.basePath+ "file"));

        if (cacheSize < 1024) {
            return cacheSize + "B";
        } else if (cacheSize < 1048576) {
            return cacheSize / 1024 + "KB";
        } else if (cacheSize < 1073741824) {
            return cacheSize / 1048576 + "MB";
        } else if (cacheSize < 1099511627776L) {
            return cacheSize / 1073741824 + "GB";
        } else {
            return cacheSize / 1099511627776L + "TB";
        }
    }
    /**
     * Sums file sizes recursively: plain files add their length and directories are descended
     * into. A path that does not exist counts as 0.
     */
    public long getFileLength(File f){//取得文件夹大小
        long size = 0;

        if (!f.exists()) {
            return 0;
        }

        File flist[] = f.listFiles();
        for (File file : flist) {
            if (file.isFile()) {
                size = size + file.length();
            } else {
                size = size + getFileLength(file);
            }
        }
        return size;
    }
    /**
     * Deletes depth-first and returns only the result of deleting the top-level path; each child's
     * result is not checked. A path that does not exist returns false.
     */
    public boolean delFile(File file)
    { // 删除文件
        if (!file.exists())
        {
            return false;
        } else {
            if (!file.isDirectory()) { // 判断是否为文件夹
                return file.delete(); // 删除文件
            } else { // 为文件夹的时候
                // Children go first because java.io.File.delete() removes a directory only when it
                // is empty.
                for (File f : file.listFiles()) {
                    delFile(f);
                }
                return file.delete(); // 删除文件夹下所有文件,和文件夹自身
            }
        }
    }

    /*********************************************************************************************
     * 退出登录
     ********************************************************************************************/
    public void loginOut(){
        // The user info is cleared in memory and the token is emptied. Then the stored token, user
        // signature and user info files are each overwritten with an empty string, so the next
        // launch also starts signed out.
        TGModel.getInstance().setUserInfo(new JSONObject()); // 置空

        TGModel.getInstance().setToken("");
        TGDataLocalization.storage(TGGlobal.TOKEN_PATH, ""); // 本地，TOKEN
        TGDataLocalization.storage(TGGlobal.USERSIG_PATH, ""); // 本地，USERSIG
        TGDataLocalization.storage(TGGlobal.USERINFO_PATH, ""); // 本地，USERINFO

        // Resets two more TGModel values, the home-login flag to true and sex to 0.
        TGModel.getInstance().setHomeLogin(true);
        TGModel.getInstance().setSex(0);

        Toast.makeText(this, "退出登录成功！", Toast.LENGTH_SHORT).show();

        // The IM SDK logout runs last and both callbacks are empty, so its outcome never affects
        // the local logout already done.
        TIMManager.getInstance().logout(new TIMCallBack() {// 登出
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        });
    }

    /*********************************************************************************************
     * 判断版本更新
     ********************************************************************************************/
    public void loadVersion() {
        // The spinner is dismissed at the start of the callback, before the response is parsed.
        loading = new DialogUtils(this);
        loading.show();

        TGSetActivity _this = this;

        TGNetUtils.get(TGUrl.NTGqlatestVersion, null, new TGNetUtils.Callback() {
            public void onResponse(String response) {
                loading.dismiss();

                Log.i("TAG", response);

                try {
                    JSONObject responseJson = new JSONObject(response);

                    if (responseJson.get("code") != null && responseJson.getInt("code") == 0) { // 请求成功

                        // Without both a data object and its type field, nothing is shown.
                        if (responseJson.get("data") != null && responseJson.getJSONObject("data").get("type") != null) {

                            // The type arrives as a string and is parsed. A non-numeric value
                            // throws, and the empty catch turns that into a silent return.
                            Integer updateType = Integer.parseInt(responseJson.getJSONObject("data").getString("type")); // 更新类型
                            String versionNum = responseJson.getJSONObject("data").getJSONObject("info").getString("versionNum"); // APP版本号

                            // The update dialog appears when type is 1 or 2, or when the server's
                            // versionNum differs from the installed version name. Example: type 0
                            // and versionNum equal to the installed name leads to the "already
                            // latest" toast.
                            if (updateType == 1 || updateType == 2 || !versionNum.equals(TGData.getAppVersionName(TGSetActivity.this))) {
                                // TGVersionTool receives the whole data object, including type and
                                // info.
                                new TGVersionTool(TGSetActivity.this, responseJson.getJSONObject("data")).show();
                            }else{
                                Toast.makeText(_this, "目前已是最新版本！", Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        Toast.makeText(_this, "" + responseJson.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key finishes through scrollToFinishActivity. The logout success path and the
        // back button both end up here.
        scrollToFinishActivity();
    }
}
