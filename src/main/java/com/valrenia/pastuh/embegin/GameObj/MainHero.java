/*
 * Player character that loads the hero mesh, defines an idle animation (frames 0..0) and a run
 * animation (frames 0..32), and owns the backpack. Each tick, aLife sets the move vector from the
 * camera direction VEC_XZ times PLAYER_GO. While moving, it advances the walk phase, picks a mesh
 * frame and plays step sounds; while standing, it sways the eye height. Health below 1 calls
 * onDead, which stops physics, fades the light on a worker thread and then restarts from the saved
 * scene.
 */
package com.valrenia.pastuh.embegin.GameObj;

import android.view.View;

import com.valrenia.pastuh.embegin.Interface.ActivitySetting;
import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.R;
import com.valrenia.pastuh.embegin.RenderGP;
import com.valrenia.pastuh.embegin.Surv;
import com.valrenia.pastuh.embegin.utils.SavedGame;
import com.valrenia.pastuh.embegin.utils.Sound;
import com.valrenia.pastuh.embegin.utils.UIControl;

public class MainHero extends Actor {
    private static float grad2rad = 0.035f;
    int heroframeCurr = 0;
    public BackPack backPack;
    private static final float EYEMOVE_delta = 0.04f;
    public static float PLAYER_MOVE_EYEMOVE_LEFTRIGHT, PLAYER_MOVE_EYEMOVE_UPDOWN;

    public MainHero(MAct my_Activity, int heroload) {
        super(my_Activity);
        // A heroload of 0 skips the mesh load, and frame buffers are then never built.
        if (heroload != 0) {
            load(R.raw.mainhero);
        }
        ACTOR_ANIMA_FRAMES = new int[2][2];
        ACTOR_ANIMA_FRAMES[0][0] = 0;
        ACTOR_ANIMA_FRAMES[0][1] = 0;
        //run
        ACTOR_ANIMA_FRAMES[1][0] = 0;
        ACTOR_ANIMA_FRAMES[1][1] = 32;
        backPack = new BackPack(my_Activity);
    }

    @Override
    public void restoreParam(SavedGame saveaddress) {
        super.restoreParam(saveaddress);
        // The saved health copied by super is replaced with full health.
        health = healthMax;
        RenderGP.VALCAM_X = saveaddress.vcx;
        RenderGP.VALCAM_Y = saveaddress.vcy;
        RenderGP.vectorSeeRotate(0f, 0f);
        backPack.money = backPack.getBackPackKolvoTotal(BackPack.BACKPACK_TYPE_MONEY);
        mact.uiControl.TV_MONEY_Refresh();
        mact.uiControl.PB_HEALTH_Refresh();
    }

    @Override
    public void setActorHealth(int val) {
        super.setActorHealth(val);
        // Any damage plays a pain sound; death replaces the health-bar refresh.
        if (val < 0) {
            Sound.SOUNDPlay_Pain();
        }
        if (health < 1) {
            mact.mHero.onDead();
        } else {
            mact.uiControl.PB_HEALTH_Refresh();
        }
    }

    @Override
    public void onDead() {
        mact.physics.PhysicsStop();
        Sound.SOUNDPlay_Pain();
        RenderGP.TEXTURE_CURRENT_ShumID = 1;
        RenderGP.RENDER_LIGHT += 0.1f;
        RenderGP.RENDER_LIGHTSIGNAL = 1.0f;
        mact.surv.ShowUIText(Surv.TV_CENTER, View.VISIBLE,ActivitySetting.isRUS()?"Ты получил серьезные повреждения, \n и не можешь продолжать миссию :(":ActivitySetting.isCHINA()?"你受到严重伤害\n\u00a0 你无法继续执行任务 :(":" You received serious damage\n\u00a0 and you can not continue the mission :(");
        // Lowers RENDER_LIGHT by 0.001 every 10 ms until it reaches 0. Starting from 1.0, that
        // takes about 1000 steps, roughly ten seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
            do {
                RenderGP.RENDER_LIGHT = (float) (RenderGP.RENDER_LIGHT - 0.001);
                UIControl.WAITTIME(10);
            } while (RenderGP.RENDER_LIGHT > 0.0f);
            // restartScenario is posted to the UI thread, while startSavedScene runs right after
            // on this worker thread.
            mact.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mact.story.restartScenario();
                }
            });
            RenderGP.RENDER_LIGHTSIGNAL = 0.0f;
            mact.story.startSavedScene();
            }
        }).start();
    }

    @Override
    public void setActorAnima(int i) {
        super.setActorAnima(i);
    }

    @Override
    public void aLife(){
        vectorMoveX = RenderGP.VEC_XZ[0] * PLAYER_GO;
        vectorMoveZ = RenderGP.VEC_XZ[1] * PLAYER_GO;
        if (PLAYER_GO != 0) {
            // Advances the walk phase that drives both the frame choice and the eye sway.
            setACTOR_MOVE_DISTANCE0_360(0.33f);
            float weightBody = (float) Math.cos(ACTOR_MOVE_DISTANCE * grad2rad );
            // The side-to-side sway uses the half-rate phase with an amplitude of 0.04.
            PLAYER_MOVE_EYEMOVE_LEFTRIGHT=EYEMOVE_delta*(float)Math.cos(ACTOR_MOVE_DISTANCE_LEFTRIGHT *grad2rad );
            animationStep();
        } else {
            // idle breathing sway of the eye height
            ACTOR_MOVE_STANDLONG += 0.09900001f;
            // The height swings by 0.015 around 0.03, so it stays between 0.015 and 0.045.
            PLAYER_MOVE_EYEMOVE_UPDOWN = (float) Math.cos(ACTOR_MOVE_STANDLONG) * 0.02f * 0.75f + 0.03f;
        }
        lasttimelife = System.currentTimeMillis();
    }

    /**
     * The phase step is speed times 140 times the current speed. For example, a current speed of
     * 0.1 with speed 0.33 gives 4.62 degrees per tick. A single 360 is subtracted on wrap, and the
     * side phase moves at half that rate.
     */
    private void setACTOR_MOVE_DISTANCE0_360(float speed) {
        float tmsstep = ACTOR_MOVE_SPEEDCURR * speed * 140f;
        ACTOR_MOVE_DISTANCE += tmsstep;
        if (ACTOR_MOVE_DISTANCE > 360) ACTOR_MOVE_DISTANCE -= 360;
        ACTOR_MOVE_DISTANCE_LEFTRIGHT += tmsstep * 0.5f;
        if (ACTOR_MOVE_DISTANCE_LEFTRIGHT > 360) ACTOR_MOVE_DISTANCE_LEFTRIGHT -= 360;
    }

    private void animationStep() {
        // Maps the phase to a frame. For example, a phase of 180 with frameEnd 32 gives frame 16,
        // which equals step1_2 and so counts as the left step.
        int tmpstep = (int) (ACTOR_MOVE_DISTANCE * frameEnd / 360);
        animaSetFrame(tmpstep);
        // No sound plays on frame 0, while flying, or when no step sounds are set.
        if (tmpstep == 0 || ACTOR_FLY != 0 || SOUNDS_STEPCURR == null) return;
        int tstp;
        if (tmpstep >= step1_2)
            tstp = stepleft;
        else
            tstp = stepright;
        // A sound plays only when the cycle switches halves, which gives two steps per cycle.
        if (steplast != tstp) {
            Sound.SOUNDPlay_Step(this);
            steplast = tstp;
        }
    }
}
