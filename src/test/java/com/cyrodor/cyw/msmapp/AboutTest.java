/*
 * Robolectric tests of the about tab's help menu, the contact form and the help web page, each run
 * against a fresh test server set up by AppTest. menu() opens the tab as a guest or a signed-in
 * user. tapLeaf and open() find a row by title and take over the screen it launched. page() plays
 * the web page's side of the AndroidJs bridge.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.about.TGAboutActivity;
import com.cyrodor.cyw.msmapp.controller.about.set.TGAbout;
import com.cyrodor.cyw.msmapp.controller.base.AndroidJs;
import com.cyrodor.cyw.msmapp.controller.base.TGNoTitleWebActivity;
import com.cyrodor.cyw.msmapp.controller.leavemessage.TGLeaveMessage;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class AboutTest extends AppTest {
    private MainActivity main;

    private RecyclerView menu(JSONObject user) throws Exception {
        if (user == null) {
            // No token is set here, only a sex, so the tab loads as it does for a signed-out user.
            TGModel.getInstance().setSex(2);
        } else {
            loginAs(user);
        }
        main = start(MainActivity.class);
        tap(main.findViewById(R.id.tab_about));
        // The about tab is a fragment of the main screen, found by type among its fragments; if
        // none matches, the test fails.
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TGAboutActivity) {
                RecyclerView menu = ((TGAboutActivity) fragment).getView().findViewById(R.id.myRecyclerView);
                // Waiting for three top-level rows lets the server's menu reply arrive before any
                // row is looked up.
                await(() -> menu.getAdapter().getItemCount() == 3);
                return menu;
            }
        }
        throw new AssertionError("no about tab");
    }

    private static boolean tapLeaf(RecyclerView list, String title) throws Exception {
        // Until every adapter row has a bound child, findViewHolderForAdapterPosition could return
        // null for rows not yet laid out.
        await(() -> list.getChildCount() == list.getAdapter().getItemCount());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            RecyclerView children = row.findViewById(R.id.myRecyclerView);
            if (title.equals(((TextView) row.findViewById(R.id.menu_text)).getText().toString())) {
                tap(row.findViewById(R.id.base_about));
                return true;
            }
            // Nested lists are searched only while visible, depth-first after the row's own title,
            // so leaves under a collapsed row are never found.
            if (children.getVisibility() == View.VISIBLE && tapLeaf(children, title)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Activity> T open(RecyclerView menu, String title, Class<T> type) throws Exception {
        assertTrue(title, tapLeaf(menu, title));
        return next(type);
    }

    /** J65: the about tab shows the server's help menu, each kind of leaf opens its page, and TGAbout shows the same menu. */
    @Test
    public void helpMenuLeavesOpenTheirPages() throws Exception {
        RecyclerView menu = menu(newUser(1, "小明"));
        TGNoTitleWebActivity page = open(menu, "平台介绍", TGNoTitleWebActivity.class);
        assertEquals("https://www.app-site.example/work/jsorapp/introduce", page.getIntent().getStringExtra("url"));
        assertEquals("平台介绍", page.getIntent().getStringExtra("title"));
        page = open(menu, "如何完善资料", TGNoTitleWebActivity.class);
        assertEquals("https://www.app-site.example/article/knowledge/8f3c2a6e-5b1d-4c7e-9a20-3d6b1f0e7c42", page.getIntent().getStringExtra("url"));
        open(menu, "联系我们", TGLeaveMessage.class).finish();
        assertTrue(tapLeaf(menu, "欢迎"));
        // This leaf opens a dialog in place rather than a new screen, so tapLeaf is used without
        // open().
        assertTrue(dialog() instanceof AlertDialog && dialog().isShowing());

        // The same menu, reached through the main grid and shown by TGAbout, must open its pages
        // as well.
        openEntry(main, "关于我们");
        RecyclerView again = next(TGAbout.class).findViewById(R.id.myRecyclerView);
        open(again, "平台介绍", TGNoTitleWebActivity.class);
    }

    /** J65: the contact form names the first empty field, then sends the message. */
    @Test
    public void contactFormSendsAMessage() throws Exception {
        TGLeaveMessage form = open(menu(null), "联系我们", TGLeaveMessage.class);
        View send = form.findViewById(R.id.base_text);
        // With every field empty, the toast names the title; after three fields are filled, the
        // content is the one named.
        tap(send);
        assertEquals("请输入留言标题", toast());
        type(form, R.id.leave_title, "合作咨询");
        type(form, R.id.leave_name, "王先生");
        type(form, R.id.leave_contact, "13800000009");
        tap(send);
        assertEquals("请输入留言内容", toast());
        type(form, R.id.leave_content, "想了解线下活动。");
        tap(send);
        await(form::isFinishing);
        assertEquals("提交成功！", toast());
    }

    /** J66: a help page gets a web token once loaded; the page asks for a new one and goes back through AndroidJs. */
    @Test
    public void webPageGetsTheToken() throws Exception {
        JSONObject user = newUser(1, "小明");
        TGNoTitleWebActivity page = open(menu(user), "平台介绍", TGNoTitleWebActivity.class);
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.app-site.example/work/jsorapp/introduce", shadow.getLastLoadedUrl());
        // Mixed content is refused outright: a page loaded over HTTPS may not pull in plain-HTTP
        // resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Robolectric's WebView loads nothing, so the page-finished event that the token push
        // waits on is raised by hand.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        await(() -> shadow.getLastEvaluatedJavascript() != null);
        String first = shadow.getLastEvaluatedJavascript();
        // The message is passed as a call argument. Parsing starts after the first '(', and
        // nextValue stops after one JSON value, so the closing ')' and anything after it are
        // ignored.
        JSONObject message = new JSONObject(new JSONTokener(first.substring(first.indexOf('(') + 1)).nextValue().toString());
        assertEquals("token", message.getString("type"));
        assertEquals(user.getString("userId"), message.getJSONObject("data").getString("userId"));

        page(shadow, "{\"type\":\"token\",\"data\":{}}");
        // A token request from the page must lead to a fresh script call, seen as a change from
        // the first one.
        await(() -> !first.equals(shadow.getLastEvaluatedJavascript()));
        page(shadow, "{\"type\":\"back\",\"data\":{}}");
        await(page::isFinishing);
    }

    /** A guest's page gets no token, and its request for one is refused. */
    @Test
    public void guestPageGetsNoToken() throws Exception {
        TGNoTitleWebActivity page = open(menu(null), "平台介绍", TGNoTitleWebActivity.class);
        ShadowWebView shadow = shadowOf((WebView) page.findViewById(R.id.webview));
        shadow.getWebViewClient().onPageFinished(page.findViewById(R.id.webview), shadow.getLastLoadedUrl());
        page(shadow, "{\"type\":\"token\",\"data\":{}}");
        await(() -> "请先登录".equals(toast()));
        // Nothing is evaluated for a guest, neither on page load nor in answer to the request.
        assertNull(shadow.getLastEvaluatedJavascript());
        assertFalse(page.isFinishing());
    }

    private static void page(ShadowWebView web, String message) throws Exception {
        // A WebView calls JavaScript interface methods on its own background thread, not the main
        // looper. Running h5ToApp on a separate thread and joining it exercises the bridge that
        // way, and the call ends before the test goes on.
        Thread bridge = new Thread(() -> ((AndroidJs) web.getJavascriptInterface("AndroidJs")).h5ToApp(message), "JavaBridge");
        bridge.start();
        bridge.join();
    }
}
