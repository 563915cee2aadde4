package com.cyrodor.cyw.msmapp.controller.message.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyrodor.cyw.msmapp.controller.message.chat.TGChatActivity;

/**
 * Opens the chat with another user.
 */
public class TGMessageToll {

    /**
     * Opens TGChatActivity with userId as the partner, nickname as the title and msg pre-filled in
     * the input box (null leaves it empty). A context that is not an activity, such as the
     * application, starts it in a new task.
     */
    public static void puth(Context context, String userId, String nickname, String msg) {
        Intent intent = new Intent(context, TGChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("title", nickname);
        intent.putExtra("content", msg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
