/*
 * Covers another user's profile as reached from cards of the users tab: its data and photos,
 * following, liking, messaging with and without VIP, the relationship lists, and refusals. Users
 * are JSON objects on the server; a test alters the server's view by changing one in place (sex,
 * vipInfo) and logging in again. Checks reopen screens through profileOf or fromGrid, so a state
 * that holds is read from a fresh activity rather than from the screen that changed it.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.message.chat.TGChatActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGOhterUserActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGOtherUserFateActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.relationship.TGRelationshipActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGVipListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OtherUserTest extends PeopleTest {

    /**
     * Builds 小红 with a signature, an age of 26, a marriage choice and two photos with ids 1 and 2.
     * Each photo gives the same file URI for its small, original and big image. getJSONArray
     * throws if the user has no photos array, so newUser's object has to carry one.
     */
    private JSONObject woman() throws Exception {
        JSONObject woman = newUser(2, "小红");
        woman.put("signature", "愿得一心人");
        woman.put("age", 26);
        woman.put("qrMarriage", "不限");
        for (int i = 1; i <= 2; i++) {
            JSONObject photo = new JSONObject();
            photo.put("id", "" + i);
            for (String key : new String[]{"smallImg", "orgImg", "bigImg"}) {
                photo.put(key, "file:///photo" + i + ".png");
            }
            woman.getJSONArray("photos").put(photo);
        }
        return woman;
    }

    /**
     * The label changes only once the app has the reply, so waiting for it keeps the next step
     * from reading the old text.
     */
    private static void tapAndAwait(View button, String label) throws Exception {
        tap(button);
        await(() -> text(button).equals(label));
    }

    /**
     * index picks the pager child, whose recycler holds that tab's users.
     */
    private static RecyclerView page(TGRelationshipActivity lists, int index) {
        return ((ViewPager) lists.findViewById(R.id.viewPager)).getChildAt(index).findViewById(R.id.myRecyclerView);
    }

    /** J23: a card of the users tab opens the profile with the user's data and photos. */
    @Test
    public void cardOpensTheProfile() throws Exception {
        JSONObject woman = woman();
        loginAs(newUser(1, "小明"));
        TGOhterUserActivity profile = profileOf(woman);
        assertEquals("愿得一心人", text(profile.findViewById(R.id.cont_text)));
        assertEquals("26岁", text(profile.findViewById(R.id.text_age)));
        assertEquals("注册用户", text(profile.findViewById(R.id.vip_text)));
        assertEquals("婚姻状况不限", text(profile.findViewById(R.id.qr_text_marriage)));
        // Two photos give two dots, and the photo pager sits on item 1.
        assertEquals(2, ((LinearLayout) profile.findViewById(R.id.dot_layout)).getChildCount());
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** J24: following from the profile holds on the next visit, and a second tap unfollows. */
    @Test
    public void followAndUnfollow() throws Exception {
        JSONObject woman = woman();
        loginAs(newUser(1, "小明"));
        tapAndAwait(profileOf(woman).findViewById(R.id.otherfocus_but), "已关注");
        // A fresh profile shows 已关注, so the follow was stored and not only drawn on the first
        // screen.
        View follow = profileOf(woman).findViewById(R.id.otherfocus_but);
        assertEquals("已关注", text(follow));
        tapAndAwait(follow, "关注");
        assertEquals("关注", text(profileOf(woman).findViewById(R.id.otherfocus_but)));
    }

    /** J25: a like from the profile raises her charm and holds; a like from a card of the users tab too. */
    @Test
    public void likeFromProfileAndCard() throws Exception {
        JSONObject woman = woman();
        JSONObject other = newUser(2, "小兰");
        loginAs(newUser(1, "小明"));
        View like = profileOf(woman).findViewById(R.id.like_but);
        tap(like);
        // The like button turns disabled once the like is done; the waits here and below key on
        // that.
        await(() -> !like.isEnabled());
        TGOhterUserActivity again = profileOf(woman);
        assertFalse(again.findViewById(R.id.like_but).isEnabled());
        assertEquals("魅力值：1", text(again.findViewById(R.id.charm_text)));
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.tab_users));
        ImageView card = row(main.findViewById(R.id.main_user_list), "小兰").findViewById(R.id.like_but);
        tap(card);
        // The card's image is swapped to cyw_home_like_but_ed after the like, and only then is
        // 小兰's profile checked for a disabled like button.
        await(() -> shadowOf(card.getDrawable()).getCreatedFromResId() == R.drawable.cyw_home_like_but_ed);
        assertFalse(profileOf(other).findViewById(R.id.like_but).isEnabled());
    }

    /** J26: the profile's fate card opens the user's fates, whose button unfollows as the profile shows after. */
    @Test
    public void fatesScreenFollowsToo() throws Exception {
        JSONObject woman = woman();
        loginAs(newUser(1, "小明"));
        TGOhterUserActivity profile = profileOf(woman);
        tapAndAwait(profile.findViewById(R.id.otherfocus_but), "已关注");
        tap(profile.findViewById(R.id.fate_bg));
        TGOtherUserFateActivity fates = next(TGOtherUserFateActivity.class);
        // The fates screen is started with the woman's userId. Its 已关注 button is found by its
        // text, and after the tap a new profile shows 关注.
        assertEquals(woman.getString("userId"), fates.getIntent().getStringExtra("userId"));
        tapAndAwait(byText(fates.getWindow().getDecorView(), "已关注"), "关注");
        assertEquals("关注", text(profileOf(woman).findViewById(R.id.otherfocus_but)));
    }

    /** J27: the message button sends a user without VIP to the VIP list, and a VIP into the chat. */
    @Test
    public void messageNeedsVip() throws Exception {
        JSONObject woman = woman();
        JSONObject man = loginAs(newUser(1, "小明"));
        tap(profileOf(woman).findViewById(R.id.msg_but));
        Intent vip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TGVipListActivity.class.getName(), vip.getComponent().getClassName());
        // The default of 0 makes a missing index extra fail as well as a wrong one.
        assertEquals(1, vip.getIntExtra("index", 0));
        // Raising the man's VIP level on his object and logging in again is what turns the message
        // button into a chat start. opened(...) waits because that start may come later than the
        // tap.
        man.getJSONObject("vipInfo").put("level", 1);
        loginAs(man);
        tap(profileOf(woman).findViewById(R.id.msg_but));
        TGChatActivity chat = opened(TGChatActivity.class);
        assertEquals("小红", chat.getIntent().getStringExtra("title"));
        assertEquals(woman.getString("userId"), chat.getIntent().getStringExtra("userId"));
    }

    /** J28: who viewed me and whom I liked list the users, and a row opens the profile. */
    @Test
    public void relationshipLists() throws Exception {
        JSONObject woman = woman();
        JSONObject man = loginAs(newUser(1, "小明"));
        View like = profileOf(woman).findViewById(R.id.like_but);
        tap(like);
        await(() -> !like.isEnabled());
        // The like just given puts 小红 on page 1 of the 喜欢 lists, and row(...) waits until she
        // appears there.
        TGRelationshipActivity likes = fromGrid("喜欢", TGRelationshipActivity.class);
        row(page(likes, 1), "小红");
        // Opening 小红's profile through profileOf above counted 小明 as a visitor. He is therefore on
        // page 0 of her 访客 lists, and his row opens his own profile.
        loginAs(woman);
        TGRelationshipActivity looks = fromGrid("访客", TGRelationshipActivity.class);
        tap(row(page(looks, 0), "小明").findViewById(R.id.fate_base));
        assertEquals(man.getString("userId"), next(TGOhterUserActivity.class).getIntent().getStringExtra("userId"));
    }

    /** J23: a profile of one's own sex is refused, here a visitor who has since become a woman. */
    @Test
    public void sameSexProfileIsRefused() throws Exception {
        JSONObject woman = woman();
        JSONObject man = loginAs(newUser(1, "小明"));
        profileOf(woman);
        // The visit is recorded while 小明's sex still differs. Changing it afterwards makes him the
        // same sex as 小红 by the time she taps his visitor row.
        man.put("sex", 2);
        loginAs(woman);
        TGRelationshipActivity looks = fromGrid("访客", TGRelationshipActivity.class);
        tap(row(page(looks, 0), "小明").findViewById(R.id.fate_base));
        assertEquals("不能查看同性主页！", toast());
        // The refusal starts no screen at all.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    /** J23: a profile that cannot be loaded shows the server's message, and its button leaves. */
    @Test
    public void unknownUserLeaves() throws Exception {
        loginAs(newUser(1, "小明"));
        // u1 belongs to no user made in this test, so loading fails and the server's message
        // appears in an AlertDialog.
        TGOhterUserActivity profile = start(TGOhterUserActivity.class, new Intent().putExtra("userId", "u1").putExtra("msg", ""));
        await(() -> dialog() != null && dialog().isShowing());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("该用户不存在"));
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(profile.isFinishing());
    }

    /** J24, J25, J27: a guest sees profiles, but following, liking and messaging ask for a login. */
    @Test
    public void guestIsSentToLogin() throws Exception {
        JSONObject woman = woman();
        // Only a sex is set and nobody logs in, yet the profile opens. Each of the three buttons
        // then starts TGLoginActivity, which next takes before the following tap.
        TGModel.getInstance().setSex(1);
        TGOhterUserActivity profile = profileOf(woman);
        for (int id : new int[]{R.id.otherfocus_but, R.id.like_but, R.id.msg_but}) {
            tap(profile.findViewById(id));
            next(TGLoginActivity.class);
        }
    }
}
