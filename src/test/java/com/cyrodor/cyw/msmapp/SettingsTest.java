/*
 * Exercises the settings reached from the main screen's about tab: rows that open screens, cache
 * clearing, logout, WeChat binding, the reminder switch, version check and history, feedback, and
 * the about page. settings logs a user in, or runs as a guest for null, and walks from
 * MainActivity to TGSetActivity, so every test starts from the same screen. WeChat sign-in is
 * driven by the wechat.uid system property. Most server answers arrive asynchronously, so checks
 * wait with await for toasts, dialogs or finishing screens.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.base.model.TGUrl;
import com.cyrodor.cyw.msmapp.base.model.TGDataLocalization;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.about.feedback.TGAddFeedbackActivity;
import com.cyrodor.cyw.msmapp.controller.about.feedback.TGUserFeedbackActivity;
import com.cyrodor.cyw.msmapp.controller.about.set.TGAboutActivityController;
import com.cyrodor.cyw.msmapp.controller.about.set.TGSetActivity;
import com.cyrodor.cyw.msmapp.controller.about.set.TGVersionDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.about.set.TGVersionListActivity;
import com.cyrodor.cyw.msmapp.controller.about.set.msg.TGSetMsgActivity;
import com.cyrodor.cyw.msmapp.controller.base.TGWebActivity;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    /**
     * Runs after every test, including failed ones, so a uid set by one test never reaches the
     * next.
     */
    @After
    public void noWeChat() {
        System.clearProperty("wechat.uid");
    }

    /**
     * Null runs as a guest with only TGModel's sex set. Otherwise the user is logged in before the
     * main screen starts.
     */
    private TGSetActivity settings(JSONObject user) throws Exception {
        if (user == null) {
            TGModel.getInstance().setSex(1);
        } else {
            loginAs(user);
        }
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.tab_about));
        tap(main.findViewById(R.id.about_right_but));
        return next(TGSetActivity.class);
    }

    /**
     * Taps the view with the given id and returns the activity it started. next fails if a
     * different type was opened.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) throws Exception {
        tap(from.findViewById(row));
        return next(type);
    }

    /**
     * Waits until the adapter has more than position + 1 items and the holder at position is
     * bound. Position 0, for example, needs at least two items.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        await(() -> list.getAdapter().getItemCount() > position + 1 && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Clicks the positive button of whatever dialog() returns, which must be an AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** J57: each settings row opens its screen; clearing the cache empties the local folder and shows the new size. */
    @Test
    public void rowsOpenTheirScreensAndCacheIsCleared() throws Exception {
        File folder = new File(TGGlobal.basePath + "file/img");
        folder.mkdirs();
        // 3000 bytes are shown as 2KB, so the displayed size drops the fraction of 3000 / 1024 =
        // 2.93.
        Files.write(new File(folder, "a.jpg").toPath(), new byte[3000]);
        TGSetActivity set = settings(newUser(1, "小明"));
        assertEquals("2KB", text(set.findViewById(R.id.size_text)));
        tap(set.findViewById(R.id.set_button4));
        assertEquals("0B", text(set.findViewById(R.id.size_text)));
        // Clearing removes the whole "file" folder, not only "img" under it.
        assertFalse(folder.getParentFile().exists());
        assertEquals("清理成功！", toast());

        // LinkedHashMap keeps the tap order. Each opened screen is finished so the next tap starts
        // from the settings screen again.
        Map<Integer, Class<? extends Activity>> rows = new LinkedHashMap<>();
        rows.put(R.id.set_button0, TGSetMsgActivity.class);
        rows.put(R.id.set_button1, TGAddFeedbackActivity.class);
        rows.put(R.id.set_button2, TGVersionListActivity.class);
        rows.put(R.id.set_button5, TGAboutActivityController.class);
        rows.put(R.id.set_button6, TGWebActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> row : rows.entrySet()) {
            open(set, row.getKey(), row.getValue()).finish();
        }
        // set_button7 opens the same web activity as set_button6; the two are told apart by the
        // title extra.
        assertEquals("隐私条例", open(set, R.id.set_button7, TGWebActivity.class).getIntent().getStringExtra("title"));
    }

    /** J58: logging out clears the session and the main screen asks for a login; a reply that is not JSON is shown as a failure. */
    @Test
    public void logOutClearsTheSession() throws Exception {
        TGSetActivity set = settings(newUser(1, "小明"));
        // The logout reply is replaced with non-JSON text, so the settings screen stays open.
        // Passing null afterwards restores the normal reply.
        server.raw(TGUrl.NTG_user_loginOut, r -> "<html>502 Bad Gateway</html>");
        tap(set.findViewById(R.id.set_login_out));
        confirm();
        await(() -> "请求失败!".equals(toast()));
        assertFalse(set.isFinishing());
        server.raw(TGUrl.NTG_user_loginOut, null);
        tap(set.findViewById(R.id.set_login_out));
        confirm();
        await(set::isFinishing);
        // showedToast searches all toasts shown, so a later toast cannot hide the logout message.
        assertTrue(ShadowToast.showedToast("退出登录成功！"));
        assertEquals("", TGModel.getInstance().getToken());
        assertEquals("", TGDataLocalization.read(TGGlobal.TOKEN_PATH));
        assertEquals(0, (int) TGModel.getInstance().getSex());
        // Logout must also clear the IM login user, not only the token and sex.
        assertEquals("", TIMManager.getInstance().getLoginUser());
        // The login screen starts asynchronously, so the test peeks until it is queued and only
        // then pops it with next.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(TGLoginActivity.class);
    }

    /** J59: WeChat is bound through the sign-in service, so a WeChat login finds this user, then unbound. */
    @Test
    public void weChatIsBoundAndUnbound() throws Exception {
        JSONObject user = newUser(1, "小明").put("phone", "13800000001");
        TGSetActivity set = settings(user);
        assertEquals(View.VISIBLE, set.findViewById(R.id.no_wx).getVisibility());
        // The property supplies the uid the sign-in returns, and binding sends it to the server.
        System.setProperty("wechat.uid", "wx-7");
        tap(set.findViewById(R.id.set_button8));
        await(() -> set.findViewById(R.id.wx_img).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, set.findViewById(R.id.no_wx).getVisibility());
        // assertSame requires that looking up the account by weChatUuid returns this very user
        // object.
        assertSame(user, server.accounts.find("weChatUuid", "wx-7"));

        // When bound, the same row unbinds after a confirmation. Both the server user and the
        // locally stored user info must then hold an empty weChatUuid.
        tap(set.findViewById(R.id.set_button8));
        confirm();
        await(() -> "解绑成功！".equals(toast()));
        assertEquals(View.VISIBLE, set.findViewById(R.id.no_wx).getVisibility());
        assertEquals("", user.getString("weChatUuid"));
        assertEquals("", new JSONObject(TGDataLocalization.read(TGGlobal.USERINFO_PATH)).getString("weChatUuid"));
    }

    /** A WeChat bound to another user is refused by the server; without a phone WeChat cannot be unbound. */
    @Test
    public void weChatBindingRefusals() throws Exception {
        // Another user already holds wx-7, so binding it here must fail and leave this user's
        // field empty.
        newUser(2, "小红").put("weChatUuid", "wx-7");
        JSONObject user = newUser(1, "小明");
        TGSetActivity set = settings(user);
        System.setProperty("wechat.uid", "wx-7");
        tap(set.findViewById(R.id.set_button8));
        await(() -> "该微信已绑定其他账号".equals(toast()));
        assertEquals("", user.getString("weChatUuid"));

        // A fresh uid binds. This user has no phone, so the next tap refuses to unbind at once
        // with a toast, without asking for confirmation.
        System.setProperty("wechat.uid", "wx-8");
        tap(set.findViewById(R.id.set_button8));
        await(() -> set.findViewById(R.id.wx_img).getVisibility() == View.VISIBLE);
        tap(set.findViewById(R.id.set_button8));
        assertEquals("当前用户只有一个微信登录方式，无法解绑！", toast());
        assertEquals("wx-8", user.getString("weChatUuid"));
    }

    /** J60: the reminder switch stays as set, for each user apart. */
    @Test
    public void reminderSwitchStaysAsSet() throws Exception {
        TGSetActivity set = settings(newUser(1, "小明"));
        Switch reminders = open(set, R.id.set_button0, TGSetMsgActivity.class).findViewById(R.id.switch1);
        // The switch starts checked for a user who has never changed it.
        assertTrue(reminders.isChecked());
        reminders.performClick();
        assertFalse(((Switch) open(set, R.id.set_button0, TGSetMsgActivity.class).findViewById(R.id.switch1)).isChecked());
        loginAs(newUser(2, "小红"));
        // A different user sees the default checked state, so the unchecked setting is kept per
        // user.
        assertTrue(((Switch) open(set, R.id.set_button0, TGSetMsgActivity.class).findViewById(R.id.switch1)).isChecked());
    }

    /** J61: a newer version opens the update dialog, and its download hands the package to the installer. */
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        TGSetActivity set = settings(newUser(1, "小明"));
        tap(set.findViewById(R.id.set_button3));
        // The version check is asynchronous, so the test waits for a dialog that contains the
        // update button.
        await(() -> dialog() != null && dialog().findViewById(R.id.version_update) != null);
        assertEquals("发现新版本 V1.1", text(dialog().findViewById(R.id.version_title)));
        tap(dialog().findViewById(R.id.version_update));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file must hold exactly the server's package body, written to
        // file/my_app.apk.
        assertEquals("package 1.1\n".repeat(2000), new String(Files.readAllBytes(new File(TGGlobal.basePath + "file/my_app.apk").toPath()), "UTF-8"));
    }

    /** Without a newer version "already latest" shows; a forced update cannot be put off. */
    @Test
    public void latestVersionOrForcedUpdate() throws Exception {
        // The server keeps versions oldest first, so removing index 1 leaves index 0 as the
        // latest. Marking it type 2 makes the update forced.
        server.settings.versions.remove(1);
        TGSetActivity set = settings(null);
        tap(set.findViewById(R.id.set_button3));
        await(() -> "目前已是最新版本！".equals(toast()));
        server.settings.versions.get(0).put("type", 2);
        tap(set.findViewById(R.id.set_button3));
        await(() -> dialog() != null && dialog().findViewById(R.id.version_cancel) != null);
        Dialog update = dialog();
        // A forced update hides the cancel button and ignores back, so the dialog stays showing.
        assertEquals(View.GONE, update.findViewById(R.id.version_cancel).getVisibility());
        update.onBackPressed();
        assertTrue(update.isShowing());
    }

    /** J62: the version history lists the server's versions, newest first, and a version's notes. */
    @Test
    public void versionHistoryAndNotes() throws Exception {
        TGSetActivity set = settings(newUser(1, "小明"));
        RecyclerView list = open(set, R.id.set_button2, TGVersionListActivity.class).findViewById(R.id.myRecyclerView);
        // The list reverses the server's order: row 0 is server index 1 (V1.1), and row 1 is index
        // 0, whose notes are compared below.
        assertEquals("V1.1", text(row(list, 0).findViewById(R.id.title_item)));
        assertEquals("2020-06-15 10:00:00", text(row(list, 0).findViewById(R.id.time_item)));
        tap(row(list, 1).findViewById(R.id.list_item1));
        TGVersionDetailsActivity notes = next(TGVersionDetailsActivity.class);
        await(() -> text(notes.findViewById(R.id.content_text)).length() > 0);
        assertEquals(server.settings.versions.get(0).getString("content"), text(notes.findViewById(R.id.content_text)));
    }

    /** A version gone from the server: its notes screen shows the refusal and closes. */
    @Test
    public void removedVersionClosesItsNotes() throws Exception {
        TGSetActivity set = settings(null);
        RecyclerView list = open(set, R.id.set_button2, TGVersionListActivity.class).findViewById(R.id.myRecyclerView);
        // Row 0 is bound before the removal, so the tap asks for the version that has just been
        // removed.
        View first = row(list, 0);
        server.settings.versions.remove(1);
        tap(first.findViewById(R.id.list_item1));
        TGVersionDetailsActivity notes = next(TGVersionDetailsActivity.class);
        await(() -> dialog() instanceof AlertDialog && dialog().isShowing());
        confirm();
        await(notes::isFinishing);
    }

    /** J63: feedback with text and an image is sent, then shown in my feedback. */
    @Test
    public void feedbackIsSentAndListed() throws Exception {
        TGSetActivity set = settings(newUser(1, "小明"));
        TGAddFeedbackActivity add = open(set, R.id.set_button1, TGAddFeedbackActivity.class);
        type(add, R.id.text_content, "希望增加夜间模式");
        RecyclerView images = add.findViewById(R.id.images);
        // The first image cell is the one that starts the picker, so the test waits until it is
        // bound.
        await(() -> images.findViewHolderForAdapterPosition(0) != null);
        tap(images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fate_img));
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // picture builds a URI for three bytes, which is handed back as the picker's result.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(new byte[]{1, 2, 3})));
        await(() -> images.getAdapter().getItemCount() == 2);
        tap(add.findViewById(R.id.base_text));
        await(add::isFinishing);
        assertEquals("发送成功！", toast());

        // The feedback screen is reopened to reach the list of this user's own feedback.
        TGAddFeedbackActivity again = open(set, R.id.set_button1, TGAddFeedbackActivity.class);
        RecyclerView mine = open(again, R.id.me_feedback, TGUserFeedbackActivity.class).findViewById(R.id.myRecyclerView);
        // Row 0 must be the feedback just sent, carrying its one picture.
        await(() -> mine.findViewHolderForAdapterPosition(0) != null && mine.getAdapter().getItemCount() > 1);
        View feedback = mine.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("希望增加夜间模式", text(feedback.findViewById(R.id.fate_contentLab)));
        assertEquals(1, ((RecyclerView) feedback.findViewById(R.id.fate_imgs)).getAdapter().getItemCount());
    }

    /** Feedback needs text, is cut at 200 characters, and a guest's is refused; guests have no logout row. */
    @Test
    public void feedbackNeedsTextAndALogin() throws Exception {
        TGSetActivity set = settings(null);
        // A guest gets no logout row.
        assertEquals(View.GONE, set.findViewById(R.id.set_login_out).getVisibility());
        TGAddFeedbackActivity add = open(set, R.id.set_button1, TGAddFeedbackActivity.class);
        tap(add.findViewById(R.id.base_text));
        assertEquals("请输入反馈内容", toast());
        // 210 characters are cut to 200, and the counter shows the limit.
        type(add, R.id.text_content, "好".repeat(210));
        assertEquals(200, text(add.findViewById(R.id.text_content)).length());
        assertEquals("200/200", text(add.findViewById(R.id.num_text)));
        tap(add.findViewById(R.id.base_text));
        // The guest's refusal arrives asynchronously, and the screen stays open afterwards.
        await(() -> "请先登录".equals(toast()));
        assertFalse(add.isFinishing());
    }

    /** J64: the about page shows the version and the user's invite link as a QR code, and shares the link. */
    @Test
    public void aboutPageSharesTheInviteLink() throws Exception {
        JSONObject user = newUser(1, "小明");
        TGAboutActivityController about = open(settings(user), R.id.set_button5, TGAboutActivityController.class);
        // The invite link is built from the user's "ID" field.
        String link = "https://www.app-site.example/client/" + user.getString("ID");
        assertEquals("版本：V1.0", text(about.findViewById(R.id.version_text)));
        Bitmap qr = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing decodes the QR image's pixels and must read back the exact invite link.
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        tap(about.findViewById(R.id.share_text));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sharing goes through a chooser. The wrapped share intent sits in EXTRA_INTENT, and its
        // text must contain the link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }
}
