/*
 * Moves the game between scenes keyed by savedGame.sceneid. startSavedScene dispatches on that id,
 * first_Start and startSceneNext save an id and then dispatch, and id 0 redirects to the mission
 * scene 3. The mission scene prepares rendering and UI on the calling thread, then loads the
 * scene, the hero and saved progress on a new thread. A shared session counter lets a later start
 * make an earlier loader stop at its checkpoints. The last scene counts up the money found and
 * shows a closing text with a link.
 */
package com.valrenia.pastuh.embegin.GamePlay;

import android.view.View;

import com.valrenia.pastuh.embegin.DBHelper;
import com.valrenia.pastuh.embegin.GameObj.BackPack;
import com.valrenia.pastuh.embegin.GameObj.SceneObjects;
import com.valrenia.pastuh.embegin.Interface.ActivitySetting;
import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.R;
import com.valrenia.pastuh.embegin.RenderGP;
import com.valrenia.pastuh.embegin.Surv;
import com.valrenia.pastuh.embegin.utils.UIControl;

public class Story {

    /**
     * Every scene reads and changes shared game state through this reference: savedGame, the hero,
     * physics, touch control, the renderer and the UI.
     */
    private MAct mact;

    public Story(MAct mAct){
        mact = mAct;
    }

    /**
     * Starts a new game. The object and face tables and the backpack are wiped before the start
     * scene is saved, so nothing from an earlier run is restored. The task is then set to 10 in
     * both the stored param PARAMS_LAST_TASKID and LAST_TASKID.
     */
    public void first_Start(){

        mact.execsql("delete from objects");
        mact.execsql("delete from faces");
        mact.mHero.backPack.clearBackPack();
        mact.savedGame.saveScene(SCENE_MISSION_001, 0); //start scene
        mact.saveParamInt(DBHelper.PARAMS_LAST_TASKID, 10);
        Episode_001.LAST_TASKID = 10;   //first task
        // savedGame.sceneid is now 3 (SCENE_MISSION_001), so the dispatch below runs
        // scene_mission_001.
        startSavedScene();
    }

    public void startSavedScene(){
        // Ids 0 to 4 each map to one scene method, and ids 1 and 2 run empty methods. Any other id
        // starts no scene.
        switch (mact.savedGame.sceneid){
            case 0: scene_set_1_Scene();
                break;
            case 1: scene_beginstory();
                break;
            case 2: scene_callb1();
                break;
            case 3: scene_mission_001();
                break;
            case 4: scene_to_be_continue();
                break;
        }
    }

    // next one scene (or episode)
    public void startSceneNext(){
        // Saves the following id and dispatches on it. For example, from scene 3 this saves 4 and
        // shows the to-be-continued screen.
        mact.savedGame.saveScene(mact.savedGame.sceneid+1, 0);
        startSavedScene();
    }

    // main menu scene
    public void scene_Menu(){
        // Drawing of buttons and scene objects stops, the gameplay UI is hidden, physics stops and
        // touch is set to f_Nothing before the menu is shown over a dim scene.
        RenderGP.RENDER_ISDRAW_GBUTTON = false;
        RenderGP.RENDER_ISDRAW_SCENEOBJECT = false;
        mact.uiControl.setVisible_GamePlayUI(View.INVISIBLE);

        mact.physics.PhysicsStop();
        mact.touchControl.setTouchControl(mact.touchControl.f_Nothing);

        RenderGP.RENDER_LIGHT = 0.0f;
        RenderGP.RENDER_LIGHT = 0.2f;
        RenderGP.RENDER_ISDRAW_SCENEOBJECT = true;

        // The hero's stored params are restored from savedGame, so the menu shows the hero as last
        // saved.
        mact.mHero.restoreParam(mact.savedGame);
        mact.uiControl.SET_MainMenuVisible(View.VISIBLE);
    }

    /**
     * Returns true, after a message, only when scenenum is above SCENARIOCOUNT. For example, 5
     * gives true and 4 gives false.
     */
    private boolean testScenarioEnd(int scenenum){
        if(scenenum > SCENARIOCOUNT){
            mact.msg("end of scenario");
            return true;
        }
        return false;
    }

    private static final int SCENARIOCOUNT = 4;

    private static final int SCENE_COUNT = 4;           // count of scenes
    private static final int SCENE_MISSION_001 = 3;     // main mission#1

    /**
     * A save at id 0 never runs a scene of its own: it is rewritten to SCENE_MISSION_001 and
     * dispatched again.
     */
    private void scene_set_1_Scene(){
        mact.savedGame.saveScene(SCENE_MISSION_001, 0); //start scene
        startSavedScene();
    }

    /**
     * Public and static, so the mission loader sets it to 0.32 before copying it into
     * RenderGP.RENDER_LIGHT.
     */
    public static float RENDER_LIGHT_MISSION_DEFAULT = 0.4f;
    private float xStart, yStart, zStart;
    private float StartVALCAM_X, StartVALCAM_Y;
    private void scene_mission_001(){
        // Each call bumps the shared session id and keeps its own copy in sts. The loader thread
        // compares the two after each long step and returns once a later call has bumped the id,
        // so only the newest loader finishes setup.
        MAct.STORY_TIMER_SESSIONID++;
        final int sts = MAct.STORY_TIMER_SESSIONID;

        // These steps run on the calling thread before loading starts: new classes, frame mode 0,
        // hidden gameplay UI, a fresh Episode_001 and a removed dialog layout.
        mact.createAllClasses();
        mact.surv.renderer.setRDrawFrame(0);
        mact.uiControl.setVisible_GamePlayUI(View.INVISIBLE);
        mact.episode = new Episode_001(mact);
        mact.surv.TVdialogLayout_Delete();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mact.touchControl.setTouchControl(mact.touchControl.f_Nothing);
                    // While loading, the logo and the localized chapter title and disclaimer are
                    // shown, touch input is ignored, and the frame mode is 2.
                    RenderGP.RENDER_ISDRAW_logo = 3;
                    RENDER_LIGHT_MISSION_DEFAULT = 0.32f;
                    RenderGP.RENDER_LIGHT = RENDER_LIGHT_MISSION_DEFAULT;
                    mact.surv.renderer.setRDrawFrame(2);
                    mact.surv.ShowUIText(Surv.TV_CENTER, View.VISIBLE, ActivitySetting.isRUS() ? "Легкие деньги. Глава I. \n Начало." : ActivitySetting.isCHINA() ? "轻松赚钱。 第一章\n\u00a0启动。" : "Easy Money. Chapter I.\n\u00a0 begin");
                    mact.surv.ShowUIText(Surv.TV_THINK, View.VISIBLE, ActivitySetting.isRUS() ? "Все события в игре вымышлены.\nЛюбые исторические совпадения случайны\n ." : ActivitySetting.isCHINA() ? "游戏中的所有事件都是虚构的。\n任何历史巧合都是随机的。" : "All events in the game are fictional.\nAny historical coincidence is random.");
                    // scene1 is skipped only when getExistsFileID() returns 3 and savedid is
                    // nonzero. A fresh game (savedid 0) always loads it.
                    if (mact.getExistsFileID()!=3 || mact.savedGame.savedid==0) {
                        mact.loadScene(R.raw.scene1);
                    }
                    mact.sceneObjects = new SceneObjects(mact);
                    mact.physics.loadCollisionObject();
                    mact.sceneObjects.loadActiveModel();

                    if (sts!=MAct.STORY_TIMER_SESSIONID) return;
                    // The hero list is cleared before the hero is added, so repeated mission
                    // starts leave one hero in physics.
                    mact.physics.PHISIC_HEROES.clear();
                    mact.mHero.load(R.raw.mainhero);
                    mact.physics.PHISIC_HEROES.add(mact.mHero);

                    if (sts!=MAct.STORY_TIMER_SESSIONID) return;
                    // A savedid of 0 means a fresh game: the starting params are written, then
                    // restored into the hero, then episode task 10 runs. Otherwise the hero and
                    // the scene objects are restored, and the task is taken from param
                    // PARAMS_LAST_TASKID.
                    if (mact.savedGame.savedid==0){
                        mact.mHero.backPack.clearBackPack();
                        mact.episode = new Episode_001(mact);
                        setFirstParam();
                        mact.mHero.restoreParam(mact.savedGame);
                        mact.episode.playScenarioEpisode(10);
                    }else{
                        mact.mHero.restoreParam(mact.savedGame);
                        mact.sceneObjects.restoreSceneObjects();
                        Episode_001.LAST_TASKID = mact.loadParamInt(DBHelper.PARAMS_LAST_TASKID);
                        mact.episode.setGameTask(Episode_001.LAST_TASKID);
                    }
                    if (sts!=MAct.STORY_TIMER_SESSIONID) return;
                    // Final step: physics and gameplay touch start, the logo is turned off, frame
                    // mode 3 draws the hero and scene objects, and the title texts are hidden.
                    mact.physics.PhysicsStart();
                    mact.touchControl.setTouchControl(mact.touchControl.f_GamePlay);
                    RenderGP.RENDER_ISDRAW_logo =0;
                    RENDER_LIGHT_MISSION_DEFAULT = 0.32f;
                    RenderGP.RENDER_LIGHT = RENDER_LIGHT_MISSION_DEFAULT;
                    mact.surv.renderer.setRDrawFrame(3, mact.mHero, mact.sceneObjects, View.INVISIBLE, 1);
                    mact.uiControl.setVisible_GamePlayUI(View.VISIBLE);
                    mact.surv.ShowUIText(Surv.TV_CENTER, View.INVISIBLE,"");
                    mact.surv.ShowUIText(Surv.TV_THINK, View.INVISIBLE,"");
                }catch (Exception e){
                }
            }
        }).start();
    }

    /**
     * Writes the starting actor state and sets param PARAMS_LAST_TASKID to 1010. For a fresh game
     * this replaces the 10 stored by first_Start.
     */
    private void setFirstParam() {
        mact.savedGame.saveActor(0.0f, 0.03f, -25.0f, -45.0f, 0.0f, 10, 75);
        mact.saveParamInt(DBHelper.PARAMS_LAST_TASKID, 1010 );
    }

    private void scene_beginstory(){

    }

    private void scene_callb1(){

    }

    private void scene_to_be_continue(){
        mact.physics.PhysicsStop();
        mact.uiControl.setVisible_GamePlayUI(View.INVISIBLE);
        mact.touchControl.setTouchControl(mact.touchControl.f_ToBeContinue);

        String Congratulations;
        if(ActivitySetting.isRUS()){
            Congratulations = "Поздравляю! <br> Вы прошли 1 часть игры.<br> <br>Найдено: ";
        }else if (ActivitySetting.isCHINA()){
            Congratulations = "恭喜！<br><br> 你设法完成了游戏的第1部分。<br> 发现 ";
        }else {
            Congratulations = "Congratulations!<br><br>You have passed 1 part of the game.<br> Found: ";
        }
        // Totals across the backpack for the money type and the secret-room type, used for the two
        // lines of the summary.
        int money_sum = mact.mHero.backPack.getBackPackKolvoTotal(BackPack.BACKPACK_TYPE_MONEY);
        int hiding_sum = mact.mHero.backPack.getBackPackKolvoTotal(BackPack.BACKPACK_TYPE_SECRETROOM);
        // A fixed figure shown after the money found, as in "1234$ : 5000$".
        final int total_sum = 5000;
        int viv_sum =0;

        // Counts up in steps of 10 and shows each step, waiting WAITTIME(50) between them. No step
        // shows more than money_sum, so 1234 ends at 1234 after 124 steps and 0 shows "0$".
        do {
            viv_sum += 10;
            mact.surv.ShowUITextLink(Surv.TV_CENTER, View.VISIBLE, Congratulations + Math.min(viv_sum, money_sum) +"$ : "+ total_sum +"$ <br>");
            UIControl.WAITTIME(50);
        }while(viv_sum<money_sum);
        // After counting, the exact money line is appended once, so later additions build on the
        // final sum and not on a counting step.
        Congratulations += money_sum +"$ : "+ total_sum +"$ <br>";

        // The number of hiding places found is shown against a fixed 10, in the player's language.
        String addMessage = ActivitySetting.isRUS() ? "\n Найдено: "+hiding_sum+" : 10 тайников <br>" : ActivitySetting.isCHINA() ? "\n 发现 "+hiding_sum+" : 10 藏身之处 <br>" : "\n Found: "+hiding_sum+" : 10 hiding place <br>";

        // The store page address is built from the package name and wrapped in an anchor whose
        // text depends on the language.
        final String adress = "https://play.google.com/store/apps/details?id="+"com.valrenia.pastuh.embegin";
        addMessage += "<p><a href=\""+adress+"\">" + (ActivitySetting.isRUS() ? "Оставить отзыв <br> и скачать продолжение." : ActivitySetting.isCHINA() ? "\n\n下载续集：\n\u00a0 简单的钱2 \n" : "\n\n Download the sequel \n") + "</a> </p>";
        Congratulations +=addMessage;

        // The whole text, with its <br> tags and anchor, is shown through ShowUITextLink, the same
        // call the counting loop uses.
        mact.surv.ShowUITextLink(Surv.TV_CENTER, View.VISIBLE,Congratulations);
    }

    public void restartScenario() {
    }
}
