// Stand-in for the Umeng social SDK (a sign-in service, not available here). WeChat sign-in answers
// with the identity set in the system properties wechat.uid, wechat.name and wechat.iconurl; with
// no wechat.uid it fails as the SDK does on a phone without WeChat.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String uid = System.getProperty("wechat.uid", "");
        final Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", System.getProperty("wechat.name", ""));
        data.put("iconurl", System.getProperty("wechat.iconurl", ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (uid.isEmpty()) {
                    listener.onError(platform, 2, new Throwable("WeChat is not installed"));
                } else {
                    listener.onComplete(platform, 2, data);
                }
            }
        });
    }
}
