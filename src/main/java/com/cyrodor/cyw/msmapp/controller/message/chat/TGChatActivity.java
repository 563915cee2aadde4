package com.cyrodor.cyw.msmapp.controller.message.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.R;
import com.cyrodor.cyw.msmapp.base.controller.TGBaseActivityContoller;
import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.fate.report.TGReportUserActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGActivityTool;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import okhttp3.FormBody;

/**
 * Opens a one-to-one chat with the user named in the "userId" extra and titles the screen with the
 * "title" extra. If a "content" extra is given, it pre-fills the input box with that text. Setup
 * is split across callbacks. onCreate sets the title, broadcasts a message notice and contacts the
 * server. The first onResume builds the chat layout, and onDestroy leaves the chat if it was
 * built. The screen's right header slot is replaced with a report button.
 */
public class TGChatActivity extends TGBaseActivityContoller {

    ChatLayout chatLayout;
    String userId;
    String title;
    String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.cyw_chat_layout);
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        baseTextView.setText(title);
        Intent intent1 = new Intent();
        intent1.setAction(TGGlobal.MESSAGE_NOTICE);
        // Sends the MESSAGE_NOTICE action with no extras.
        sendBroadcast(intent1);//需要发送的广播
        loadMsgRecord();

    }

    /**
     * Tells the server about contact with this user. The reply is only logged and does not change
     * the screen.
     */
    public void loadMsgRecord() {
        FormBody body = new FormBody.Builder()
                .add("userId", userId)
                .build();
        TGNetUtils.post(TGUrl.NTG_love_contactUser, body, new TGNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                TGLog.log(response);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // initView and the helper run on the first resume only, so a screen that returns to the
        // front keeps its draft and adds no second gift action or report button.
        if (chatLayout != null) {
            return;
        }
        initView();
        ChatLayoutHelper helper = new ChatLayoutHelper(this, userId);
        //在helper类中自定义chatLayout
        helper.customizeChatLayout(chatLayout);
    }

    public void initView() {
        chatLayout = (ChatLayout) findViewById(R.id.chat_layout);
        // initDefault runs before setChatInfo, so the layout is ready before the conversation is
        // attached.
        chatLayout.initDefault();
        ChatInfo chatInfo = new ChatInfo();
        // C2C makes this a single-user conversation keyed by the other user's id.
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setId(userId);
        chatInfo.setChatName(title);
        chatLayout.setChatInfo(chatInfo);
        // The SDK's own title bar is hidden because the base activity's header already shows the
        // title.
        chatLayout.getTitleBar().setVisibility(View.GONE);
        TGLog.log("content:" + content);
        // A missing "content" extra gives null here, which leaves the input box empty.
        chatLayout.getInputLayout().getInputText().setText(content);
        //消息点击事件监听
        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {

            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The pop menu is given the index one below the clicked position.
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
                try {
                    // Taps on the current user's own avatar are ignored. Any other sender's
                    // profile opens with sex 2 when the current user's sex is 1, and 1 otherwise.
                    if (!TGModel.getInstance().getUserInfo().getString("userId").equals(messageInfo.getFromUser())) {
                        TGActivityTool.puth(TGChatActivity.this, messageInfo.getFromUser(), TGModel.getInstance().getSex() == 1 ? 2 : 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        baseLeftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                scrollToFinishActivity();
            }
        });
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.text_layout, null);
        // Takes the existing right view's layout params so the report button fits the header slot.
        view.setLayoutParams(rightView.getLayoutParams());
        TextView textView = (TextView) view.findViewById(R.id.base_text);
        textView.setText("举报");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(TGChatActivity.this, TGReportUserActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        // Clears the slot first, so only the report button remains in it.
        rightView.removeAllViews();
        rightView.addView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // chatLayout stays null if the activity is destroyed before its first onResume, so
        // exitChat only runs on a built layout.
        if (chatLayout != null) {
            chatLayout.exitChat();
        }
    }

}
