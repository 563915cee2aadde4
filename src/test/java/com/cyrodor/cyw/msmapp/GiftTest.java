/*
 * Drives the gift screens end to end against the test server. Tests open another user's profile or
 * the gifts screen, send a gift through the count dialog, then check the toast, the
 * remaining-sends footer and the recipient's JSON, which shows the sends right after they happen.
 * row is the base helper: it waits for a RecyclerView position to exist and be bound. sendsLeft,
 * send and shown are built on it.
 */
package com.cyrodor.cyw.msmapp;

import static com.cyrodor.cyw.msmapp.VipTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGUserInfo;
import com.cyrodor.cyw.msmapp.controller.my.controller.gifts.TGVirtualGiftsActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGOhterUserActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class GiftTest extends AppTest {

    /**
     * Only the userId extra is set. Both the gifts screen and the other-user profile are opened
     * from it.
     */
    private static Intent of(JSONObject user) throws Exception {
        return new Intent().putExtra("userId", user.getString("userId"));
    }

    /**
     * Waits twice: first until the adapter holds the position, then, after scrolling, until a view
     * holder is bound. findViewHolderForAdapterPosition returns null for positions not laid out,
     * so skipping the second wait could fail.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        await(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String sendsLeft(TGVirtualGiftsActivity gifts) throws Exception {
        // Position 3 of the outer gifts list is the footer that holds the remaining free-sends
        // count.
        View footer = row(gifts.findViewById(R.id.myRecyclerView), 3);
        // Waits while the text ends in '：0', so this never returns a zero count. In the first test
        // it reads 3 and then 2.
        await(() -> !text(footer, R.id.num_text).endsWith("：0"));
        return text(footer, R.id.num_text);
    }

    private static void send(TGVirtualGiftsActivity gifts, String count) throws Exception {
        // Position 1 of the outer list is the category titled 浪漫礼物. Its nested virual_item list
        // holds the gifts, and position 0 there is the gift stored as 玫瑰 after a send.
        RecyclerView category = row(gifts.findViewById(R.id.myRecyclerView), 1).findViewById(R.id.virual_item);
        tap(row(category, 0));
        AlertDialog dialog = (AlertDialog) dialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(count);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static List<String> shown(Activity profile) throws Exception {
        RecyclerView grid = profile.findViewById(R.id.fateRecyclerView);
        // Waits for at least one item, so a profile without gifts makes this hang rather than
        // return an empty list.
        await(() -> grid.getAdapter().getItemCount() > 0);
        List<String> gifts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View gift = row(grid, i), count = gift.findViewById(R.id.num_text);
            // Each entry is the gift name, plus the count text only when that view is visible. For
            // example, 2 and 3 roses read '玫瑰 x5', while a single 钻戒 shows no count.
            gifts.add(text(gift, R.id.name_text) + (count.getVisibility() == View.VISIBLE ? " " + text(gift, R.id.num_text) : ""));
        }
        return gifts;
    }

    /** J55: a profile's gift button opens the gifts; one is sent three times over, and my free sends go down. */
    @Test
    public void giftIsSentFromAProfile() throws Exception {
        JSONObject her = newUser(2, "小红");
        loginAs(newUser(1, "小明"));
        tap(start(TGOhterUserActivity.class, of(her)).findViewById(R.id.gift_but));
        TGVirtualGiftsActivity gifts = next(TGVirtualGiftsActivity.class);
        assertEquals("剩余赠送虚拟礼物次数：3", sendsLeft(gifts));
        assertEquals("浪漫礼物", text(row(gifts.findViewById(R.id.myRecyclerView), 1), R.id.virual_title));
        ImageView picture = row(row(gifts.findViewById(R.id.myRecyclerView), 1).findViewById(R.id.virual_item), 0).findViewById(R.id.virtual_img);
        // The tap waits until the picture is a Glide bitmap drawable, so the gift image has loaded
        // first.
        await(() -> picture.getDrawable() instanceof GlideBitmapDrawable);
        send(gifts, "3");
        // A successful send closes the gifts screen.
        await(gifts::isFinishing);
        assertEquals("赠送成功！", toast());
        // Three of one gift make a single entry with count 3 and raise her charm value by 3.
        assertEquals("玫瑰", her.getJSONArray("gifts").getJSONObject(0).getString("title"));
        assertEquals(3, her.getJSONArray("gifts").getJSONObject(0).getInt("count"));
        assertEquals(3, her.getJSONObject("beans").getInt("charmValue"));
        // A fresh gifts screen shows 2: sending three roses used one free send, not three.
        assertEquals("剩余赠送虚拟礼物次数：2", sendsLeft(start(TGVirtualGiftsActivity.class, of(her))));
    }

    @Test
    public void countsOutsideOneToFiftyAndSendsPastTheFreeOnesAreRefused() throws Exception {
        JSONObject her = newUser(2, "小红"), me = loginAs(newUser(1, "小明"));
        // Three gifts given through the server use up all of the sender's free sends. The first
        // test shows the starting count is 3.
        for (int i = 0; i < 3; i++) {
            server.vip.give(me, her, "r1", 1);
        }
        TGVirtualGiftsActivity gifts = start(TGVirtualGiftsActivity.class, of(her));
        // 0 and 51 are both refused with toasts, so accepted counts run from 1 to 50.
        send(gifts, "0");
        assertEquals("赠送礼物数量必须大于等于1", toast());
        send(gifts, "51");
        assertEquals("赠送礼物数量不能大于50", toast());
        // A valid count is still refused once the free sends are gone. The screen stays open and
        // her rose count stays at 3.
        send(gifts, "1");
        await(() -> toast().equals("今天的免费赠送次数已用完"));
        assertFalse(gifts.isFinishing());
        assertEquals(3, her.getJSONArray("gifts").getJSONObject(0).getInt("count"));
    }

    /** J56: the gifts I received show, counted per gift, on my profile and on my profile as another sees it. */
    @Test
    public void receivedGiftsShowOnBothProfiles() throws Exception {
        JSONObject her = newUser(2, "小红"), him = newUser(1, "小明");
        // r1 arrives from two senders (2 + 3) and l1 once, so the profile groups by gift. That
        // gives 玫瑰 x5, and 钻戒 with no count.
        server.vip.give(him, her, "r1", 2);
        server.vip.give(newUser(1, "小刚"), her, "r1", 3);
        server.vip.give(him, her, "l1", 1);
        loginAs(her);
        openEntry(start(MainActivity.class), "我的资料");
        assertEquals(Arrays.asList("玫瑰 x5", "钻戒"), shown(next(TGUserInfo.class)));
        loginAs(him);
        // Another user opening her profile sees the same grouped list as she does.
        assertEquals(Arrays.asList("玫瑰 x5", "钻戒"), shown(start(TGOhterUserActivity.class, of(her))));
    }
}
