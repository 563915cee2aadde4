// Stand-in for the Tencent IM SDK (not available here): the chat session, kept in this process.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String loginUser = "";
    /** C2C messages, one list per pair of users (key: the two ids in order), shared by both sides. */
    private final Map<String, List<TIMMessage>> store = new HashMap<>();
    private final List<TIMMessageListener> listeners = new ArrayList<>();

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

    /** The C2C conversation of the logged-in user with {@code peer}. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    synchronized List<TIMMessage> pair(String a, String b) {
        String key = a.compareTo(b) < 0 ? a + "\n" + b : b + "\n" + a;
        List<TIMMessage> list = store.get(key);
        if (list == null) {
            list = new ArrayList<>();
            store.put(key, list);
        }
        return list;
    }

    /** Stores a message; when {@code notify}, the listeners hear of it on the main thread. */
    TIMMessage store(String from, String to, String text, boolean notify) {
        final TIMMessage message = new TIMMessage(from, to, text);
        synchronized (this) {
            pair(from, to).add(message);
        }
        if (notify) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    List<TIMMessageListener> now;
                    synchronized (TIMManager.this) {
                        now = new ArrayList<>(listeners);
                    }
                    List<TIMMessage> one = new ArrayList<>();
                    one.add(message);
                    for (TIMMessageListener l : now) {
                        l.onNewMessages(one);
                    }
                }
            });
        }
        return message;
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
