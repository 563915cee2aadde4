// Stand-in for the Tencent IM SDK (not available here): the kinds of conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C
}
