/*
 * Tests the login screen's paths against the test server's accounts: SMS code, WeChat, guest,
 * registration and the agreement link. Each test starts TGLoginActivity or TGRegisteredActivity,
 * types and taps, then checks dialogs, toasts, the server's stored user, TGModel and the locally
 * stored user info. The WeChat identity comes from system properties. noWeChat clears the uid
 * after every test, so a test that sets none sees no identity. chooseSex is shared by every path
 * that ends at the sex chooser.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.base.TGWebActivity;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.home.login.TGRegisteredActivity;
import com.tencent.imsdk.TIMManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    @After
    public void noWeChat() {
        // Clearing wechat.uid lets weChatWithoutIdentityLogsNobodyIn see no identity, whichever
        // order the tests run in.
        System.clearProperty("wechat.uid");
    }

    /** J3: code by SMS, login with it, the inviter from the install link, then the sex is chosen. */
    @Test
    public void smsLoginChoosesSexForANewUser() throws Exception {
        // Requesting /client/10077 before the app starts is what gives the new user 10077 as
        // inviter.
        HttpURLConnection invite = (HttpURLConnection) new URL(server.url() + "/client/10077").openConnection();
        assertEquals(200, invite.getResponseCode());
        TGLoginActivity login = start(TGLoginActivity.class);
        type(login, R.id.textfid1, "13800000001");
        tap(login.findViewById(R.id.sendBut));
        // The code is read from the server by phone number and type '1'.
        await(() -> server.accounts.code("13800000001", "1") != null);
        TextView send = login.findViewById(R.id.sendBut);
        // The send button counts down, for example '59 s'. The pattern matches 50 to 59 s, and the
        // button stays disabled meanwhile.
        await(() -> send.getText().toString().matches("5\\d s"));
        assertFalse(send.isEnabled());
        type(login, R.id.textfid2, server.accounts.code("13800000001", "1"));
        tap(login.findViewById(R.id.loginBut));

        // A new user with no sex ends at the sex chooser, recognised by its choosenan view.
        await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.choosenan) != null);
        JSONObject user = server.accounts.find("phone", "13800000001");
        assertEquals("10077", user.getString("inviter"));
        assertTrue(TGDataLocalization.read(TGGlobal.USERINFO_PATH).contains("13800000001"));
        assertEquals(user.getString("userId"), TIMManager.getInstance().getLoginUser());
        // Choosing 男 stores sex 1 on the server, in TGModel and in the locally stored user info.
        chooseSex("男");
        await(login::isFinishing);
        assertEquals("提交成功", toast());
        assertEquals(1, user.getInt("sex"));
        assertEquals(1, (int) TGModel.getInstance().getSex());
        assertEquals(1, new JSONObject(TGDataLocalization.read(TGGlobal.USERINFO_PATH)).getInt("sex"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        TGLoginActivity login = start(TGLoginActivity.class);
        type(login, R.id.textfid1, "13800000002");
        tap(login.findViewById(R.id.sendBut));
        await(() -> server.accounts.code("13800000002", "1") != null);
        // Types whichever of two codes differs from the issued one, so the code is wrong whatever
        // the server sent.
        type(login, R.id.textfid2, "000000".equals(server.accounts.code("13800000002", "1")) ? "111111" : "000000");
        tap(login.findViewById(R.id.loginBut));
        await(() -> toast().equals("验证码错误"));
        assertFalse(login.isFinishing());
        // A failed login leaves the token as an empty string.
        assertEquals("", TGModel.getInstance().getToken());
    }

    @Test
    public void phoneIsCheckedBeforeACodeIsSent() throws Exception {
        TGLoginActivity login = start(TGLoginActivity.class);
        assertFalse("login waits for phone and code", login.findViewById(R.id.loginBut).isEnabled());
        tap(login.findViewById(R.id.sendBut));
        assertEquals("请输入手机号", toast());
        type(login, R.id.textfid1, "12345");
        tap(login.findViewById(R.id.sendBut));
        assertEquals("请输入正确的手机号码", toast());
        // The bad number never reached the server, since no code exists for it.
        assertEquals(null, server.accounts.code("12345", "1"));
    }

    /** J4: WeChat sign-in through the sign-in stand-in; a returning WeChat user is the same user. */
    @Test
    public void weChatLoginCreatesTheUserOnce() throws Exception {
        System.setProperty("wechat.uid", "wx-42");
        System.setProperty("wechat.name", "小微");
        TGLoginActivity login = start(TGLoginActivity.class);
        tap(login.findViewById(R.id.wx_login));
        await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.choosenv) != null);
        // The first WeChat sign-in creates the user, with wechat.name as nickname.
        assertEquals("小微", server.accounts.find("weChatUuid", "wx-42").getString("nickname"));
        chooseSex("女");
        await(login::isFinishing);

        TGLoginActivity again = start(TGLoginActivity.class);
        tap(again.findViewById(R.id.wx_login));
        // The returning user already has a sex, so the screen closes without the chooser and the
        // account count stays at one.
        await(again::isFinishing);
        assertEquals(1, server.accounts.users.size());
    }

    @Test
    public void weChatWithoutIdentityLogsNobodyIn() throws Exception {
        TGLoginActivity login = start(TGLoginActivity.class);
        tap(login.findViewById(R.id.wx_login));
        // Without wechat.uid, after 100 ms the screen is still open and no account exists.
        idleFor(100);
        assertFalse(login.isFinishing());
        assertTrue(server.accounts.users.isEmpty());
    }

    /** Touches the middle of the word that the sex chooser shows, as a finger would. */
    private static void chooseSex(String word) {
        // Searches the whole decor view, so the word must appear exactly once, be shown and have a
        // nonzero width before it is touched.
        View root = dialog().getWindow().getDecorView();
        ArrayList<View> shown = new ArrayList<>();
        root.findViewsWithText(shown, word, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(word + " shows", shown.size() == 1 && shown.get(0).isShown() && shown.get(0).getWidth() > 0);
        // A touch, not a click, is used, so the dialog's own touch handling decides which sex was
        // picked.
        touch(root, shown.get(0));
        // Idling the main looper runs whatever the touch posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J5: a guest picks a sex, the app is told, and the login screen closes. */
    @Test
    public void guestChoosesSex() throws Exception {
        TGLoginActivity login = start(TGLoginActivity.class);
        tap(login.findViewById(R.id.touristsBut));
        chooseSex("女");
        assertEquals(2, (int) TGModel.getInstance().getSex());
        assertTrue(login.isFinishing());
        // The first broadcast sent is LOGIN_NOTICE. A guest gets no token, so it stays empty.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(TGGlobal.LOGIN_NOTICE, sent.getAction());
        assertEquals("", TGModel.getInstance().getToken());
    }

    /** J6: register from the login screen; the login screen closes on the result. */
    @Test
    public void registerWithPhoneAndPassword() throws Exception {
        TGLoginActivity login = start(TGLoginActivity.class);
        tap(login.findViewById(R.id.registeredBut));
        // Registration is started for a result. The intent is kept to start the activity and later
        // to hand its result back.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        TGRegisteredActivity register = start(TGRegisteredActivity.class, intent);
        type(register, R.id.textfid1, "13800000003");
        type(register, R.id.textfid2, "secret");
        // base_text submits the form, and a confirmation dialog must be accepted before the
        // request goes out.
        tap(register.findViewById(R.id.base_text));
        AlertDialog confirm = (AlertDialog) dialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        await(register::isFinishing);
        assertEquals("注册成功！", toast());
        JSONObject user = server.accounts.find("phone", "13800000003");
        // The password is stored as this hash, not as the typed 'secret'.
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", user.getString("password"));
        // After registering, the app has fetched its interface list and holds a token.
        assertTrue(TGModel.getInstance().getInterfaces().contains("/api/user/getInterfaces"));
        assertNotNull(TGModel.getInstance().getToken());

        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The registration result is handed to the login screen by hand. On RESULT_OK the login
        // screen finishes.
        shadowOf(login).receiveResult(intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registeringATakenPhoneIsRefused() throws Exception {
        // An existing account takes the phone number first.
        server.accounts.create().put("phone", "13800000004");
        TGRegisteredActivity register = start(TGRegisteredActivity.class);
        type(register, R.id.textfid1, "13800000004");
        type(register, R.id.textfid2, "secret");
        tap(register.findViewById(R.id.base_text));
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The taken number is refused with the server's toast, and the registration screen stays
        // open.
        await(() -> toast().equals("该手机号已注册"));
        assertFalse(register.isFinishing());
    }

    /** J7: the agreement opens the titled web page with its url and title. */
    @Test
    public void agreementOpensTheWebPage() throws Exception {
        TGLoginActivity login = start(TGLoginActivity.class);
        tap(login.findViewById(R.id.agreementBut));
        TGWebActivity web = next(TGWebActivity.class);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.base_title)).getText().toString());
        // The url extra points at the privacy article path, and the title bar is visible.
        assertTrue(web.getIntent().getStringExtra("url").contains("/article/privacy/"));
        assertTrue(web.findViewById(R.id.base_title_bar).isShown());
    }
}
