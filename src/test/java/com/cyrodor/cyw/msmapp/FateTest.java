/*
 * Tests the fate feed, its details, likes, comments, replies, posting and picture zoom against the
 * test server's fate store. Before each test a woman (sex 2) and a man (sex 1) are created. Fates,
 * comments and likes are seeded straight into the server, and most tests then log in a further
 * sex-1 user through feed or loginAs. The static helpers find rows and texts, call onResume by
 * hand so a screen reloads, and answer a gallery request with a picture. Assertions read both the
 * views and the server's lists.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.home.controller.TGAddCommentsActivity;
import com.cyrodor.cyw.msmapp.controller.home.controller.TGFateDetailsActivity;
import com.cyrodor.cyw.msmapp.controller.home.controller.TGLikesActivityContoller;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGAddFateActivity;
import com.cyrodor.cyw.msmapp.controller.home.fate.TGMyFateActivity;
import com.cyrodor.cyw.msmapp.controller.home.login.TGLoginActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGOtherUserFateActivity;
import com.liji.imagezoom.ImageZoomActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FateTest extends AppTest {
    /**
     * Posts the fates the sex-1 viewer is meant to see.
     */
    private JSONObject her;
    /**
     * Same sex as the viewer, so his fates stay out of the feed, while his comments and likes do
     * show.
     */
    private JSONObject him;
    /**
     * Set by feed, so tests can reach the main screen's views afterwards.
     */
    private MainActivity main;

    @Before
    public void users() throws Exception {
        her = newUser(2, "小红");
        him = newUser(1, "小刚");
    }

    /**
     * Scrolls the position into view and idles the main looper so its holder gets bound. If no
     * holder exists after that, reading itemView throws.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Calls onResume directly, without a pause, so a screen reloads. ChatTest uses it too.
     */
    static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /**
     * Logs in a fresh sex-1 user and starts the main screen. It waits until the feed has more than
     * two items or the empty view shows, so seeded and empty feeds both return.
     */
    private RecyclerView feed() throws Exception {
        loginAs(newUser(1, "小明"));
        main = start(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.myRecyclerView);
        await(() -> feed.getAdapter().getItemCount() > 2 || main.findViewById(R.id.no_data).isShown());
        return feed;
    }

    private TGFateDetailsActivity details(String fateId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TGFateDetailsActivity.class).putExtra("fateId", fateId);
        TGFateDetailsActivity details = start(TGFateDetailsActivity.class, intent);
        RecyclerView list = details.findViewById(R.id.myRecyclerView);
        // Row 0 is the fate itself, and its name being filled marks the load as done.
        await(() -> !text(row(list, 0), R.id.fate_name).isEmpty());
        return details;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.myRecyclerView);
    }

    /**
     * Takes the last activity the screen started for a result and checks that it is a content
     * picker. It then returns RESULT_OK with the URI that picture makes from a short byte array.
     */
    static void pick(Activity screen) throws Exception {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture(new byte[]{(byte) 0x89, 'P', 'N', 'G'})));
    }

    /** J8: the feed shows the other sex's fates, newest first, pages on scrolling and reloads on a pull. */
    @Test
    public void feedPagesAndRefreshes() throws Exception {
        for (int i = 1; i <= 21; i++) {
            // Posted in order, so with newest first, 第21条 leads and 第1条 ends up last.
            server.fates.post(her, "", "第" + i + "条", new String[0]);
        }
        server.fates.post(her, "求助", "心情求助不在这里", new String[0]);
        server.fates.post(him, "", "同性的不在这里", new String[0]);
        RecyclerView feed = feed();
        // Twenty-one fates qualify, since the help fate and the same-sex one are left out. The
        // first load shows 22 items and row 1 holds the newest.
        assertEquals(22, feed.getAdapter().getItemCount());
        assertEquals("小红", text(row(feed, 1), R.id.fate_name));
        assertEquals("第21条", text(row(feed, 1), R.id.fate_contentLab));
        // A large scroll reaches the bottom and brings in the next page, adding the oldest fate as
        // one more item.
        feed.scrollBy(0, 100000);
        await(() -> feed.getAdapter().getItemCount() == 23);
        assertEquals("第1条", text(row(feed, 21), R.id.fate_contentLab));

        server.fates.post(her, "", "新的", new String[0]);
        // Scrolls back to the top so row 1 is bound when the refresh is checked.
        row(feed, 0);
        // The refresh listener is read by reflection from SwipeRefreshLayout's private field and
        // called directly, in place of a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(feed.getParent())).onRefresh();
        await(() -> "新的".equals(text(row(feed, 1), R.id.fate_contentLab)));
        // After the refresh the count is back to the first load's 22, with 22 qualifying fates
        // now.
        assertEquals(22, feed.getAdapter().getItemCount());
    }

    /** J8: with no fates the feed shows its empty state. */
    @Test
    public void emptyFeedInvitesAPost() throws Exception {
        feed();
        assertTrue(text(main.findViewById(R.id.no_data), R.id.no_data_text).startsWith("还没有缘分圈~"));
    }

    /** J9: a feed row opens the fate with its likers and its comments, replies named as such. */
    @Test
    public void detailsShowCommentsAndLikers() throws Exception {
        JSONObject fate = server.fates.post(her, "", "今天天气好", new String[0]);
        JSONObject comment = server.fates.comment(him, fate.getString("id"), "", "你好");
        server.fates.comment(her, fate.getString("id"), comment.getString("id"), "谢谢");
        server.fates.like(him, fate.getString("id"));
        server.fates.like(newUser(1, "小强"), fate.getString("id"));
        // Her nickname changes after seeding and the details show the new one, so names come from
        // the current user record.
        her.put("nickname", "红红");
        tap(row(feed(), 1).findViewById(R.id.fate_base));
        RecyclerView list = list(next(TGFateDetailsActivity.class));
        // Five items, of which rows 0 to 3 are the fate, its likers, the comment and the reply.
        await(() -> "红红".equals(text(row(list, 0), R.id.fate_name)) && list.getAdapter().getItemCount() == 5);
        assertEquals("今天天气好", text(row(list, 0), R.id.fate_contentLab));
        assertEquals("1", text(row(list, 0), R.id.comment_Num));
        assertEquals("2", text(row(list, 0), R.id.like_Num));
        // The other 小强 liked last and comes first: likers are listed newest first, joined by a
        // comma.
        assertEquals("小强,小刚", text(row(list, 1), R.id.fate_contentLab));
        assertEquals("小刚", text(row(list, 2), R.id.name1));
        // The comment counts its one reply.
        assertEquals("1", text(row(list, 2), R.id.comment_Num));
        // A plain comment hides the second name, which only replies show.
        assertFalse(row(list, 2).findViewById(R.id.name2).isShown());
        assertEquals("红红", text(row(list, 3), R.id.name1));
        assertTrue(row(list, 3).findViewById(R.id.reply_text).isShown());
        assertEquals("小刚", text(row(list, 3), R.id.name2));
        assertEquals("谢谢", text(row(list, 3), R.id.fate_contentLab));
    }

    /** J9: a fate that is gone is told in a dialog that leaves the screen. */
    @Test
    public void missingFateLeavesTheDetails() throws Exception {
        TGFateDetailsActivity details = start(TGFateDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TGFateDetailsActivity.class).putExtra("fateId", "f404"));
        await(() -> dialog() != null && dialog().isShowing());
        tap(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(details.isFinishing());
    }

    /** J10: a like in the feed shows in the details, and an unlike there clears the likers. */
    @Test
    public void likeFollowsIntoTheDetails() throws Exception {
        String id = server.fates.post(her, "", "点个赞", new String[0]).getString("id");
        RecyclerView feed = feed();
        tap(row(feed, 1).findViewById(R.id.fate_likeBut));
        await(() -> toast().equals("点赞成功！"));
        assertEquals("1", text(row(feed, 1), R.id.like_Num));
        tap(row(feed, 1).findViewById(R.id.fate_base));
        RecyclerView list = list(next(TGFateDetailsActivity.class));
        // The likers row shows the viewer's own name once the details load.
        await(() -> "小明".equals(text(row(list, 1), R.id.fate_contentLab)));
        assertEquals("1", text(row(list, 0), R.id.like_Num));
        tap(row(list, 0).findViewById(R.id.fate_likeBut));
        await(() -> toast().equals("取消点赞成功！") && text(row(list, 1), R.id.fate_contentLab).isEmpty());
        assertEquals("0", text(row(list, 0), R.id.like_Num));
        // The unlike empties the server's like list, and the fate is still the same one.
        assertEquals(0, server.fates.fates.get(0).getJSONArray("likes").length());
        assertEquals(id, server.fates.fates.get(0).getString("id"));
    }

    /** J10: the like button of a comment likes that comment, not its fate. */
    @Test
    public void commentLikeLikesTheComment() throws Exception {
        String id = server.fates.post(her, "", "说说", new String[0]).getString("id");
        JSONObject comment = server.fates.comment(him, id, "", "沙发");
        loginAs(newUser(1, "小明"));
        TGFateDetailsActivity details = details(id);
        // Row 2 is the comment.
        tap(row(list(details), 2).findViewById(R.id.fate_likeBut));
        await(() -> toast().equals("点赞成功！"));
        assertEquals(1, comment.getJSONArray("likes").length());
        assertEquals(0, server.fates.fates.get(0).getJSONArray("likes").length());
        // Resumed by hand so the details reload and show the comment's new like count.
        resume(details);
        await(() -> "1".equals(text(row(list(details), 2), R.id.like_Num)));
        assertEquals("0", text(row(list(details), 0), R.id.like_Num));
    }

    /** J11: the likes row opens everyone who liked the fate, newest first. */
    @Test
    public void likersAreListed() throws Exception {
        String id = server.fates.post(her, "", "说说", new String[0]).getString("id");
        server.fates.like(him, id);
        server.fates.like(newUser(1, "小强"), id);
        TGFateDetailsActivity details = details(id);
        tap(row(list(details), 1).findViewById(R.id.fate_base));
        RecyclerView likers = list(next(TGLikesActivityContoller.class));
        // Three items for two likers, with the newer liker first.
        await(() -> likers.getAdapter().getItemCount() == 3);
        assertEquals("小强", text(row(likers, 0), R.id.fate_name));
        assertEquals("小刚", text(row(likers, 1), R.id.fate_name));
    }

    /** J12: a comment typed on the comment screen shows in the details it came from. */
    @Test
    public void commentShowsInTheDetails() throws Exception {
        String id = server.fates.post(her, "", "说说", new String[0]).getString("id");
        loginAs(newUser(1, "小明"));
        TGFateDetailsActivity details = details(id);
        tap(details.findViewById(R.id.comments_button));
        TGAddCommentsActivity add = next(TGAddCommentsActivity.class);
        assertEquals("评论", text(add.getWindow().getDecorView(), R.id.base_title));
        type(add, R.id.text_content, "你好呀");
        tap(add.findViewById(R.id.base_text));
        await(add::isFinishing);
        assertEquals("发送成功！", toast());
        resume(details);
        // One new comment brings the details to four items.
        await(() -> list(details).getAdapter().getItemCount() == 4);
        assertEquals("小明", text(row(list(details), 2), R.id.name1));
        assertEquals("你好呀", text(row(list(details), 2), R.id.fate_contentLab));
        // the count comes with the fate, a reply of its own
        await(() -> text(row(list(details), 0), R.id.comment_Num).equals("1"));
    }

    /** J13: a comment row opens a reply to its author, shown as a reply under that name. */
    @Test
    public void replyIsShownAsAReply() throws Exception {
        String id = server.fates.post(her, "", "说说", new String[0]).getString("id");
        server.fates.comment(her, id, "", "欢迎");
        loginAs(newUser(1, "小明"));
        TGFateDetailsActivity details = details(id);
        tap(row(list(details), 2).findViewById(R.id.fate_base));
        TGAddCommentsActivity add = next(TGAddCommentsActivity.class);
        assertEquals("回复小红", text(add.getWindow().getDecorView(), R.id.base_title));
        assertEquals("欢迎", text(add.getWindow().getDecorView(), R.id.content));
        type(add, R.id.text_content, "谢谢");
        tap(add.findViewById(R.id.base_text));
        await(add::isFinishing);
        resume(details);
        await(() -> list(details).getAdapter().getItemCount() == 5);
        // The replied-to comment now counts one reply, and the reply below names both authors.
        assertEquals("1", text(row(list(details), 2), R.id.comment_Num));
        assertEquals("小明", text(row(list(details), 3), R.id.name1));
        assertEquals("小红", text(row(list(details), 3), R.id.name2));
        assertTrue(row(list(details), 3).findViewById(R.id.reply_text).isShown());
    }

    /** J12: a comment needs text, is cut at 140 characters, and is refused for a fate that is gone. */
    @Test
    public void commentNeedsTextAndAFate() throws Exception {
        String id = server.fates.post(her, "", "说说", new String[0]).getString("id");
        loginAs(newUser(1, "小明"));
        tap(details(id).findViewById(R.id.comments_button));
        TGAddCommentsActivity add = next(TGAddCommentsActivity.class);
        tap(add.findViewById(R.id.base_text));
        assertEquals("请输入内容", toast());
        char[] long141 = new char[141];
        Arrays.fill(long141, '好');
        type(add, R.id.text_content, new String(long141));
        // The input stops at 140 characters, so 141 typed shows the counter at 140/140.
        assertEquals("140/140", text(add.getWindow().getDecorView(), R.id.num_text));
        // Clearing the server's fates removes the fate before sending, so the send is refused and
        // no comment is stored.
        server.fates.fates.clear();
        tap(add.findViewById(R.id.base_text));
        await(() -> toast().equals("内容不存在或已删除"));
        assertFalse(add.isFinishing());
        assertTrue(server.fates.comments.isEmpty());
    }

    /** J10, J12–J15, J21: guests are sent to login by my fates, "+", like, comment, reply and report. */
    @Test
    public void guestsAreSentToLogin() throws Exception {
        String id = server.fates.post(her, "", "说说", new String[0]).getString("id");
        server.fates.comment(her, id, "", "欢迎");
        // Nobody is logged in; only the model's sex is set before the main screen starts.
        TGModel.getInstance().setSex(1);
        MainActivity main = start(MainActivity.class);
        RecyclerView feed = main.findViewById(R.id.myRecyclerView);
        await(() -> feed.getAdapter().getItemCount() == 3);
        tap(main.findViewById(R.id.my_fate));
        next(TGLoginActivity.class);
        tap(main.findViewById(R.id.bottom_bg).findViewById(R.id.right_image));
        next(TGLoginActivity.class);
        tap(row(feed, 1).findViewById(R.id.fate_likeBut));
        next(TGLoginActivity.class);
        TGFateDetailsActivity details = details(id);
        // Each of these taps must open login: the comment button, the title-bar text, the like on
        // the fate row, and the comment row that would open a reply.
        for (View view : new View[]{details.findViewById(R.id.comments_button), details.findViewById(R.id.base_text),
                row(list(details), 0).findViewById(R.id.fate_likeBut), row(list(details), 2).findViewById(R.id.fate_base)}) {
            tap(view);
            next(TGLoginActivity.class);
        }
    }

    /** J14: a fate with text and a picture from the gallery, uploaded to object storage. */
    @Test
    public void postFateWithAPicture() throws Exception {
        feed();
        tap(main.findViewById(R.id.bottom_bg).findViewById(R.id.right_image));
        TGAddFateActivity add = next(TGAddFateActivity.class);
        RecyclerView images = add.findViewById(R.id.images);
        // Row 0 is the add-picture slot. After a pick the adapter holds two items, the picture and
        // the slot.
        tap(row(images, 0).findViewById(R.id.fate_img));
        pick(add);
        await(() -> images.getAdapter().getItemCount() == 2);
        type(add, R.id.text_content, "春天来了");
        tap(add.findViewById(R.id.base_text));
        await(add::isFinishing);
        assertEquals("发送成功！", toast());
        JSONObject fate = server.fates.fates.get(0);
        assertEquals("春天来了", fate.getString("content"));
        JSONArray urls = fate.getJSONArray("urls");
        assertEquals(1, urls.length());
        // orgImg keeps a file: URL and smallImg points to a file that exists, so both sizes are
        // written locally.
        assertTrue(urls.getJSONObject(0).getString("orgImg").startsWith("file:"));
        assertTrue(new File(Uri.parse(urls.getJSONObject(0).getString("smallImg")).getPath()).isFile());
    }

    /** J14: a fate needs text, is cut at 200 characters, and leaves out a removed picture. */
    @Test
    public void fateNeedsTextAndDropsRemovedPictures() throws Exception {
        loginAs(newUser(1, "小明"));
        TGAddFateActivity add = start(TGAddFateActivity.class);
        tap(add.findViewById(R.id.base_text));
        assertEquals("请输入分享内容", toast());
        RecyclerView images = add.findViewById(R.id.images);
        tap(row(images, 0).findViewById(R.id.fate_img));
        pick(add);
        await(() -> images.getAdapter().getItemCount() == 2);
        // Removing the picture leaves only the add slot, so the posted fate carries no URLs.
        tap(row(images, 0).findViewById(R.id.cancel));
        assertEquals(1, images.getAdapter().getItemCount());
        char[] long201 = new char[201];
        Arrays.fill(long201, '春');
        type(add, R.id.text_content, new String(long201));
        assertEquals("200/200", text(add.getWindow().getDecorView(), R.id.num_text));
        tap(add.findViewById(R.id.base_text));
        await(add::isFinishing);
        // 201 characters typed are stored as 200.
        assertEquals(200, server.fates.fates.get(0).getString("content").length());
        assertEquals(0, server.fates.fates.get(0).getJSONArray("urls").length());
    }

    /** J15: my fates lists only mine and shows a new one on return from posting. */
    @Test
    public void myFatesShowWhatIPost() throws Exception {
        server.fates.post(him, "", "别人的", new String[0]);
        feed();
        // Posted after the feed loads but before my fates opens, so it must show there and the
        // other user's fate must not.
        server.fates.post(server.accounts.find("nickname", "小明"), "", "旧的", new String[0]);
        tap(main.findViewById(R.id.my_fate));
        TGMyFateActivity mine = next(TGMyFateActivity.class);
        await(() -> list(mine).getAdapter().getItemCount() == 2);
        assertEquals("旧的", text(row(list(mine), 0), R.id.fate_contentLab));
        tap(mine.findViewById(R.id.right_image));
        TGAddFateActivity add = next(TGAddFateActivity.class);
        type(add, R.id.text_content, "新的");
        tap(add.findViewById(R.id.base_text));
        await(add::isFinishing);
        resume(mine);
        // Back from posting, the resumed list gains the new fate at the top.
        await(() -> list(mine).getAdapter().getItemCount() == 3);
        assertEquals("新的", text(row(list(mine), 0), R.id.fate_contentLab));
    }

    /** J16: a thumbnail, scrolled to in the feed or in her fates, opens the zoom on the fate's full pictures at that picture. */
    @Test
    public void thumbnailZooms() throws Exception {
        // The picture fate is posted first and ten more after it, so newest first puts it at row
        // 11 of the feed, after the leading item, and at row 10 of her fates.
        server.fates.post(her, "", "两张图", new String[]{"file:///a.png", "file:///b.png"});
        for (int i = 0; i < 10; i++) {
            server.fates.post(her, "", "没有图", new String[0]);
        }
        zoomsSecondPicture(feed(), 11);
        Intent intent = new Intent().putExtra("userId", her.getString("userId"));
        RecyclerView fates = list(start(TGOtherUserFateActivity.class, intent));
        await(() -> fates.getAdapter().getItemCount() > 10);
        zoomsSecondPicture(fates, 10);
    }

    private static void zoomsSecondPicture(RecyclerView list, int position) throws Exception {
        // Binds each earlier row in turn on the way down to the target.
        for (int i = 1; i < position; i++) {
            row(list, i);
        }
        // fate_imgs is a nested list inside the fate's row, and its item 1 is the second
        // thumbnail.
        tap(row(row(list, position).findViewById(R.id.fate_imgs), 1).findViewById(R.id.fate_img));
        Intent zoom = next(ImageZoomActivity.class).getIntent();
        assertEquals(Arrays.asList("file:///a.png", "file:///b.png"), zoom.getStringArrayListExtra(ImageZoomActivity.EXTRA_URLS));
        // The zoom gets the fate's full URL list and index 1 for the second picture; -1 is only
        // the default for a missing extra.
        assertEquals(1, zoom.getIntExtra(ImageZoomActivity.EXTRA_INDEX, -1));
    }
}
