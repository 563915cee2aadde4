/*
 * Tests the identity and disability certification screens, the charm records screen and the
 * reliability screen. Certification tests open a screen from my profile's badge, answer each
 * upload with a gallery pick, submit, and then call the test server's audit endpoint over HTTP to
 * approve or refuse. They reopen the screen afterwards to read the new state. The charm and
 * reliability tests seed the user's JSON record directly and reach their screens through another
 * user's profile buttons. Afterwards the tests read back the server's certificate stores and the
 * user's record to see what the app wrote.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrodor.cyw.msmapp.controller.my.controller.TGUserInfo;
import com.cyrodor.cyw.msmapp.controller.my.controller.cert.TGDisabilityCertActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.cert.TGIdentityAuthActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.charm.TGCharmActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.charm.TGCharmRulesActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGOhterUserActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.spectrum.TGSpectrumActivity;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;

import standin.Accounts;

public class CertTest extends MineBase {

    /** The server's review of a certification, as its audit endpoint takes it. */
    private void audit(String kind, JSONObject user, int state, String reason) throws Exception {
        // The kind is appended to the path, so "Identity" and "Disability" pick the endpoint.
        // State 1 is read back as passed and state 2 as refused, and the reason is URL-encoded so
        // Chinese text survives the query string.
        URL url = new URL(server.url() + "/cywapp/cyw/cert/audit" + kind + "?userId=" + user.getString("userId")
                + "&state=" + state + "&refuseReason=" + URLEncoder.encode(reason, "UTF-8"));
        // The whole body is read and parsed as JSON, and the test fails unless its code is 0.
        assertEquals(0, new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("code"));
    }

    /** Opens a certification screen from my profile's badge, once its state has loaded. */
    private static <T extends Activity> T open(TGUserInfo info, int badge, Class<T> type) throws Exception {
        tap(info.findViewById(badge));
        T screen = next(type);
        settle();
        return screen;
    }

    /**
     * Taps an upload button, answers the gallery request that tap starts with a picture, then
     * settles so the picture is taken before the next step.
     */
    private static void upload(Activity screen, int button) throws Exception {
        tap(screen.findViewById(button));
        pick(screen);
        settle();
    }

    /** Opens another user's profile and taps one of its buttons, which open my own screens. */
    private <T extends Activity> T fromProfile(JSONObject me, int button, Class<T> type) throws Exception {
        JSONObject her = newUser(2, "小红");
        loginAs(me);
        TGOhterUserActivity profile = start(TGOhterUserActivity.class,
                new Intent().putExtra("userId", her.getString("userId")).putExtra("msg", ""));
        tap(profile.findViewById(button));
        return next(type);
    }

    /** J46: my identity card is submitted, shown as reviewing, then as passed once the server approves it. */
    @Test
    public void identityIsSubmittedThenPassed() throws Exception {
        JSONObject me = newUser(1, "小明");
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        TGIdentityAuthActivity auth = open(info, R.id.shenfen_but, TGIdentityAuthActivity.class);
        // Before any submission the screen shows its no-data view.
        assertTrue(auth.findViewById(R.id.no_data_view).isShown());
        upload(auth, R.id.zhengmian_button);
        upload(auth, R.id.fanmian_button);
        tap(auth.findViewById(R.id.base_text));
        await(auth::isFinishing);
        assertEquals("提交成功！", toast());
        assertEquals("审核中", text(open(info, R.id.shenfen_but, TGIdentityAuthActivity.class), R.id.state_text));
        // Approval happens on the server, so the screen only shows it after it is opened again.
        audit("Identity", me, 1, "");
        assertEquals("审核通过", text(open(info, R.id.shenfen_but, TGIdentityAuthActivity.class), R.id.state_text));
        // The approval is also reflected in the user's own record.
        assertEquals(1, me.getInt("isIdentity"));
    }

    /** J47: my disability certificate is submitted, refused with a reason, and submitted again. */
    @Test
    public void disabilityIsRefusedThenSubmittedAgain() throws Exception {
        JSONObject me = newUser(1, "小明");
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        TGDisabilityCertActivity cert = open(info, R.id.canji_but, TGDisabilityCertActivity.class);
        upload(cert, R.id.zhengmian_button);
        tap(cert.findViewById(R.id.base_text));
        await(cert::isFinishing);
        JSONObject record = server.profile.certs.get("disability").get(me.getString("userId"));
        String url = record.getString("disabilityUrl");
        // The stored picture URL is kept so the resubmission below can be compared against it.
        assertTrue(url.startsWith("file:"));
        audit("Disability", me, 2, "照片不清晰");
        TGDisabilityCertActivity again = open(info, R.id.canji_but, TGDisabilityCertActivity.class);
        assertEquals("审核拒绝", text(again, R.id.state_text));
        assertEquals("照片不清晰", text(again, R.id.refused_text));
        // After a refusal the screen offers submit again. Tapping it and then the title text
        // resubmits without a new upload: the record goes back to state 0 and keeps the earlier
        // picture URL.
        tap(again.findViewById(R.id.submit_but));
        tap(again.findViewById(R.id.base_text));
        await(again::isFinishing);
        record = server.profile.certs.get("disability").get(me.getString("userId"));
        assertEquals(0, record.getInt("state"));
        assertEquals(url, record.getString("disabilityUrl"));
        // The user's disability flag stays 0 through a refusal and a resubmission.
        assertEquals(0, me.getInt("isDisability"));
    }

    /**
     * Each submit without its required picture only toasts. Identity asks for the front before the
     * back, and nothing reaches either of the server's certificate stores.
     */
    @Test
    public void certificationsNeedTheirPictures() throws Exception {
        JSONObject me = newUser(1, "小明");
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        TGIdentityAuthActivity auth = open(info, R.id.shenfen_but, TGIdentityAuthActivity.class);
        tap(auth.findViewById(R.id.base_text));
        assertEquals("请选择身份证正面图片！", toast());
        upload(auth, R.id.zhengmian_button);
        tap(auth.findViewById(R.id.base_text));
        assertEquals("请选择身份证反面图片！", toast());
        TGDisabilityCertActivity cert = open(info, R.id.canji_but, TGDisabilityCertActivity.class);
        tap(cert.findViewById(R.id.base_text));
        assertEquals("请选择残疾证图片！", toast());
        assertTrue(server.profile.certs.get("identity").isEmpty() && server.profile.certs.get("disability").isEmpty());
    }

    /** J48: my charm value, today's charm records, another day's from the date picker, and the rules page. */
    @Test
    public void charmRecordsByDay() throws Exception {
        JSONObject me = newUser(1, "小明");
        // Three records worth 5, 2 and 1 give a total of 8. The third, the 1-point record, is
        // moved to yesterday below, so today sums 5 + 2 = 7 and yesterday 1.
        Accounts.charm(me, "收到礼物", 5);
        Accounts.charm(me, "被喜欢", 2);
        Accounts.charm(me, "被关注", 1);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Index 2 is the third record added, the 被关注 one worth 1.
        me.getJSONArray("charmRecords").getJSONObject(2).put("date", yesterday.toString());
        TGCharmActivity charm = fromProfile(me, R.id.charm_button, TGCharmActivity.class);
        await(() -> text(charm, R.id.switch_date).equals("切换:今天（7)"));
        assertEquals("8", text(charm, R.id.total_charm));
        View gift = row(charm.findViewById(R.id.myRecyclerView), 0);
        assertEquals("收到礼物", text(gift, R.id.menu_text));
        assertEquals("5", text(gift, R.id.param_text));
        tap(charm.findViewById(R.id.switch_date));
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog months are zero-based while LocalDate's are one-based, hence the minus
        // one.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> text(charm, R.id.switch_date).equals("切换:" + yesterday + "（1）"));
        assertEquals("被关注", text(row(charm.findViewById(R.id.myRecyclerView), 0), R.id.menu_text));
        tap(charm.findViewById(R.id.base_text));
        // The rules screen opens from the charm screen's title text, and its first rule is daily
        // sign-in worth +1.
        View rule = row(next(TGCharmRulesActivity.class).findViewById(R.id.myRecyclerView), 0);
        assertEquals("每日签到", text(rule, R.id.menu_text));
        assertEquals("+1", text(rule, R.id.num_text));
    }

    /** J49: my reliability score adds up what my phone, certifications and album earn. */
    @Test
    public void reliabilityAddsUpItsItems() throws Exception {
        // The phone and an identity flag of 1 are the only items set here, and the expected score
        // is 50.
        JSONObject me = newUser(1, "小明").put("phone", "13800000011").put("isIdentity", 1);
        TGSpectrumActivity spectrum = fromProfile(me, R.id.spectrum_button, TGSpectrumActivity.class);
        RecyclerView list = spectrum.findViewById(R.id.myRecyclerView);
        // Row 0 holds the score, and the rows after it are the items, each with its points.
        assertEquals("50", text(row(list, 0), R.id.suectrum_text));
        assertEquals("手机认证", text(row(list, 1), R.id.menu_text));
        assertEquals("+20", text(row(list, 1), R.id.num_text));
        assertEquals("+0", text(row(list, 3), R.id.num_text));
        // The same score appears in the user record's beans object.
        assertEquals(50, me.getJSONObject("beans").getInt("reliable"));
    }
}
