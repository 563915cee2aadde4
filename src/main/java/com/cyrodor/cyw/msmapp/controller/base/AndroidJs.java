/*
 * Object exposed to page JavaScript, registered as "AndroidJs" by TGNoTitleWebActivity, whose
 * h5ToApp takes a JSON message and acts on its type. "token" asks the hosting web activity for a
 * fresh token, or opens the login screen when the host is neither web activity. "back" closes the
 * host, and other types do nothing.
 */
package com.cyrodor.cyw.msmapp.controller.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：提供 js处理方法
 *
 */
public class AndroidJs {

    /**
     * Host activity the page runs in; its class decides what "token" does.
     */
    private Activity mActivity;

    public AndroidJs(Activity activity) {
        mActivity = activity;
    }

    /**
     * H5向App发送消息
     * @param str JSON消息，包含 type 和 data
     */
    @JavascriptInterface
    public void h5ToApp(String str){

        Log.i("TAG", str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            Log.i("TAG", jsonObject.getString("type"));
            // Both getString calls throw when the key is absent, so a message lacking "type" or
            // "data" only prints a stack trace and never reaches the switch.
            Log.i("TAG", jsonObject.getString("data"));
            switch (jsonObject.getString("type")) {
                case "token":
                    // JavaScript interface calls arrive off the main thread, so this host's token
                    // reload, which shows a dialog, is posted to the UI thread.
                    if(mActivity instanceof TGNoTitleWebActivity){
                        mActivity.runOnUiThread(((TGNoTitleWebActivity) mActivity)::loadNewToken);
                    }else if(mActivity instanceof TGWebActivity){
                        ((TGWebActivity) mActivity).loadNewToken();
                    }else {
                        Intent intent = new Intent(mActivity, TGLoginActivity.class);
                        mActivity.startActivity(intent);
                        // Passing 0, 0 suppresses the transition animation.
                        mActivity.overridePendingTransition(0, 0);
                    }
                    break;
                case "back":
                    mActivity.finish();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
