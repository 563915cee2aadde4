/*
 * Exercises the mood-help area reached from the main screen's right button: listing, asking,
 * reading and answering posts, and the mine and joined pages. Posts and answers are put on the
 * server through server.fates, the app then fetches them, and the tests wait on list counts or
 * texts before reading rows. Row and list helpers come from FateTest. resume(...) is called after
 * another screen finishes, so that the earlier screen reloads.
 */
package com.cyrodor.cyw.msmapp;

import static com.cyrodor.cyw.msmapp.FateTest.list;
import static com.cyrodor.cyw.msmapp.FateTest.resume;
import static com.cyrodor.cyw.msmapp.FateTest.row;
import static com.cyrodor.cyw.msmapp.FateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.home.controller.TGAddCommentsActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.TGAddMoodHelpActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.TGMoodHelpActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.TGMoodHelpDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.TGMyMoodHelpActivity;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class MoodHelpTest extends AppTest {
    /**
     * Both users are built again before every test by users(), so no test sees another's changes
     * to them.
     */
    private JSONObject her;
    private JSONObject me;

    @Before
    public void users() throws Exception {
        her = newUser(2, "小红");
        me = newUser(1, "小明");
    }

    /**
     * Opens the area and waits until it has either shown its empty state or loaded. The counts
     * asserted below show that one post gives an item count of 2, so a count above 1 means at
     * least one post arrived.
     */
    private TGMoodHelpActivity area() throws Exception {
        tap(start(MainActivity.class).findViewById(R.id.right_button));
        TGMoodHelpActivity area = next(TGMoodHelpActivity.class);
        await(() -> area.findViewById(R.id.no_data).isShown() || list(area).getAdapter().getItemCount() > 1);
        return area;
    }

    /**
     * Each title-bar slot (base_bottom, base_right) is an included layout, and its tappable icon
     * is the right_image view inside it.
     */
    private static View button(Activity activity, int slot) {
        return activity.findViewById(slot).findViewById(R.id.right_image);
    }

    /** J17: the area lists mood-help posts only, and shows its empty state before there are any. */
    @Test
    public void areaListsMoodHelp() throws Exception {
        loginAs(me);
        TGMoodHelpActivity area = area();
        assertTrue(text(area.getWindow().getDecorView(), R.id.no_data_text).startsWith("还没有心情求助~"));
        // This post has an empty title. The area's count of 2 below, the same as for a single
        // post, shows that only the titled post is listed as mood help.
        server.fates.post(her, "", "缘分圈不在这里", new String[0]);
        server.fates.post(her, "睡不着", "怎么办", new String[0]);
        resume(area);
        await(() -> list(area).getAdapter().getItemCount() == 2);
        assertEquals("睡不着", text(row(list(area), 0), R.id.moodhelp_title));
        assertEquals("怎么办", text(row(list(area), 0), R.id.moodhelp_content));
        assertEquals("小红", text(row(list(area), 0), R.id.user_name));
        // look_Num reads 0 because nobody has opened the post yet.
        assertEquals("0", text(row(list(area), 0), R.id.look_Num));
    }

    /** J18: asking for help with a title and content puts the post at the top of the area. */
    @Test
    public void askForHelp() throws Exception {
        loginAs(me);
        TGMoodHelpActivity area = area();
        tap(button(area, R.id.base_bottom));
        TGAddMoodHelpActivity add = next(TGAddMoodHelpActivity.class);
        type(add, R.id.text_title, "失恋了");
        type(add, R.id.text_content, "求安慰");
        tap(add.findViewById(R.id.base_text));
        // Submitting is asynchronous. The add screen finishes only after the post is accepted, and
        // only then is the area reloaded.
        await(add::isFinishing);
        assertEquals("发送成功！", toast());
        resume(area);
        await(() -> list(area).getAdapter().getItemCount() == 2);
        assertEquals("失恋了", text(row(list(area), 0), R.id.moodhelp_title));
        assertEquals("小明", text(row(list(area), 0), R.id.user_name));
    }

    /** J18: asking needs a title (cut at 20 characters) and content; guests are sent to login. */
    @Test
    public void askingNeedsTitleAndContent() throws Exception {
        loginAs(me);
        TGAddMoodHelpActivity add = start(TGAddMoodHelpActivity.class);
        tap(add.findViewById(R.id.base_text));
        assertEquals("请输入心情求助标题", toast());
        // The typed text is 21 characters, two runs of ten plus 多. The field keeps 20, so the cap
        // is applied while typing, not on submit.
        type(add, R.id.text_title, "一二三四五六七八九十一二三四五六七八九十多");
        assertEquals(20, text(add.getWindow().getDecorView(), R.id.text_title).length());
        tap(add.findViewById(R.id.base_text));
        assertEquals("请输入心情求助内容", toast());
        // Neither rejected submit reached the server, so no post is stored.
        assertTrue(server.fates.fates.isEmpty());

        // Once the token is cleared, the ask button and the mine button of the area both start
        // TGLoginActivity, and each start is taken by its own next(...).
        TGModel.getInstance().setToken("");
        TGMoodHelpActivity area = area();
        tap(button(area, R.id.base_bottom));
        next(TGLoginActivity.class);
        tap(button(area, R.id.base_right));
        next(TGLoginActivity.class);
    }

    /** J19: a post opens with its answers, takes a new answer, and counts its views; an answer's like is its own. */
    @Test
    public void readPostAndAnswer() throws Exception {
        String id = server.fates.post(her, "睡不着", "怎么办", new String[0]).getString("id");
        // The answer object is kept so that its likes array can be checked directly after the like
        // tap.
        JSONObject answer = server.fates.comment(newUser(1, "小刚"), id, "", "别难过");
        loginAs(me);
        TGMoodHelpActivity area = area();
        tap(row(list(area), 0).findViewById(R.id.fate_base));
        TGMoodHelpDetailsActivity details = next(TGMoodHelpDetailsActivity.class);
        // The details list holds the post as row 0 and answers from row 1 on, plus one more item,
        // so one answer gives 3 items and two give 4. Waiting on both the answer-count text and
        // the item count avoids reading a half-loaded list.
        await(() -> "全部回答(1)".equals(text(row(list(details), 0), R.id.moodhelp_answer)) && list(details).getAdapter().getItemCount() == 3);
        assertEquals("睡不着", text(row(list(details), 0), R.id.moodhelp_title));
        assertEquals("小红", text(row(list(details), 0), R.id.fate_name));
        assertEquals("小刚", text(row(list(details), 1), R.id.name1));

        tap(details.findViewById(R.id.comments_button));
        TGAddCommentsActivity add = next(TGAddCommentsActivity.class);
        assertEquals("回答", text(add.getWindow().getDecorView(), R.id.base_title));
        type(add, R.id.text_content, "早点睡");
        tap(add.findViewById(R.id.base_text));
        await(add::isFinishing);
        resume(details);
        // The new answer lands at row 2, after the older answer at row 1.
        await(() -> "全部回答(2)".equals(text(row(list(details), 0), R.id.moodhelp_answer)) && list(details).getAdapter().getItemCount() == 4);
        assertEquals("早点睡", text(row(list(details), 2), R.id.fate_contentLab));

        // Row 1 is 小刚's answer, so the like is stored on that answer while the post's own likes
        // stay empty.
        tap(row(list(details), 1).findViewById(R.id.fate_likeBut));
        await(() -> toast().equals("点赞成功！"));
        assertEquals(1, answer.getJSONArray("likes").length());
        assertEquals(0, server.fates.fates.get(0).getJSONArray("likes").length());
        resume(area);
        // The post was loaded when the details opened and again on resume(details), and the test
        // expects the view count to read 2 afterwards.
        await(() -> "2".equals(text(row(list(area), 0), R.id.look_Num)));
    }

    /** J20: "mine" holds the posts I asked, "joined" the posts I answered. */
    @Test
    public void mineAndJoined() throws Exception {
        server.fates.post(me, "我的", "我问的", new String[0]);
        String hers = server.fates.post(her, "她的", "她问的", new String[0]).getString("id");
        server.fates.comment(me, hers, "", "我答的");
        loginAs(me);
        tap(button(area(), R.id.base_right));
        ViewPager pager = next(TGMyMoodHelpActivity.class).findViewById(R.id.viewPager);
        RecyclerView mine = pager.getChildAt(0).findViewById(R.id.myRecyclerView);
        RecyclerView joined = pager.getChildAt(1).findViewById(R.id.myRecyclerView);
        // Page 0 of the pager is mine and page 1 is joined. One post on each gives an item count
        // of 2, the same one-extra-item pattern as in the area.
        await(() -> mine.getAdapter().getItemCount() == 2 && joined.getAdapter().getItemCount() == 2);
        assertEquals("我的", text(row(mine, 0), R.id.moodhelp_title));
        assertEquals("她的", text(row(joined, 0), R.id.moodhelp_title));
    }
}
