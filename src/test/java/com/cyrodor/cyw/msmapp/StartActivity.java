/*
 * Drives the app by hand from system properties instead of checking anything. start points the
 * app's host and the ShareInstall server at a local server, opens the first activity, then runs
 * each step and calls settle after it. settle advances the main looper, answers gallery picks,
 * follows the activities the app starts and finishes, then calls report to print the view tree and
 * save a screenshot. The shown stack, current and shot are shared across these methods, and show
 * must run before settle because settle reads current.
 */
package com.cyrodor.cyw.msmapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrodor.cyw.msmapp.base.model.TGGlobal;
import com.sh.sdk.shareinstall.ShareInstall;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Not a test: the host that starts the app. It starts the stand-in server, points the app at it,
 * launches the manifest's launcher activity (or -Dstart.activity=FQCN), follows the activities the
 * app starts (pausing the one behind, resuming it when the front one finishes), does the steps of
 * -Dstart.click=step,step in turn, and prints each screen that shows as a view tree and as
 * target/screenshots/start-N.png, and each toast a step brings. A step is an
 * id to tap, id=text to type (@sms: the last code the server texted), a text to tap where it shows,
 * or back. A gallery pick is answered with a small picture.
 *   mvn -q test -Dtest=StartActivity [-Dstart.activity=FQCN] [-Dstart.click=step,step]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivity {
    /**
     * Controllers of the open activities, with the front one on top; only the top one is resumed,
     * and the ones below are stopped.
     */
    private final Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
    /**
     * The activity in front; steps look up ids and resources through it, and show and settle
     * replace it as activities start and finish.
     */
    private Activity current;
    /**
     * Numbers the screenshots, and also names each gallery picture after the count at the moment
     * of the pick.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(0).start();
        // Both addresses are set before any activity starts, so the app's first requests already
        // go to the local server.
        TGGlobal.host = server.url();
        ShareInstall.server = server.url();
        System.out.println("stand-in server at " + server.url());

        String name = System.getProperty("start.activity", "");
        // An empty property means the launcher intent from the manifest; any other value is taken
        // as a class name for an explicit intent.
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        show(intent);
        settle();
        // Splitting an empty property gives one empty element, which the emptiness check skips, so
        // no property means no steps.
        for (String step : System.getProperty("start.click", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            // The toast count is taken before the step so that only toasts raised by this step are
            // printed after settle.
            int toasts = ShadowToast.shownToastCount();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean overlaid = dialog != null && dialog.isShowing();
            // For an id=text step the id is everything before the first '='; any other step is
            // tried whole as an id, and getIdentifier returns 0 when no such id exists, which
            // leaves target null.
            String id = step.contains("=") ? step.substring(0, step.indexOf('=')) : step;
            int resId = current.getResources().getIdentifier(id, "id", current.getPackageName());
            // While a dialog shows, its views are searched first, and the activity's views are the
            // fallback.
            View target = overlaid && resId != 0 ? dialog.findViewById(resId) : null;
            if (target == null && resId != 0) {
                target = current.findViewById(resId);
            }
            // "back" is checked before the id result is used, so it always goes to the showing
            // dialog or else the activity, even when a view id of that name exists.
            if (step.equals("back")) {
                if (overlaid) {
                    dialog.onBackPressed();
                } else {
                    current.onBackPressed();
                }
                System.out.println("back");
            } else if (step.contains("=")) {
                // Takes everything after the first '=' and replaces each @sms with the server's
                // last texted code; with a last code of 1234, "code=@sms" types "1234".
                String text = step.substring(id.length() + 1).replace("@sms", String.valueOf(server.accounts.lastCode));
                if (target instanceof TextView) {
                    ((TextView) target).setText(text);
                }
                System.out.println("type " + id + " \"" + text + "\" -> " + (target instanceof TextView ? "typed" : "not found"));
            } else if (target != null) {
                System.out.println("click " + id + " -> " + target.performClick());
            } else {
                // A step that matches no view id is treated as visible text and searched in the
                // dialog when one shows, otherwise in the activity.
                System.out.println("tap \"" + step + "\" -> " + touch(overlaid ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView(), step));
            }
            settle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
        }
        // The server is stopped only after every step has run and settled.
        server.stop();
    }

    /**
     * Needs an intent with a component, because the activity class is resolved from its name;
     * settle only prints intents without one. The activity in front is paused and stopped before
     * the new one is set up and pushed.
     */
    @SuppressWarnings("unchecked")
    private void show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!shown.isEmpty()) {
            shown.peek().pause().stop();
        }
        shown.push(Robolectric.buildActivity(type, intent).setup());
        current = shown.peek().get();
        System.out.println("started " + type.getName());
    }

    /**
     * Lets replies arrive and delayed work run (3 s of the app's time), following started
     * activities, then prints the screen in front.
     */
    private void settle() throws Exception {
        // Thirty rounds of 100 ms give 3 s of looper time, and each 30 ms real sleep lets other
        // threads deliver server replies before the looper runs.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each round handles at most
            // one started activity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Gallery and pick requests are answered with RESULT_OK and a file URI for a generated
            // picture, and no activity is shown for them.
            if (next != null && (Intent.ACTION_GET_CONTENT.equals(next.getAction()) || Intent.ACTION_PICK.equals(next.getAction()))) {
                shadowOf(current).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
                System.out.println("gallery: a picture is picked");
            } else if (next != null && next.getComponent() == null) {
                System.out.println("started " + next);
            } else if (next != null) {
                show(next);
            }
            // Finished activities are destroyed, and the one below is restarted and resumed; the
            // bottom one is never popped, so current always has an activity.
            while (current.isFinishing() && shown.size() > 1) {
                shown.pop().pause().stop().destroy();
                current = shown.peek().restart().resume().get();
                System.out.println("back to " + current.getClass().getName());
            }
        }
        report();
    }

    /** Touches the middle of the view that shows the text, as a finger would (scrolling lists to it). */
    private static boolean touch(View root, String text) throws Exception {
        // Looks for the text first as the screen stands; if it is missing, each shown list is
        // scrolled one position at a time, idling the looper so new rows lay out, until the text
        // appears or every list has been tried.
        View view = showing(root, text);
        for (RecyclerView list : lists(root, new ArrayList<>())) {
            for (int i = 0; view == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                view = showing(root, text);
            }
        }
        if (view == null) {
            return false;
        }
        // Asks scrolling parents to bring the whole view on screen, then idles so the touch lands
        // inside its visible bounds.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        return AppTest.touch(root, view);
    }

    /**
     * Depth-first in child order, so the first shown TextView whose trimmed text equals the given
     * text wins; hidden views never match.
     */
    private static View showing(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = showing(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects the shown RecyclerViews that have an adapter, parents before their children, into
     * the given list.
     */
    private static List<RecyclerView> lists(View v, List<RecyclerView> into) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null) {
            into.add((RecyclerView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            lists(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    /** A small picture in the app's cache, as a phone's gallery hands one out. */
    private File picture() throws Exception {
        // A 64 by 64 picture of one colour, written to the front activity's cache directory and
        // named after the current screenshot count.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3F8EFC);
        return png(bitmap, new File(current.getCacheDir(), "gallery-" + shot + ".png"));
    }

    /**
     * Creates missing parent directories, so target/screenshots needs no setup.
     */
    private static File png(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream s = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);
        }
        return file;
    }

    /** Prints the screen, and the dialog over it if one shows; the PNG is of the top one. */
    private void report() throws Exception {
        // The PNG is drawn from the dialog's decor view when a dialog shows, otherwise from the
        // activity's, and shot is raised after naming, so the first file is start-0.png.
        View root = current.getWindow().getDecorView();
        dump(root, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            root = dialog.getWindow().getDecorView();
            dump(root, 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = png(bitmap, new File("target/screenshots/start-" + shot++ + ".png"));
        System.out.println("screenshot " + out.getAbsolutePath());
    }

    /**
     * Prints one line per view with indent, class, id, text and bounds; GONE views are skipped
     * along with their subtrees, while INVISIBLE ones are printed and marked.
     */
    private static void dump(View v, int depth) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids that have no resource entry, such as generated ones, are printed in hex
                // instead.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            TextView text = (TextView) v;
            line.append(" \"").append(text.getText()).append('"');
            // The hint is shown only when the field is empty, which is when the screen would
            // display it.
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        }
        // Bounds are left,top relative to the parent, followed by width x height.
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) {
            line.append(" invisible");
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
