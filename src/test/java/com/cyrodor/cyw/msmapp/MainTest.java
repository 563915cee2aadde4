/*
 * Drives the main screen's grid entries with Robolectric. Each test logs a user in, or only sets a
 * sex for a guest, then starts MainActivity, taps an entry by its label and checks which screen
 * was started or what it was given. Started screens are read back from the application's queue of
 * started intents, so each check takes the start it expects before the next tap. One more test
 * counts the application's registered broadcast receivers around a full create, recreate and
 * destroy cycle.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.about.set.TGAbout;
import com.cyrodor.cyw.msmapp.controller.family.controller.TGEditorFamily;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGBlacklistAcitvity;
import com.cyrodor.cyw.msmapp.controller.management.controller.TGLeaveMessageActivity;
import com.cyrodor.cyw.msmapp.controller.message.bottle.TGBottleListActivity;
import com.cyrodor.cyw.msmapp.controller.message.systemmsg.TGSystemMsgActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGModifyInfoFirstStep;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGUserInfo;
import com.cyrodor.cyw.msmapp.controller.my.controller.relationship.TGRelationshipActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.sign.TGSignActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGAccountRightActivity;
import com.cyrodor.cyw.msmapp.controller.post.TGPostArticle;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainTest extends AppTest {

    /**
     * Logs in 小明 before MainActivity starts, because the grid entries tested here are reached from
     * a logged-in main screen.
     */
    private MainActivity loggedIn() throws Exception {
        loginAs(newUser(1, "小明"));
        return start(MainActivity.class);
    }

    /** A main screen made again (e.g. turned) and a closed profile leave no listener behind. */
    @Test
    public void closedScreensStopListening() throws Exception {
        loginAs(newUser(1, "小明"));
        // The baseline is taken after login but before any screen exists. Any receiver that a
        // screen registers and never unregisters therefore leaves the final count above it, and
        // recreate() makes a second MainActivity instance, so both instances have to let go of
        // theirs.
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        main.pause().stop().destroy();
        Robolectric.buildActivity(TGUserInfo.class).setup().pause().stop().destroy();
        assertEquals(listening, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    /** Every grid entry opens its screen, and the screen opens on the stand-in server. */
    @Test
    public void everyEntryOpensItsScreen() throws Exception {
        // A LinkedHashMap keeps the labels in insertion order, so the entries are opened in the
        // order listed. Keys must stay unique, since a repeated label would replace the earlier
        // entry; this is why the four relationship labels each get their own key although they
        // open the same class.
        Map<String, Class<? extends Activity>> ways = new LinkedHashMap<>();
        ways.put("我的资料", TGUserInfo.class);
        ways.put("每日签到", TGSignActivity.class);
        ways.put("我的权益", TGAccountRightActivity.class);
        ways.put("喜欢", TGRelationshipActivity.class);
        ways.put("关注", TGRelationshipActivity.class);
        ways.put("访客", TGRelationshipActivity.class);
        ways.put("联系", TGRelationshipActivity.class);
        ways.put("漂流瓶", TGBottleListActivity.class);
        ways.put("系统消息", TGSystemMsgActivity.class);
        ways.put("修改密码", TGModifyInfoFirstStep.class);
        ways.put("黑名单", TGBlacklistAcitvity.class);
        ways.put("留言管理", TGLeaveMessageActivity.class);
        ways.put("发布文章", TGPostArticle.class);
        ways.put("关于我们", TGAbout.class);
        MainActivity main = loggedIn();
        // Each pass checks the class of the started screen, gives it time to start up with
        // idleFor(1000), then finishes it so the next tap starts again from the main screen.
        for (Map.Entry<String, Class<? extends Activity>> way : ways.entrySet()) {
            openEntry(main, way.getKey());
            Activity screen = next(way.getValue());
            idleFor(1000);
            screen.finish();
        }
    }

    @Test
    public void relationshipEntriesNameTheirTwoLists() throws Exception {
        openEntry(loggedIn(), "关注");
        // The started intent carries a JSON array in the param extra: index 0 names the focus list
        // and index 1 the focus-me list. The relationship screen built from that same intent shows
        // 关注我的 in textView1Layout.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JSONArray param = new JSONArray(intent.getStringExtra("param"));
        assertEquals("/cywapp/cyw/love/focusList", param.getJSONObject(0).getString("url"));
        assertEquals("/cywapp/cyw/love/focusMeList", param.getJSONObject(1).getString("url"));
        TGRelationshipActivity screen = Robolectric.buildActivity(TGRelationshipActivity.class, intent).setup().get();
        assertEquals("关注我的", ((TextView) screen.findViewById(R.id.textView1Layout)).getText().toString());
    }

    @Test
    public void familyLedgerListsMembersAndAddsOne() throws Exception {
        openEntry(loggedIn(), "家庭账本");
        // The ledger entry answers with an AlertDialog of family members that may appear only
        // after loading, hence the wait; its item 0 is the add-member row.
        await(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        AlertDialog members = (AlertDialog) dialog();
        assertEquals("新增家庭成员", members.getListView().getAdapter().getItem(0));
        shadowOf(members.getListView()).performItemClick(0);
        // Clicking that row starts TGEditorFamily, and the test expects the familyId extra to be
        // the empty string.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TGEditorFamily.class.getName(), intent.getComponent().getClassName());
        assertEquals("", intent.getStringExtra("familyId"));
    }

    @Test
    public void guestsAreSentToLoginForTheirOwnScreens() throws Exception {
        // Only a sex is set and nobody logs in. With that, 漂流瓶 is redirected to TGLoginActivity,
        // while 关于我们 still opens TGAbout.
        TGModel.getInstance().setSex(2);
        MainActivity main = start(MainActivity.class);
        openEntry(main, "漂流瓶");
        next(TGLoginActivity.class);
        openEntry(main, "关于我们");
        next(TGAbout.class);
    }

    @Test
    public void withoutSexTheLoginScreenOpens() throws Exception {
        // With no login and no sex set beforehand, starting the main screen is itself enough to
        // start TGLoginActivity; the previous test avoids this by setting a sex.
        start(MainActivity.class);
        next(TGLoginActivity.class);
    }
}
