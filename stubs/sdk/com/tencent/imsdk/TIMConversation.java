// Stand-in for the Tencent IM SDK (not available here): the C2C conversation of the logged-in user with a peer.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** The messages between the logged-in user and the peer, oldest first. */
    public List<TIMMessage> getMessages() {
        TIMManager m = TIMManager.getInstance();
        synchronized (m) {
            return new ArrayList<>(m.pair(m.getLoginUser(), peer));
        }
    }

    /** Sends text from the logged-in user to the peer; refused when nobody is logged in. Answers on the main thread. */
    public void sendMessage(String text, TIMCallBack callBack) {
        TIMManager m = TIMManager.getInstance();
        String me = m.getLoginUser();
        if (me.isEmpty()) {
            m.post(callBack, 6014, "not logged in");
        } else if (peer.isEmpty() || text == null) {
            m.post(callBack, 6004, "no receiver or no text");
        } else {
            m.store(me, peer, text, false);
            m.post(callBack, 0, null);
        }
    }

    /** Puts in a message sent by {@code from} to {@code to} (e.g. the partner writing to the logged-in user);
     * the message listeners hear of it on the main thread. */
    public static TIMMessage deliver(String from, String to, String text) {
        return TIMManager.getInstance().store(from, to, text, true);
    }
}
