// Stand-in for the Tencent TUIKit (not available here): the row a custom message is drawn into (only a type here).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

public interface ICustomMessageViewGroup {
}
