// Stand-in for the Tencent TUIKit (not available here): a C2C chat view (title bar, message list, input) on the local IM service.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

import java.util.List;

public class ChatLayout extends LinearLayout {
    private TextView titleBar;
    private MessageLayout messageLayout;
    private InputLayout inputLayout;
    private TIMConversation conversation;

    /** Refreshes the list when a message of the open conversation arrives. */
    private final TIMMessageListener listener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            String me = TIMManager.getInstance().getLoginUser();
            for (TIMMessage m : msgs) {
                if (conversation != null && isPair(m, me, conversation.getPeer())) {
                    messageLayout.refresh();
                    break;
                }
            }
            return false;
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** (Re)builds the title bar, the message list and the input, leaving any open chat; safe to call again. */
    public void initDefault() {
        exitChat();
        removeAllViews();
        titleBar = new TextView(getContext());
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(getContext());
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputLayout(getContext());
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Opens the C2C conversation of the logged-in user with chatInfo.getId(), shows it and listens for new messages. */
    public void setChatInfo(ChatInfo chatInfo) {
        if (messageLayout == null) {
            initDefault();
        }
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        titleBar.setText(chatInfo.getChatName());
        messageLayout.setConversation(conversation);
        inputLayout.setConversation(conversation, messageLayout);
        TIMManager.getInstance().addMessageListener(listener);
    }

    public TextView getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** Stops listening for new messages. */
    public void exitChat() {
        TIMManager.getInstance().removeMessageListener(listener);
    }

    private static boolean isPair(TIMMessage m, String a, String b) {
        return (m.getSender().equals(a) && m.getReceiver().equals(b))
                || (m.getSender().equals(b) && m.getReceiver().equals(a));
    }
}
