/*
 * Covers reporting a post and reporting a user under Robolectric: her is the author and me is
 * logged in with a phone number. A report is reached from a post's details screen, for a normal
 * post or a mood help post, or from another user's profile. The tests check the toasts shown and
 * the record kept in server.reports.reports. The reason list loads asynchronously, so the helpers
 * wait for its six rows and for visible rows before tapping.
 */
package com.cyrodor.cyw.msmapp;

import static com.cyrodor.cyw.msmapp.FateTest.pick;
import static com.cyrodor.cyw.msmapp.FateTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrodor.cyw.msmapp.controller.home.controller.TGFateDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.moodhelp.TGMoodHelpDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.report.TGReportModuleActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.report.TGReportUserActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGOhterUserActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReportTest extends AppTest {
    private JSONObject her;
    private JSONObject me;

    /**
     * Both users are rebuilt before each test. me is logged in so every request carries its
     * session, and its phone is later expected in a user report.
     */
    @Before
    public void users() throws Exception {
        her = newUser(2, "小红");
        me = newUser(1, "小明");
        me.put("phone", "13800000009");
        loginAs(me);
    }

    /**
     * Starts the details screen for fateId and taps its report button. It returns the report
     * screen only after all six reason rows have loaded, so later taps never hit an empty list.
     */
    private TGReportModuleActivity report(Class<? extends Activity> details, String fateId) throws Exception {
        Activity screen = start(details, new Intent(RuntimeEnvironment.getApplication(), details).putExtra("fateId", fateId));
        tap(screen.findViewById(R.id.base_text));
        TGReportModuleActivity report = next(TGReportModuleActivity.class);
        await(() -> ((RecyclerView) report.findViewById(R.id.images)).getAdapter().getItemCount() == 6);
        return report;
    }

    /**
     * Before tapping, asserts that the row is shown, has height and has a visible area on screen.
     * A reason that is scrolled off or collapsed then fails with a message instead of the tap
     * silently missing.
     */
    private static void reason(Activity report, int position) {
        View row = row(report.findViewById(R.id.images), position);
        assertTrue("reason " + position + " is on the screen", row.isShown() && row.getHeight() > 0 && row.getGlobalVisibleRect(new Rect()));
        tap(row.findViewById(R.id.bg_base));
    }

    /** J21: a fate is reported with reasons picked from the dictionary. */
    @Test
    public void reportAFate() throws Exception {
        // The post is given an empty title, body text and no images; only its id is kept.
        String id = server.fates.post(her, "", "说说", new String[0]).getString("id");
        TGReportModuleActivity report = report(TGFateDetailsActivity.class, id);
        assertEquals("色情低俗", FateTest.text(row(report.findViewById(R.id.images), 0), R.id.menu_text));
        reason(report, 0);
        // Picking reasons 0 and 2 is stored as their labels joined by a comma in list order.
        reason(report, 2);
        type(report, R.id.text_content, "不良内容");
        tap(report.findViewById(R.id.base_text));
        await(report::isFinishing);
        assertEquals("举报成功！", toast());
        JSONObject stored = server.reports.reports.get(0);
        // The fate details screen reports under its own module name. Mood help uses a different
        // one, checked in the next test.
        assertEquals("cyw_fate_list", stored.getString("module"));
        assertEquals(id, stored.getString("businessId"));
        assertEquals("色情低俗,诈骗", stored.getString("types"));
        assertEquals("不良内容", stored.getString("content"));
        assertEquals(me.getString("userId"), stored.getString("userId"));
    }

    /** J21: a report needs text and a reason, and is refused for a post that is gone; mood help reports as its module. */
    @Test
    public void reportNeedsTextReasonAndPost() throws Exception {
        JSONObject post = server.fates.post(her, "睡不着", "怎么办", new String[0]);
        TGReportModuleActivity report = report(TGMoodHelpDetailsActivity.class, post.getString("id"));
        // The checks run in order: with nothing entered, the content toast comes first; after
        // typing, the reason toast comes next.
        tap(report.findViewById(R.id.base_text));
        assertEquals("请输入内容", toast());
        type(report, R.id.text_content, "广告");
        tap(report.findViewById(R.id.base_text));
        assertEquals("请选择举报原因", toast());
        reason(report, 1);
        // Emptying the server's fates makes the post gone. The refusal keeps the report screen
        // open, so the same screen can resend once the post is restored.
        server.fates.fates.clear();
        tap(report.findViewById(R.id.base_text));
        await(() -> toast().equals("举报的内容不存在"));
        assertFalse(report.isFinishing());
        server.fates.fates.add(post);
        tap(report.findViewById(R.id.base_text));
        await(report::isFinishing);
        assertEquals("cyw_moodhelp_list", server.reports.reports.get(0).getString("module"));
        assertEquals("广告骚扰", server.reports.reports.get(0).getString("types"));
    }

    /** J22: a user is reported from their profile, with a picture and contacts. */
    @Test
    public void reportAUser() throws Exception {
        server.fates.post(her, "", "说说", new String[0]);
        RecyclerView feed = start(MainActivity.class).findViewById(R.id.myRecyclerView);
        // The test waits until the feed holds three items; row 1 must belong to her, since her
        // profile is opened from its avatar.
        await(() -> feed.getAdapter().getItemCount() == 3);
        tap(row(feed, 1).findViewById(R.id.fate_headerImg));
        tap(next(TGOhterUserActivity.class).findViewById(R.id.right_but));
        TGReportUserActivity report = next(TGReportUserActivity.class);
        tap(report.findViewById(R.id.base_text));
        assertEquals("请输入举报原因", toast());
        tap(row(report.findViewById(R.id.images), 0).findViewById(R.id.fate_img));
        pick(report);
        // One picked picture grows the image list from one item to two.
        await(() -> ((RecyclerView) report.findViewById(R.id.images)).getAdapter().getItemCount() == 2);
        type(report, R.id.text_content, "骗钱");
        type(report, R.id.name, "张三");
        type(report, R.id.qq, "10001");
        tap(report.findViewById(R.id.base_text));
        await(report::isFinishing);
        assertEquals("举报成功！", toast());
        JSONObject stored = server.reports.reports.get(0);
        // uId is the reported user. phone comes from me's profile and is never typed on this
        // screen.
        assertEquals(her.getString("userId"), stored.getString("uId"));
        assertEquals("骗钱", stored.getString("whyString"));
        assertEquals("张三", stored.getString("userName"));
        assertEquals("10001", stored.getString("otherContact"));
        assertEquals("13800000009", stored.getString("phone"));
        assertTrue(stored.getString("urls").startsWith("file:"));
    }
}
