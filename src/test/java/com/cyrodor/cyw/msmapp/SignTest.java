/*
 * Tests the daily sign-in screen against a local server whose profile keeps, for each user id, the
 * set of ISO dates on which that user signed in. signedBefore seeds those dates. sign opens the
 * screen from the my page and waits for the streak label to leave zero. The tests then compare the
 * screen's labels, the user JSON the server holds and the app's cached user info.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.my.controller.sign.TGBeansActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.sign.TGSignActivity;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

import standin.Accounts;

public class SignTest extends MineBase {

    /** A user who signed in on the given days before today. */
    private JSONObject signedBefore(int... daysAgo) throws Exception {
        JSONObject me = newUser(1, "小明");
        Set<String> days = new HashSet<>();
        for (int ago : daysAgo) {
            // LocalDate.toString gives yyyy-MM-dd, so daysAgo 1 puts yesterday's date in the set,
            // and today's sign-in then becomes the second day of a streak.
            days.add(LocalDate.now().minusDays(ago).toString());
        }
        server.profile.signins.put(me.getString("userId"), days);
        return me;
    }

    /** Opens the sign-in screen, which signs in, and waits for the week's slots. */
    private TGSignActivity sign(JSONObject me) throws Exception {
        TGSignActivity sign = entry(me, "每日签到", TGSignActivity.class);
        // The streak label reads zero days until the sign-in reply is applied, so a change in the
        // label is the sign that the reply has arrived.
        await(() -> !text(sign, R.id.num_text).equals("连续签到0天"));
        return sign;
    }

    private static int cachedBeans() {
        // Reads the beans from the app's cached user info rather than from the server's JSON, so
        // it shows whether the app refreshed its own copy after signing in.
        return TGModel.getInstance().getUserInfo().optJSONObject("beans").optInt("beans");
    }

    /** J50: opening the sign-in screen signs me in for today, continuing yesterday's streak, and my beans grow. */
    @Test
    public void signInContinuesTheStreak() throws Exception {
        JSONObject me = signedBefore(1);
        TGSignActivity sign = sign(me);
        assertEquals("连续签到2天", text(sign, R.id.num_text));
        assertEquals("已签到", text(sign, R.id.sign_button));
        assertEquals("已签到", text(sign, R.id.menu2));
        assertEquals("+10", text(sign, R.id.num2));
        assertEquals("明天", text(sign, R.id.menu3));
        assertEquals(10, me.getJSONObject("beans").getInt("beans"));
        await(() -> cachedBeans() == 10);
        // Opening the screen a second time checks that the refreshed cache reaches the beans
        // label.
        assertEquals("10", text(sign(me), R.id.beans_num));
    }

    @Test
    public void signInOnceADayAndTheWeekStartsAgain() throws Exception {
        // Seven earlier days plus today make eight, one past a full week, so the slots start over
        // with today in the first one.
        JSONObject me = signedBefore(1, 2, 3, 4, 5, 6, 7);
        TGSignActivity sign = sign(me);
        assertEquals("连续签到8天", text(sign, R.id.num_text));
        assertEquals("已签到", text(sign, R.id.menu1));
        assertEquals("明天", text(sign, R.id.menu2));
        // A second open on the same day must add nothing: the beans stay at 5 and there is still
        // only one record.
        sign(me);
        assertEquals(5, me.getJSONObject("beans").getInt("beans"));
        assertEquals(1, me.getJSONArray("beanRecords").length());

        // With no sign-in yesterday the streak breaks, so counting restarts at one and today's
        // first slot shows +5.
        TGSignActivity missed = sign(signedBefore(2));
        assertEquals("连续签到1天", text(missed, R.id.num_text));
        assertEquals("+5", text(missed, R.id.num1));
    }

    /** J51: my bean records list what I earned and what I spent, newest first. */
    @Test
    public void beanRecordsShowEarnedAndSpent() throws Exception {
        JSONObject me = newUser(1, "小明");
        // The seeded records earn 30 and spend 20, and signing in adds 5, so the cached total
        // awaited below is 15.
        Accounts.beans(me, "开通会员赠送", 2, 30);
        Accounts.beans(me, "开通会员", 3, 20);
        TGSignActivity sign = sign(me);
        await(() -> cachedBeans() == 15);
        tap(sign.findViewById(R.id.my_beans));
        TGBeansActivity beans = next(TGBeansActivity.class);
        assertEquals("15", text(beans, R.id.total_charm));
        // Rows come newest first, so today's sign-in is row 0, the spend is row 1 and the earning
        // is row 2.
        View signed = row(beans.findViewById(R.id.myRecyclerView), 0);
        assertEquals("每日签到", text(signed, R.id.menu_text));
        assertEquals("+5", text(signed, R.id.param_text));
        assertEquals("-20", text(row(beans.findViewById(R.id.myRecyclerView), 1), R.id.param_text));
        assertEquals("+30", text(row(beans.findViewById(R.id.myRecyclerView), 2), R.id.param_text));
    }
}
