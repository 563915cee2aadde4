/*
 * Tests buying VIP packages against the server's vip store, which records orders and changes the
 * user JSON it holds. tab picks a package list by the page's on-screen position, details opens the
 * list on a tab and waits for one package's details, and pay chooses a payment row in the pay
 * dialog and confirms. The tests cover full payment with beans, WeChat and Alipay payments that
 * stay unpaid, a bean balance refused by the server, account rights, and purchase records with a
 * refresh racing the next page.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGAccountRightActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGPrepidRecordsActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGVIPGiftDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGVipDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.TGVipListActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.vip.model.TGPayDialog;
import com.cyrodor.cyw.msmapp.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class VipTest extends AppTest {

    /**
     * Reads a TextView by id under any view, such as a list row or a dialog's decor view.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * The ViewPager's child order need not match page order, so the two pages are sorted by left
     * edge; index 1 is the leftmost, which is the first tab.
     */
    private static RecyclerView tab(TGVipListActivity list, int index) {
        ViewPager pager = list.findViewById(R.id.viewPager);
        List<View> pages = Arrays.asList(pager.getChildAt(0), pager.getChildAt(1));
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages.get(index - 1).findViewById(R.id.myRecyclerView);
    }

    /**
     * Reads the titles by adapter position, so every row must already be laid out, or its view
     * holder is null.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.vip_text));
        }
        return titles;
    }

    /**
     * index is both the intent extra that picks the opening tab and the tab whose row at position
     * is tapped; the method returns once the price label has text.
     */
    private static TGVipDetailsActivity details(int index, int position) throws Exception {
        RecyclerView tab = tab(start(TGVipListActivity.class, new Intent().putExtra("index", index)), index);
        await(() -> tab.getAdapter().getItemCount() > position);
        tap(tab.findViewHolderForAdapterPosition(position).itemView);
        TGVipDetailsActivity details = next(TGVipDetailsActivity.class);
        await(() -> text(details, R.id.pay_price).length() > 0);
        return details;
    }

    /**
     * row is the id of a payment option in the pay dialog; tapping pay_text then confirms the
     * choice.
     */
    private void pay(TGVipDetailsActivity details, int row) throws Exception {
        tap(details.findViewById(R.id.bay_button));
        await(() -> dialog() instanceof TGPayDialog && dialog().isShowing());
        TGPayDialog pay = (TGPayDialog) dialog();
        tap(pay.findViewById(row));
        tap(pay.findViewById(R.id.pay_text));
    }

    /** J52: the feed's header ad opens the VIP list on its second tab; each tab lists its packages. */
    @Test
    public void feedAdOpensBothTabsOfPackages() throws Exception {
        loginAs(newUser(1, "小明"));
        RecyclerView feed = start(MainActivity.class).findViewById(R.id.myRecyclerView);
        await(() -> feed.findViewHolderForAdapterPosition(0) != null);
        tap(feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_ad));
        TGVipListActivity list = next(TGVipListActivity.class);
        // Current item 1 is the second page, since ViewPager counts from zero.
        assertEquals(1, ((ViewPager) list.findViewById(R.id.viewPager)).getCurrentItem());
        await(() -> tab(list, 1).getAdapter().getItemCount() > 0 && tab(list, 2).getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("月度会员", "年度会员"), titles(tab(list, 1)));
        assertEquals(Arrays.asList("缘豆周卡", "缘豆季卡"), titles(tab(list, 2)));
        tap(tab(list, 2).findViewHolderForAdapterPosition(0).itemView);
        TGVipDetailsActivity details = next(TGVipDetailsActivity.class);
        await(() -> text(details, R.id.vip_text).equals("缘豆周卡"));
    }

    /** J53: a package the beans pay in full is bought at once: the user gets its VIP level and spends the beans. */
    @Test
    public void beansPayAPackageInFull() throws Exception {
        JSONObject user = newUser(1, "小明");
        // 1000 beans cover the first package of the second tab in full, so the deduction switch
        // starts on and the price shows ￥0; after buying, the balance is 0.
        user.getJSONObject("beans").put("beans", 1000);
        loginAs(user);
        TGVipDetailsActivity details = details(2, 0);
        assertTrue(((Switch) details.findViewById(R.id.sw_deduction)).isChecked());
        assertEquals("￥0", text(details, R.id.pay_price));
        tap(details.findViewById(R.id.bay_button));
        await(details::isFinishing);
        assertEquals("购买成功！", toast());
        assertEquals("v3", user.getJSONObject("vipInfo").getString("vipId"));
        assertEquals(1, user.getJSONObject("vipInfo").getInt("level"));
        assertEquals(0, user.getJSONObject("beans").getInt("beans"));
        assertEquals(3, user.getJSONArray("beanRecords").getJSONObject(0).getInt("type"));
    }

    @Test
    public void giftOrderNeedsItsAddressAndWeChatLeavesItUnpaid() throws Exception {
        JSONObject user = loginAs(newUser(1, "小明"));
        TGVipDetailsActivity details = details(1, 1);
        assertEquals("运费：￥10", text(details, R.id.freight));
        assertEquals("￥208", text(details, R.id.pay_price));
        await(() -> text(details, R.id.gift_name).equals("情侣杯"));
        tap(details.findViewById(R.id.gift_details1));
        assertEquals("情侣杯", next(TGVIPGiftDetailsActivity.class).getIntent().getStringExtra("title"));
        // Each row holds the toast expected when buying with that field missing, the field's id
        // name and the text to type; the third row types the short number 123, so the fourth press
        // complains about the phone number and the valid one is typed.
        String[][] steps = {{"请输入收货地址", "address", "北京市海淀区1号"}, {"请输入收货人姓名", "consigneeName", "张三"},
                {"请输入收货人电话", "consigneePhone", "123"}, {"请输入正确手机号码", "consigneePhone", "13800000001"}};
        for (String[] step : steps) {
            tap(details.findViewById(R.id.bay_button));
            assertEquals(step[0], toast());
            type(details, details.getResources().getIdentifier(step[1], "id", details.getPackageName()), step[2]);
        }
        pay(details, R.id.weixin);
        WXPayEntryActivity result = next(WXPayEntryActivity.class);
        assertEquals("支付失败", text(result, R.id.result_text));
        // A WeChat attempt still records the order with all the entered consignee fields, while
        // the user's VIP level stays 0.
        assertEquals(1, server.vip.orders.get(0).getInt("state"));
        assertEquals("13800000001", server.vip.orders.get(0).getString("consigneePhone"));
        assertEquals(0, user.getJSONObject("vipInfo").getInt("level"));
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() throws Exception {
        JSONObject user = loginAs(newUser(1, "小明"));
        TGVipDetailsActivity details = details(1, 0);
        assertEquals(View.GONE, details.findViewById(R.id.gift_bg).getVisibility());
        pay(details, R.id.zhifubao);
        // The Alipay SDK in this build returns a cancelled status with that message, which the app
        // shows as a toast and on the result screen.
        await(() -> toast().equals("用户中途取消"));
        WXPayEntryActivity result = next(WXPayEntryActivity.class);
        assertEquals("用户中途取消", text(result, R.id.result_text));
        assertEquals(1, server.vip.orders.get(0).getInt("state"));
        assertEquals(0, user.getJSONObject("vipInfo").getInt("level"));
    }

    @Test
    public void serverRefusesBeansTheUserNoLongerHas() throws Exception {
        JSONObject user = newUser(1, "小明");
        user.getJSONObject("beans").put("beans", 1000);
        loginAs(user);
        // The app keeps the 1000 beans it saw at login, while the server's copy drops to 400, so
        // the app offers full bean payment and the server refuses it: no order is made and the
        // screen stays open.
        user.getJSONObject("beans").put("beans", 400);
        TGVipDetailsActivity details = details(2, 0);
        tap(details.findViewById(R.id.bay_button));
        await(() -> toast().equals("缘豆不足"));
        assertFalse(details.isFinishing());
        assertEquals(0, user.getJSONObject("vipInfo").getInt("level"));
        assertTrue(server.vip.orders.isEmpty());
    }

    /** J54: my account rights show my package's rights; the records list my orders, a gift's with its delivery. */
    @Test
    public void accountRightsAndPurchaseRecords() throws Exception {
        JSONObject user = newUser(1, "小明");
        user.getJSONObject("beans").put("beans", 4000);
        // Arguments after the package id are its bean cost, whether it is a gift, then the
        // address, consignee name and phone; together the two orders spend the 4000 beans.
        server.vip.order(user, "v3", 1000, false, "", "", "");
        server.vip.order(user, "v4", 3000, true, "北京市海淀区1号", "张三", "13800000001");
        loginAs(user);
        MainActivity main = start(MainActivity.class);
        openEntry(main, "我的权益");
        TGAccountRightActivity rights = next(TGAccountRightActivity.class);
        // The rights text starts with the name of the package bought last.
        await(() -> text(rights, R.id.content).startsWith("缘豆季卡："));
        tap(rights.findViewById(R.id.prepaid_records));
        TGPrepidRecordsActivity records = next(TGPrepidRecordsActivity.class);
        RecyclerView list = records.findViewById(R.id.myRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        // The gift order, placed last, is row 0, so rows run newest first.
        View gift = list.findViewHolderForAdapterPosition(0).itemView, plain = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("缘豆季卡 待发货 收货人：张三 收货地址：北京市海淀区1号", text(gift, R.id.name) + " " + text(gift, R.id.state)
                + " " + text(gift, R.id.consigneeName) + " " + text(gift, R.id.address));
        assertEquals("缘豆周卡 已完成", text(plain, R.id.name) + " " + text(plain, R.id.state));
        assertEquals(View.GONE, plain.findViewById(R.id.consignor).getVisibility());
    }

    /** A refresh while the next page of records loads keeps the first page, though the next page's reply comes last. */
    @Test
    public void refreshWhileTheNextPageOfRecordsLoads() throws Exception {
        JSONObject user = newUser(1, "小明");
        user.getJSONObject("beans").put("beans", 21000);
        // Twenty-one orders of 1000 beans each use up the 21000 beans exactly.
        for (int i = 0; i < 21; i++) {
            server.vip.order(user, "v3", 1000, false, "", "", "");
        }
        loginAs(user);
        TGPrepidRecordsActivity records = start(TGPrepidRecordsActivity.class);
        RecyclerView list = records.findViewById(R.id.myRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 21);
        // Holds back the reply for the next page of records, then refreshes; after the refresh
        // ends the held reply is released, and the count must stay 21 rather than grow with the
        // late page.
        nextPageHeld(list, "/cywapp/cyw/order/getUserVipOrders");
        refresh(records.findViewById(R.id.swipeRefreshLayout));
        await(() -> !((SwipeRefreshLayout) records.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        release();
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void accountRightsOfANonMemberSaySoAndClose() throws Exception {
        loginAs(newUser(1, "小明"));
        TGAccountRightActivity rights = start(TGAccountRightActivity.class);
        // For a user with no package the screen shows an alert, and its positive button closes the
        // screen.
        await(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals("您还不是会员", text(dialog().getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        tap(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(rights.isFinishing());
    }
}
