/*
 * Tests the launch activity: one test restores a stored session, the other checks the one-time
 * agreement dialog. Each seeds or reads TGDataLocalization keys, starts TGLunchActivity and
 * follows the activities it starts.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.lunch.TGLunchActivity;
import com.tencent.imsdk.TIMManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

    /** J1: a stored session comes back: IM login, fresh user info, and the main screen. */
    @Test
    public void storedSessionIsRestored() throws Exception {
        JSONObject user = server.accounts.create();
        user.put("sex", 2);
        String token = server.accounts.issue(user);
        // Token, signature, user id, stale user info and the agreement flag together make up a
        // stored session. With SHOW_FIRST_DIALOG set to '1', no agreement dialog is shown.
        TGDataLocalization.storage(TGGlobal.TOKEN_PATH, token);
        TGDataLocalization.storage(TGGlobal.USERSIG_PATH, "sig");
        TGDataLocalization.storage(TGGlobal.USERID_PATH, user.getString("userId"));
        TGDataLocalization.storage(TGGlobal.USERINFO_PATH, "{\"sex\":2,\"nickname\":\"旧名\"}");
        TGDataLocalization.storage(TGGlobal.SHOW_FIRST_DIALOG, "1");
        // The server name changes only after the stale copy is stored. Seeing 新名 later proves
        // launch fetched fresh info and wrote it back locally.
        user.put("nickname", "新名");

        start(TGLunchActivity.class);
        // The sex is checked right after start, without waiting.
        assertEquals(2, (int) TGModel.getInstance().getSex());
        await(() -> "新名".equals(TGModel.getInstance().getUserInfo().optString("nickname")));
        assertTrue(TGDataLocalization.read(TGGlobal.USERINFO_PATH).contains("新名"));
        assertEquals(user.getString("userId"), TIMManager.getInstance().getLoginUser());
        // The main screen starts after a delay, and 1000 ms of idle time is enough here.
        idleFor(1000);
        next(MainActivity.class);
        assertNull("a user with a sex is not sent to the login screen",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J2: the first-run agreement shows once; after it is confirmed the app goes on. */
    @Test
    public void agreementShowsOnlyOnTheFirstRun() throws Exception {
        TGLunchActivity first = start(TGLunchActivity.class);
        assertTrue(dialog().isShowing());
        // Two seconds pass with the agreement open and nothing starts, so launch waits for the
        // confirmation, not a timer.
        idleFor(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(dialog().findViewById(R.id.positiveTextView));
        // Confirming stores '1' under SHOW_FIRST_DIALOG, the same flag the second launch reads.
        assertEquals("1", TGDataLocalization.read(TGGlobal.SHOW_FIRST_DIALOG));
        MainActivity main = next(MainActivity.class);
        assertTrue(first.isFinishing());
        // With no stored session, the login screen opens after the main screen.
        next(TGLoginActivity.class);

        main.finish();
        // The second launch finds the flag set, shows no dialog and reaches the main screen after
        // the delay.
        start(TGLunchActivity.class);
        assertFalse(dialog().isShowing());
        idleFor(1000);
        next(MainActivity.class);
    }
}
