/*
 * Checks how requests react to the server's session answers. An unknown token clears TGModel's
 * token and sex and the stored token file, then opens the login screen. An aged token is swapped
 * for a fresh one, which is stored and accepted by the next request.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cyrodor.cyw.msmapp.base.controller.TGNetUtils;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;

import org.json.JSONObject;
import org.junit.Test;

/** What every request does with the server's session answers (TGHttpOKUitls through TGNetUtils). */
public class SessionTest extends AppTest {
    /**
     * Body last handed to a TGNetUtils callback. It is reset to null before a request so await can
     * tell when the next reply has arrived.
     */
    private String reply;

    @Test
    public void unknownTokenLogsOutToTheLoginScreen() throws Exception {
        TGModel.getInstance().setToken("stale");
        // Sex is set to 1 so that its reset to 0 on logout can be seen.
        TGModel.getInstance().setSex(1);
        TGDataLocalization.storage(TGGlobal.TOKEN_PATH, "stale");
        start(MainActivity.class);
        await(() -> TGModel.getInstance().getToken().isEmpty());
        assertEquals("", TGDataLocalization.read(TGGlobal.TOKEN_PATH));
        assertEquals(0, (int) TGModel.getInstance().getSex());
        next(TGLoginActivity.class);
    }

    @Test
    public void oldTokenIsRefreshedAndStored() throws Exception {
        String token = server.accounts.issue(server.accounts.create());
        // age leaves the token known to the server but old, which triggers the refresh path
        // instead of logout.
        server.accounts.age(token);
        TGModel.getInstance().setToken(token);
        TGNetUtils.get(TGUrl.NTG_user_getUserInfo, null, r -> reply = r);
        // The wait ends when the token changes. The first request's reply must still have code 0,
        // so the request succeeded across the refresh.
        await(() -> !token.equals(TGModel.getInstance().getToken()));
        assertEquals(0, new JSONObject(reply).getInt("code"));
        String fresh = TGModel.getInstance().getToken();
        assertNotEquals("", fresh);
        assertEquals(fresh, TGDataLocalization.read(TGGlobal.TOKEN_PATH));
        reply = null;
        TGNetUtils.get(TGUrl.NTG_user_getUserInfo, null, r -> reply = r);
        await(() -> reply != null);
        assertTrue(new JSONObject(reply).getInt("code") == 0);
    }
}
