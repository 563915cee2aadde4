package com.cyrodor.cyw.msmapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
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
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Not a test: the host that starts the app. It starts the stand-in server, points the app at it,
 * launches the manifest's launcher activity (or -Dstart.activity=FQCN), follows the activities the
 * app starts, taps the ids of -Dstart.click=id,id in turn, and prints each screen that shows as a
 * view tree and as target/screenshots/start-N.png.
 *   mvn -q test -Dtest=StartActivity [-Dstart.activity=FQCN] [-Dstart.click=id,id]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivity {
    private final Deque<Activity> shown = new ArrayDeque<>();
    private Activity current;
    private int shot;

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(0).start();
        TGGlobal.host = server.url();
        ShareInstall.server = server.url();
        System.out.println("stand-in server at " + server.url());

        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        show(intent);
        settle();
        for (String id : System.getProperty("start.click", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            int resId = current.getResources().getIdentifier(id.trim(), "id", current.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View target = dialog != null && dialog.isShowing() ? dialog.findViewById(resId) : null;
            if (target == null) {
                target = current.findViewById(resId);
            }
            System.out.println("click " + id + " -> " + (target == null ? "not found" : target.performClick()));
            if (!settle()) {
                report();
            }
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private void show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup().get();
        shown.push(current);
        System.out.println("started " + type.getName());
        report();
    }

    /**
     * Lets replies arrive and delayed work run (3 s of the app's time), following started
     * activities; true when one was started.
     */
    private boolean settle() throws Exception {
        boolean started = false;
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                show(next);
                started = true;
            }
        }
        while (current.isFinishing() && shown.size() > 1) {
            shown.pop();
            current = shown.peek();
            System.out.println("back to " + current.getClass().getName());
            report();
            started = true;
        }
        return started;
    }

    /** Prints the screen, and the dialog over it if one shows; the PNG is of the top one. */
    private void report() throws Exception {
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
        File out = new File("target/screenshots/start-" + shot++ + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream s = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, s);
        }
        System.out.println("screenshot " + out.getAbsolutePath());
    }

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
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            TextView text = (TextView) v;
            line.append(" \"").append(text.getText()).append('"');
            if (text.getText().length() == 0 && text.getHint() != null) {
                line.append(" hint \"").append(text.getHint()).append('"');
            }
        }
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
