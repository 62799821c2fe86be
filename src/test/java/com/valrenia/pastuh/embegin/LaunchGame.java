/*
 * Builds MAct, starts a frame thread, then builds whichever activity MAct asked to start for a
 * result, idles the looper for half a second, and dumps that screen as text and as a PNG under
 * target. The running flag is the only state the two threads share; start clears it and joins the
 * thread, so the process stops drawing once the picture is written.
 */
package com.valrenia.pastuh.embegin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the game with Robolectric as its host, which does the host's part and no more.
 * It launches MAct as Android launches the launcher activity, plays Android's GL thread (the
 * renderer's onSurfaceCreated and onSurfaceChanged with the screen size, then onDrawFrame about
 * every 16 ms), opens the activity that MAct starts (the main menu), and shows the screen: prints
 * its visible texts and writes a PNG of it. Run by `mvn -q test-compile exec:java` (not by surefire:
 * its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchGame {

    /**
     * Volatile so the frame thread sees start's write and leaves its loop.
     */
    private volatile boolean running = true;

    @Test
    public void start() throws Exception {
        MAct mact = Robolectric.buildActivity(MAct.class).setup().get();
        Thread glThread = startGlThread(mact);

        Intent started = shadowOf(mact).getNextStartedActivityForResult().intent;
        // The class is looked up by name, so whatever activity MAct asks for is launched with its
        // own intent.
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        // Half a second of looper time lets the screen's posted work run before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out with a nonzero size, or the bitmap cannot be
        // created.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Black is drawn first so that transparent areas come out black in the PNG.
        canvas.drawColor(Color.BLACK);
        root.draw(canvas);
        File png = new File("target", "screen.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png);

        running = false;
        // Returns within about one frame, once the thread sees running cleared.
        glThread.join();
    }

    /** Android's GL thread: surface created, its size, then a frame about every 16 ms. */
    private Thread startGlThread(final MAct mact) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mact.surv.renderer.onSurfaceCreated(null, null);
                mact.surv.renderer.onSurfaceChanged(null, mact.wDisplay, mact.hDisplay);
                while (running) {
                    mact.surv.renderer.onDrawFrame(null);
                    try {
                        Thread.sleep(16);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop as well.
                        return;
                    }
                }
            }
        }, "GLThread");
        thread.start();
        return thread;
    }

    private static void printTexts(View view) {
        // An invisible view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) System.out.println("  [" + text.toString().replace('\n', ' ') + "]");
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in order, depth first, so lines print in layout order.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
