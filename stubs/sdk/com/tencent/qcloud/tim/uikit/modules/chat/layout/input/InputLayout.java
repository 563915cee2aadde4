// Stand-in for the Tencent TUIKit (not available here): the text box, the send button and a row of "more" actions.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;

public class InputLayout extends LinearLayout {
    private final EditText inputText;
    private final LinearLayout actions;
    private final TextView sendFileAction;
    private TIMConversation conversation;
    private MessageLayout messageLayout;

    public InputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        inputText = new EditText(context);
        inputText.setId(context.getResources().getIdentifier("chat_message_input", "id", context.getPackageName()));
        bar.addView(inputText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        actions = new LinearLayout(context);
        addView(actions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sendFileAction = new TextView(context);
        sendFileAction.setText("文件");
        sendFileAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file action only shows a toast (sending files is not supported yet) in this
                // stub, unlike TUIKit, whose file action opens the system file picker and sends
                // the chosen file.
                Toast.makeText(getContext(), "暂不支持发送文件", Toast.LENGTH_SHORT).show();
            }
        });
        actions.addView(sendFileAction);
    }

    public EditText getInputText() {
        return inputText;
    }

    /** Where the send button sends to, and the list to refresh once a message is sent. */
    public void setConversation(TIMConversation conversation, MessageLayout messageLayout) {
        this.conversation = conversation;
        this.messageLayout = messageLayout;
    }

    public void disableSendFileAction(boolean disable) {
        sendFileAction.setVisibility(disable ? GONE : VISIBLE);
    }

    /** Adds a button with the unit's icon and title that calls the unit's OnClickListener. */
    public void addAction(InputMoreActionUnit unit) {
        TextView button = new TextView(getContext());
        if (unit.getIconResId() != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, unit.getIconResId(), 0, 0);
        }
        if (unit.getTitleId() != 0) {
            button.setText(unit.getTitleId());
        }
        button.setOnClickListener(unit.getOnClickListener());
        actions.addView(button);
    }

    private void send() {
        final String text = inputText.getText().toString();
        if (conversation == null || text.trim().isEmpty()) {
            return;
        }
        inputText.setText("");
        conversation.sendMessage(text, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(getContext(), "发送失败: " + desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                messageLayout.refresh();
            }
        });
    }
}
