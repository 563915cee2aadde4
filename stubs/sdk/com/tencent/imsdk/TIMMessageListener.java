// Stand-in for the Tencent IM SDK (not available here): hears messages that arrive for any conversation.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Called on the main thread with newly received messages (not with the ones this user sends). */
    boolean onNewMessages(List<TIMMessage> msgs);
}
