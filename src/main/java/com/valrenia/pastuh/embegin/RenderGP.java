package com.valrenia.pastuh.embegin;

import android.opengl.GLSurfaceView;

import com.valrenia.pastuh.embegin.GameObj.GButton;
import com.valrenia.pastuh.embegin.GameObj.MainHero;
import com.valrenia.pastuh.embegin.GameObj.SceneObjects;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// SKELETON: to be written (issue 5)
public class RenderGP implements GLSurfaceView.Renderer {
    public static float VALCAM_X, VALCAM_Y;
    public static float[] VEC_XZ = {0f, -1f};
    public static float RENDER_LIGHT = 1f, RENDER_LIGHTSIGNAL, RENDER_logo_scale = 1f, RENDER_RATIO = 1f;
    public static int RENDER_ISDRAW_logo, TEXTURE_CURRENT_ShumID = 2, ACTION_CURR_OBJECTID;
    public static boolean RENDER_ISDRAW_FONE, RENDER_ISDRAW_GBUTTON, RENDER_ISDRAW_BTNHELP, RENDER_ISDRAW_SCENEOBJECT = true, RENDER_PHONE_vibrate, RENDER_GET_OBJECTPICK;
    public static float RENDER_GET_OBJECTPICK_X, RENDER_GET_OBJECTPICK_Y;
    public static final float[] mMatrixProjectionH1LeftRatio = new float[16], mMatrixProjectionH1RightRatio = new float[16], mMatrixProjectionH1CenterRatio = new float[16];
    public static GButton gButtonGO, gButtonGoBack, gButtonGoJump, gButtonHelp;

    public RenderGP(MAct mact) {
    }

    public static void vectorSeeRotate(float dx, float dy) {
    }

    public void setRDrawFrame(int mode) {
    }

    public void setRDrawFrame(int mode, MainHero hero, SceneObjects scene, int heroVisibility, int sky) {
    }

    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) { }
    @Override public void onSurfaceChanged(GL10 gl, int width, int height) { }
    @Override public void onDrawFrame(GL10 gl) { }
}
