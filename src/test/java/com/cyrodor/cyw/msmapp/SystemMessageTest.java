/*
 * Tests system messages with two users. A follow by one user gives the other a message, counted on
 * the my-page grid and marked by a dot in the message list. Marking all messages read clears both
 * the dot and the count, and with nothing unread the mark-all button is disabled and the list
 * shows its empty text.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrodor.cyw.msmapp.controller.message.systemmsg.TGSystemMsgActivity;

import org.json.JSONObject;
import org.junit.Test;

public class SystemMessageTest extends PeopleTest {

    /** J31: being followed brings a system message, counted on the grid; marking all read clears the dot and the count. */
    @Test
    public void followBringsAMessageMarkedRead() throws Exception {
        JSONObject woman = newUser(2, "小红");
        // The follow is made as the follower and checked only after logging in as the followed
        // user, so the message is seen from the side that receives it.
        loginAs(newUser(1, "小明"));
        View follow = profileOf(woman).findViewById(R.id.otherfocus_but);
        tap(follow);
        // Waiting for the button to read "已关注" ensures the follow reached the server before the
        // user is switched.
        await(() -> text(follow).equals("已关注"));
        loginAs(woman);
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.tab_my));
        RecyclerView grid = main.findViewById(R.id.main_grid);
        View entry = row(grid, "系统消息");
        assertEquals("1", text(entry.findViewById(R.id.app_tipText)));
        tap(entry.findViewById(R.id.app_click));
        TGSystemMsgActivity messages = next(TGSystemMsgActivity.class);
        RecyclerView list = messages.findViewById(R.id.myRecyclerView);
        assertTrue(texts(row(list, "新的关注")).contains("小明 关注了你"));
        assertEquals(View.VISIBLE, row(list, "新的关注").findViewById(R.id.system_msg_dot).getVisibility());
        tap(byText(messages.getWindow().getDecorView(), "全置已读"));
        // shown looks the rows up again after the list refreshes; both the list's dot and the
        // grid's count must disappear.
        await(() -> shown(list, "新的关注").findViewById(R.id.system_msg_dot).getVisibility() == View.GONE);
        await(() -> shown(grid, "系统消息").findViewById(R.id.app_tipText).getVisibility() == View.GONE);
    }

    /** J31: with nothing unread, "全置已读" is off and the empty list says so. */
    @Test
    public void nothingUnread() throws Exception {
        loginAs(newUser(1, "小明"));
        TGSystemMsgActivity messages = fromGrid("系统消息", TGSystemMsgActivity.class);
        await(() -> text(messages.findViewById(R.id.no_data_text)).equals("暂无数据~"));
        // Besides the empty text, the mark-all button must be disabled when there is nothing to
        // mark.
        assertFalse(byText(messages.getWindow().getDecorView(), "全置已读").isEnabled());
    }
}
