/*
 * Tests the family ledger. Members are chosen from the dialog the ledger entry opens, a member's
 * bills have their own screen, and bills and members are changed in editor screens whose saves
 * land in the test server's family lists. Data is seeded straight into those lists with amounts in
 * cents, and the tests read the same lists back after the app saves. The main screen is kept in a
 * field and started on the first member call, so later calls reuse it. The text helpers flatten a
 * view tree into bar-separated strings for matching.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.controller.family.controller.TGBillFamily;
import com.cyrodor.cyw.msmapp.controller.family.controller.TGEditorBillFamily;
import com.cyrodor.cyw.msmapp.controller.family.controller.TGEditorFamily;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FamilyTest extends AppTest {
    /**
     * Started lazily by member and reused, so every ledger dialog in a test comes from one main
     * screen.
     */
    private MainActivity main;

    /** The texts a view shows, in order, each followed by "|". */
    static String shown(View view) {
        // Idles for 100 first, so pending UI work lands before the texts are read.
        idleFor(100);
        return texts(view);
    }

    private static String texts(View view) {
        // Depth-first: a view's own text comes before its children's, each followed by a bar. A
        // view that is not VISIBLE returns empty together with its whole subtree, so a visible
        // group holding a TextView "a" and a hidden one "b" gives "a|".
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return view.getVisibility() == View.VISIBLE ? texts.toString() : "";
    }

    /**
     * The month is one-based here and converted to the dialog's zero-based month.
     */
    static void pick(int year, int month, int day) {
        ((DatePickerDialog) dialog()).updateDate(year, month - 1, day);
        tap(((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static void confirm() throws Exception {
        // Waits until the current dialog is a shown AlertDialog, then presses its positive button.
        await(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Opens the ledger entry, waits for the member list and clicks the item equal to name. That
     * opens a second dialog, whose item at position action is clicked; the tests use 0 for bills
     * and 1 for editing.
     */
    private void member(String name, int action) throws Exception {
        if (main == null) {
            main = start(MainActivity.class);
        }
        openEntry(main, "家庭账本");
        await(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        AlertDialog list = (AlertDialog) dialog();
        // The last item is never matched by name. When no member matches, the loop ends and that
        // last item is clicked below, which is how passing the add-member label reaches the add
        // screen.
        for (int i = 0; i < list.getListView().getAdapter().getCount() - 1; i++) {
            if (name.equals(list.getListView().getAdapter().getItem(i))) {
                shadowOf(list.getListView()).performItemClick(i);
                // The second dialog must differ from the list, or the click below would land on
                // the member list itself.
                await(() -> dialog() != list && dialog().isShowing());
                shadowOf(((AlertDialog) dialog()).getListView()).performItemClick(action);
                return;
            }
        }
        shadowOf(list.getListView()).performItemClick(list.getListView().getAdapter().getCount() - 1);
    }

    private void ownMember() throws Exception {
        // Seeds member id 7 owned by a newly logged-in user. bill files each bill under that id.
        server.family.members.add(new JSONObject().put("id", "7").put("name", "外婆").put("birthday", "1950-01-02 03:04:00")
                .put("userId", loginAs(newUser(2, "小红")).getString("userId")));
    }

    private void bill(String useTime, int type, int amount, String reason) throws Exception {
        // Ids count up from 1 with the list size, and createTime copies useTime.
        server.family.bills.add(new JSONObject().put("id", String.valueOf(server.family.bills.size() + 1)).put("familyId", "7")
                .put("useTime", useTime).put("type", type).put("amount", amount).put("reason", reason).put("createTime", useTime));
    }

    private ActivityController<TGBillFamily> bills() throws Exception {
        member("外婆", 0);
        // Action 0 starts the bills screen. Its intent is taken from the application shadow and
        // the screen is built with a controller, so the tests can pause and resume it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("外婆", intent.getStringExtra("name"));
        ActivityController<TGBillFamily> bills = Robolectric.buildActivity(TGBillFamily.class, intent).setup();
        // The list is ready once its add-bill row shows.
        await(() -> shown(bills.get().findViewById(R.id.myRecyclerView)).contains("记一笔"));
        return bills;
    }

    /** J32: a member is added from the ledger's list, edited, then deleted. */
    @Test
    public void addEditAndDeleteAMember() throws Exception {
        loginAs(newUser(1, "小明"));
        member("新增家庭成员", 0);
        TGEditorFamily editor = next(TGEditorFamily.class);
        type(editor, R.id.textfid1, "外婆");
        tap(editor.findViewById(R.id.textfid2));
        pick(1950, 1, 2);
        tap(editor.findViewById(R.id.textfid3));
        ((TimePickerDialog) dialog()).updateTime(3, 4);
        tap(((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(editor.findViewById(R.id.base_text));
        await(editor::isFinishing);
        // Date 1950-01-02 and time 03:04 are saved together with zero seconds.
        assertEquals("1950-01-02 03:04:00", server.family.members.get(0).getString("birthday"));

        member("外婆", 1);
        editor = next(TGEditorFamily.class);
        TextView name = editor.findViewById(R.id.textfid1);
        await(() -> name.getText().toString().equals("外婆"));
        // Reopening fills the date and time fields from the saved birthday.
        assertEquals("1950-01-02|03:04|", shown(editor.findViewById(R.id.textfid2)) + shown(editor.findViewById(R.id.textfid3)));
        type(editor, R.id.textfid1, "外公");
        tap(editor.findViewById(R.id.base_text));
        await(editor::isFinishing);
        assertEquals("外公", server.family.members.get(0).getString("name"));

        member("外公", 1);
        editor = next(TGEditorFamily.class);
        tap(editor.findViewById(R.id.del_family));
        confirm();
        await(editor::isFinishing);
        assertEquals("删除成功！", toast());
        assertTrue(server.family.members.isEmpty());
    }

    /** J33: the bills of a member by month, and their totals, follow the period and the type chosen. */
    @Test
    public void billsFollowThePeriodAndTheType() throws Exception {
        ownMember();
        String now = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // Amounts are in cents: 500000 is 5000.00 of income (type 1) and 12345 is 123.45 spent
        // (type 0), both today.
        bill(now + " 00:00:01", 1, 500000, "工资");
        bill(now + " 00:00:01", 0, 12345, "买菜");
        // The same month and day one year back, built by lowering the year digits.
        bill((Integer.parseInt(now.substring(0, 4)) - 1) + now.substring(4) + " 00:00:01", 0, 100000, "旅游");
        TGBillFamily screen = bills().get();
        View list = screen.findViewById(R.id.myRecyclerView);
        // 1123.45 is 123.45 plus 1000.00, so the first view also takes in the year-old bill. The
        // balance is 5000.00 − 1123.45 = 3876.55, with 1 income entry and 2 expense entries.
        await(() -> shown(list).startsWith("3876.55|1|5000.00|2|1123.45|记一笔|"));
        // There is one item more than there are bills in the view: three bills give four items
        // here, and two give three below.
        assertEquals(4, ((RecyclerView) list).getAdapter().getItemCount());

        tap(screen.findViewById(R.id.bill_right_but));
        tap(screen.findViewById(R.id.click_2));
        // Choosing click_2 drops the year-old bill: the balance becomes 5000.00 − 123.45 = 4876.55
        // with one expense.
        await(() -> shown(list).startsWith("4876.55|1|5000.00|1|123.45|") && ((RecyclerView) list).getAdapter().getItemCount() == 3);
        // type2 leaves out the spending entry while the income one stays under its year-month
        // heading.
        tap(screen.findViewById(R.id.type2));
        await(() -> !shown(list).contains("买菜"));
        assertTrue(shown(list).contains(now.substring(0, 4) + "年" + now.substring(5, 7) + "月|工资|+5000.00|"));
    }

    /** J34: a bill is added in yuan and kept in cents, then edited and deleted from the member's bills. */
    @Test
    public void addEditAndDeleteABill() throws Exception {
        ownMember();
        ActivityController<TGBillFamily> bills = bills();
        tap(bills.get().findViewById(R.id.add_button));
        TGEditorBillFamily editor = next(TGEditorBillFamily.class);
        tap(editor.findViewById(R.id.type_1));
        type(editor, R.id.textfid1, "奖金");
        // 12.5 yuan is stored as 1250 cents.
        type(editor, R.id.textfid2, "12.5");
        tap(editor.findViewById(R.id.textfid3));
        pick(2024, 3, 5);
        tap(editor.findViewById(R.id.base_text));
        await(editor::isFinishing);
        JSONObject bill = server.family.bills.get(0);
        assertEquals(1250, bill.getInt("amount"));
        assertEquals(1, bill.getInt("type"));
        // The picked day is saved with a fixed 00:00:01 time.
        assertEquals("2024-03-05 00:00:01", bill.getString("useTime"));

        // Pausing and resuming the bills screen makes it show the new bill.
        bills.pause().resume();
        View list = bills.get().findViewById(R.id.myRecyclerView);
        await(() -> shown(list).contains("奖金|"));
        tap(list.findViewById(R.id.bg));
        editor = next(TGEditorBillFamily.class);
        TextView amount = editor.findViewById(R.id.textfid2);
        // Cents come back with two decimals: 1250 shows as 12.50.
        await(() -> amount.getText().toString().equals("12.50"));
        tap(editor.findViewById(R.id.type_2));
        // 0.07 is stored as 7 cents, and type_2 sets the bill to type 0. The server changes the
        // JSON object asserted below in place.
        type(editor, R.id.textfid2, "0.07");
        tap(editor.findViewById(R.id.base_text));
        await(editor::isFinishing);
        assertEquals(7, bill.getInt("amount"));
        assertEquals(0, bill.getInt("type"));

        bills.pause().resume();
        // A type 0 amount shows with a minus sign.
        await(() -> shown(list).contains("-0.07|"));
        tap(list.findViewById(R.id.bg));
        editor = next(TGEditorBillFamily.class);
        tap(editor.findViewById(R.id.del_family));
        confirm();
        await(editor::isFinishing);
        assertTrue(server.family.bills.isEmpty());
    }

    @Test
    public void formsNeedTheirFieldsAndTheServerRefusesABadAmount() throws Exception {
        ownMember();
        member("新增家庭成员", 0);
        TGEditorFamily family = next(TGEditorFamily.class);
        tap(family.findViewById(R.id.base_text));
        assertEquals("姓名不能为空", toast());
        type(family, R.id.textfid1, "外公");
        tap(family.findViewById(R.id.base_text));
        assertEquals("出生日期不能为空", toast());

        // Started directly for family 7 with an empty bill id.
        Activity editor = start(TGEditorBillFamily.class, new Intent().putExtra("familyId", "7").putExtra("familyBillId", ""));
        type(editor, R.id.textfid1, "奖金");
        tap(editor.findViewById(R.id.base_text));
        assertEquals("金额不能为空！", toast());
        // A lone dot passes the empty check but fails the format check.
        type(editor, R.id.textfid2, ".");
        tap(editor.findViewById(R.id.textfid3));
        pick(2024, 3, 5);
        tap(editor.findViewById(R.id.base_text));
        assertEquals("金额格式不正确！", toast());
        // Zero passes the screen's checks but the server refuses it, so the editor stays open and
        // nothing is stored.
        type(editor, R.id.textfid2, "0");
        tap(editor.findViewById(R.id.base_text));
        await(() -> toast().equals("金额有误"));
        assertFalse(editor.isFinishing());
        assertTrue(server.family.bills.isEmpty());
    }
}
