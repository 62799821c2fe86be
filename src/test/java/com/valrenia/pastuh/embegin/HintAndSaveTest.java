/*
 * Tests the hint screen with its rewarded ad, and saving and continuing a game, by driving MAct,
 * ActivityMenu and ActivityHelp directly under Robolectric. Frames are drawn on the test thread
 * inside waitFor, interleaved with idling the main looper, so no second thread touches the
 * renderer. Each game test calls startGame first: it builds the activity, answers its menu and
 * skips the call. menu then builds the menu activity MAct launched and feeds its result back while
 * MAct is paused.
 */
package com.valrenia.pastuh.embegin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.valrenia.pastuh.embegin.GameObj.ActionObject;
import com.valrenia.pastuh.embegin.GameObj.GButton;
import com.valrenia.pastuh.embegin.GameObj.SceneObjects;
import com.valrenia.pastuh.embegin.GamePlay.Episode_001;
import com.valrenia.pastuh.embegin.Interface.ActivityHelp;
import com.valrenia.pastuh.embegin.Interface.ActivityMenu;
import com.valrenia.pastuh.embegin.utils.UIControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HintAndSaveTest {

    private ActivityController<MAct> controller;
    private MAct mact;

    @Before
    public void reset() {
        // Statics survive between tests, so the window status, the episode's last task and the
        // help-button flag are put back before each test.
        MAct.WINDOWS_LASTSTATUS = MAct.WINDOWS_ON_STOP;
        Episode_001.LAST_TASKID = 0;
        RenderGP.RENDER_ISDRAW_BTNHELP = false;
    }

    @After
    public void leave() {
        // controller stays null in a test that never builds MAct, such as the hint-screen test.
        if (controller != null) controller.pause().stop();   // ends the game's threads
    }

    /** Launches MAct, plays the GL surface, taps Start in its menu and skips the opening call. */
    private void startGame() {
        controller = Robolectric.buildActivity(MAct.class).setup();
        mact = controller.get();
        // The surface callbacks are called once here, in Android's order and with the measured
        // screen size, before any frame is drawn.
        mact.surv.renderer.onSurfaceCreated(null, null);
        mact.surv.renderer.onSurfaceChanged(null, mact.wDisplay, mact.hDisplay);
        menu(R.id.btn_start);
        View skip = mact.surv.MAIN_LAYOUT.findViewById(Surv.BTN_SKIP);
        // waitFor draws frames until the call shows its skip button.
        waitFor(() -> skip.getVisibility() == View.VISIBLE);   // the incoming call's dialog
        skip.performClick();
        idle();
    }

    /** The menu MAct opened, translucent over it (MAct paused): taps a button, hands back its result. */
    private void menu(int button) {
        Intent intent = shadowOf(mact).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMenu.class.getName(), intent.getComponent().getClassName());
        // The menu is built from the very intent MAct sent. MAct is paused around the click, and
        // the menu's result code is handed back with no data before MAct resumes.
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class, intent).setup().get();
        controller.pause();
        menu.findViewById(button).performClick();
        shadowOf(mact).receiveResult(intent, shadowOf(menu).getResultCode(), null);
        controller.resume();
    }

    /** A finger on the middle of a button the renderer draws, as Android hands it to the view. */
    private void touch(GButton b, int action) {
        float x = (b.xCoord + b.HW / 2) / RenderGP.RENDER_RATIO;
        if (b.mMatrixProjection == RenderGP.mMatrixProjectionH1RightRatio) x = 1 - x;
        // Flipped because the renderer's y grows upward from the bottom while screen y grows
        // downward.
        float y = 1 - (b.yCoord + b.HW / 2);
        mact.surv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * mact.wDisplay, y * mact.hDisplay, 0));
    }

    /** Plays the GL thread's frames and the main looper until done. */
    private void waitFor(BooleanSupplier done) {
        // A hard 15 s limit per wait, with no scaling.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            mact.surv.renderer.onDrawFrame(null);
            idle();
            UIControl.WAITTIME(10);
        }
    }

    private static void idle() {
        // Runs every task that is due now, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoHintOpensOverTheGameAndPlaysAfterTheRewardedAd() {
        startGame();
        mact.episode.setGameTask(2020);   // a task whose hint is a video
        waitFor(() -> RenderGP.gButtonHelp.visible);
        // Cleared so that the next started activity can only be the one the hint tap opens.
        shadowOf(mact).clearNextStartedActivities();
        touch(RenderGP.gButtonHelp, MotionEvent.ACTION_DOWN);
        touch(RenderGP.gButtonHelp, MotionEvent.ACTION_UP);
        Intent hint = shadowOf(mact).getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), hint.getComponent().getClassName());
        // The intent carries the raw id of the video for task 2020.
        assertEquals(R.raw.h2020, hint.getIntExtra("rawid", 0));
        SceneObjects scene = mact.sceneObjects;
        controller.pause().stop();   // the hint screen covers the game

        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player the help screen creates, so its state can be checked
        // after the ad.
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = s);
        // Registers the resource URI as known media of 1000 ms, so preparing the player succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + mact.getPackageName() + "/" + R.raw.h2020),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<ActivityHelp> hc = Robolectric.buildActivity(ActivityHelp.class, hint).setup();
        ActivityHelp help = hc.get();
        SurfaceView sv = help.findViewById(R.id.surfaceView1);
        // Robolectric creates no real surface, so the surface callbacks are called by hand to let
        // the screen set up its player.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
        help.findViewById(R.id.btn_yes).performClick();
        idle();   // the ad loads, shows, rewards and closes
        assertEquals(View.VISIBLE, help.findViewById(R.id.btn_Play).getVisibility());
        // After the reward, the player is started and the play button is shown.
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        hc.pause();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());   // released
        hc.stop().destroy();

        controller.restart().resume();   // back to the game, which was kept: no menu
        assertSame(scene, mact.sceneObjects);
        assertNull(shadowOf(mact).getNextStartedActivity());
        assertEquals(MAct.WINDOWS_ON_STOP, MAct.WINDOWS_LASTSTATUS);
        mact.episode.setGameTask(5010);   // each video hint has its own video
        // The current hint's rawid follows the task that was set, h5010 for 5010.
        assertEquals(R.raw.h5010, mact.episode.gameHelp.hpcur.rawid);

        MAct.WINDOWS_LASTSTATUS = MAct.WINDOWS_ON_ADS;   // Android made a new MAct while the hint screen was up
        MAct fresh = Robolectric.buildActivity(MAct.class).setup().get();
        // With ON_ADS as the last status, a freshly built MAct still opens the menu.
        assertEquals(ActivityMenu.class.getName(), shadowOf(fresh).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void hintScreenNoClosesItAndFailedLoadTellsWhy() {
        Intent hint = new Intent(RuntimeEnvironment.getApplication(), ActivityHelp.class)
                .putExtra("taskid", 3010).putExtra("rawid", R.raw.h3010);
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class, hint).setup().get();
        help.onRewardedVideoAdFailedToLoad(3);   // as the ad SDK reports a failed load
        // The toast begins with the error code that was passed in.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error 3."));
        help.findViewById(R.id.btn_not).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void menuSavesTheHerosPlaceAndContinueLoadsItAfterAStop() {
        startGame();
        SceneObjects so = mact.sceneObjects;
        so.startActionObject(20);   // the key is taken
        so.startActionObject(10);   // and the door it opens
        // The door's episode 12 has been saved once the key and door actions have run.
        waitFor(() -> mact.episode.LAST_EPISODE_SAVED == 12);   // the opened door's episode
        final float x0 = mact.mHero.HERO_X;
        touch(RenderGP.gButtonGO, MotionEvent.ACTION_DOWN);
        // Walks until x has changed by more than 0.2, so the saved place differs from the start.
        waitFor(() -> Math.abs(mact.mHero.HERO_X - x0) > 0.2f);
        touch(RenderGP.gButtonGO, MotionEvent.ACTION_UP);
        waitFor(() -> mact.mHero.ACTOR_MOVE_SPEEDCURR == 0);   // stands

        View menuButton = mact.surv.MAIN_LAYOUT.findViewById(Surv.BTN_MENU);
        menuButton.performClick();
        idle();
        // The menu button is hidden while the menu is open and shown again once the game goes on.
        assertEquals(View.INVISIBLE, menuButton.getVisibility());
        float x = mact.mHero.HERO_X, z = mact.mHero.HERO_Z;
        menu(R.id.btn_save);
        SQLiteDatabase db = mact.getSqlDB();
        Cursor c = db.rawQuery("select x, z from saved", null);
        c.moveToFirst();
        // The saved table holds the hero's x and z at the moment of saving, within 1e-4.
        assertEquals(x, c.getFloat(0), 1e-4);
        assertEquals(z, c.getFloat(1), 1e-4);
        c.close();
        db.close();
        idle();   // and the game goes on
        assertEquals(View.VISIBLE, menuButton.getVisibility());
        menuButton.performClick();
        // Continuing from a menu opened during play resumes the same scene objects and touch state
        // without reloading.
        menu(R.id.btn_continue);
        idle();   // resumed, not loaded again
        assertEquals(View.VISIBLE, menuButton.getVisibility());
        assertSame(so, mact.sceneObjects);
        assertSame(mact.touchControl.f_GamePlay, mact.touchControl.f_curr);

        controller.pause().stop();   // the player leaves the game
        // Stopping drops the scene objects, so the next continue must load everything from the
        // save.
        assertNull(mact.sceneObjects);
        controller.restart().resume();
        menu(R.id.btn_continue);
        waitFor(() -> mact.touchControl.f_curr == mact.touchControl.f_GamePlay);
        waitFor(() -> mact.sceneObjects.getActionObject(10).valuecurr == 90);   // the door open again
        assertEquals(x, mact.mHero.HERO_X, 1e-4);
        assertEquals(z, mact.mHero.HERO_Z, 1e-4);
        ActionObject key = mact.sceneObjects.getActionObject(20);
        // direction -1 marks the taken key, as stored for opened objects.
        waitFor(() -> key.direction == -1);   // still taken: hidden
        float[] slice = new float[key.tModelBasic.length];
        // Read through a duplicate so the shared buffer's position is not moved; every float of
        // the key's slice must be zero.
        mact.sceneObjects.vertexData.duplicate().position(key.putPositionID).get(slice);
        for (float f : slice) assertEquals(0f, f, 0);
    }
}
