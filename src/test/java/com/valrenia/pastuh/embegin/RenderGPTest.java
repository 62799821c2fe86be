/*
 * Drives RenderGP and MAct's touch path with no real GPU: a GLES20 shadow makes glReadPixels
 * return a chosen colour at one pixel, as the colour pick would read it. launch builds MAct and
 * replays the GL thread's first surface calls, and play sets up the scene in frame mode 3; taps
 * then go to the pixel where a button's quad is drawn. Object picks are checked through real
 * touches with a second thread drawing frames, and by setting the pick fields by hand.
 */
package com.valrenia.pastuh.embegin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valrenia.pastuh.embegin.GameObj.GButton;
import com.valrenia.pastuh.embegin.GameObj.SceneObjects;
import com.valrenia.pastuh.embegin.GamePlay.Episode_001;
import com.valrenia.pastuh.embegin.GamePlay.GameHelp;
import com.valrenia.pastuh.embegin.GamePlay.Physics;
import com.valrenia.pastuh.embegin.Interface.ActivityHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land", shadows = RenderGPTest.ShadowPickGLES20.class)
public class RenderGPTest {

    /** glReadPixels gives pickColor for the pixel (pickX, pickY) only, as a GPU would after the pick. */
    @Implements(GLES20.class)
    public static class ShadowPickGLES20 extends ShadowGLES20 {
        /**
         * Volatile because one test reads these on a drawing thread of its own.
         */
        static volatile byte[] pickColor;
        static volatile int pickX, pickY;

        @Implementation
        protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
            // Writes through a duplicate, so the caller's buffer keeps its position for reading;
            // any other pixel leaves the buffer untouched.
            if (pickColor != null && x == pickX && y == pickY) ((ByteBuffer) pixels).duplicate().put(pickColor);
        }
    }

    private MAct mact;
    private RenderGP renderer;

    @Before
    public void setUp() {
        // Every static the tests change is put back before each launch, so no test starts from
        // what an earlier one left.
        MAct.WINDOWS_LASTSTATUS = MAct.WINDOWS_ON_STOP;
        RenderGP.VALCAM_X = 0f;
        RenderGP.VALCAM_Y = 0f;
        // Recomputes VEC_XZ from the zeroed angles, which the first test expects to be (0, −1).
        RenderGP.vectorSeeRotate(0f, 0f);
        RenderGP.RENDER_GET_OBJECTPICK = false;
        RenderGP.ACTION_CURR_OBJECTID = 0;
        RenderGP.RENDER_ISDRAW_BTNHELP = false;
        RenderGP.RENDER_ISDRAW_SCENEOBJECT = true;
        Physics.PLAYER_JUMPCLICK = false;
        ShadowPickGLES20.pickColor = null;
    }

    @After
    public void tearDown() {
        MAct.WINDOWS_LASTSTATUS = MAct.WINDOWS_ON_STOP;
    }

    // MAct as launched, its menu intent taken; the renderer plays the GL thread's first calls
    private void launch() {
        mact = Robolectric.buildActivity(MAct.class).setup().get();
        // Drains the started intents, so later getNextStartedActivity calls see only what the taps
        // start.
        while (shadowOf(mact).getNextStartedActivity() != null) { }
        renderer = mact.surv.renderer;
        // The renderer runs on the test thread with null GL arguments, in the order a
        // GLSurfaceView would call it.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, mact.wDisplay, mact.hDisplay);
    }

    // the game as Story leaves it: scene built, touch to the game, frame mode 3
    private void play() {
        mact.sceneObjects = new SceneObjects(mact);
        mact.touchControl.setTouchControl(mact.touchControl.f_GamePlay);
        renderer.setRDrawFrame(3, mact.mHero, mact.sceneObjects, View.INVISIBLE, 1);
        mact.uiControl.setVisible_GamePlayUI(View.VISIBLE);
        renderer.onDrawFrame(null);
    }

    private void touch(int action, float[] px) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, px[0], px[1], 0);
        mact.surv.onTouchEvent(event);
        event.recycle();
    }

    // the pixel at the centre of the button as the renderer draws it (its quad through its projection)
    private float[] drawnCentre(GButton button) {
        float x = 0f, y = 0f;
        // Averages the quad's corners; x and y sit at offsets 0 and 1 of each stride-wide vertex.
        for (int i = 0; i < button.vertexCount; i++) {
            x += button.model[i * button.stride] / button.vertexCount;
            y += button.model[i * button.stride + 1] / button.vertexCount;
        }
        float[] ndc = new float[4];
        Matrix.multiplyMV(ndc, 0, button.mMatrixProjection, 0, new float[]{x, y, 0f, 1f}, 0);
        // Maps NDC to pixels, flipping y because touch y grows downward: ndc (0.5, 0.5) on a
        // 640×360 display gives (480, 90).
        return new float[]{(ndc[0] + 1f) / 2f * mact.wDisplay, (1f - ndc[1]) / 2f * mact.hDisplay};
    }

    // an object with one face 1.5 ahead of the hero, who looks along -z
    private void addFace(int objectid, int actionid) {
        SQLiteDatabase db = mact.getSqlDB();
        // The four corners form a 1×1 square, x −0.5..0.5 and y 0.5..1.5, in the plane z = −1.5.
        db.execSQL("insert into objects (objectid, actionid, collisionid) values (?, ?, 2)", new Object[]{objectid, actionid});
        db.execSQL("insert into faces (faceid, fileid, objectid, x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4)"
                + " values (1, 3, ?, -0.5, 0.5, -1.5, -0.5, 1.5, -1.5, 0.5, 1.5, -1.5, 0.5, 0.5, -1.5)", new Object[]{objectid});
        db.close();
    }

    // glReadPixels gives, at the touched pixel (x, y from the top left), the colour the pick draws
    // for the scene's first face: its four id channels as bytes
    private void answerPickAt(int x, int y) {
        FloatBuffer scene = mact.sceneObjects.vertexData;
        byte[] color = new byte[4];
        // Offsets 8..11 of the first vertex hold the id channels in 0..1, scaled to bytes: 0.5
        // becomes round(127.5) = 128.
        for (int i = 0; i < 4; i++) color[i] = (byte) Math.round(scene.get(8 + i) * 255f);
        ShadowPickGLES20.pickX = x;
        // GL reads rows from the bottom, so touch row y becomes hDisplay − 1 − y: y = 20 on a
        // 360-pixel display gives row 339.
        ShadowPickGLES20.pickY = mact.hDisplay - 1 - y;
        ShadowPickGLES20.pickColor = color;
    }

    @Test
    public void vectorSeeRotateTurnsTheGroundDirectionAndStopsThePitch() {
        assertEquals(0f, RenderGP.VEC_XZ[0], 1e-6f);
        assertEquals(-1f, RenderGP.VEC_XZ[1], 1e-6f);

        RenderGP.vectorSeeRotate(90f, 0f);
        assertEquals(1f, RenderGP.VEC_XZ[0], 1e-6f);
        assertEquals(0f, RenderGP.VEC_XZ[1], 1e-6f);

        // Pitch is clamped to ±90 however far it is pushed.
        RenderGP.vectorSeeRotate(0f, 500f);
        assertEquals(90f, RenderGP.VALCAM_Y, 0f);
        RenderGP.vectorSeeRotate(0f, -1000f);
        assertEquals(-90f, RenderGP.VALCAM_Y, 0f);
        // the pitch leaves the ground direction as it was
        assertEquals(1f, RenderGP.VEC_XZ[0], 1e-6f);
    }

    @Test
    public void tapOnEachGlButtonStartsItsAction() {
        launch();
        play();
        mact.episode = new Episode_001(mact);
        // A video hint for task 2020 is made current so Help has something to open.
        GameHelp.HelpParam hint = new GameHelp.HelpParam();
        hint.typeid = GameHelp.TYPE_VID;
        hint.taskid = 2020;
        hint.rawid = R.raw.h2020;
        mact.episode.gameHelp.hpcur = hint;

        float[] go = drawnCentre(RenderGP.gButtonGO);
        touch(MotionEvent.ACTION_DOWN, go);
        // PLAYER_GO follows the press: 1 while GO is held, 0 after release, −1 while GoBack is
        // held.
        assertEquals(1, mact.mHero.PLAYER_GO);
        touch(MotionEvent.ACTION_UP, go);
        assertEquals(0, mact.mHero.PLAYER_GO);

        float[] back = drawnCentre(RenderGP.gButtonGoBack);
        touch(MotionEvent.ACTION_DOWN, back);
        assertEquals(-1, mact.mHero.PLAYER_GO);
        touch(MotionEvent.ACTION_UP, back);

        float[] jump = drawnCentre(RenderGP.gButtonGoJump);
        touch(MotionEvent.ACTION_DOWN, jump);
        assertTrue(Physics.PLAYER_JUMPCLICK);
        touch(MotionEvent.ACTION_UP, jump);

        // Help shows (and answers) once GameHelp raises its flag and a frame is drawn
        float[] help = drawnCentre(RenderGP.gButtonHelp);
        RenderGP.RENDER_ISDRAW_BTNHELP = true;
        renderer.onDrawFrame(null);
        touch(MotionEvent.ACTION_DOWN, help);
        Intent started = shadowOf(mact).getNextStartedActivity();
        assertEquals(ActivityHelp.class.getName(), started.getComponent().getClassName());
        touch(MotionEvent.ACTION_UP, help);

        // Clearing the flag and drawing again leaves the Help pixel inert: the same tap starts
        // nothing.
        RenderGP.RENDER_ISDRAW_BTNHELP = false;
        renderer.onDrawFrame(null);
        touch(MotionEvent.ACTION_DOWN, help);
        assertNull(shadowOf(mact).getNextStartedActivity());
    }

    @Test
    public void tapOnActionObjectPicksItAndStartsItsAction() throws Exception {
        launch();
        // Distinct bytes make a swapped or lost channel in the pick colour show up as a wrong id.
        int objectid = 70305; // 0x0112A1: three different bytes
        addFace(objectid, 21); // money
        play();
        mact.physics.loadCollisionObject();
        mact.sceneObjects.loadActiveModel();
        float[] centre = {mact.wDisplay / 2, mact.hDisplay / 2};
        answerPickAt((int) centre[0], (int) centre[1]);

        // the GL thread draws frames while TouchControl waits for the pick
        final AtomicBoolean stop = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            while (!stop.get()) {
                renderer.onDrawFrame(null);
                SystemClock.sleep(1);
            }
        });
        glThread.start();
        try {
            touch(MotionEvent.ACTION_DOWN, centre);
            touch(MotionEvent.ACTION_UP, centre);
        } finally {
            // Stopping and joining in finally ends the drawing thread even if a touch throws.
            stop.set(true);
            glThread.join();
        }

        assertEquals(objectid, RenderGP.ACTION_CURR_OBJECTID);
        assertFalse(RenderGP.RENDER_GET_OBJECTPICK);
        assertEquals(50, mact.mHero.backPack.money);
        // let the action's own thread finish before the activity goes
        long end = System.currentTimeMillis() + 2000;
        while (mact.sceneObjects.getActionObject(objectid).isAnimaNow && System.currentTimeMillis() < end) Thread.sleep(5);
    }

    @Test
    public void pickOnObjectWithoutActionAnswersZero() {
        launch();
        addFace(7, 0); // a wall: no action
        play();
        answerPickAt(10, 20);
        RenderGP.ACTION_CURR_OBJECTID = 7;
        // The pick fields are set directly, skipping TouchControl, so one frame drawn on this
        // thread answers it.
        RenderGP.RENDER_GET_OBJECTPICK_X = 10;
        RenderGP.RENDER_GET_OBJECTPICK_Y = 20;
        RenderGP.RENDER_GET_OBJECTPICK = true;
        renderer.onDrawFrame(null);
        // Object 7 carries action 0, so the frame answers 0 instead of the id it was asked about.
        assertEquals(0, RenderGP.ACTION_CURR_OBJECTID);
        assertFalse(RenderGP.RENDER_GET_OBJECTPICK);
    }
}
