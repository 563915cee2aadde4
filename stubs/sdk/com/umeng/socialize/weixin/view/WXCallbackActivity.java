// Stand-in for the Umeng social SDK (a sign-in service, not available here): the screen WeChat
// answers to. Sign-in answers come through UMShareAPI here, so it only closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
