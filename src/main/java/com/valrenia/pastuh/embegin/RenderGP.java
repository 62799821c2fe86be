/*
 * Draws every frame on the GL thread from state that other threads publish, either through the
 * static fields or through setRDrawFrame's volatile fields. onSurfaceCreated builds the four
 * shader programs and the textures for the current context. onSurfaceChanged then sizes the
 * projections and the pick framebuffer. Each onDrawFrame sets the camera, answers a pending pick
 * off screen, and then draws the sky, scene and hero, followed by the depth-free overlays: noise,
 * dimming and buttons. The overlay order decides what covers what.
 */
package com.valrenia.pastuh.embegin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.view.View;

import com.valrenia.pastuh.embegin.GameObj.GButton;
import com.valrenia.pastuh.embegin.GameObj.MainHero;
import com.valrenia.pastuh.embegin.GameObj.Obj3D;
import com.valrenia.pastuh.embegin.GameObj.SceneObjects;
import com.valrenia.pastuh.embegin.GameObj.Sky;
import com.valrenia.pastuh.embegin.GamePlay.Physics;
import com.valrenia.pastuh.embegin.utils.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's OpenGL ES 2 renderer. setRDrawFrame picks what each frame shows: 0 a black screen,
 * 1 the logo, 2 the idle picture behind the menu and while a mission loads, 3 the game seen from
 * the hero's eye. The other classes steer it through the static fields below.
 */
public class RenderGP implements GLSurfaceView.Renderer {

    // Camera in degrees. VALCAM_X turns about the vertical axis (0 looks along -z, 90 along +x),
    // VALCAM_Y is the pitch (90 straight up, -90 straight down).
    public static float VALCAM_X = 0f, VALCAM_Y = 0f;
    // Unit view direction on the ground (x, z); vectorSeeRotate keeps it in step with VALCAM_X.
    public static float[] VEC_XZ = {0f, -1f};

    public static float RENDER_LIGHT = 1f;          // world brightness, 0 is black
    public static float RENDER_LIGHTSIGNAL = 0f;    // red alarm light added to the world
    public static float RENDER_logo_scale = 1f;
    public static float RENDER_RATIO = 1f;          // surface width / height
    public static int RENDER_ISDRAW_logo = 0;       // 1 the intro logo, 3 a mission is loading
    public static int TEXTURE_CURRENT_ShumID = 2;   // noise overlay: 0 alarm, 1 death, 2 normal
    public static boolean RENDER_ISDRAW_FONE = false;       // dim the world behind a dialog
    public static boolean RENDER_ISDRAW_GBUTTON = false;
    public static boolean RENDER_ISDRAW_BTNHELP = false;
    public static boolean RENDER_ISDRAW_SCENEOBJECT = true;
    public static boolean RENDER_PHONE_vibrate = false;     // shake the view while the phone rings

    // Picking: TouchControl writes the pixel (from the top left), then raises the flag; the next
    // frame reads the object there, writes ACTION_CURR_OBJECTID and lowers the flag.
    public static float RENDER_GET_OBJECTPICK_X, RENDER_GET_OBJECTPICK_Y;
    /**
     * Both fields are volatile because they are shared between the touch side and the GL thread.
     * The id is written before the flag is lowered, so a reader that sees false can already read
     * the new id.
     */
    public static volatile boolean RENDER_GET_OBJECTPICK = false;
    public static volatile int ACTION_CURR_OBJECTID = 0;

    // Screen projections of the GL buttons, 1 high and RENDER_RATIO wide, filled in place once the
    // size is known. Left measures x from the left edge, Right from the right edge (mirrored),
    // Center from the middle.
    public static final float[] mMatrixProjectionH1LeftRatio = new float[16];
    public static final float[] mMatrixProjectionH1RightRatio = new float[16];
    public static final float[] mMatrixProjectionH1CenterRatio = new float[16];

    /**
     * Static, so that touch handling tests taps against the same boxes that drawButton draws; each
     * new RenderGP replaces them.
     */
    public static GButton gButtonGO, gButtonGoBack, gButtonGoJump, gButtonHelp;

    // Button places in screen heights: y from the bottom edge, x from the aligned edge. Go and Back
    // sit bottom-left, Jump right above Surv's Skip, Help right below the task lines.
    private static final float BUTTON_SIZE = 0.22f, BUTTON_EDGE = 0.05f;
    /**
     * Example: Back spans 0.05..0.27 and Go spans 0.32..0.54 of the height, which leaves a gap of
     * 0.05 between them.
     */
    private static final float BUTTON_LOW_Y = 0.05f, BUTTON_MID_Y = 0.32f, BUTTON_HIGH_Y = 0.56f;

    /**
     * Limit on VALCAM_Y applied in vectorSeeRotate.
     */
    private static final float PITCH_MAX = 90f;
    // The mission's default light 0.32 shows the world at 0.8 of the texture's colour.
    private static final float LIGHT_GAIN = 2.5f;
    // The eye sits PLAYER_EYEDOWN below the top of the hero's body.
    private static final float EYE_HEIGHT = Physics.PLAYER_EYECURRENT - Physics.PLAYER_EYEDOWN;
    /**
     * Floats per scene vertex: position at 0..2, uv at 3..4, normal at 5..7, and the four id
     * channels at 8..11 that pickObject reads.
     */
    private static final int SCENE_STRIDE = 12;

    /**
     * Used as the Context for shader sources and drawable resources.
     */
    private final MAct mact;
    private final Random random = new Random();
    private final Sky sky;
    /**
     * One quad shared by the logo, noise and dimming draws; each caller passes its own matrix.
     */
    private final Obj3D screenQuad;

    // what to draw, set from other threads
    private volatile int drawMode = 0;
    private volatile MainHero drawHero;
    private volatile SceneObjects drawScene;
    private volatile int drawHeroVisibility = View.INVISIBLE;
    /**
     * 1 draws the sky in game frames; any other value leaves only the clear colour behind the
     * world.
     */
    private volatile int drawSky = 0;

    /**
     * A value of 0 means the program failed to build, and every draw that needs it returns early.
     */
    private int programWorld, programPick, programSky, programFlat;
    /**
     * Uniform and attribute locations per program, prefixed w, p, s or f. An attribute the shader
     * lacks is -1, which attrib and detach skip.
     */
    private int wMVP, wModel, wEye, wLight, wSignal, wTexture, wPosition, wTexCoord, wNormal;
    private int pMVP, pPosition, pObjectId;
    private int sMVP, sLight, sPosition, sTexCoord, sLightAttr;
    private int fMVP, fUVTransform, fMirror, fColor, fTexture, fPosition, fTexCoord;

    private int textureScene, textureLogo, textureWhite;
    private final int[] textureButtons = new int[4];    // go, back, jump, help
    private final int[] textureShum = new int[3];       // alarm, death, normal
    /**
     * pickFramebuffer stays 0 when no usable pick buffer exists, and pickObject then answers 0.
     */
    private int pickFramebuffer, pickTexture, pickDepth;
    /**
     * A direct, native-order buffer for glReadPixels, reused for every pick.
     */
    private final ByteBuffer pickPixel = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
    /**
     * Both start at 1, so a frame before onSurfaceChanged never divides by zero or clamps to -1.
     */
    private int surfaceWidth = 1, surfaceHeight = 1;

    /**
     * mProjection clips the world at 0.1..200, mProjectionSky uses 1..1000, and mScreen maps 0..1
     * on both axes to the whole surface.
     */
    private final float[] mProjection = new float[16], mProjectionSky = new float[16], mScreen = new float[16];
    /**
     * mViewRotation is the view without its translation; the sky uses it alone.
     */
    private final float[] mView = new float[16], mViewRotation = new float[16], mVP = new float[16];
    private final float[] mModel = new float[16], mMVP = new float[16];
    /**
     * Eye position shared by the view matrix and the world shader's uEye uniform.
     */
    private final float[] eye = new float[3];

    public RenderGP(MAct mact) {
        this.mact = mact;
        // anchor 1: each button spans X..X+size, Y..Y+size, the box GButton.onClick tests
        gButtonGO = new GButton(BUTTON_EDGE, BUTTON_MID_Y, BUTTON_SIZE, -1, 1);
        gButtonGoBack = new GButton(BUTTON_EDGE, BUTTON_LOW_Y, BUTTON_SIZE, -1, 1);
        gButtonGoJump = new GButton(BUTTON_EDGE, BUTTON_MID_Y, BUTTON_SIZE, 1, 1);
        gButtonHelp = new GButton(BUTTON_EDGE, BUTTON_HIGH_Y, BUTTON_SIZE, 1, 1);
        // Help starts hidden, and onDrawFrame shows it only while both the button layer and the
        // help flag are on.
        gButtonHelp.visible = false;
        screenQuad = new Obj3D(1);
        screenQuad.loadModel();
        sky = new Sky();
    }

    /**
     * Turns the view by dx degrees around and dy degrees up; the pitch stops at straight up and
     * straight down. (0, 0) only recomputes VEC_XZ after VALCAM_X was set.
     */
    public static void vectorSeeRotate(float dx, float dy) {
        // The remainder keeps the sign, so angles run from -359.x to 359.x. Example: 350 + 20
        // gives 10, and 10 - 20 gives -10; sin and cos accept either.
        VALCAM_X = (VALCAM_X + dx) % 360f;
        // Example: a pitch of 80 turned up by 30 stops at 90.
        VALCAM_Y = Math.max(-PITCH_MAX, Math.min(PITCH_MAX, VALCAM_Y + dy));
        double yaw = Math.toRadians(VALCAM_X);
        // Example: VALCAM_X 90 gives (1, 0), that is, a view along +x.
        VEC_XZ[0] = (float) Math.sin(yaw);
        VEC_XZ[1] = (float) -Math.cos(yaw);
    }

    /**
     * Only the mode changes; hero, scene and flags stay as the last full call left them, so
     * switching back to 3 reuses them.
     */
    public void setRDrawFrame(int mode) {
        drawMode = mode;
    }

    public void setRDrawFrame(int mode, MainHero hero, SceneObjects scene, int heroVisibility, int sky) {
        drawHero = hero;
        drawScene = scene;
        drawHeroVisibility = heroVisibility;
        drawSky = sky;
        // The mode is written last. onDrawFrame reads drawMode first, so a frame that sees the new
        // mode also sees the hero, scene and flags written before it.
        drawMode = mode;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs for every new GL context, and every handle made here belongs to that context, so
        // all programs and textures are built again each time.
        programWorld = makeProgram(R.raw.shader_world_vertex, R.raw.shader_world_fragment);
        wMVP = GLES20.glGetUniformLocation(programWorld, "uMVP");
        wModel = GLES20.glGetUniformLocation(programWorld, "uModel");
        wEye = GLES20.glGetUniformLocation(programWorld, "uEye");
        wLight = GLES20.glGetUniformLocation(programWorld, "uLight");
        wSignal = GLES20.glGetUniformLocation(programWorld, "uSignal");
        wTexture = GLES20.glGetUniformLocation(programWorld, "uTexture");
        wPosition = GLES20.glGetAttribLocation(programWorld, "aPosition");
        wTexCoord = GLES20.glGetAttribLocation(programWorld, "aTexCoord");
        wNormal = GLES20.glGetAttribLocation(programWorld, "aNormal");

        programPick = makeProgram(R.raw.shader_pick_vertex, R.raw.shader_pick_fragment);
        pMVP = GLES20.glGetUniformLocation(programPick, "uMVP");
        pPosition = GLES20.glGetAttribLocation(programPick, "aPosition");
        pObjectId = GLES20.glGetAttribLocation(programPick, "aObjectId");

        programSky = makeProgram(R.raw.shader_sky_vertex, R.raw.shader_sky_fragment);
        sMVP = GLES20.glGetUniformLocation(programSky, "uMVP");
        sLight = GLES20.glGetUniformLocation(programSky, "uLight");
        sPosition = GLES20.glGetAttribLocation(programSky, "aPosition");
        sTexCoord = GLES20.glGetAttribLocation(programSky, "aTexCoord");
        sLightAttr = GLES20.glGetAttribLocation(programSky, "aLight");

        programFlat = makeProgram(R.raw.shader_flat_vertex, R.raw.shader_flat_fragment);
        fMVP = GLES20.glGetUniformLocation(programFlat, "uMVP");
        fUVTransform = GLES20.glGetUniformLocation(programFlat, "uUVTransform");
        fMirror = GLES20.glGetUniformLocation(programFlat, "uMirror");
        fColor = GLES20.glGetUniformLocation(programFlat, "uColor");
        fTexture = GLES20.glGetUniformLocation(programFlat, "uTexture");
        fPosition = GLES20.glGetAttribLocation(programFlat, "aPosition");
        fTexCoord = GLES20.glGetAttribLocation(programFlat, "aTexCoord");

        // repeat: the scene's uv animations may shift past the texture's edge
        textureScene = loadTexture(R.drawable.scene_texture, GLES20.GL_REPEAT, GLES20.GL_NEAREST);
        textureLogo = loadTexture(R.drawable.logo, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
        textureButtons[0] = loadTexture(R.drawable.gbutton_go, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
        textureButtons[1] = loadTexture(R.drawable.gbutton_back, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
        textureButtons[2] = loadTexture(R.drawable.gbutton_jump, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
        textureButtons[3] = loadTexture(R.drawable.gbutton_help, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
        // The noise textures repeat with nearest filtering, so drawNoise's uv scales above 1 tile
        // them with sharp texels.
        textureShum[0] = loadTexture(R.drawable.shum_alarm, GLES20.GL_REPEAT, GLES20.GL_NEAREST);
        textureShum[1] = loadTexture(R.drawable.shum_death, GLES20.GL_REPEAT, GLES20.GL_NEAREST);
        textureShum[2] = loadTexture(R.drawable.shum_normal, GLES20.GL_REPEAT, GLES20.GL_NEAREST);
        textureWhite = createWhiteTexture();

        // a new context: the old pick buffer went with the old one
        pickFramebuffer = 0;

        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        // With culling off, triangles show whatever their winding, so both sides of a face are
        // drawn.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        // GLUtils uploads BitmapFactory's bitmaps premultiplied by alpha
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A size of 0 is raised to 1 so that the ratio and the pick buffer stay defined.
        surfaceWidth = Math.max(width, 1);
        surfaceHeight = Math.max(height, 1);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);

        float ratio = (float) surfaceWidth / surfaceHeight;
        RENDER_RATIO = ratio;
        // A vertical field of view of 60 degrees for both the world and the sky, each with its own
        // depth range.
        Matrix.perspectiveM(mProjection, 0, 60f, ratio, 0.1f, 200f);
        Matrix.perspectiveM(mProjectionSky, 0, 60f, ratio, 1f, 1000f);
        // Example at ratio 1.78: Left spans x 0..1.78, Right runs from 1.78 at the left edge to 0
        // at the right edge, and Center spans -0.89..0.89.
        Matrix.orthoM(mMatrixProjectionH1LeftRatio, 0, 0f, ratio, 0f, 1f, -1f, 1f);
        Matrix.orthoM(mMatrixProjectionH1RightRatio, 0, ratio, 0f, 0f, 1f, -1f, 1f);
        Matrix.orthoM(mMatrixProjectionH1CenterRatio, 0, -ratio / 2f, ratio / 2f, 0f, 1f, -1f, 1f);
        Matrix.orthoM(mScreen, 0, 0f, 1f, 0f, 1f, -1f, 1f);

        // The pick buffer must match the surface, because the touched pixel is read at screen
        // coordinates.
        createPickFramebuffer();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // the help button is tappable only while it is drawn
        GButton help = gButtonHelp;
        if (help != null) help.visible = RENDER_ISDRAW_GBUTTON && RENDER_ISDRAW_BTNHELP;

        // Each volatile field is read once into a local, so the whole frame uses one set even if
        // setRDrawFrame runs meanwhile.
        int mode = drawMode;
        MainHero hero = drawHero;
        SceneObjects scene = drawScene;
        // Mode 3 without a hero skips the camera, the pick and the world, but still draws the
        // overlays.
        boolean game = mode == 3 && hero != null;
        // The camera must be set before the pick, which draws with the mVP built here.
        if (game) setCamera(hero);

        // the pick is answered before the frame the player sees
        if (RENDER_GET_OBJECTPICK) {
            // Outside game frames a pick answers 0, but it is still lowered so the touch side is
            // not left waiting.
            ACTION_CURR_OBJECTID = game ? pickObject(scene) : 0;
            RENDER_GET_OBJECTPICK = false;
        }

        // Set every frame so drawing never depends on the viewport left by a resize or by
        // pickObject.
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        switch (mode) {
            case 1:
                clear(0f, 0f, 0f);
                // Mode 1 shows the logo while RENDER_ISDRAW_logo is nonzero, scaled by
                // RENDER_logo_scale and faded by RENDER_LIGHT.
                if (RENDER_ISDRAW_logo != 0) drawLogo(RENDER_logo_scale, RENDER_LIGHT);
                break;
            case 2:
                clear(0.02f, 0.02f, 0.02f);
                // Mode 2 shows the logo only while a mission loads (3), but always draws the
                // normal noise over it.
                if (RENDER_ISDRAW_logo == 3) drawLogo(1f, RENDER_LIGHT);
                drawNoise(2);
                break;
            case 3:
                drawGame(game ? hero : null, scene);
                break;
            default:
                clear(0f, 0f, 0f);
                break;
        }
    }

    //------------------------------------------------ camera and picking

    private void setCamera(MainHero hero) {
        float yaw = VALCAM_X, pitch = VALCAM_Y;
        if (RENDER_PHONE_vibrate) {
            // Each axis jitters by up to ±0.75 degrees per frame while the phone rings.
            yaw += (random.nextFloat() - 0.5f) * 1.5f;
            pitch += (random.nextFloat() - 0.5f) * 1.5f;
        }
        // the walking sway moves the eye sideways to the view, the breathing sway up and down
        float sway = MainHero.PLAYER_MOVE_EYEMOVE_LEFTRIGHT;
        // The sideways direction is (-VEC_XZ[1], VEC_XZ[0]). Example: looking along -z, VEC_XZ is
        // (0, -1), so the sway moves the eye along +x only.
        eye[0] = hero.HERO_X - VEC_XZ[1] * sway;
        eye[1] = hero.HERO_Y + EYE_HEIGHT + MainHero.PLAYER_MOVE_EYEMOVE_UPDOWN;
        eye[2] = hero.HERO_Z + VEC_XZ[0] * sway;

        Matrix.setIdentityM(mViewRotation, 0);
        // The view is R_x(-pitch) · R_y(yaw) · T(-eye). Example: yaw 90 turns world +x onto the
        // view's -z, so the camera looks along +x, as VEC_XZ says; pitch 90 turns world up onto
        // -z.
        Matrix.rotateM(mViewRotation, 0, -pitch, 1f, 0f, 0f);
        Matrix.rotateM(mViewRotation, 0, yaw, 0f, 1f, 0f);
        Matrix.translateM(mView, 0, mViewRotation, 0, -eye[0], -eye[1], -eye[2]);
        // mVP serves the scene and the pick directly; the hero multiplies its own model matrix
        // onto it.
        Matrix.multiplyMM(mVP, 0, mProjection, 0, mView, 0);
    }

    /**
     * Draws the scene's id channels into the pick buffer at the touched pixel only and reads it
     * back: red is the actionid, green, blue and alpha the objectid's bytes 2, 1 and 0. Returns 0
     * where no action object is.
     */
    private int pickObject(SceneObjects scene) {
        // Any missing piece (scene, scene drawing, pick buffer or pick program) answers 0 instead
        // of drawing.
        if (scene == null || !RENDER_ISDRAW_SCENEOBJECT || pickFramebuffer == 0 || programPick == 0) return 0;
        FloatBuffer data = scene.vertexData;
        int count = scene.vertexCount;
        if (data == null || count == 0) return 0;

        // Touch y runs from the top and GL rows from the bottom, so y is flipped and both
        // coordinates are clamped into the surface. Example: at height 1080, touch y 0 reads row
        // 1079.
        int x = Math.max(0, Math.min(surfaceWidth - 1, (int) RENDER_GET_OBJECTPICK_X));
        int y = Math.max(0, Math.min(surfaceHeight - 1, surfaceHeight - 1 - (int) RENDER_GET_OBJECTPICK_Y));

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pickFramebuffer);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        // The scissor limits the clear and the draw to the single touched pixel.
        GLES20.glScissor(x, y, 1, 1);
        GLES20.glDisable(GLES20.GL_DITHER);
        // Dithering and blending are off so that the id bytes come back exactly as drawn.
        GLES20.glDisable(GLES20.GL_BLEND);
        // The depth test is on so that the nearest object's id wins the pixel.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(true);
        // The clear is all zeros, so a pixel with no object reads red 0 and answers 0.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glUseProgram(programPick);
        GLES20.glUniformMatrix4fv(pMVP, 1, false, mVP, 0);
        attrib(pPosition, 3, SCENE_STRIDE, data, 0);
        // The four id floats at offset 8 feed the pick shader's aObjectId.
        attrib(pObjectId, 4, SCENE_STRIDE, data, 8);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
        detach(pPosition, pObjectId);

        // The buffer is zeroed before the read, so a read that writes nothing answers 0.
        for (int i = 0; i < 4; i++) pickPixel.put(i, (byte) 0);
        pickPixel.position(0);
        GLES20.glReadPixels(x, y, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pickPixel);

        // These calls restore the state normal frames expect: no scissor, dithering on, and the
        // screen framebuffer bound; drawQuad enables blending itself.
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        if ((pickPixel.get(0) & 0xFF) == 0) return 0;
        // Example: a pixel (5, 0, 1, 2) has red 5, so it answers 0 << 16 | 1 << 8 | 2 = 258. Any
        // pixel with red 0 answers 0 whatever its other bytes.
        return ((pickPixel.get(1) & 0xFF) << 16) | ((pickPixel.get(2) & 0xFF) << 8) | (pickPixel.get(3) & 0xFF);
    }

    // an RGBA colour buffer (the screen may have no alpha) with a depth buffer, the surface's size
    private void createPickFramebuffer() {
        int[] ids = new int[1];
        // Runs on every resize, so the objects of the previous size are deleted first; after
        // onSurfaceCreated the field is already 0 and nothing is deleted.
        if (pickFramebuffer != 0) {
            ids[0] = pickFramebuffer;
            GLES20.glDeleteFramebuffers(1, ids, 0);
            ids[0] = pickTexture;
            GLES20.glDeleteTextures(1, ids, 0);
            ids[0] = pickDepth;
            GLES20.glDeleteRenderbuffers(1, ids, 0);
            pickFramebuffer = 0;
        }
        GLES20.glGenTextures(1, ids, 0);
        pickTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, pickTexture);
        // Null data allocates storage only; the pick draw fills it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, surfaceWidth, surfaceHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        setTextureParams(GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_NEAREST);

        GLES20.glGenRenderbuffers(1, ids, 0);
        pickDepth = ids[0];
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, pickDepth);
        // A 16-bit depth buffer lets the pick keep only the nearest object.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, surfaceWidth, surfaceHeight);

        GLES20.glGenFramebuffers(1, ids, 0);
        pickFramebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pickFramebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, pickTexture, 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, pickDepth);
        // without a complete buffer every pick answers 0
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            ids[0] = pickFramebuffer;
            GLES20.glDeleteFramebuffers(1, ids, 0);
            pickFramebuffer = 0;
        }
        // The framebuffer is unbound again so that normal frames draw to the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    //------------------------------------------------ frames

    private void clear(float r, float g, float b) {
        // The clear alpha is 1 so that the screen starts opaque.
        GLES20.glClearColor(r, g, b, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    private void drawGame(MainHero hero, SceneObjects scene) {
        float light = RENDER_LIGHT * LIGHT_GAIN;
        // Example: RENDER_LIGHT 0.5 gives a light of 1.25, which is clamped to 1 for the clear
        // colour (0.02, 0.03, 0.08); RENDER_LIGHT 0 clears to black.
        float night = Math.max(0f, Math.min(1f, light));
        clear(0.02f * night, 0.03f * night, 0.08f * night);

        if (hero != null) {
            // The sky is drawn first, without depth, then the scene and the hero with depth, so
            // the world always covers the sky.
            if (drawSky == 1) drawSky(light);
            if (RENDER_ISDRAW_SCENEOBJECT && scene != null) drawScene(scene, light);
            if (drawHeroVisibility == View.VISIBLE) drawHero(hero, light);
        }

        drawNoise(TEXTURE_CURRENT_ShumID);
        // The white texture tinted black at alpha 0.55 leaves 45% of the world's colour behind a
        // dialog.
        if (RENDER_ISDRAW_FONE) drawQuad(mScreen, screenQuad, textureWhite, 1f, 1f, 0f, 0f, 0f, 0f, 0f, 0f, 0.55f);
        // Buttons exist only in mode 3, drawn last so that they lie over everything else.
        if (RENDER_ISDRAW_GBUTTON) {
            drawButton(gButtonGO, textureButtons[0]);
            drawButton(gButtonGoBack, textureButtons[1]);
            drawButton(gButtonGoJump, textureButtons[2]);
            drawButton(gButtonHelp, textureButtons[3]);
        }
    }

    // the sky turns with the view but never comes nearer; it writes no depth, the world covers it
    private void drawSky(float light) {
        FloatBuffer data = sky.vertexData;
        if (programSky == 0 || data == null) return;
        Matrix.multiplyMM(mMVP, 0, mProjectionSky, 0, mViewRotation, 0);
        // Depth testing is off so that the sky never hides itself or anything drawn later.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDepthMask(false);
        GLES20.glUseProgram(programSky);
        GLES20.glUniformMatrix4fv(sMVP, 1, false, mMVP, 0);
        GLES20.glUniform1f(sLight, light);
        // Sky vertices have 6 floats: position 3, uv 2 and one per-vertex light value.
        attrib(sPosition, 3, 6, data, 0);
        attrib(sTexCoord, 2, 6, data, 3);
        attrib(sLightAttr, 1, 6, data, 5);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, sky.vertexCount);
        detach(sPosition, sTexCoord, sLightAttr);
        // The depth mask is restored because useWorld enables the depth test but never sets the
        // mask.
        GLES20.glDepthMask(true);
    }

    private void drawScene(SceneObjects scene, float light) {
        FloatBuffer data = scene.vertexData;
        int count = scene.vertexCount;
        if (programWorld == 0 || data == null || count == 0) return;
        // The model matrix is identity because scene vertices are already in world coordinates;
        // the world shader still receives it as uModel.
        Matrix.setIdentityM(mModel, 0);
        useWorld(mVP, light);
        attrib(wPosition, 3, SCENE_STRIDE, data, 0);
        attrib(wTexCoord, 2, SCENE_STRIDE, data, 3);
        attrib(wNormal, 3, SCENE_STRIDE, data, 5);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
        detach(wPosition, wTexCoord, wNormal);
    }

    // the hero's model (x, y, z per vertex, uvs apart) stands at its place, facing the view
    private void drawHero(MainHero hero, float light) {
        FloatBuffer data = hero.vertexData, tex = hero.vertexDatatex;
        if (programWorld == 0 || data == null || tex == null) return;
        // The count comes from the smaller buffer so that neither is read past its end. Example:
        // 108 position floats and 70 uv floats give min(36, 35) = 35 vertices.
        int count = Math.min(data.capacity() / 3, tex.capacity() / 2);
        Matrix.setIdentityM(mModel, 0);
        Matrix.translateM(mModel, 0, hero.HERO_X, hero.HERO_Y, hero.HERO_Z);
        Matrix.rotateM(mModel, 0, -VALCAM_X, 0f, 1f, 0f);
        // mModel stays set after this line, because useWorld also passes it as uModel.
        Matrix.multiplyMM(mMVP, 0, mVP, 0, mModel, 0);
        useWorld(mMVP, light);
        attrib(wPosition, 3, 3, data, 0);
        attrib(wTexCoord, 2, 2, tex, 0);
        // no normals: lit evenly
        if (wNormal >= 0) GLES20.glVertexAttrib3f(wNormal, 0f, 0f, 0f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
        detach(wPosition, wTexCoord);
    }

    private void useWorld(float[] mvp, float light) {
        // The world is opaque and depth-tested; blending is turned off here because drawQuad turns
        // it on.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(programWorld);
        GLES20.glUniformMatrix4fv(wMVP, 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(wModel, 1, false, mModel, 0);
        GLES20.glUniform3f(wEye, eye[0], eye[1], eye[2]);
        GLES20.glUniform1f(wLight, light);
        // Half of RENDER_LIGHTSIGNAL reaches the shader.
        GLES20.glUniform1f(wSignal, RENDER_LIGHTSIGNAL * 0.5f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // All world draws share textureScene on unit 0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureScene);
        GLES20.glUniform1i(wTexture, 0);
    }

    // the logo centred, 2:1, brightness from light
    private void drawLogo(float scale, float light) {
        // Example at ratio 1.78 and scale 1: w = min(0.8, 1.6) = 0.8 and h = 0.4, so quad
        // coordinates 0..1 map to x -0.4..0.4 and y 0.3..0.7 of the centred projection. At ratio
        // 0.5, w shrinks to 0.45.
        float w = Math.min(0.8f, 0.9f * RENDER_RATIO) * scale, h = w / 2f;
        // The light is clamped so that the tint stays within 0..1.
        float l = Math.max(0f, Math.min(1f, light));
        Matrix.setIdentityM(mModel, 0);
        Matrix.translateM(mModel, 0, -w / 2f, 0.5f - h / 2f, 0f);
        Matrix.scaleM(mModel, 0, w, h, 1f);
        Matrix.multiplyMM(mMVP, 0, mMatrixProjectionH1CenterRatio, 0, mModel, 0);
        drawQuad(mMVP, screenQuad, textureLogo, 1f, 1f, 0f, 0f, 0f, l, l, l, 1f);
    }

    // grain over the whole screen, two pixels a texel, moved at random every frame
    private void drawNoise(int id) {
        // An id outside 0..2 draws no noise at all.
        if (id < 0 || id >= textureShum.length) return;
        // Example: 1280 × 720 repeats the texture 20 × 11.25 times. The random offset of 0..1
        // shifts it every frame, and repeat wrapping hides the seam.
        drawQuad(mScreen, screenQuad, textureShum[id], surfaceWidth / 64f, surfaceHeight / 64f,
                random.nextFloat(), random.nextFloat(), 0f, 1f, 1f, 1f, 1f);
    }

    // right-aligned buttons have a mirrored projection, so their uvs are mirrored back
    private void drawButton(GButton button, int texture) {
        if (button == null || !button.visible || button.mMatrixProjection == null) return;
        // Matching is by identity: only the shared Right array counts as mirrored.
        float mirror = button.mMatrixProjection == mMatrixProjectionH1RightRatio ? 1f : 0f;
        drawQuad(button.mMatrixProjection, button, texture, 1f, 1f, 0f, 0f, mirror, 1f, 1f, 1f, 0.85f);
    }

    // a textured quad of Obj3D's layout (x, y, z, u, v), blended, tinted by r, g, b, a (premultiplied, as the textures are)
    private void drawQuad(float[] mvp, Obj3D quad, int texture, float uScale, float vScale, float uOffset, float vOffset,
                          float mirror, float r, float g, float b, float a) {
        FloatBuffer data = quad.vertexData;
        if (programFlat == 0 || data == null) return;
        // Depth testing is off so that every quad lies over whatever was drawn before it.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glUseProgram(programFlat);
        GLES20.glUniformMatrix4fv(fMVP, 1, false, mvp, 0);
        GLES20.glUniform4f(fUVTransform, uScale, vScale, uOffset, vOffset);
        GLES20.glUniform1f(fMirror, mirror);
        // Colour is premultiplied here, so callers pass plain r, g, b. Example: white at a = 0.85
        // becomes (0.85, 0.85, 0.85, 0.85).
        GLES20.glUniform4f(fColor, r * a, g * a, b * a, a);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(fTexture, 0);
        attrib(fPosition, 3, 5, data, 0);
        attrib(fTexCoord, 2, 5, data, 3);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, quad.vertexCount);
        detach(fPosition, fTexCoord);
    }

    //------------------------------------------------ GL helpers

    private static void attrib(int location, int size, int strideFloats, FloatBuffer data, int offset) {
        // A location of -1 means the shader has no such attribute, so nothing is bound.
        if (location < 0) return;
        // The position selects where the interleaved attribute starts. It moves the buffer's own
        // position, so each attrib call sets its own offset; the stride is given in bytes, floats
        // × 4.
        data.position(offset);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, strideFloats * 4, data);
        GLES20.glEnableVertexAttribArray(location);
    }

    private static void detach(int... locations) {
        // Arrays are disabled after each draw so that the next program does not read arrays left
        // enabled by this one.
        for (int location : locations)
            if (location >= 0) GLES20.glDisableVertexAttribArray(location);
    }

    private int makeProgram(int vertexRes, int fragmentRes) {
        int vertex = ShaderUtils.createShader(mact, GLES20.GL_VERTEX_SHADER, vertexRes);
        int fragment = ShaderUtils.createShader(mact, GLES20.GL_FRAGMENT_SHADER, fragmentRes);
        // The program is 0 when either shader failed, and each draw then returns early.
        int program = (vertex != 0 && fragment != 0) ? ShaderUtils.createProgram(vertex, fragment) : 0;
        // a linked program keeps what it needs
        if (vertex != 0) GLES20.glDeleteShader(vertex);
        if (fragment != 0) GLES20.glDeleteShader(fragment);
        return program;
    }

    private int loadTexture(int resId, int wrap, int filter) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        setTextureParams(wrap, filter);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without scaling, the bitmap keeps the file's pixel size instead of one adjusted for
        // screen density.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(mact.getResources(), resId, options);
        // If decoding fails, the texture id is still returned but has no image.
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // GLUtils has uploaded the pixels to GL, so the bitmap's memory is freed at once.
            bitmap.recycle();
        }
        return ids[0];
    }

    // 1x1 white, for plain colour quads
    private int createWhiteTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        setTextureParams(GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_NEAREST);
        ByteBuffer white = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
        // Each byte -1 is 0xFF, so the texel is opaque white.
        white.put(new byte[]{-1, -1, -1, -1}).position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, white);
        return ids[0];
    }

    /**
     * These settings apply to whichever texture is bound, so callers bind before calling.
     */
    private static void setTextureParams(int wrap, int filter) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
    }
}
