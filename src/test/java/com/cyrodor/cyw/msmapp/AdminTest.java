/*
 * Robolectric tests of the manager screens against a fresh test server. They cover blocking and
 * unblocking IPs with their change records, reading and converting contact messages, posting
 * articles by name, and required-field checks. leave() fills the manager lists through the public
 * contact form. Assertions also read the server's admin lists directly to check what was stored.
 */
package com.cyrodor.cyw.msmapp;

import static com.cyrodor.cyw.msmapp.FamilyTest.confirm;
import static com.cyrodor.cyw.msmapp.FamilyTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.leavemessage.TGLeaveMessage;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGAddBlacklistActivity;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGBlacklistAcitvity;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGBlacklistDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGLeaveMessageActivity;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGLeaveMessageDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.post.TGPostArticle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServer;

public class AdminTest extends AppTest {

    private MainActivity asManager() throws Exception {
        // The phone set on the user after login is what the change records later show beside the
        // nickname.
        loginAs(newUser(1, "管理员")).put("phone", "13800000009");
        return start(MainActivity.class);
    }

    private TGAddBlacklistActivity addForm(TGBlacklistAcitvity list) {
        // Started from the list's own launch intent, so the form's result can later be delivered
        // back with receiveResult.
        return start(TGAddBlacklistActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
    }

    /**
     * Sends one message with all four fields filled, then waits for the form to close so that the
     * server holds the message before the manager list opens.
     */
    private void leave(String title, String content) throws Exception {
        TGLeaveMessage form = start(TGLeaveMessage.class);
        type(form, R.id.leave_title, title);
        type(form, R.id.leave_name, "张三");
        type(form, R.id.leave_contact, "13900000000");
        type(form, R.id.leave_content, content);
        tap(form.findViewById(R.id.base_text));
        await(form::isFinishing);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** J35: an IP is blocked for a day, found by search, unblocked, and its changes read. */
    @Test
    public void blockSearchUnblockAndReadTheChanges() throws Exception {
        openEntry(asManager(), "黑名单");
        TGBlacklistAcitvity list = next(TGBlacklistAcitvity.class);
        tap(list.findViewById(R.id.base_text));
        TGAddBlacklistActivity form = addForm(list);
        type(form, R.id.textfid1, "10.0.0.8");
        type(form, R.id.textfid2, "刷屏");
        RadioGroup levels = form.findViewById(R.id.rg_1);
        // The fifth button of the level group is the one-day block, and its label is checked so
        // that a reordered group fails here.
        levels.getChildAt(4).performClick();
        assertEquals("一天", text(form, levels.getCheckedRadioButtonId()));
        tap(form.findViewById(R.id.base_text));
        await(form::isFinishing);
        // Hands the form's result to the list as the system would on return, which the list needs
        // before it shows the new entry.
        shadowOf(list).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        View rows = list.findViewById(R.id.myRecyclerView);
        // Tomorrow is now plus 86,400,000 ms. Only the first 13 characters, date and hour, are
        // compared, so a minute passing during the test does not fail it.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        await(() -> shown(rows).startsWith("10.0.0.8|黑名单|手动|刷屏|解封时间：" + tomorrow.substring(0, 13)));

        // Search text that the IP does not contain hides the entry; text it does contain shows the
        // entry again.
        type(list, R.id.search_text, "192.168");
        await(() -> !shown(rows).contains("10.0.0.8"));
        type(list, R.id.search_text, "10.0");
        await(() -> shown(rows).contains("10.0.0.8"));

        // On a blocked row this button unblocks after confirmation, and the server's effect time
        // must then be no later than now.
        tap(rows.findViewById(R.id.wenzhang_item));
        confirm();
        await(() -> shown(rows).startsWith("10.0.0.8|已解封|手动|刷屏|"));
        assertTrue(server.admin.blacklist.get(0).getString("effectTime").compareTo(StandInServer.now()) <= 0);
        // On an unblocked row the same button opens the add form already filled with that IP.
        tap(rows.findViewById(R.id.wenzhang_item));
        assertEquals("10.0.0.8", text(addForm(list), R.id.textfid1));

        tap(rows.findViewById(R.id.list_item1));
        View records = next(TGBlacklistDetailsActivity.class).findViewById(R.id.myRecyclerView);
        // Records list the newest change first, so the unblock sits above the block, and both name
        // the manager.
        await(() -> shown(records).startsWith("解封|管理员/13800000009|解封 10.0.0.8|"));
        assertTrue(shown(records).contains("拉黑|管理员/13800000009|拉黑 10.0.0.8 至 " + tomorrow.substring(0, 13)));
    }

    /** J36: messages sent through the contact form are listed, searched, read, turned into an article and deleted. */
    @Test
    public void leaveMessagesAreReadTurnedIntoArticlesAndDeleted() throws Exception {
        leave("建议", "多办活动");
        // Angle brackets in this content check the escaping applied when the message becomes an
        // article.
        leave("求助", "家里<漏水>了");
        openEntry(asManager(), "留言管理");
        TGLeaveMessageActivity list = next(TGLeaveMessageActivity.class);
        View rows = list.findViewById(R.id.myRecyclerView);
        await(() -> shown(rows).startsWith("求助|") && shown(rows).contains("建议|"));
        type(list, R.id.search_text, "漏水");
        await(() -> shown(rows).startsWith("求助|") && !shown(rows).contains("建议|"));

        tap(rows.findViewById(R.id.list_item1));
        TGLeaveMessageDetailsActivity details = next(TGLeaveMessageDetailsActivity.class);
        await(() -> text(details, R.id.content_text).startsWith("标题：求助\n姓名：张三\n联系方式：13900000000\n\n家里<漏水>了"));
        // Opening a message turns its title grey in the list.
        await(() -> ((TextView) rows.findViewById(R.id.title_item)).getCurrentTextColor() == Color.parseColor("#888888"));

        tap(rows.findViewById(R.id.wenzhang_item));
        await(() -> !shown(rows).contains("转文章"));
        JSONObject article = server.admin.articles.get(0);
        assertEquals("求助", article.getString("title"));
        // The article's HTML wraps the content in a paragraph, with < and > escaped.
        assertEquals("<p>家里&lt;漏水&gt;了</p>", article.getString("contentHtml"));

        tap(rows.findViewById(R.id.del_item));
        confirm();
        await(() -> shown(rows).contains("已删除|"));
        // performClick returns false when no click listener runs, so a deleted row's delete
        // control no longer reacts.
        assertFalse(rows.findViewById(R.id.del_item).performClick());
    }

    /** A search typed while the next page loads shows what it finds, though the page's reply comes last. */
    @Test
    public void searchWhileTheNextPageLoads() throws Exception {
        // Eleven messages make the list long enough that scrolling to its end asks for page 2.
        for (int i = 1; i <= 10; i++) {
            leave("建议" + i, "多办活动");
        }
        leave("求助", "家里漏水了");
        openEntry(asManager(), "留言管理");
        TGLeaveMessageActivity list = next(TGLeaveMessageActivity.class);
        RecyclerView rows = list.findViewById(R.id.myRecyclerView);
        await(() -> rows.getAdapter().getItemCount() == 11);
        // Page 2's reply is held so the search reply arrives first; once it is released, the late
        // page reply must not bring the other messages back.
        nextPageHeld(rows, "/cywapp/api/leave/getLeaveList");
        type(list, R.id.search_text, "漏水");
        await(() -> rows.getAdapter().getItemCount() == 2);
        release();
        assertTrue(shown(rows), shown(rows).startsWith("求助|") && !shown(rows).contains("建议"));
    }

    /** J37: a writer signs in by name on the article screen, posts an article, then logs out. */
    @Test
    public void writerPostsAnArticleAndLogsOut() throws Exception {
        // Sex 1 with no token, so the writer signs in on the article screen by name only.
        TGModel.getInstance().setSex(1);
        MainActivity main = start(MainActivity.class);
        openEntry(main, "发布文章");
        TGPostArticle screen = next(TGPostArticle.class);
        type(screen, R.id.textfid1, "老王");
        tap(screen.findViewById(R.id.base_text));
        await(() -> text(screen, R.id.base_text).equals("提交"));
        assertEquals("热烈欢迎 老王 参观本站！", text(screen, R.id.like_text));
        type(screen, R.id.textfid3, "开张");
        type(screen, R.id.textfid4, "欢迎<大家>");
        tap(screen.findViewById(R.id.base_text));
        await(screen::isFinishing);
        assertEquals("提交成功！", toast());
        JSONObject article = server.admin.articles.get(0);
        assertEquals("开张|<p>欢迎&lt;大家&gt;</p>|老王", article.getString("title") + "|" + article.getString("contentHtml") + "|" + article.getString("author"));

        await(() -> TGModel.getInstance().getInterfaces() != null);
        openEntry(main, "发布文章");
        TGPostArticle again = next(TGPostArticle.class);
        // Reopened, the screen keeps the writer signed in and shows submit at once.
        assertEquals("提交", text(again, R.id.base_text));
        tap(again.findViewById(R.id.login_out));
        confirm();
        await(again::isFinishing);
        // Logging out clears the stored token to an empty string, and the next open asks for the
        // name again.
        assertEquals("", TGModel.getInstance().getToken());
        openEntry(main, "发布文章");
        assertEquals("登录", text(next(TGPostArticle.class), R.id.base_text));
    }

    /**
     * Each form names its first empty required field and sends nothing until it is filled.
     */
    @Test
    public void managerFormsNeedTheirFields() throws Exception {
        // An empty ip extra starts the add form blank, and the IP is checked before the reason.
        TGAddBlacklistActivity form = start(TGAddBlacklistActivity.class, new Intent().putExtra("ip", ""));
        tap(form.findViewById(R.id.base_text));
        assertEquals("ip地址不能为空", toast());
        type(form, R.id.textfid1, "10.0.0.8");
        tap(form.findViewById(R.id.base_text));
        assertEquals("原因不能为空", toast());

        TGPostArticle post = start(TGPostArticle.class);
        // The article form checks the name before signing in and the title only after.
        tap(post.findViewById(R.id.base_text));
        assertEquals("姓名不能为空", toast());
        type(post, R.id.textfid1, "老王");
        tap(post.findViewById(R.id.base_text));
        await(() -> text(post, R.id.base_text).equals("提交"));
        tap(post.findViewById(R.id.base_text));
        assertEquals("文章标题不能为空", toast());
        // Failed checks send nothing: the server stored no blacklist entry and no article.
        assertTrue(server.admin.blacklist.isEmpty() && server.admin.articles.isEmpty());
    }
}
