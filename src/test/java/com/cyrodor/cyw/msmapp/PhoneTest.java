/*
 * Tests changing the phone, password, email and phone fields from my own screens. Phone changes go
 * through TGModifyPhoneOneAcitity, which checks a code sent to the current phone, and
 * TGModifyPhoneTwoActivity, which binds a new phone with its own code; the codes are read back
 * from server.accounts. The password, email and phone edits share TGModifyInfoFirstStep, which
 * checks the password, and TGModifyInfoSecondStep, which takes the new value. The tests read the
 * user's JSON object to see what the server stored.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyrodor.cyw.msmapp.base.model.TGData;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGModifyInfoFirstStep;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGModifyInfoSecondStep;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGUserInfo;
import com.cyrodor.cyw.msmapp.controller.my.controller.phone.TGModifyPhoneOneAcitity;
import com.cyrodor.cyw.msmapp.controller.my.controller.phone.TGModifyPhoneTwoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PhoneTest extends MineBase {

    /** Asks for a code to the new phone and submits it with the phone. */
    private void bind(TGModifyPhoneTwoActivity two, String phone) throws Exception {
        // The code is looked up under the pair (phone, "3"), while the current-phone step uses
        // "2". Waiting for it to exist is needed because sending happens asynchronously.
        type(two, R.id.text_phone, phone);
        tap(two.findViewById(R.id.send_btn));
        await(() -> server.accounts.code(phone, "3") != null);
        type(two, R.id.text_content, server.accounts.code(phone, "3"));
        tap(two.findViewById(R.id.base_text));
        // settle() waits for the loading dialog to close, so the toast read afterwards is the
        // reply's.
        settle();
    }

    /** Re-enters the password on the first step and goes on to the second. */
    private static TGModifyInfoSecondStep secondStep(TGModifyInfoFirstStep first) throws Exception {
        // old123 is the password whose md5 the tests store on the user.
        type(first, R.id.textfid1, "old123");
        tap(first.findViewById(R.id.base_text));
        return next(TGModifyInfoSecondStep.class);
    }

    /** J43: my phone is changed with a code to the current phone, then one to the new phone. */
    @Test
    public void phoneIsChangedWithTwoCodes() throws Exception {
        JSONObject me = newUser(1, "小明").put("phone", "13800000011");
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        tap(info.findViewById(R.id.phone_but));
        TGModifyPhoneOneAcitity one = next(TGModifyPhoneOneAcitity.class);
        tap(one.findViewById(R.id.send_btn));
        await(() -> server.accounts.code("13800000011", "2") != null);
        type(one, R.id.text_content, server.accounts.code("13800000011", "2"));
        tap(one.findViewById(R.id.base_text));
        await(one::isFinishing);
        TGModifyPhoneTwoActivity two = next(TGModifyPhoneTwoActivity.class);
        // The (2/2) in the title shows that the screen was reached as the second step, after the
        // current phone was verified.
        assertEquals("修改手机号（2/2）", text(two, R.id.base_title));
        bind(two, "13900000022");
        assertEquals("绑定成功！", toast());
        assertEquals("13900000022", me.getString("phone"));
    }

    @Test
    public void phoneCodesAndOwnersAreChecked() throws Exception {
        newUser(2, "小红").put("phone", "13900000022");
        JSONObject me = newUser(1, "小明");
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        tap(info.findViewById(R.id.phone_but));
        // A user with no phone skips the first step: the phone button opens the second step
        // directly, titled 绑定手机号.
        TGModifyPhoneTwoActivity two = next(TGModifyPhoneTwoActivity.class);
        assertEquals("绑定手机号", text(two, R.id.base_title));
        bind(two, "13900000022");
        // The phone belongs to 小红, so binding it is refused even with a valid code.
        assertEquals("该手机号已被绑定", toast());
        type(two, R.id.text_phone, "13900000033");
        // A wrong code of 1 on a free phone is refused too, and the user's phone stays empty.
        type(two, R.id.text_content, "1");
        tap(two.findViewById(R.id.base_text));
        settle();
        assertEquals("验证码错误", toast());
        assertEquals("", me.getString("phone"));

        JSONObject her = newUser(2, "小芳").put("phone", "13800000044");
        TGUserInfo hers = entry(her, "我的资料", TGUserInfo.class);
        tap(hers.findViewById(R.id.phone_but));
        TGModifyPhoneOneAcitity one = next(TGModifyPhoneOneAcitity.class);
        type(one, R.id.text_content, "1");
        tap(one.findViewById(R.id.base_text));
        settle();
        assertEquals("验证码错误", toast());
        // On the first step a wrong code keeps the screen open, whereas a correct one finishes it.
        assertFalse(one.isFinishing());
    }

    /** J44: my password is changed after re-entering the old one. */
    @Test
    public void passwordIsChangedAfterTheOldOne() throws Exception {
        JSONObject me = newUser(1, "小明").put("password", TGData.get_md5_value("old123"));
        TGModifyInfoFirstStep first = entry(me, "修改密码", TGModifyInfoFirstStep.class);
        TGModifyInfoSecondStep second = secondStep(first);
        assertEquals("修改密码(2/2)", text(second, R.id.base_title));
        type(second, R.id.textfid1, "new456");
        tap(second.findViewById(R.id.base_text));
        await(second::isFinishing);
        assertEquals(TGData.get_md5_value("new456"), me.getString("password"));
        // The second step's result is handed back to the first step, which finishes on it, so both
        // steps close.
        shadowOf(first).receiveResult(second.getIntent(), shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertTrue(first.isFinishing());
    }

    @Test
    public void passwordIsCheckedLocallyAndValuesByFormat() throws Exception {
        JSONObject me = newUser(1, "小明").put("password", TGData.get_md5_value("old123"));
        TGModifyInfoFirstStep first = entry(me, "修改邮箱", TGModifyInfoFirstStep.class);
        tap(first.findViewById(R.id.base_text));
        assertEquals("登录密码不能为空！", toast());
        type(first, R.id.textfid1, "wrong");
        tap(first.findViewById(R.id.base_text));
        assertEquals("登录密码输入有误！", toast());
        // Neither rejected attempt started the second step.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TGModifyInfoSecondStep email = secondStep(first);
        type(email, R.id.textfid1, "abc");
        tap(email.findViewById(R.id.base_text));
        assertEquals("邮箱格式不正确！", toast());
        // entry(...) logs in again and starts a fresh main screen, so the phone edit gets its own
        // first step.
        TGModifyInfoSecondStep phone = secondStep(entry(me, "修改手机", TGModifyInfoFirstStep.class));
        type(phone, R.id.textfid1, "12345");
        tap(phone.findViewById(R.id.base_text));
        assertEquals("手机号码格式不正确！", toast());
        // Joining the two values gives an empty string only if neither the email nor the phone was
        // stored.
        assertEquals("", me.getString("email") + me.getString("phone"));
    }
}
