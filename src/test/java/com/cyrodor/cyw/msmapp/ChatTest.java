/*
 * Takes a man with VIP level 1 from a woman's profile into a chat and sends a long message. It
 * then has a reply delivered through the IM conversation and taps each chat control to check which
 * screen opens and which user id it carries. It ends by resuming the chat and checking that the
 * title bar's right area and the unsent draft come through the resume.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.cyrodor.cyw.msmapp.controller.home.fate.report.TGReportUserActivity;
import com.cyrodor.cyw.msmapp.controller.message.chat.TGChatActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.gifts.TGVirtualGiftsActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGOhterUserActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.json.JSONObject;
import org.junit.Test;

public class ChatTest extends PeopleTest {

    /** J29: what I send and what she writes show in the chat; gift, report and her avatar open their screens; back from her profile, one 举报 and my draft show. */
    @Test
    public void chatWithAPartner() throws Exception {
        JSONObject woman = newUser(2, "小红");
        JSONObject man = newUser(1, "小明");
        // The level is set on the record before login, so the logged-in user already carries it.
        man.getJSONObject("vipInfo").put("level", 1);
        loginAs(man);
        tap(profileOf(woman).findViewById(R.id.msg_but));
        TGChatActivity chat = opened(TGChatActivity.class);
        ChatLayout layout = chat.findViewById(R.id.chat_layout);
        // Thirty copies make a message long enough to wrap, which the bounds check below needs to
        // catch a bubble running past its row.
        String hello = "你好，我收到了你的漂流瓶。".repeat(30);
        layout.getInputLayout().getInputText().setText(hello);
        tap(byText(layout, "发送"));
        ViewGroup mine = (ViewGroup) row(layout.getMessageLayout(), hello);
        // Child 0 must start at or after the row's left edge and child 1 must end at or before its
        // width.
        assertTrue("my message stays within its row", mine.getChildAt(0).getLeft() >= 0 && mine.getChildAt(1).getRight() <= mine.getWidth());
        // Delivers a message from her to the logged-in user, as if she had written it.
        TIMConversation.deliver(woman.getString("userId"), TIMManager.getInstance().getLoginUser(), "你好呀");
        ViewGroup hers = (ViewGroup) row(layout.getMessageLayout(), "你好呀");
        tap(byText(layout, "送礼物"));
        assertEquals(woman.getString("userId"), next(TGVirtualGiftsActivity.class).getIntent().getStringExtra("userId"));
        tap(byText(chat.getWindow().getDecorView(), "举报"));
        assertEquals(woman.getString("userId"), next(TGReportUserActivity.class).getIntent().getStringExtra("userId"));
        // The first child of her message row is tapped and opens her profile.
        tap(hers.getChildAt(0));
        assertEquals(woman.getString("userId"), next(TGOhterUserActivity.class).getIntent().getStringExtra("userId"));
        layout.getInputLayout().getInputText().setText("还没写完");
        // Resuming once more must still leave a single report entry. texts ends each shown text
        // with a bar, so one entry reads "举报|".
        FateTest.resume(chat);
        assertEquals("举报|", texts(chat.findViewById(R.id.base_right)));
        assertEquals("还没写完", layout.getInputLayout().getInputText().getText().toString());
    }
}
