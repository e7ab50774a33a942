/*
 * Runs the launcher activity under Robolectric as one test and plays the system's part for it. A
 * stack of activity controllers stands for the back stack. After the start and after each tap,
 * settle runs the main looper, starts the queued services, answers permission requests, pushes a
 * started activity or pops a finished one, and then shows the top screen. show drives any
 * GLSurfaceView's renderer, prints the visible texts and the latest toast, and saves a numbered
 * PNG of the screen.
 */
package tunnel.astral;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.contexts.MyService;

/**
 * The app's host on this machine, not a test: it runs the launcher under Robolectric and does what
 * Android would do for it. It starts each service the app starts, follows each activity the app
 * starts, taps what -Dtaps names (view id names or visible texts, comma-separated; BACK is the back
 * key), answers the permission dialog with Allow, and for every
 * screen prints its texts and saves a screenshot under target/screens/. The tunnel's renderer is
 * driven for -Dframes frames, as the GL thread would. The radio plays -DradioLink, a URL on this
 * machine.
 * mvn -q test -Dtest=AppHost -Dtaps=Radio,ivSettingBack
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /**
     * The top is the screen that taps act on; an activity is pushed when it is started and popped
     * once it is finishing.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * Counts screenshots over the whole run, so the file names sort in the order the screens
     * appeared, as in 03-MainMenuActivity.png.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        SettingsHandlerAFX.radioLink = System.getProperty("radioLink", "http://localhost:8193/stream");
        // Clears the previous run's shots so numbering starts again at 01; listFiles gives null
        // when the folder does not exist yet.
        File[] old = new File("target/screens").listFiles();
        if (old != null) for (File file : old) file.delete();
        screens.push(Robolectric.buildActivity(MainMenuActivity.class).setup());
        settle();
        for (String tap : System.getProperty("taps", "").split(",")) {
            // Skips the empty entry left by an unset property or a trailing comma, and any tap
            // that comes after the last screen has closed.
            if (tap.isEmpty() || screens.isEmpty()) continue;
            Activity activity = screens.peek().get();
            if (tap.equals("BACK")) {
                System.out.println("\n>> back key");
                activity.onBackPressed();
                settle();
                continue;
            }
            View root = activity.getWindow().getDecorView();
            // An exact match is tried first, so a text equal to the tap wins over a longer text
            // that merely starts with it; a prefix match is only the fallback.
            View view = find(root, tap, false);
            if (view == null) view = find(root, tap, true);
            System.out.println("\n>> tap " + tap + (view == null ? ": not on " + name(activity) : ""));
            if (view == null) continue;
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            view.performClick();
            settle();
        }
    }

    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the posted work first, so the services and activities it starts are queued before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        // The loop takes every queued start; each service gets create and one start command, with
        // start id 1.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("(starting service " + service.getComponent().getShortClassName() + ")");
            Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        }
        ActivityController<? extends Activity> top = screens.peek();
        Intent next = shadowOf(top.get()).getNextStartedActivity();
        // A permission request arrives as an intent with no component, which tells it apart from
        // an activity start.
        if (next != null && next.getComponent() == null) {
            // the system's permission dialog, answered with Allow
            String[] asked = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("(allowing " + String.join(", ", asked) + ")");
            shadowOf(app).grantPermissions(asked);
            // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // permission asked is reported as granted.
            int[] granted = new int[asked.length];
            top.get().onRequestPermissionsResult(next.getIntExtra("requestCode", 0), asked, granted);
            // Settles again, because the result handler may start services or activities, or
            // finish.
            settle();
        } else if (next != null) {
            // The order follows Android's: the old screen pauses, the new one is created, started
            // and resumed, and only then is the old one stopped.
            top.pause();
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screens.push(Robolectric.buildActivity(type, next).setup());
            top.stop();
            show();
        } else if (top.get().isFinishing()) {
            top.pause().stop().destroy();
            screens.pop();
            if (!screens.isEmpty()) {
                ActivityController<? extends Activity> back = screens.peek();
                Intent result = shadowOf(top.get()).getResultIntent();
                if (result != null) shadowOf(back.get()).receiveResult(new Intent(), shadowOf(top.get()).getResultCode(), result);
                back.restart().resume();
                show();
            }
        } else {
            // Nothing changed, but the screen is shown again so that each step still prints and
            // saves a shot.
            show();
        }
    }

    private void show() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = screens.peek().get();
        View root = activity.getWindow().getDecorView();
        drive(root);
        System.out.println("\n== " + name(activity));
        print(root);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // At least one pixel each way, since createBitmap rejects a width or height of zero, as an
        // unlaid-out root would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, name(activity)));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /**
     * Calls the renderer of each GLSurfaceView as the GL thread would.
     */
    private void drive(View view) throws Exception {
        // The renderer is read from GLSurfaceView's private mRenderer field; the GL and config
        // arguments are null, so the renderer must not use them.
        if (view instanceof GLSurfaceView) {
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            // 100 frames unless -Dframes says otherwise.
            int frames = Integer.getInteger("frames", 100);
            for (int i = 0; i < frames; i++) renderer.onDrawFrame(null);
            System.out.println("(" + frames + " tunnel frames drawn)");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) drive(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Hidden views and their children are skipped; a TextView, buttons included, prints its text,
     * and ViewGroups are walked depth first.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Depth first in child order, so the first match wins; hidden subtrees are never searched.
     */
    private static View find(View view, String tap, boolean prefix) {
        if (!view.isShown()) return null;
        // An id with no package byte, such as one from View.generateViewId, has no entry name and
        // is not looked up.
        if (view.getId() != View.NO_ID && (view.getId() & 0xff000000) != 0 && tap.equals(entryName(view))) return view;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (prefix ? text.startsWith(tap) : text.equals(tap)) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), tap, prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String entryName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return null;
        }
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }
}
