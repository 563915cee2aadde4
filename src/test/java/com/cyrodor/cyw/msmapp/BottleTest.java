/*
 * Drives the drifting-bottle screens end to end. One user throws a bottle from the list screen,
 * the test logs in as another user on the same screen stack, and finds the bottle on her received
 * page before following its avatar and message buttons. The two private helpers find a ViewPager
 * page's list and fill in the throw form. The tests rely on the inherited user, login, wait and
 * toast helpers, switching the logged-in user in the middle of a test.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyrodor.cyw.msmapp.controller.message.bottle.TGAddBottleActivity;
import com.cyrodor.cyw.msmapp.controller.message.bottle.TGBottleListActivity;
import com.cyrodor.cyw.msmapp.controller.message.chat.TGChatActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGOhterUserActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import org.json.JSONObject;
import org.junit.Test;

public class BottleTest extends PeopleTest {
    /**
     * One constant is checked in both the profile intent and the chat draft, so both must carry
     * exactly this greeting.
     */
    private static final String GREETING = "我收到了你的漂流瓶，真有缘，有时间聊聊吗？";

    /**
     * Takes the ViewPager's child by position, so pages must be attached in order: the tests read
     * index 0 as the received list and index 1 as the sent list.
     */
    private static RecyclerView page(TGBottleListActivity bottles, int index) {
        return ((ViewPager) bottles.findViewById(R.id.viewPager)).getChildAt(index).findViewById(R.id.myRecyclerView);
    }

    /**
     * Opens the add screen from the list's right image, types the content and taps the throw
     * button. It returns without waiting, so callers await isFinishing or read the toast
     * themselves.
     */
    private static TGAddBottleActivity throwOne(TGBottleListActivity bottles, String content) throws Exception {
        tap(bottles.findViewById(R.id.right_image));
        TGAddBottleActivity add = next(TGAddBottleActivity.class);
        type(add, R.id.text_content, content);
        tap(byText(add.getWindow().getDecorView(), "扔出去"));
        return add;
    }

    /** J30: a thrown bottle is among my sent ones and reaches her received ones, where she answers it in a chat. */
    @Test
    public void throwAndAnswerABottle() throws Exception {
        JSONObject woman = newUser(2, "小红");
        loginAs(newUser(1, "小明"));
        TGBottleListActivity bottles = fromGrid("漂流瓶", TGBottleListActivity.class);
        TGAddBottleActivity add = throwOne(bottles, "今晚的月亮很圆");
        await(add::isFinishing);
        assertEquals("发送成功！", toast());
        // onResume is called by hand so the list screen picks up the new bottle before its sent
        // page is searched.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bottles);
        row(page(bottles, 1), "今晚的月亮很圆");
        loginAs(woman);
        View bottle = row(page(fromGrid("漂流瓶", TGBottleListActivity.class), 0), "今晚的月亮很圆");
        tap(bottle.findViewById(R.id.fate_headerImg));
        assertEquals(GREETING, next(TGOhterUserActivity.class).getIntent().getStringExtra("msg"));
        tap(bottle.findViewById(R.id.send_message));
        TGChatActivity chat = opened(TGChatActivity.class);
        assertEquals("小明", chat.getIntent().getStringExtra("title"));
        assertEquals(GREETING, text(((ChatLayout) chat.findViewById(R.id.chat_layout)).getInputLayout().getInputText()));
    }

    /** J30: an empty bottle is not sent; with no one of the other sex it is refused; it drifts to the woman who has the fewest. */
    @Test
    public void bottleRules() throws Exception {
        loginAs(newUser(1, "小明"));
        TGBottleListActivity bottles = fromGrid("漂流瓶", TGBottleListActivity.class);
        // A single space is refused like empty content, with the toast checked below.
        throwOne(bottles, " ");
        assertEquals("请输入漂流瓶内容", toast());
        throwOne(bottles, "第一个");
        await(() -> toast().equals("暂时没有人能捡到你的漂流瓶"));
        // Two women with no bottles yet: the first throw goes to one of them and the second throw
        // to the other, so each ends with one.
        newUser(2, "小红");
        JSONObject second = newUser(2, "小兰");
        await(throwOne(bottles, "第一个")::isFinishing);
        await(throwOne(bottles, "第二个")::isFinishing);
        loginAs(second);
        RecyclerView received = page(fromGrid("漂流瓶", TGBottleListActivity.class), 0);
        row(received, "第二个");
        // The adapter holds one item more than the received bottles, so one extra item means she
        // holds only the second bottle.
        assertEquals(1, received.getAdapter().getItemCount() - 1);
    }
}
