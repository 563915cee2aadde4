// Stand-in for the Tencent IM SDK (not available here): the chat session, kept in this process.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    /** Logs the user in; both id and signature are required. Answers on the main thread. */
    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(callBack, 6017, "identifier or userSig is empty");
            return;
        }
        loginUser = identifier;
        post(callBack, 0, null);
    }

    public void logout(TIMCallBack callBack) {
        loginUser = "";
        post(callBack, 0, null);
    }

    /** The logged-in user's id, "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    void post(final TIMCallBack callBack, final int code, final String desc) {
        if (callBack == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, desc);
                }
            }
        });
    }
}
