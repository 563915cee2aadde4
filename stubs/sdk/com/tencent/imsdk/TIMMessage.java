// Stand-in for the Tencent IM SDK (not available here): one C2C text message, kept in this process.
package com.tencent.imsdk;

import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong ids = new AtomicLong();
    private final String msgId = String.valueOf(ids.incrementAndGet());
    private final String sender;
    private final String receiver;
    private final String text;
    private final long timestamp = System.currentTimeMillis() / 1000;

    TIMMessage(String sender, String receiver, String text) {
        this.sender = sender;
        this.receiver = receiver;
        this.text = text;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getText() {
        return text;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    /** Whether the logged-in user sent it. */
    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Deletes it from its conversation (for both users). */
    public boolean remove() {
        TIMManager m = TIMManager.getInstance();
        synchronized (m) {
            return m.pair(sender, receiver).remove(this);
        }
    }
}
