// Stand-in for the Tencent TUIKit (not available here): one message as the chat views show it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

public class MessageInfo {
    private final TIMMessage timMessage;

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public String getId() {
        return timMessage.getMsgId();
    }

    /** The sender's user id. */
    public String getFromUser() {
        return timMessage.getSender();
    }

    /** The text of a text message. */
    public Object getExtra() {
        return timMessage.getText();
    }

    /** Seconds since the epoch. */
    public long getMsgTime() {
        return timMessage.timestamp();
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }
}
