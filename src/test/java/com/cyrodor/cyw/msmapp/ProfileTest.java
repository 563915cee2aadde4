/*
 * Drives a logged-in user's own profile screens under Robolectric. It checks both what the views
 * show and what is saved into the user JSON and TGModel's cached copy. Each test builds a user
 * with newUser and opens the profile with entry. It then taps, types, picks gallery pictures or
 * wheel items, and polls with await until asynchronous replies reach the views. The tests read
 * saved values back from the same JSONObject they passed in. The private helpers add album photos,
 * read which resource a badge image came from, and pop and check the intent that opens the zoom
 * screen.
 */
package com.cyrodor.cyw.msmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.base.model.TGModel;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGModifyUserInfo;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGUserEditActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.TGUserInfo;
import com.cyrodor.cyw.msmapp.controller.my.controller.cert.TGIdentityAuthActivity;
import com.cyrodor.cyw.msmapp.controller.my.controller.datalist.TGUserDataListActivity;
import com.liji.imagezoom.ImageZoomActivity;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileTest extends MineBase {

    /**
     * Appends one photo whose four URL fields all equal url, and returns the same user so calls
     * can nest. In picturesAreZoomed, photo(photo(u, a), b) leaves a at index 0 and b at index 1.
     * The user must already hold a "photos" array, or getJSONArray throws.
     */
    private static JSONObject photo(JSONObject user, String url) throws Exception {
        JSONObject photo = new JSONObject().put("id", url).put("smallImg", url).put("orgImg", url).put("bigImg", url);
        user.getJSONArray("photos").put(photo);
        return user;
    }

    /**
     * Reads, through the Robolectric shadow, the resource id the ImageView's drawable was created
     * from. Tests compare it with the expected badge drawables rather than comparing bitmaps.
     */
    private static int drawable(TGUserInfo info, int id) {
        return shadowOf(((ImageView) info.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each zoom tap must be matched by
     * exactly one call. A second call would see the next started activity instead.
     */
    private static Intent zoomed() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks the item on the wheel of a row of the data list and confirms it. */
    private static void choose(TGUserDataListActivity list, int position, String item) throws Exception {
        // Tapping the row's base view opens the wheel dialog that dialog() then returns.
        tap(row(list.findViewById(R.id.myRecyclerView), position).findViewById(R.id.base_view));
        AlertDialog dialog = (AlertDialog) dialog();
        // The first child of wheel_view is used as the item column, and each child is expected to
        // be a TextView. Every child whose text matches is tapped. If none matches, the dialog is
        // confirmed with whatever item was already selected.
        ViewGroup column = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.wheel_view)).getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            if (item.equals(((TextView) column.getChildAt(i)).getText().toString())) {
                tap(column.getChildAt(i));
            }
        }
        // Confirming saves the choice, and settle lets that round trip finish before the caller
        // reads the row or the user JSON.
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        settle();
    }

    /** J38: my profile shows my data, badges and album, while received gifts are not served. */
    @Test
    public void profileShowsMyDataAndAlbum() throws Exception {
        // With phone set and isIdentity 1, the first two badges must show their cert2 drawables,
        // while the third badge stays at cert1.
        JSONObject me = photo(newUser(1, "小明"), "file:///a.jpg").put("phone", "13800000011").put("age", 30)
                .put("signature", "真诚交友").put("qrAge", "不限").put("isIdentity", 1);
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        RecyclerView album = info.findViewById(R.id.myRecyclerView);
        assertTrue(row(album, 0).findViewById(R.id.fate_img).isShown());
        assertEquals("小明", text(info, R.id.nickname));
        // User number 1 from newUser is displayed as ID 10001, and the label prefix is added by
        // the screen.
        assertEquals("ID:10001", text(info, R.id.user_id));
        assertEquals("30岁", text(info, R.id.text_age));
        assertEquals("真诚交友", text(info, R.id.jiaoyou_txt));
        // The screen adds a prefix to the age criterion and a suffix to the age, so the stored
        // values differ from the displayed text.
        assertEquals("年龄不限", text(info, R.id.qr_text_age));
        assertEquals(R.drawable.cyw_phone_cert2, drawable(info, R.id.phone_but));
        assertEquals(R.drawable.cyw_shenfen_cert2, drawable(info, R.id.shenfen_but));
        assertEquals(R.drawable.cyw_canji_cert1, drawable(info, R.id.canji_but));
    }

    /** J39: a picture from the gallery goes to the object storage and becomes my avatar. */
    @Test
    public void avatarIsUploadedAndSaved() throws Exception {
        JSONObject me = newUser(1, "小明");
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        tap(info.findViewById(R.id.header));
        pick(info);
        // Upload and save run asynchronously, so the test polls TGModel's cached user until
        // headUrl is no longer empty.
        await(() -> !TGModel.getInstance().getUserInfo().optString("headUrl").isEmpty());
        // headUrl must be a file URI whose path is a real file under the app's files directory.
        File stored = new File(Uri.parse(me.getString("headUrl")).getPath());
        assertTrue(stored.isFile() && stored.getPath().startsWith(info.getFilesDir().getPath()));
        // The user JSON and TGModel's copy must agree on the new avatar.
        assertEquals(me.getString("headUrl"), TGModel.getInstance().getUserInfo().getString("headUrl"));
    }

    /** J40: a new nickname is saved and shown on my profile. */
    @Test
    public void nicknameIsEdited() throws Exception {
        JSONObject me = newUser(1, "小明");
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        tap(info.findViewById(R.id.edit_nickname));
        TGUserEditActivity edit = next(TGUserEditActivity.class);
        assertEquals("小明", text(edit, R.id.text_content));
        type(edit, R.id.text_content, "大明");
        tap(edit.findViewById(R.id.base_text));
        // Saving finishes the edit screen, and only then is the user JSON checked. The profile's
        // label refreshes later, so it gets its own await.
        await(edit::isFinishing);
        assertEquals("大明", me.getString("nickname"));
        await(() -> text(info, R.id.nickname).equals("大明"));
    }

    /**
     * An empty declaration is refused with a toast and leaves the stored signature unchanged.
     * Dictation fills the field with the text from the speech.text system property. A
     * 160-character entry is cut to the limit, as the counter shows.
     */
    @Test
    public void declarationIsRequiredDictatedAndCut() throws Exception {
        JSONObject me = newUser(1, "小明").put("signature", "你好");
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        tap(info.findViewById(R.id.jiaoyou_button));
        TGUserEditActivity edit = next(TGUserEditActivity.class);
        type(edit, R.id.text_content, "");
        tap(edit.findViewById(R.id.base_text));
        assertEquals("请输入交友宣言", toast());
        assertEquals("你好", me.getString("signature"));
        // The property is cleared right after the tap so it cannot reach other tests. The dictated
        // text still arrives later, hence the await.
        System.setProperty("speech.text", "真诚交友");
        tap(edit.findViewById(R.id.right_image));
        System.clearProperty("speech.text");
        await(() -> text(edit, R.id.text_content).equals("真诚交友"));
        // 160 characters are 10 over the limit, so the counter reads 150/150 and not 160.
        char[] text = new char[160];
        Arrays.fill(text, '好');
        type(edit, R.id.text_content, new String(text));
        assertEquals("150/150", text(edit, R.id.num_text));
    }

    /** J41: my height, children and a partner criterion are picked on the wheels, saved and shown. */
    @Test
    public void profileDataIsPickedOnTheWheels() throws Exception {
        JSONObject me = newUser(1, "小明");
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        tap(info.findViewById(R.id.gerenziliao));
        TGUserDataListActivity data = next(TGUserDataListActivity.class);
        // Rows are picked by adapter position: row 1 is height and row 13 is children. Choosing
        // "有" is stored as isChild 1.
        choose(data, 1, "170cm");
        choose(data, 13, "有");
        // The list row shows the bare number 170, while the profile shows it with a unit, as
        // checked at the end.
        assertEquals("170", text(row(data.findViewById(R.id.myRecyclerView), 1), R.id.content_text));
        assertEquals(170, me.getInt("height"));
        assertEquals(1, me.getInt("isChild"));
        // The criteria list opens from the same profile screen, which is still alive underneath.
        tap(info.findViewById(R.id.zeoutiaojian));
        TGUserDataListActivity criteria = next(TGUserDataListActivity.class);
        choose(criteria, 3, "大学");
        assertEquals("大学", me.getString("qrSchooling"));
        await(() -> text(info, R.id.qr_text_schooling).equals("大学"));
        assertEquals("170 厘米", text(info, R.id.text_height));
        assertEquals("有孩子", text(info, R.id.text_child));
    }

    /** J42: a photo from the gallery is added to my album, then deleted. */
    @Test
    public void albumPhotoIsAddedAndDeleted() throws Exception {
        JSONObject me = newUser(1, "小明");
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        RecyclerView album = info.findViewById(R.id.myRecyclerView);
        tap(info.findViewById(R.id.upload_img));
        pick(info);
        // The success toast marks the end of the asynchronous upload, so the album row is checked
        // only after it.
        await(() -> toast().equals("上传成功！"));
        assertTrue(row(album, 0).isShown());
        assertEquals(1, me.getJSONArray("photos").length());
        // Tapping cancel on row 0 deletes that photo. The adapter count is polled after the toast
        // because the list refresh can lag behind it.
        tap(row(album, 0).findViewById(R.id.cancel));
        await(() -> toast().equals("删除成功"));
        await(() -> album.getAdapter().getItemCount() == 0);
        assertEquals(0, me.getJSONArray("photos").length());
    }

    /**
     * The album holds at most six photos. With five shown, a sixth is added directly to the user
     * JSON. The screen still counts five, so the upload attempt goes ahead, is refused with the
     * limit toast, and leaves six stored. A fresh screen that already shows six does not start the
     * picker at all.
     */
    @Test
    public void albumHoldsSixPhotos() throws Exception {
        JSONObject me = newUser(1, "小明");
        for (int i = 0; i < 5; i++) {
            photo(me, "file:///" + i + ".jpg");
        }
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        await(() -> ((RecyclerView) info.findViewById(R.id.myRecyclerView)).getAdapter().getItemCount() == 5);
        // This photo bypasses the screen, so the later refusal cannot depend on the screen's stale
        // count of five.
        photo(me, "file:///elsewhere.jpg");
        tap(info.findViewById(R.id.upload_img));
        pick(info);
        await(() -> toast().equals("最多上传 6 张照片"));
        assertEquals(6, me.getJSONArray("photos").length());

        TGUserInfo full = entry(me, "我的资料", TGUserInfo.class);
        await(() -> ((RecyclerView) full.findViewById(R.id.myRecyclerView)).getAdapter().getItemCount() == 6);
        tap(full.findViewById(R.id.upload_img));
        // Null means the tap started no activity, so no picker was opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J45: my album's photos and my ID card pictures open full screen from the one tapped. */
    @Test
    public void picturesAreZoomed() throws Exception {
        JSONObject me = photo(photo(newUser(1, "小明"), "file:///a.jpg"), "file:///b.jpg");
        // The identity record on the server is keyed by userId and holds both card picture URLs
        // used below.
        server.profile.certs.get("identity").put(me.getString("userId"), new JSONObject().put("state", 0)
                .put("cardPositive", "file:///front.jpg").put("cardReverse", "file:///back.jpg").put("refuseReason", ""));
        TGUserInfo info = entry(me, "我的资料", TGUserInfo.class);
        // Row 1 is photo b, so the zoom intent must carry both URLs in album order with index 1.
        tap(row(info.findViewById(R.id.myRecyclerView), 1).findViewById(R.id.fate_img));
        Intent album = zoomed();
        assertEquals(Arrays.asList("file:///a.jpg", "file:///b.jpg"), album.getStringArrayListExtra(ImageZoomActivity.EXTRA_URLS));
        assertEquals(1, album.getIntExtra(ImageZoomActivity.EXTRA_INDEX, -1));
        tap(info.findViewById(R.id.shenfen_but));
        TGIdentityAuthActivity auth = next(TGIdentityAuthActivity.class);
        // settle lets the auth screen load the identity record before the back picture is tapped.
        settle();
        // Tapping the back picture opens the zoom with the front and back pictures in that order,
        // starting at index 1.
        tap(auth.findViewById(R.id.fanmian));
        Intent card = zoomed();
        assertEquals(Arrays.asList("file:///front.jpg", "file:///back.jpg"), card.getStringArrayListExtra(ImageZoomActivity.EXTRA_URLS));
        assertEquals(1, card.getIntExtra(ImageZoomActivity.EXTRA_INDEX, -1));
    }

    /** TGModifyUserInfo, opened only through TGUserInfo.modify, saves its one field. */
    @Test
    public void modifySavesOneField() throws Exception {
        JSONObject user = newUser(1, "小明");
        TGUserInfo info = entry(user, "我的资料", TGUserInfo.class);
        // modify is called directly with the field key first. The test then expects
        // TGModifyUserInfo as the next started activity.
        info.modify("email", "请输入邮箱", "", 1);
        TGModifyUserInfo modify = next(TGModifyUserInfo.class);
        type(modify, R.id.textfid1, "ming@example.com");
        tap(modify.findViewById(R.id.base_text));
        await(modify::isFinishing);
        assertEquals("ming@example.com", user.getString("email"));
        // The save must update both the user JSON and TGModel's cached copy.
        assertEquals("ming@example.com", TGModel.getInstance().getUserInfo().getString("email"));
    }
}
