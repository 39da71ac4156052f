/*
 * Plays Android's part for the app with a back stack of ActivityControllers of its own. start
 * pushes MainActivity and then polls. Each step either pushes what the top screen started, pausing
 * and stopping the screen it covers, or pops a finishing screen, hands back its result and
 * restarts the screen below. Polling ends after two seconds in which no step changed the stack.
 * The top screen's decor view is then walked for visible text and drawn into a bitmap.
 */
package com.mj.tv.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mj.tv.appstore.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (kept out of the default test run): starts the backend stand-in, launches MainActivity with the
 * extras given as -D values, plays Android's part for the activities that follow, then prints the screen it lands
 * on and writes it to a PNG (-Dpng, default start-screen.png in the build directory).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StartApp {

    /**
     * Only these keys are copied from -D properties into the launch intent, and only when they are
     * set; isFree is read separately as a boolean.
     */
    private static final String[] STRING_EXTRAS = {"channelType", "apkType", "packageName", "dangbei_ad_appkey",
            "dangbei_ad_appsecret", "dangbei_update_appkey"};

    /** An activity on the back stack, with the intent and request code it was started with. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent intent;
        /**
         * -1 means not started for result; step hands a result back only when this is 0 or more.
         */
        int requestCode;
    }

    /**
     * The last entry is the top screen; start and step both read it from the end.
     */
    private final List<Entry> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // Called only to start the backend before MainActivity sends any request.
        TestSupport.backend();
        Intent launch = new Intent(Intent.ACTION_MAIN);
        for (String key : STRING_EXTRAS) {
            if (System.getProperty(key) != null) launch.putExtra(key, System.getProperty(key));
        }
        // Boolean.getBoolean is true only when the property equals "true", ignoring case, so any
        // other value that is set puts false.
        if (System.getProperty("isFree") != null) launch.putExtra("isFree", Boolean.getBoolean("isFree"));
        // -1 marks MainActivity as not started for result; if it finishes, the empty stack fails
        // the run anyway.
        push(MainActivity.class, launch, -1);

        // Run until nothing has changed for two seconds: worker threads, Glide and screens starting screens.
        long quietSince = System.currentTimeMillis();
        // Any step that changes the stack resets the quiet clock, so a chain of screens starting
        // screens keeps the loop running; the 50 ms sleep gives worker threads time to post.
        while (System.currentTimeMillis() - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) quietSince = System.currentTimeMillis();
            Thread.sleep(50);
        }

        // Finished screens have already been popped, so the last entry is the screen being shown.
        Activity top = stack.get(stack.size() - 1).controller.get();
        View decor = top.getWindow().getDecorView();
        System.out.println("Screen: " + top.getClass().getName());
        printTexts(decor);
        // -Dpng overrides the path; otherwise the file goes into the directory that buildDir works
        // out.
        File png = new File(System.getProperty("png", buildDir() + "/start-screen.png"));
        write(decor, png);
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /** Starts what the top activity started, or drops finished activities and hands back their results. */
    private boolean step() throws Exception {
        Activity top = stack.get(stack.size() - 1).controller.get();
        // Plain startActivity calls are recorded here as well, with request code -1, so push and
        // the result hand-back treat them as expecting no result.
        IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        if (next != null) {
            // An implicit intent names no class to build, so it is only logged, yet it still
            // counts as a change.
            if (next.intent.getComponent() == null) {
                System.out.println("Not started (no component): " + next.intent);
            } else {
                // The covered screen is paused and stopped before the new one is built, as Android
                // would do.
                stack.get(stack.size() - 1).controller.pause().stop();
                push(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class),
                        next.intent, next.requestCode);
            }
            return true;
        }
        // The scan goes from the top down and handles only the first finishing entry; the next
        // step picks up any others.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.controller.get().isFinishing()) continue;
            // Only the top screen was resumed and was started by the screen under it, so only it
            // is paused and only it hands back a result; a finished screen lower down is just
            // destroyed.
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            Activity gone = entry.controller.get();
            if (wasTop) entry.controller.pause();
            entry.controller.stop().destroy();
            if (stack.isEmpty()) throw new AssertionError("The app finished: no screen left");
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
            if (wasTop) {
                if (entry.requestCode >= 0) {
                    // The result is matched to its request by the intent the finished screen was
                    // started with, so that intent is passed back.
                    shadowOf(below.get()).receiveResult(entry.intent, shadowOf(gone).getResultCode(),
                            shadowOf(gone).getResultIntent());
                }
                // restart and then resume bring the uncovered screen back from stopped.
                below.restart().resume();
            }
            return true;
        }
        return false;
    }

    private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
        System.out.println("Start: " + cls.getName() + (requestCode >= 0 ? " for result " + requestCode : ""));
        Entry entry = new Entry();
        entry.intent = intent;
        entry.requestCode = requestCode;
        // setup runs create, start, postCreate, resume and visible, so the new entry is already
        // the resumed top.
        entry.controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(entry);
    }

    private static void printTexts(View view) {
        // A view that is not shown or lies wholly off screen is skipped along with its children,
        // so only visible text is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void write(View decor, File png) throws Exception {
        // The decor has to be laid out already: with a width or height of 0, createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a parent directory even when -Dpng is a bare file name.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String buildDir() throws Exception {
        // Building a File from the URI only works when the class comes from a plain directory, not
        // from a jar.
        File me = new File(ClassLoader.getSystemResource("com/mj/tv/appstore/StartApp.class").toURI());
        // The first four getParentFile calls climb from the class file through appstore, tv, mj
        // and com. The fifth reaches the classpath root, and getParent gives the folder that holds
        // that root.
        return me.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParent();
    }
}
