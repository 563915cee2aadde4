/*
 * Helpers for tests of user lists and profiles. They reach screens through the main screen, find
 * rows of a RecyclerView by their text, and search view trees for text.
 */
package com.cyrodor.cyw.msmapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.controller.my.controller.otheruser.TGOhterUserActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public abstract class PeopleTest extends AppTest {

    protected <T extends Activity> T fromGrid(String name, Class<T> type) throws Exception {
        openEntry(start(MainActivity.class), name);
        return next(type);
    }

    /**
     * Opens the users tab, finds the card showing the nickname and taps its image. The wait on
     * name_text holds back until the profile has loaded that user.
     */
    protected TGOhterUserActivity profileOf(JSONObject user) throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.tab_users));
        tap(row(main.findViewById(R.id.main_user_list), user.getString("nickname")).findViewById(R.id.img));
        TGOhterUserActivity profile = next(TGOhterUserActivity.class);
        await(() -> text(profile.findViewById(R.id.name_text)).equals(user.optString("nickname")));
        return profile;
    }

    protected static <T extends Activity> T opened(Class<T> type) throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    /**
     * shown is called again after the wait because await keeps no result.
     */
    protected static View row(RecyclerView list, String text) throws InterruptedException {
        await(() -> shown(list, text) != null);
        return shown(list, text);
    }

    protected static View shown(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling the main looper lays that row out; a row that
            // is not laid out has no holder and is skipped. The first row whose visible texts
            // contain the text wins, and contains is a substring match.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    protected static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(text(root))) {
            return root;
        }
        // Searches depth-first and returns the first TextView whose whole text equals the given
        // text. Buttons count too, because Button is a TextView.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String texts(View root) {
        // Each visible TextView adds its text and a | mark, in tree order; a layout holding
        // TextViews a and b gives a|b|. Only each TextView's own visibility is checked.
        StringBuilder all = new StringBuilder(root instanceof TextView && root.getVisibility() == View.VISIBLE ? text(root) + "|" : "");
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
