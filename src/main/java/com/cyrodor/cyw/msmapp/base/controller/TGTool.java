/*
 * Static helpers for the app: screen metrics read from the WindowManager's DisplayMetrics, cloud
 * storage and chat configuration values, and startup that fills the TGModel singleton. initData
 * restores the token from local storage. Only when that token is non-empty does it restore the
 * user sig, user id and cached user info and log in to chat. On a successful login, a profile
 * built from the user info is pushed and the push token is bound. loadUserInfo then refreshes the
 * user info from the server, saving it both to USERINFO_PATH, which initData reads on the next
 * start, and to the model. postDataToH5 wraps a type and a map into JSON and calls the page's
 * appToH5 function in a WebView.
 */
package com.cyrodor.cyw.msmapp.base.controller;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.cyrodor.cyw.msmapp.MainActivity;
import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.message.model.ThirdPushTokenMgr;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TGTool {
    //获取状态栏的高度
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the name is not found, and getDimensionPixelSize(0) then
        // throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    //得到屏幕的宽度
    public static int getWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    //得到屏幕的高度
    public static int getHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    //得到屏幕的密度
    //适配单位 dp = px值*density
    public static int getDensity(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The cast truncates the scale factor, e.g. a density of 2.75 returns 2 and 1.5 returns 1,
        // so this is unsuitable for exact px/dp conversion.
        return (int) outMetrics.density;
    }

    public static int getensityDpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Dots per inch as a bucket value, e.g. 160 for the baseline density and 480 for a density
        // of 3.0.
        return outMetrics.densityDpi;
    }
    //=================dp================================
    //将px 转成 dp
    public static int getWidthPixelsDp(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int widthPixels = outMetrics.widthPixels;

        // Integer division after scaling, e.g. 1080 px at density 2.75 gives 392.7, truncated to
        // 392 dp.
        return (int) (widthPixels / outMetrics.density);
    }

    //得到屏幕的高度
    public static int getHeightPixelsDp(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int heightPixels = outMetrics.heightPixels;

        // Same as the width, e.g. 2340 px at density 2.75 gives 850.9, truncated to 850 dp.
        return (int) (heightPixels / outMetrics.density);
    }

    public static String kQCAppID = "YOUR_COS_APP_ID";
    public static String kQCRegion = "ap-guangzhou";
    /**
     * Computed once when the class is initialised, so assigning kQCAppID later does not change the
     * bucket name.
     */
    public static String kQCBucket = "cyw-"+kQCAppID;
    /**
     * Key prefix for uploaded objects; TGUploadImageTool appends a random UUID to it.
     */
    public static String kQCServiceName = "android/";

    /**
     * Read by TGUploadImageTool.getServiceConfig together with kQCSecretID to sign storage
     * requests.
     */
    public static String kQCSecretKey = "YOUR_COS_SECRET_KEY";
    public static String kQCSecretID = "YOUR_COS_SECRET_ID";

    public static int kQCIMAPPID = 0;

    //初始化本地APP储存的数据
    public static void initData(final Activity contxt) {
        TGModel.getInstance().setVersionCode(TGData.getAppVersionCode(contxt) + "");//版本号
        TGModel.getInstance().setVersionName(TGData.getAppVersionName(contxt));//版本显示名称
        // Sex defaults to 0 and is replaced only if stored user info parses and contains an int
        // "sex".
        TGModel.getInstance().setSex(0);

        TGModel.getInstance().setHomeLogin(true);

        // A null or empty token skips the whole restore-and-login block, so the user sig, user id
        // and stored user info are left unset.
        TGModel.getInstance().setToken(TGDataLocalization.read(TGGlobal.TOKEN_PATH));
        if (TGModel.getInstance().getToken() != null && TGModel.getInstance().getToken().length() > 0) {
            TGModel.getInstance().setUserSig(TGDataLocalization.read(TGGlobal.USERSIG_PATH));
            TGModel.getInstance().setUserId(TGDataLocalization.read(TGGlobal.USERID_PATH));

            String userInfo = TGDataLocalization.read(TGGlobal.USERINFO_PATH);
            try {
                // Nothing stored reads as "" and is skipped. Text that is not JSON lands in the
                // empty catch. So does a missing "sex" key, but then userInfo has already been set.
                if (userInfo.length() > 0) {
                    JSONObject jo = new JSONObject(userInfo);
                    TGModel.getInstance().setUserInfo(jo);

                    TGModel.getInstance().setSex(TGModel.getInstance().getUserInfo().getInt("sex"));
                }
            } catch (Exception e) {

            }
            //登录腾讯通讯
            TIMManager.getInstance().login(TGModel.getInstance().getUserId(), TGModel.getInstance().getUserSig(), new TIMCallBack() {//回调接口
                // Login failures only show a toast with the SDK code and description; nothing else
                // in the model changes.
                @Override
                public void onError(int code, String desc) {
                    Toast.makeText(contxt, "聊天账号登录失败 code:" + code + "msg:" + desc, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess() {
                    Log.i("TAG", "登录成功！=====");
                    //设置个人的信息
                    try {
                        //昵称
                        HashMap<String, Object> profileMap = new HashMap<>();
                        // getUserInfo is whichever object is set when the callback runs: the one
                        // from disk, or the one from loadUserInfo if its response arrived first. A
                        // missing key or null user info throws here and is caught below, which
                        // also skips the push token binding.
                        profileMap.put("Tag_Profile_IM_Nick", TGModel.getInstance().getUserInfo().getString("nickname") );
                        profileMap.put("Tag_Profile_IM_Image", TGModel.getInstance().getUserInfo().getString("headUrl") );//头像
                        String self_sign = "-";

                        // e.g. age 25 and height 170 give "年龄25岁-身高170cm", age alone gives
                        // "年龄25岁", height alone gives "身高170cm", and neither leaves "-".
                        if (TGModel.getInstance().getUserInfo().getInt("age") > 0 && TGModel.getInstance().getUserInfo().getInt("height") > 0) {
                            self_sign = "年龄" + TGModel.getInstance().getUserInfo().getInt("age") + "岁-身高" + TGModel.getInstance().getUserInfo().getInt("height") + "cm";
                        } else if (TGModel.getInstance().getUserInfo().getInt("age") > 0 && TGModel.getInstance().getUserInfo().getInt("height") <= 0) {
                            self_sign = "年龄" + TGModel.getInstance().getUserInfo().getInt("age") + "岁";
                        } else if (TGModel.getInstance().getUserInfo().getInt("age") <= 0 && TGModel.getInstance().getUserInfo().getInt("height") > 0) {
                            self_sign = "身高" + TGModel.getInstance().getUserInfo().getInt("height") + "cm";
                        }

                        profileMap.put("Tag_Profile_IM_SelfSignature", self_sign);//个性签名

                        // Passing null as the callback means the result of the profile update is
                        // not observed.
                        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, null);

                        //绑定推送token
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // The version key is read whether or not a token was found.
        TGModel.getInstance().setVersionKey(TGDataLocalization.read(TGGlobal.VERSIONKEY_PATH));

        //加载用户详情
        //http获取用户详情
        loadUserInfo();
    }

    //加载所有开放的接口
    public static void loadInterfaces() {
        TGNetUtils.get(TGUrl.NTGgetInterfaces, null, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    //返回成功
                    if (jo.get("code") != null && jo.getInt("code") == 0) {
                        // org.json's get throws rather than returning null for a missing "code",
                        // so such a response lands in the empty catch. Any non-zero code also
                        // leaves the stored and in-memory interface lists unchanged.
                        JSONArray ja = jo.getJSONArray("data");

                        String json = ja.toString();
                        TGDataLocalization.storage(TGGlobal.INTERFACE_PATH, json);

                        //变成集合
                        List<String> interfaces = TGData.jsonArrToList(ja);
                        TGModel.getInstance().setInterfaces(interfaces);
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    //加载用户详情
    public static void loadUserInfo() {
        TGNetUtils.get(TGUrl.NTG_user_getUserInfo, null, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    //返回成功
                    if (jo.get("code") != null && jo.getInt("code") == 0) {
                        // Written to disk before the model so the next initData can restore it; a
                        // failed or non-zero response keeps whatever was stored before.
                        TGDataLocalization.storage(TGGlobal.USERINFO_PATH, jo.getJSONObject("data").toString());
                        TGModel.getInstance().setUserInfo(jo.getJSONObject("data"));
                    }

                } catch (Exception e) {

                }
            }
        });
    }


    public static void postNotification(Activity context,String title, String content) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        int requestCode = 0;
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast (context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 向H5发送数据
     * @param type 消息类型
     * @param kv 需要传递的参数，json数据
     * @param webView WebView for html5
     */
    public static void postDataToH5(String type, Map<String, Object> kv,WebView webView) {
        //appToH5 调用H5页面
        try {
            // The page receives {"type": type, "data": {…kv}}; e.g. type "pay" with kv {id=3}
            // becomes {"type":"pay","data":{"id":3}}.
            JSONObject map=new JSONObject();
            map.put("type",type);

            JSONObject return_obj = new JSONObject(kv);
            map.put("data", return_obj);
            //以转义后的字符串字面量传入，避免数据中的引号破坏脚本
            String js = "javascript:appToH5(" + JSONObject.quote(map.toString()) + ")";

            // JSONObject.quote turns the whole JSON text into one string literal, so appToH5
            // receives a string it must parse, not an object.
            Log.i("TAG",js+Build.VERSION.SDK_INT);
            //往H5发送数据
            if(Build.VERSION.SDK_INT<18){
                // Older WebViews run the script through a javascript: URL; the newer branch uses
                // evaluateJavascript with no result callback.
                webView.loadUrl(js);
            }else{
                webView.evaluateJavascript(js, null);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
