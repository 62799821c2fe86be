/*
 * Drives scene one through whole play sessions: each test launches MAct under Robolectric, runs
 * the renderer's frames on a thread of its own, and then acts through the player helpers (start,
 * play, hold, tap), which dispatch touch events to the surface view. Every wait goes through
 * until, which moves the main looper's clock in step with wall time so the game's delayed posts
 * fire as on a device, then checks a condition read from the hero, the scene objects, the view
 * texts or the database. Static game state is reset before each test, and the GL thread and hint
 * threads are joined after it, so no test sees another's flags.
 */
package com.valrenia.pastuh.embegin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.opengl.GLES20;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valrenia.pastuh.embegin.GameObj.ActionObject;
import com.valrenia.pastuh.embegin.GameObj.GButton;
import com.valrenia.pastuh.embegin.GameObj.SceneObjects;
import com.valrenia.pastuh.embegin.GamePlay.Episode_001;
import com.valrenia.pastuh.embegin.utils.Sound;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The mission's jobs end to end on res/raw/scene1 (the README's level table). Robolectric is the
 * host: the test taps as the player, plays the GL thread, idles the main looper, makes the voices
 * known media and, as the GPU, answers a pick with the colour of the object under the finger.
 * The hero starts looking along VEC_XZ (-0.707, -0.707): forward climbs the low box and stops in the
 * corner by the door (door 10, key 20, money 21 in reach there); back crosses trigger 30 (episode 26)
 * and drops into the pit, where the medical kit 22 lies; room 2 behind the door holds trigger 31 (158).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = GameplayTest.PickGL.class)
public class GameplayTest {

    /** The GPU's part: the pick reads the id colour of the object drawn under the finger. */
    @Implements(GLES20.class)
    public static class PickGL extends ShadowGLES20 {
        /**
         * Set by tap just before its touch and cleared just after; volatile because the GL thread
         * reads it while the test thread writes it. While it is null, the pick buffer is left as
         * the renderer passed it.
         */
        static volatile byte[] underFinger;

        @Implementation
        protected static void glReadPixels(int x, int y, int w, int h, int format, int type, Buffer pixels) {
            byte[] c = underFinger;
            // Writes through a duplicate so the caller's buffer position stays where it was. Only
            // the first four bytes are filled, whatever x, y, w and h are, so every pick sees the
            // same object however the finger lands.
            if (c != null) ((ByteBuffer) pixels).duplicate().put(c);
        }
    }

    private ActivityController<MAct> ctl;
    private MAct mact;
    /**
     * Cleared in quit to end the frame loop; volatile so the GL thread sees the write.
     */
    private volatile boolean glRunning = true;
    private Thread gl;

    @Before
    public void launch() {
        // These statics outlive a test in the same JVM, so each is put back before the activity is
        // built; otherwise a flag left over from one test, such as the vibrate or help-button
        // flag, would satisfy another test's wait at once.
        MAct.WINDOWS_LASTSTATUS = MAct.WINDOWS_ON_STOP;
        Episode_001.LAST_TASKID = 0;
        Sound.SOUNDPOOL = null;
        RenderGP.RENDER_ISDRAW_BTNHELP = false;
        RenderGP.RENDER_PHONE_vibrate = false;
        PickGL.underFinger = null;
        // The asserted captions are the English ones, so the default locale is fixed before any
        // text is formatted.
        Locale.setDefault(Locale.US);
        // voices and hints are known media of 0.3 s
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // setup runs create, start and resume; MAct then asks for its menu for a result, which
        // start() answers later.
        ctl = Robolectric.buildActivity(MAct.class).setup();
        mact = ctl.get();
        final RenderGP renderer = mact.surv.renderer;
        // Called once on the test thread before the loop starts, in the order Android's GL thread
        // uses, with the screen size MAct measured.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, mact.wDisplay, mact.hDisplay);
        // Stands in for the GL thread: a frame about every 16 ms, so hero motion and animations
        // advance at real rates while the test idles the looper.
        gl = new Thread(() -> {
            while (glRunning) {
                renderer.onDrawFrame(null);
                sleep(16);
            }
        });
        gl.start();
    }

    @After
    public void quit() throws InterruptedException {
        glRunning = false;
        // The join is bounded so that a stuck frame cannot hang the suite.
        gl.join(1000);
        // a waiting hint thread clears GameHelp's static last task only while its task is current
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().startsWith("EM HelpBtn")) t.join(2000);
        // theEnd leaves the activity finishing on its own; the other tests have it paused and
        // stopped here.
        if (!mact.isFinishing()) ctl.pause().stop();
    }

    @Test
    public void newGame() {
        // An old game's money is written into backpack before the new game starts, and the test
        // then expects money 0, so a new game must not carry the row over.
        SQLiteDatabase db = mact.getSqlDB(); // an old game's money
        db.execSQL("insert into backpack (typeid, kolvo) values (?, ?)", new Object[]{4, 500});
        db.close();
        start();
        until("scene loaded, overlay shown, touch to the game", 5000, () -> mact.physics.collisObj != null
                && visible(Surv.BTN_MENU) && mact.touchControl.f_curr == mact.touchControl.f_GamePlay);
        assertEquals(0, mact.mHero.backPack.money);
        assertEquals(3, mact.getExistsFileID());
        assertEquals(228 * 6, mact.sceneObjects.vertexCount);
        assertNotNull(mact.sceneObjects.getActionObject(10));
        assertTrue(mact.physics.getCollisRow(10) > 0);
        assertNotNull(mact.mHero.vertexDatatex);
        assertEquals(0f, mact.mHero.HERO_X, 0.01f);
        assertEquals(-25f, mact.mHero.HERO_Z, 0.01f);
        assertEquals(-45f, RenderGP.VALCAM_X, 0.01f);
        until("the phone rings", 3000, () -> RenderGP.RENDER_PHONE_vibrate);
        until("a dialog line typed out", 4000, () -> text(7002).startsWith(" - listen")); // its first line
        assertEquals("Pick up the suitcase from the container", text(Surv.TV_TASK_MAIN));
        assertEquals("- enter the warehouse", text(Surv.TV_TASK_CURRENT));
    }

    @Test
    public void walking() {
        play();
        hold(RenderGP.gButtonGO);
        // A step is 0.3 units from the start (0, -25). The direction is then checked by
        // normalising the offset: an offset of (-0.25, -0.25) has length 0.354 and gives (-0.707,
        // -0.707), VEC_XZ within 0.05.
        until("a step", 2000, () -> Math.hypot(mact.mHero.HERO_X, mact.mHero.HERO_Z + 25) > 0.3);
        double len = Math.hypot(mact.mHero.HERO_X, mact.mHero.HERO_Z + 25);
        assertEquals(RenderGP.VEC_XZ[0], mact.mHero.HERO_X / len, 0.05);
        assertEquals(RenderGP.VEC_XZ[1], (mact.mHero.HERO_Z + 25) / len, 0.05);
        until("up the low box", 3000, () -> mact.mHero.HERO_Y > 0.3f);
        settle();
        // a and b measure travel along -x and -z from the start, so values above 3.45 or 3.25 mean
        // the hero went through the door or the wall.
        assertTrue("the door and the wall stop it " + a() + " " + b(), a() < 3.45f && b() < 3.25f);
        release();
        tapButton(RenderGP.gButtonGoJump);
        until("rises", 1000, () -> mact.mHero.HERO_Y > 0.6f);
        until("lands", 2000, () -> mact.mHero.ACTOR_FLY == 0 && mact.mHero.HERO_Y < 0.02f);
        int health = mact.mHero.health;
        hold(RenderGP.gButtonGoBack);
        // Health is taken before walking back, so any damage from the fall counts as a drop.
        until("falls into the pit and is hurt", 6000, () -> mact.mHero.health < health);
        assertEquals(-4.99f, mact.mHero.HERO_Y, 0.01f);
        until("falls below -15: the death message", 3000, () -> text(Surv.TV_CENTER).contains("serious damage"));
        release();
        // Reloading replaces mHero, so the condition checks for null first and then reads the new
        // hero's health.
        until("the saved scene loaded again", 10000, () -> mact.mHero != null && mact.mHero.health == 100
                && mact.touchControl.f_curr == mact.touchControl.f_GamePlay);
        assertEquals(mact.savedGame.x, mact.mHero.HERO_X, 0.001f);
        assertEquals(mact.savedGame.z, mact.mHero.HERO_Z, 0.001f);
    }

    @Test
    public void objects() {
        play();
        toTheDoor();
        tap(10);
        until("the locked door refuses", 2000, () -> text(Surv.TV_THINK).equals("The door is closed, you need a key")
                && text(Surv.TV_TASK_CURRENT).equals("- find the key to the office door"));
        // 0 is the door's closed value; the open value is 90, as waited for below.
        assertEquals(0, door().valuecurr);
        tap(20);
        assertTrue(mact.mHero.backPack.isExistsBackPack(1, 20, 1));
        // Hiding the key zeroes its vertices in the shared vertexData; the first float at
        // putPositionID stands for the whole slice.
        until("the key hidden", 2000, () -> mact.sceneObjects.vertexData.get(key().putPositionID) == 0f);
        // Column 2 of the door's collision row is read before opening; after the opening it must
        // have grown by 0.9 (within 0.05), so the collider follows the opened door.
        float xlen = mact.physics.collisObj[mact.physics.getCollisRow(10)][2];
        tap(10);
        until("the door opened", 3000, () -> door().valuecurr == 90 && !door().isAnimaNow);
        assertEquals(xlen + 0.9f, mact.physics.collisObj[mact.physics.getCollisRow(10)][2], 0.05f);
        until("episode 12", 2000, () -> text(Surv.TV_TASK_CURRENT).equals("- find the key to the chest"));
        assertEquals(-1, sqlInt("select direction from objects where objectid = ?", "10"));
        tap(21);
        // The money view shows six zero-padded digits, so 100 reads as 000100.
        until("money counted", 1000, () -> text(Surv.TV_MONEY).equals("$ 000100"));
        assertEquals(100, mact.mHero.backPack.money);
        hold(RenderGP.gButtonGoBack);
        until("trigger 30 plays episode 26", 4000, () -> text(Surv.TV_TASK_CURRENT).equals("- find room number 12"));
        until("hurt by the fall into the pit", 4000, () -> mact.mHero.health < 100);
        release();
        // Tapping 22, the kit in the pit, is expected to bring health back to 100 without any
        // further wait.
        tap(22);
        assertEquals(100, mact.mHero.health);
    }

    @Test
    public void dialogsAndTasks() {
        start();
        until("the call's dialog", 6000, () -> visible(Surv.BTN_SKIP) && mact.surv.MAIN_LAYOUT.findViewById(Surv.TV_DIALOGLayout) != null
                && mact.touchControl.f_curr == mact.touchControl.f_FoneSpeak);
        mact.surv.MAIN_LAYOUT.findViewById(Surv.BTN_SKIP).performClick();
        until("skipped", 1000, () -> !visible(Surv.BTN_SKIP) && visible(Surv.BTN_MENU)
                && mact.surv.MAIN_LAYOUT.findViewById(Surv.TV_DIALOGLayout) == null);
        assertTrue(mact.touchControl.f_curr == mact.touchControl.f_GamePlay);
        hold(RenderGP.gButtonGoBack);
        until("trigger 30: task 2020", 3000, () -> text(Surv.TV_TASK_CURRENT).equals("- find room number 12"));
        release();
        // Right after the task changes, the hint button is still hidden; it appears within 3 s,
        // times SLACK.
        assertFalse(RenderGP.gButtonHelp.visible);
        until("the hint button after its pause", 3000, () -> RenderGP.gButtonHelp.visible);
        toTheDoor();
        tap(10);
        until("the locked door's caption", 2000, () -> text(Surv.TV_THINK).equals("The door is closed, you need a key"));
        assertEquals("task 1020 does not replace 2020", "- find room number 12", text(Surv.TV_TASK_CURRENT));
        // The stored parameter still reads 2020 after the door's task, so the later task did not
        // overwrite it.
        assertEquals(2020, mact.loadParamInt(7101020));
    }

    @Test
    public void theEnd() {
        play();
        toTheDoor();
        // Money and key are taken before the door, so the door opens on its first tap and scene
        // 4's tally shows the 100$ found.
        tap(21);
        tap(20);
        tap(10);
        until("the door opened", 3000, () -> door().valuecurr == 90 && !door().isAnimaNow);
        hold(RenderGP.gButtonGO);
        // A Y below -4 is taken to mean the hero has passed through the door onto the way out.
        until("through the door onto the way out (158)", 4000, () -> mact.mHero.HERO_Y < -4f);
        release();
        until("scene 4 counts up the money with the link", 20000, () -> text(Surv.TV_CENTER).contains("Found: 100$ : 5000$")
                && text(Surv.TV_CENTER).contains("0 : 10 hiding place"));
        assertEquals(4, mact.savedGame.sceneid);
        TextView tv = mact.surv.MAIN_LAYOUT.findViewById(Surv.TV_CENTER);
        // Exactly one URLSpan in the final text: the link.
        assertEquals(1, ((Spanned) tv.getText()).getSpans(0, tv.length(), URLSpan.class).length);
        // Any touch on the final screen finishes the activity; this is checked at once, with no
        // idling.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(mact.isFinishing());
    }

    // ---- the player's part

    private void start() {
        // Answers MAct's pending menu request with ACTION_START, as if the player had pressed
        // start; this is what begins a new game.
        Intent menu = shadowOf(mact).getNextStartedActivityForResult().intent;
        shadowOf(mact).receiveResult(menu, MAct.ACTION_START, null);
    }

    // a new game, the call's dialog skipped
    private void play() {
        start();
        until("the call's dialog", 6000, () -> visible(Surv.BTN_SKIP));
        mact.surv.MAIN_LAYOUT.findViewById(Surv.BTN_SKIP).performClick();
        until("back to the game", 1000, () -> mact.touchControl.f_curr == mact.touchControl.f_GamePlay);
    }

    // forward from the start: over the low box into the corner by the door
    private void toTheDoor() {
        hold(RenderGP.gButtonGO);
        until("at the corner", 4000, () -> a() > 3f && b() > 3f);
        settle();
        release();
    }

    private void tap(int objectid) {
        pause(250); // the player's pause: two taps within 200 ms are a double click
        SceneObjects s = mact.sceneObjects;
        // The four floats from putPositionID + 8 are taken as the object's pick colour, the one
        // the shadow hands back.
        int at = s.getActionObject(objectid).putPositionID + 8;
        byte[] c = new byte[4];
        // Each float in 0..1 becomes one byte by scaling by 255 and rounding; for example 0.5
        // becomes 128, stored as the signed byte -128.
        for (int i = 0; i < 4; i++) c[i] = (byte) Math.round(s.vertexData.get(at + i) * 255f);
        PickGL.underFinger = c;
        // The centre of the screen is used, since the shadow answers the pick with the same colour
        // at any x and y.
        touch(MotionEvent.ACTION_DOWN, mact.wDisplay / 2f, mact.hDisplay / 2f);
        touch(MotionEvent.ACTION_UP, mact.wDisplay / 2f, mact.hDisplay / 2f);
        // Cleared so that later frames' reads are left untouched.
        PickGL.underFinger = null;
    }

    /**
     * The screen point of the last hold; release must follow a hold, or this is still null.
     */
    private float[] held;

    private void hold(GButton b) {
        // Button coordinates are in the renderer's space, where x runs up to RENDER_RATIO and y
        // runs 0..1 from the bottom. Dividing by the ratio gives a screen fraction, right-anchored
        // buttons are mirrored, and y is flipped because screen y grows downward. For example,
        // xCoord 0.2, HW 0.2 and ratio 1.6 give x 0.1875, or 0.8125 on a right-anchored button.
        float x = (b.xCoord + b.HW / 2) / RenderGP.RENDER_RATIO;
        if (b.mMatrixProjection == RenderGP.mMatrixProjectionH1RightRatio) x = 1 - x;
        held = new float[]{x * mact.wDisplay, (1 - b.yCoord - b.HW / 2) * mact.hDisplay};
        touch(MotionEvent.ACTION_DOWN, held[0], held[1]);
    }

    private void release() {
        touch(MotionEvent.ACTION_UP, held[0], held[1]);
    }

    private void tapButton(GButton b) {
        hold(b);
        release();
    }

    private void touch(int action, float x, float y) {
        // Dispatched straight to the surface view on the test thread, then recycled.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        mact.surv.dispatchTouchEvent(e);
        e.recycle();
    }

    // ---- what the test reads

    private float a() { return -mact.mHero.HERO_X; }        // forward's x part from the start

    private float b() { return -25f - mact.mHero.HERO_Z; }  // forward's z part from the start

    private ActionObject door() { return mact.sceneObjects.getActionObject(10); }

    private ActionObject key() { return mact.sceneObjects.getActionObject(20); }

    private boolean visible(int id) {
        View v = mact.surv.MAIN_LAYOUT.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        View v = mact.surv.MAIN_LAYOUT.findViewById(id);
        // A missing or non-text view reads as empty, so a condition on it simply stays false until
        // the view appears.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    private int sqlInt(String q, String... args) {
        SQLiteDatabase db = mact.getSqlDB();
        // Reads the first column of the first row; a query that returns no rows makes getInt throw
        // rather than give a default.
        Cursor c = db.rawQuery(q, args);
        c.moveToFirst();
        int v = c.getInt(0);
        c.close();
        db.close();
        return v;
    }

    // ---- the host's part

    private long clock = System.nanoTime();

    // room for a slower machine: a wait gives up only after SLACK times its usual length
    private static final long SLACK = 3;

    /** Runs the main looper, its clock in step with real time, until c holds. */
    private void until(String what, long ms, BooleanSupplier c) {
        // The deadline is ms times SLACK; for example, a 2000 ms wait gives up only after 6 s.
        long end = System.nanoTime() + ms * SLACK * 1_000_000L;
        while (System.nanoTime() < end) {
            long now = System.nanoTime();
            // Advances the looper by the real time since the last idle, at least 1 ms, so delayed
            // posts fire when they would on a device while the GL thread runs at wall speed. clock
            // is shared across waits, so time spent outside until is caught up on the next call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(1_000_000L, now - clock)));
            clock = now;
            if (c.getAsBoolean()) return;
            sleep(10);
        }
        fail("timed out: " + what);
    }

    private void pause(long ms) {
        long end = System.nanoTime() + ms * 1_000_000L;
        // A wait whose condition is time alone; the extra second keeps the deadline from running
        // out first.
        until("", ms + 1000, () -> System.nanoTime() > end);
    }

    // until the hero has kept still for 150 ms
    private void settle() {
        // NaN starts the window because it differs from every value, so the first check always
        // records the position and starts the clock.
        float[] p = {Float.NaN, 0};
        long[] since = {0};
        until("the hero stops", 3000, () -> {
            // Any movement restarts the 150 ms window, so the wait ends only once the position has
            // held still for that long.
            if (p[0] != a() || p[1] != b()) {
                p[0] = a();
                p[1] = b();
                since[0] = System.nanoTime();
            }
            return System.nanoTime() - since[0] > 150_000_000L;
        });
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the frame loop's owner can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
