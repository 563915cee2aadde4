package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.base.model.ButtonUtils;
import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.sh.sdk.shareinstall.ShareInstall;
import com.tencent.imsdk.TIMManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.StandInServer;

/**
 * Runs the app under Robolectric against a fresh stand-in server, with the app's process-wide
 * state as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    /** The screens a test started, closed when it ends so that their timers stop as they do on leaving. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0).start();
        TGGlobal.host = server.url();
        ShareInstall.server = server.url();
        reset(TGModel.class, "mModel", null);
        TGModel.getInstance().setSex(0);
        reset(ButtonUtils.class, "lastClickTime", -1000L);
        // the shared-file provider keeps the folders of the test before
        reset(FileProvider.class, "sCache", new HashMap<>());
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        while (!screens.isEmpty()) {
            screens.remove(screens.size() - 1).close();
        }
        // replies still on their way reach the app within this test, not at the start of the next
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user of the stand-in server with the given sex and nickname. */
    protected JSONObject newUser(int sex, String nickname) throws Exception {
        JSONObject user = server.accounts.create();
        user.put("sex", sex);
        user.put("nickname", nickname);
        return user;
    }

    /** Logs the user in as the app keeps a session: token, user info, sex and chat login. */
    protected JSONObject loginAs(JSONObject user) throws Exception {
        TGModel.getInstance().setToken(server.accounts.issue(user));
        TGModel.getInstance().setUserInfo(Accounts.view(user));
        TGModel.getInstance().setUserId(user.getString("userId"));
        TGModel.getInstance().setSex(user.getInt("sex"));
        TIMManager.getInstance().login(user.getString("userId"), "sig-" + user.getString("userId"), null);
        return user;
    }

    private static void reset(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds, giving the network up to ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** A picked picture as a gallery hands it over: a content URI whose provider has no file path column. */
    protected static Uri picture(byte[] bytes) throws IOException {
        File file = new File(TGGlobal.basePath + "file", "picked" + System.nanoTime() + ".png");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.cyrodor.cyw.msmapp.fileprovider", file);
    }

    /** Scrolls the list to its end, whose load-more asks the path for page 2, and holds that reply back. */
    protected void nextPageHeld(RecyclerView list, String path) throws Exception {
        server.hold(path, "2");
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> server.held);
    }

    /** Lets the held replies go (see StandInServer.hold) and gives them time to reach the app. */
    protected void release() throws InterruptedException {
        server.release();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down as a user would: the layout runs its refresh listener. */
    protected static void refresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Lets the main looper's delayed work up to the given time run. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view as a user would, after the app's double-tap guard has run out. */
    protected static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the middle of the view through the window's root, as a finger would; true when the touch is taken. */
    static boolean touch(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        return root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the entry of the main screen's grid (tab 我的) that has that name. */
    protected static void openEntry(MainActivity main, String name) throws Exception {
        tap(main.findViewById(R.id.tab_my));
        RecyclerView grid = main.findViewById(R.id.main_grid);
        await(() -> grid.getAdapter().getItemCount() > 0);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            await(() -> true);
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.app_text)).getText().toString())) {
                tap(holder.itemView.findViewById(R.id.app_click));
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The next activity the app started (waiting for replies it may need), as the system would start it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
