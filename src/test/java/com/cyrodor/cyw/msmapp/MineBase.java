package com.cyrodor.cyw.msmapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the tests of my own screens share: the way in through the main screen's grid, gallery picks, rows. */
abstract class MineBase extends AppTest {

    /** Logs the user in and opens the grid entry of the main screen. */
    protected <T extends Activity> T entry(JSONObject user, String name, Class<T> type) throws Exception {
        loginAs(user);
        openEntry(start(MainActivity.class), name);
        return next(type);
    }

    /** Answers the gallery the screen opened with a small picture. */
    protected static void pick(Activity screen) throws Exception {
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture(new byte[]{1, 2, 3})));
    }

    /** Waits for the loading dialog the screen showed to close. */
    protected static void settle() throws Exception {
        await(() -> !dialog().isShowing());
    }

    /** The row at a position of a list, once laid out. */
    protected static View row(RecyclerView list, int position) throws Exception {
        await(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }
}
