/*
 * Adapts the chat screen's ChatLayout. It registers a listener for custom messages and removes the
 * file-send button. It also adds a gift button that opens the gift screen for the chatted user.
 * The userId given to the constructor is the one passed on to the gift screen.
 */
package com.cyrodor.cyw.msmapp.controller.message.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.controller.my.controller.gifts.TGVirtualGiftsActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ChatLayoutHelper {
    private static final String TAG = "ChatLayoutHelper";
    private Context mContext;
    private String userId;

    public ChatLayoutHelper(Context context, String userId) {
        mContext = context;
        this.userId = userId;
    }

    /**
     * Must be called after the layout is initialised, since it reaches into its message and input
     * layouts. Calling it twice adds a second gift button.
     */
    public void customizeChatLayout(ChatLayout layout) {
        // 自定义消息渲染时的回调
        layout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDraw());
        InputLayout inputLayout = layout.getInputLayout();
        // 去除不使用的文件发送按钮
        inputLayout.disableSendFileAction(true);
        // 增加自定义消息按钮
        InputMoreActionUnit action = new InputMoreActionUnit();
        action.setIconResId(R.drawable.custom);
        action.setTitleId(R.string.send_gift);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TGVirtualGiftsActivity.class);
                // The gift screen gets the userId under the "userId" extra key.
                intent.putExtra("userId", userId);
                mContext.startActivity(intent);
            }
        });
        inputLayout.addAction(action);
    }

    /**
     * Listener the message layout calls when it draws a custom message.
     */
    public class CustomMessageDraw implements IOnCustomMessageDrawListener {
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo) {

        }
    }
}
