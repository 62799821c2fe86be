/*
 * Maps scripted episode ids to what happens in the scene: captions through writeTranslate,
 * recorded voice lines through phrase, scripted phone dialogues through phoneCall, task updates
 * through setGameTask, and timed changes to lighting, hero position and scene objects.
 * playScenarioEpisode is the entry point: it claims SCENARIO_IN_PLAY, stops any running dialog and
 * media, and then calls runEpisode, whose switch picks the response. Many responses start worker
 * threads that sleep with UIControl.WAITTIME and then write shared static state such as
 * RenderGP.RENDER_LIGHT and the hero's coordinates. Those threads, or the helpers they call, set
 * SCENARIO_IN_PLAY back to 0 when they finish. setGameTask only lets the task id grow, and it
 * pushes a localized title and task line to mact.surv.
 */
package com.valrenia.pastuh.embegin.GamePlay;

import android.view.View;
import android.widget.Toast;

import com.valrenia.pastuh.embegin.DBHelper;
import com.valrenia.pastuh.embegin.Interface.ActivitySetting;
import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.RenderGP;
import com.valrenia.pastuh.embegin.Surv;
import com.valrenia.pastuh.embegin.utils.Sound;
import com.valrenia.pastuh.embegin.utils.UIControl;

import java.util.Vector;

//====================================================================================================
public class Episode_001 extends Episode
{
    //----------------------------------------------------------------------------------------------
    private static volatile boolean CHANGE_LIGHT=false;
    /**
     * Together with CHANGE_LIGHT above, these flags are raised by episode 144 and hold the alarm
     * loop started there. Episode 146 clears the light flag and 148 clears the sound flag. The
     * loop keeps running while either flag is still true. They are static and volatile so the
     * alarm thread sees the writes made by later runEpisode calls.
     */
    private static volatile boolean CHANGE_SOUND =false;
    /**
     * Counts alarm shutdowns finished through episode 146. It starts at 5 and loses one each time
     * 146 completes the shutdown. When it drops below 1 it is reset to 5 and a secret room opens
     * (see case 146).
     */
    private int malicCount =5;
    /**
     * Volume passed to the alarm sound on each loop cycle. A value above zero keeps the loop in
     * case 144 alive. The loop writes 0 when it exits, and cases 146 and 148 wait for that 0. The
     * incoming call in case 144 lowers it to .02f.
     */
    private volatile float CHANGE_VOLUME =0f;
    /**
     * Highest task id applied so far. setGameTask ignores any smaller id, so tasks only move
     * forward, and it also saves the value through mact.saveParamInt.
     */
    public static int LAST_TASKID =0;
    //----------------------------------------------------------------------------------------------
    public Episode_001(MAct mact){
        // The activity reference gives access to the hero, scene objects, UI control, physics and
        // saved game. gameHelp is the object setGameTask asks to show help for each task.
        this.mact = mact;
        gameHelp = new GameHelp(mact);
    }
    //----------------------------------------------------------------------------------------------
    private static final int Y = 1;
    private static final int n = 0;
    private static final int T_MAIN = 0;
    private static final int T_ADDN = 1;
    //=================================================================================================================
    @Override
    public boolean playScenarioEpisode(int idEpisode)
    {
        // Id 0 is rejected before the superclass check runs.
        if (idEpisode==0) return false;
        // If the superclass check fails, nothing below runs and SCENARIO_IN_PLAY keeps its current
        // value.
        if (!super.playScenarioEpisode(idEpisode)) return false;
        // Re-entry guard: while an episode's threads are still running, SCENARIO_IN_PLAY holds its
        // id, so triggering the same id again returns false until something resets the field to 0.
        if (idEpisode==SCENARIO_IN_PLAY) return false;

        // Claimed before runEpisode so that a trigger arriving during the call already sees this
        // id. Most branches, or the threads they start, set it back to 0 when they are done.
        SCENARIO_IN_PLAY = idEpisode;
        // Any dialog or media still playing from an earlier episode is stopped first, so its lines
        // or audio don't overlap the new episode.
        mact.uiControl.stopCurrentDialog();
        Sound.MediaPlayerStop();

        // runEpisode may return while its threads are still working. Several cases only start
        // threads here.
        runEpisode(idEpisode);

        // The hero is saved after every accepted episode, including ones whose effects are still
        // running in background threads.
        mact.savedGame.saveActor(mact.mHero);

        return true;
    }
    //=================================================================================================================
    @Override
    public void runEpisode(final int episodeid){
        // Each run gets a new dialog session id. The value is captured into sessionID before the
        // switch so every thread and dialog started for this run carries the same id, even after
        // later runs raise the counter again.
        mact.DIALOG_CURRENT_SESSIONID++;
        final int sessionID = mact.DIALOG_CURRENT_SESSIONID;

        switch(episodeid){
            //-----------------------------------------------------------------------------
            case -705:
            // -705 falls through to -704 and shares its caption and phrase.
            case -704:
                phrase(episodeid, sessionID);
                // writeTranslate always takes three captions in the order Russian, Chinese,
                // English, the same order as the ActivitySetting.isRUS / isCHINA / else branches
                // used for dialogues.
                writeTranslate("нужна карта доступа", "需要访问卡", "need access card");
                break;
            case -141:
                phrase(episodeid, sessionID);
                writeTranslate("закрыто изнутри", "从内部关闭", "knock knock neo");
                break;
            case -140:
                // If a later task is already set (LAST_TASKID above 7010), this call returns at
                // once. The phone call below still runs.
                setGameTask(7010);
                // Each entry is a two-element array: a speaker tag ("M" or empty) and the line
                // text. The whole vector goes to mact.uiControl.runDialogThread inside phoneCall.
                Vector<String[]> DIA_phoneCall7010 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall7010.add(new String[]{"M", "Какой пароль от склада?"});
                    DIA_phoneCall7010.add(new String[]{"", "Не торопись. Сначала надо отключить сигнализацию"});
                    DIA_phoneCall7010.add(new String[]{"M", "Где ее выключать?"});
                    DIA_phoneCall7010.add(new String[]{"", "На 4 этаже есть комната охраны"});
                    DIA_phoneCall7010.add(new String[]{"", "Сигнализацию отключать там."});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall7010.add(new String[]{"M", "什么是从仓库密码？"});
                    DIA_phoneCall7010.add(new String[]{"", "别急着. 一开始 需要关闭 报警系统"});
                    DIA_phoneCall7010.add(new String[]{"M", "在哪里关掉它？"});
                    DIA_phoneCall7010.add(new String[]{"", "4楼设有保安室。"});
                    DIA_phoneCall7010.add(new String[]{"", "去那儿然后关掉"});
                }else{
                    DIA_phoneCall7010.add(new String[]{"M", "What is the warehouse password?"});
                    DIA_phoneCall7010.add(new String[]{"", "Do not rush. First you need to turn off the alarm"});
                    DIA_phoneCall7010.add(new String[]{"M", "Where to turn it off?"});
                    DIA_phoneCall7010.add(new String[]{"", "On the 4th floor there is a security room."});
                    DIA_phoneCall7010.add(new String[]{"", "Alarm disable there."});
                }
                // PHONE_CALL_OUT rings as an outgoing call and PHONE_CALL_IN as an incoming one. The
                // last argument is the delay in ms before the call starts.
                phoneCall(DIA_phoneCall7010, PHONE_CALL_OUT, episodeid, sessionID, 100);
                break;
            case -54:
                // The caption is written first. phrase then either starts a voice thread or, if
                // isEpisodeRunFirst reports the episode as already played, just clears
                // SCENARIO_IN_PLAY.
                writeTranslate("очень тяжелый", "很重", "very heavy");
                phrase(episodeid, sessionID);
                break;
            case -53:
                writeTranslate("нет электричества", "没电", "no electricity");
                phrase(episodeid, sessionID);
                break;
            case -41:
                writeTranslate("и как ее открывать?", "以及如何打开它？", "and how to open it?");
                phrase(episodeid, sessionID);
                break;
            case -40:
                // Both -40 and -12 show the same locked-door caption but set different tasks (3020
                // and 1020). Because of the ordering guard in setGameTask, only the one that moves
                // the task id forward changes the shown task.
                setGameTask(3020);
                phrase(episodeid, sessionID);
                writeTranslate("Дверь закрыта, нужен ключ", "门关上了，你需要一把钥匙", "The door is closed, you need a key");
                break;
            case -15:
                writeTranslate("закрыто на ключ", "需要钥匙", "locked, where is the key?");
                phrase(episodeid, sessionID);
                break;
            case -14:
                phrase(episodeid, sessionID);
                writeTranslate("не работает давно", "不再有效", "not working for a long time");
                break;
            case -707:
                phrase(episodeid, sessionID);
                writeTranslate("откройся!", "对我开放!", "open to me!");
                break;
            case -158:
                phrase(episodeid, sessionID);
                break;
            case -156:
                writeTranslate("валить надо, а не ящики вскрывать", "不是现在", "need to run, then open");
                phrase(episodeid, sessionID);
                break;
            case -124:
                writeTranslate("пароль не подходит", "密码不合适", "The password is incorrect");
                phrase(episodeid, sessionID);
                break;
            case -114:
                writeTranslate("домой бы такую антенну", "我想带这样的天线回家:)", "I want a home antenna, TV would show better :)");
                phrase(episodeid, sessionID);
                break;
            case -93:
                writeTranslate("хрен разберешься:)", "他妈的:)", "piece of iron naughty :)");
                phrase(episodeid, sessionID);
                break;
            case -87:
            // -87 and 96 do nothing. Unlike the default branch, they neither record the episode
            // nor clear SCENARIO_IN_PLAY.
            case 96:
                break;
            case -83:
                phrase(episodeid, sessionID);
                writeTranslate("пАлюбому там чото нужное!", "有必要的东西", "for anyone there is something necessary!");
                break;
            case -77:
                writeTranslate("дверь закрыта изнутри... наверно.", "门从里面关闭。大概。", "the door is locked from the inside... probably.");
                phrase(episodeid, sessionID);
                break;
            case -75:
                setGameTask(7050);
                Vector<String[]> DIA_phoneCall7050 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall7050.add(new String[]{"M", "Комната охраны закрыта"});
                    DIA_phoneCall7050.add(new String[]{"", "Найди другой способ туда попасть."});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall7050.add(new String[]{"M", "保安室关闭"});
                    DIA_phoneCall7050.add(new String[]{"", "找到另一种方式到达那里。"});
                }else{
                    DIA_phoneCall7050.add(new String[]{"M", "Security room closed"});
                    DIA_phoneCall7050.add(new String[]{"", "Find another way to get there."});
                }
                // The outgoing call rings after 1000 ms. phoneCall skips it entirely if the
                // episode has already run.
                phoneCall(DIA_phoneCall7050, PHONE_CALL_OUT, episodeid, sessionID, 1000);
                break;
            case -65:
                phrase(episodeid, sessionID);
                writeTranslate("лампочка горит,\n а бомба не взрывается, может она бракованая?",
                        "灯亮了，但炸弹没爆炸，也许它有缺陷",
                        "the light bulb is on,\n but the bomb does not explode, maybe it is defective?");
                break;
            case -61:
                setGameTask(7020);
                phrase(episodeid, sessionID);
                writeTranslate("как бы сдвинуть ящики?", "沉重的盒子。 如何去除呢？", "how to move the boxes?");
                break;
            case -58:
                phrase(episodeid, sessionID);
                writeTranslate("требует карту доступа:(", "需要访问卡:(", "requires an access card: (");
                break;
            case -50:
                writeTranslate("нужен инструмент", "需要一个工具", "need a tool");
                phrase(episodeid, sessionID);
                break;
            case -47:
                setGameTask(2010);
                Vector<String[]> DIA_phoneCall2010 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall2010.add(new String[]{"M", "Контейнер не открывается, что делать?"});
                    DIA_phoneCall2010.add(new String[]{"", "Это плохо!"});
                    DIA_phoneCall2010.add(new String[]{"", "На 1 этаже есть комната №12 найди ее. \n Там должен быть пароль от контейнера"});
                    DIA_phoneCall2010.add(new String[]{"", "Только поторопись"});
                    DIA_phoneCall2010.add(new String[]{"M", "Понял."});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall2010.add(new String[]{"M", "该容器不开，怎么办？"});
                    DIA_phoneCall2010.add(new String[]{"", "这很糟糕"});
                    DIA_phoneCall2010.add(new String[]{"", "一楼有12号房间。 找到她"});
                    DIA_phoneCall2010.add(new String[]{"", "应该有容器的密码"});
                    DIA_phoneCall2010.add(new String[]{"M", "ok"});
                }else{
                    DIA_phoneCall2010.add(new String[]{"M", "The container does not open, what to do?"});
                    DIA_phoneCall2010.add(new String[]{"", "This is bad!"});
                    DIA_phoneCall2010.add(new String[]{"", "On the 1st floor there is room number 12 find her. \n there should be a password for the container"});
                    DIA_phoneCall2010.add(new String[]{"", "Just hurry up"});
                    DIA_phoneCall2010.add(new String[]{"M", "Got it."});
                }
                // The 1000 ms delay lets the task change and its sound come first, before the
                // phone rings.
                phoneCall(DIA_phoneCall2010, PHONE_CALL_OUT, episodeid, sessionID, 1000);
                break;
            case -43:
                setGameTask(3010);
                Vector<String[]> DIA_phoneCall3010 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall3010.add(new String[]{"M", "Дверь 12 закрыта, что делать?"});
                    DIA_phoneCall3010.add(new String[]{"", "Карта доступа в комнате Дежурного"});
                    DIA_phoneCall3010.add(new String[]{"", "найди ее и пошевеливайся."});
                    DIA_phoneCall3010.add(new String[]{"M", "(Ругается)"});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall3010.add(new String[]{"M", "门12关闭，该怎么办？"});
                    DIA_phoneCall3010.add(new String[]{"", "门禁卡位于值班室"});
                    DIA_phoneCall3010.add(new String[]{"", "找到她，快点"});
                    DIA_phoneCall3010.add(new String[]{"M", "我明白了一切"});
                }else{
                    DIA_phoneCall3010.add(new String[]{"M", "Door 12 is closed, what to do?"});
                    DIA_phoneCall3010.add(new String[]{"", "Access card in the room duty"});
                    DIA_phoneCall3010.add(new String[]{"", "find her and move."});
                    DIA_phoneCall3010.add(new String[]{"M", "(Swears)"});
                }
                // Zero delay: the call starts as soon as its thread runs.
                phoneCall(DIA_phoneCall3010, PHONE_CALL_OUT, episodeid, sessionID, 0);
                break;
            case -37:
                writeTranslate("урна пуста, может ключ у уборщицы?", "没有钥匙", "The urn is empty, can the key be located at the cleaners?");
                phrase(episodeid, sessionID);
                break;
            case -35:
                writeTranslate("провода идут наверх", "电线在哪里？", "wires go up");
                phrase(episodeid, sessionID);
                break;
            case -26:
                writeTranslate("потом зайду", "不是现在", "first business, then walk");
                phrase(episodeid, sessionID);
                break;
            case -20:
                phrase(episodeid, sessionID);
                writeTranslate("закрыто на ключ", "需要钥匙(脏话)", "damn guard closed the door, where is the key?");
                break;
            case -12:
                setGameTask(1020);
                phrase(episodeid, sessionID);
                writeTranslate("Дверь закрыта, нужен ключ", "门关上了，你需要一把钥匙", "The door is closed, you need a key");
                break;
            case -10:
                phrase(episodeid, sessionID);
                writeTranslate("Решетка железная, руками не сломать", "铁格栅，不要破碎", "Iron grille, hands do not break");
                break;
            //-----------------------------------------------------------------------------
            case 27:
                // Only records the episode. No caption, sound or reset of SCENARIO_IN_PLAY happens
                // here.
                saveHappenEpisode(episodeid);
                break;
            case 35:
                writeTranslate("какие таки деньги?", "我们不要把钱留给敌人", "there was no money here." );
                phrase(episodeid, sessionID);
                break;
            case 61:
                setGameTask(7030);
                // The boolean overload of phrase always plays, whatever value is passed, so this
                // voice line repeats on every trigger.
                phrase(episodeid, sessionID, true);
                writeTranslate("как бомбу включить?", "如何激活炸弹？", "How to turn on the bomb?");
                // Makes object 3912 visible. Case 67 later deletes it for good along with 3938.
                mact.sceneObjects.acoObjectShow(3912);
                break;
            case 67:
                // Blocks the thread that called runEpisode for one second before the objects are
                // removed.
                UIControl.WAITTIME(1000);
                mact.sceneObjects.acoObjectDeleteForever(3938);
                mact.sceneObjects.acoObjectDeleteForever(3912);
                // The episode is recorded before its media and the effect thread start, so it
                // counts as happened even if the effect is cut short.
                saveHappenEpisode(episodeid);
                // Starts this episode's media with 1f as the last argument, where the other calls
                // in this file pass .4f.
                Sound.MediaPlayerStartEpisode(mact,episodeid, sessionID,false,1f);

                // Named thread that runs the whole blast sequence: flicker, blackout, then a fade
                // back in that ends by setting task 7035.
                final Thread t = new Thread(new Runnable() { public void run() {
                    // The light level at the start is kept in b. The fade-in below climbs back to
                    // about this value.
                    float b=RenderGP.RENDER_LIGHT;
                    // The hero's position is saved so the shake can be undone exactly.
                    float hx=mact.mHero.HERO_X;
                    float hy=mact.mHero.HERO_Y;
                    float hz=mact.mHero.HERO_Z;

                    // blinking light and shaking hero
                    for (int i=0;i<5;i++) {
                        RenderGP.RENDER_LIGHT=0;
                        UIControl.WAITTIME(110);
                        RenderGP.RENDER_LIGHT=2f;
                        UIControl.WAITTIME(100);
                        // Math.random()-.5 falls in [-0.5, 0.5), so each axis moves by up to half
                        // a unit per pass. The moves add up across passes, which is why the saved
                        // coordinates are put back afterwards.
                        mact.mHero.HERO_X=(float)(mact.mHero.HERO_X+(Math.random()-.5));
                        mact.mHero.HERO_Y=(float)(mact.mHero.HERO_Y+(Math.random()-.5));
                        mact.mHero.HERO_Z=(float)(mact.mHero.HERO_Z+(Math.random()-.5));
                    }
                    // The light stays off and the hero goes back to the exact starting point after
                    // the shake.
                    RenderGP.RENDER_LIGHT=0;
                    mact.mHero.HERO_X=hx;
                    mact.mHero.HERO_Y=hy;
                    mact.mHero.HERO_Z=hz;
                    // Released here, before the blackout, so a new episode can be accepted during
                    // the dark pause.
                    SCENARIO_IN_PLAY=0;

                    // Hides the gameplay UI, zeroes PLAYER_GO and sends Action_UP to the touch
                    // control, so the player can't move during the blackout.
                    mact.uiControl.setVisible_GamePlayUI(View.INVISIBLE);
                    mact.mHero.PLAYER_GO = 0;
                    mact.touchControl.Action_UP();

                    UIControl.WAITTIME( 1500 );
                    // Light is forced to 0 again after 1.5 s. Anything that raised it during that
                    // window is overridden, and the scene stays dark for the remaining 2 s.
                    RenderGP.RENDER_LIGHT=0;

                    UIControl.WAITTIME( 2000 );

                    // After 3.5 s in total the UI is shown again.
                    mact.uiControl.setVisible_GamePlayUI(View.VISIBLE);

                    // A fresh session id for the follow-up voice line of episode episodeid+1 (68).
                    // That line uses the non-forced phrase, so it plays only if isEpisodeRunFirst
                    // allows it.
                    mact.DIALOG_CURRENT_SESSIONID++;
                    phrase(episodeid+1, mact.DIALOG_CURRENT_SESSIONID);

                    // fade the light back in from darkness
                    float a=b*.01f;
                    // Fade-in: a is 1% of the saved level. Example: b = 0.8 gives a = 0.008, and
                    // after 100 steps of 25 ms (2.5 s) light is back at about 0.8, up to float
                    // rounding.
                    float light=0f;
                    for (int i=0;i<100;i++) {
                        light+=a;
                        RenderGP.RENDER_LIGHT=light;
                        UIControl.WAITTIME(25);
                    }
                    // The next task is set only once the fade has finished.
                    setGameTask(7035);
                }}, "bomb67-68");
                t.start();
                break;
            case 70:
                // Sets task 7040, records the episode and releases SCENARIO_IN_PLAY at once. No
                // caption or voice line plays.
                setGameTask(7040);
                saveHappenEpisode(episodeid);
                SCENARIO_IN_PLAY=0;
                break;
            case 71:
                phrase(episodeid, sessionID);
                writeTranslate("это что? спинер?", "这是什么？ 微调？", "what's this? spinner?" );
                break;
            case 73:
                phrase(episodeid, sessionID);
                break;
            case 74:
                phrase(episodeid, sessionID);
                writeTranslate("гулять по стенам совсем не страшно :(", "走在墙上并不可怕", "walking on the walls is not at all scary: (" );
                break;
            case 78:
                writeTranslate("теперь можно чтонибудь открыть", "现在我可以打开一些东西", "you can now open anything" );
                phrase(episodeid, sessionID);
                break;
            case 79:
                // Forced phrase: the voice line plays on every trigger.
                phrase(episodeid, sessionID, true);
                break;
            case 81:
                phrase(episodeid, sessionID);
                writeTranslate("кто потерял отвертку?", "谁丢了一把螺丝刀？", "who lost a screwdriver?" );
                break;
            case 83:
                writeTranslate("и чо там!", "什么在那里？", "and what's there!" );
                phrase(episodeid, sessionID);
                break;
            case 85:
                writeTranslate("кто тут ключ спрятал?", "谁把钥匙藏在这里？", "Who hid the key here?" );
                phrase(episodeid, sessionID);
                break;
            case 89:
                phrase(episodeid, sessionID);
                break;
            case 90:
                setGameTask(7060);
                writeTranslate("а вот на кране я еще не катался! :)", "在起重机上，我还没有骑！:)", "but on the crane, I have not rode! :)" );
                break;
            case 91:
                writeTranslate("BKЛ", "ON", "ON");
                phrase(episodeid, sessionID);
                break;
            case 93:
                writeTranslate("ага! закрутилась железка!", "啊哈！ 赚了一块铁！", "aha! spin gear!" );
                phrase(episodeid, sessionID);
                break;
            case 94:
                setGameTask(7070);
                phrase(episodeid, sessionID);
                break;
            case 98:
                // Same pattern as case 70: task, record, release, with no caption or voice line.
                setGameTask(7073);
                saveHappenEpisode(episodeid);
                SCENARIO_IN_PLAY=0;
                break;
            case 110:
                // Each trigger raises the global light by 0.01. Nothing here caps it or clears
                // SCENARIO_IN_PLAY.
                RenderGP.RENDER_LIGHT+=.01f;
                break;
            case 112:
                setGameTask(7075);
                phrase(episodeid, sessionID );
                writeTranslate("уже светает, пора потороПицца", "黎明即将来临 需要快点", "it's already light, it's time to pizza" );
                break;
            case 118:
                phrase(episodeid, sessionID);
                break;
            case 122:
                phrase(episodeid, sessionID);
                writeTranslate("это что пароль?", "那是密码吗？", "is that a password?" );
                break;
            case 124:
                // Task 8010 is set on the calling thread. The rest runs on t8010.
                setGameTask(8010);
                final Thread t8010 = new Thread(new Runnable() { public void run() {
                    // The media starts before the caption and the recording, all inside the worker
                    // thread.
                    Sound.MediaPlayerStartEpisode(mact,episodeid, sessionID,true,.4f);
                    writeTranslate("ага!", "啊哈！", "aha!");
                    saveHappenEpisode(episodeid);

                    // Episode 128 is queued on the UI thread through playScenarioEpisode, so it
                    // passes the same gate as any other trigger. SCENARIO_IN_PLAY still holds 124
                    // at that point, and 128 differs from it, so the re-entry check does not block
                    // it for that reason.
                    mact.runOnUiThread(new Runnable() {
                    public void run(){playScenarioEpisode(128);}});
                }});
                t8010.start();
                break;
            case 126:
                setGameTask(7080);
                writeTranslate("где тут компьютер?", "电脑在哪里？", "where is the computer?" );
                phrase(episodeid, sessionID);
                break;
            case 128:
                Vector<String[]> DIA_phoneCall = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall.add(new String[]{"M", "Я отключил сигнализацию что дальше?"});
                    DIA_phoneCall.add(new String[]{"", "Молодец! Беги в подвал и открывай дверь"});
                    DIA_phoneCall.add(new String[]{"M","ok."});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall.add(new String[]{"M", "我关掉了安全报警。 接下来呢？"});
                    DIA_phoneCall.add(new String[]{"", "太好了！ 跑到地下室，打开门"});
                    DIA_phoneCall.add(new String[]{"M","ok."});
                }else{
                    DIA_phoneCall.add(new String[]{"M", "I turned off the alarm what next?"});
                    DIA_phoneCall.add(new String[]{"", "Well done! Run to the basement and open the door"});
                    DIA_phoneCall.add(new String[]{"M","ok."});
                }
                // The extra true skips the isEpisodeRunFirst check in phoneCall, so this call
                // plays every time 128 runs.
                phoneCall(DIA_phoneCall, PHONE_CALL_OUT, episodeid, sessionID, 1000, true);
                break;
            case 140:
                setGameTask(8020);
                Vector<String[]> DIA_phoneCall8020 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall8020.add(new String[]{"M", "как выгдядит чемодан?"});
                    DIA_phoneCall8020.add(new String[]{"", "чемодан черного цвета, на боку желтый кружок"});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall8020.add(new String[]{"M", "我们的行李箱看起来像什么"});
                    DIA_phoneCall8020.add(new String[]{"", "一个黑色的手提箱，侧面有一个黄色圆圈"});
                }else{
                    DIA_phoneCall8020.add(new String[]{"M", "What does a suitcase look like?"});
                    DIA_phoneCall8020.add(new String[]{"", "a black suitcase with a yellow circle on its side"});
                }
                // Forced call with a 500 ms delay.
                phoneCall(DIA_phoneCall8020, PHONE_CALL_OUT, episodeid, sessionID, 500, true);
                break;
            case 142:
                writeTranslate("лазерные лучи могут сделать из меня салат", "激光束可以把我变成沙拉", "laser beams can make a salad out of me" );
                phrase(episodeid, sessionID );
                break;
            case 143:
                setGameTask(8030);
                break;
            case 144:
                setGameTask(8040);
                // Both alarm flags go up before the alarm thread starts, so its loop condition
                // holds from the first cycle.
                CHANGE_LIGHT=true;
                CHANGE_SOUND=true;

                // Deletes object 4269 for good, transforms object 3535 and sets
                // TEXTURE_CURRENT_ShumID to 0. Cases 146 and 148 set it back to 2 when the alarm
                // ends.
                mact.sceneObjects.acoObjectDeleteForever(4269);
                mact.sceneObjects.acoTransform(3535);
                RenderGP.TEXTURE_CURRENT_ShumID=0;

                // alarm siren and signal light until both are switched off
                final Thread t144 = new Thread(new Runnable() { public void run() {
                    // The alarm starts one second after the episode fires.
                    UIControl.WAITTIME(1000);
                    // Starting volume of .9f. It is read again on each cycle, so the incoming call
                    // thread can lower it while the loop runs.
                    CHANGE_VOLUME=.9f;
                    // The scene is lit .15 below Story.RENDER_LIGHT_MISSION_DEFAULT while the
                    // alarm is on. The shutdown paths restore the default.
                    RenderGP.RENDER_LIGHT=Story.RENDER_LIGHT_MISSION_DEFAULT-.15f;
                    // One cycle is 2 s: signal light at 1 while sound 7 plays, then 1 s later the
                    // signal drops to .5 for another second. The loop ends only when the volume is
                    // 0 or both flags are false, and the check runs once per cycle.
                    do {
                        RenderGP.RENDER_LIGHTSIGNAL=1;
                        Sound.SOUNDPlay_Action(7, CHANGE_VOLUME);
                        UIControl.WAITTIME(1000);
                        RenderGP.RENDER_LIGHTSIGNAL=.5f;
                        UIControl.WAITTIME(1000);
                    } while (CHANGE_VOLUME>0 && (CHANGE_LIGHT || CHANGE_SOUND) );
                    // Writes 0 when the loop ends. The busy-waits in cases 146 and 148 wait for
                    // this.
                    CHANGE_VOLUME=0;
                }});
                t144.start();
                Thread phoneCall = new Thread(new Runnable() { public void run() {
                    // The incoming call comes 4 s after the episode, about 3 s into the alarm.
                    // Setting CHANGE_VOLUME to .02f makes the following alarm cycles nearly silent
                    // but keeps the loop running.
                    UIControl.WAITTIME(4000);

                    Vector<String[]> call144=new Vector<String[]>();
                    CHANGE_VOLUME=.02f;
                    if(ActivitySetting.isRUS()){
                        call144.add(new String[]{"", "Ты что натворил!"});
                        call144.add(new String[]{"M", "Я сам в восторге!"});
                        call144.add(new String[]{"", "Срочно выключи сигнал тревоги"});
                        call144.add(new String[]{"M", "ок"});
                    }else if(ActivitySetting.isCHINA()){
                        call144.add(new String[]{"", "你做了什么？"});
                        call144.add(new String[]{"M", "我本人震惊！"});
                        call144.add(new String[]{"", "立即断开报警系统"});
                        call144.add(new String[]{"M", "ок"});
                    }else{
                        call144.add(new String[]{"", "What have you done!"});
                        call144.add(new String[]{"M", "I am delighted too!"});
                        call144.add(new String[]{"", "Immediately turn off the alarm, moron!"});
                        call144.add(new String[]{"M","ок"});
                    }
                    // phoneCall starts its own thread and waits another 500 ms, so the phone rings
                    // about 4.5 s after the episode fired. The call is not forced, so it is
                    // skipped if episode 144 has already been played.
                    phoneCall(call144, PHONE_CALL_IN, episodeid, sessionID, 500);
                }});
                phoneCall.start();
                break;
            case 146:
                // Turning off the light half of the alarm. The full restore happens only if the
                // sound half (case 148) is already off. Otherwise case 148 does it later.
                saveHappenEpisode(episodeid);
                CHANGE_LIGHT=false;
                if (!CHANGE_SOUND) {
                    // Spins until the alarm thread leaves its loop and writes 0. With both flags
                    // now false, that happens at the end of the current 2 s cycle at the latest.
                    while(CHANGE_VOLUME!=0) {}
                    CHANGE_VOLUME=0;
                    // Restores texture id 2, the mission default light and the signal light, then
                    // releases SCENARIO_IN_PLAY.
                    RenderGP.TEXTURE_CURRENT_ShumID=2;
                    RenderGP.RENDER_LIGHT=Story.RENDER_LIGHT_MISSION_DEFAULT;
                    RenderGP.RENDER_LIGHTSIGNAL=0f;
                    SCENARIO_IN_PLAY=0;
                    // Counts this shutdown. Example: from 5, the fifth shutdown ending here takes
                    // the counter to 0, which is below 1. The counter goes back to 5, secret room
                    // 146 opens, and the hero is saved at the fixed coordinates and view below and
                    // then reloaded from that save.
                    malicCount--;
                    if (malicCount<1) {
                        malicCount=5;
                        openSecretRoom(episodeid);
                        // Writes the fixed position and view values into the saved game.
                        // restoreParam then loads them into the hero, which moves them there.
                        mact.savedGame.saveActor(-21.89f,6.01f,-15.24f,-120f,0f,10,100);
                        mact.mHero.restoreParam(mact.savedGame);
                    }

                }
                break;
            case 148:
                // Mirror of case 146 for the sound half: the restore runs only if the light half
                // is already off. This path does not count towards malicCount.
                saveHappenEpisode(episodeid);
                CHANGE_SOUND=false;
                if (!CHANGE_LIGHT) {
                    while(CHANGE_VOLUME!=0) {}
                    CHANGE_VOLUME=0;
                    RenderGP.TEXTURE_CURRENT_ShumID=2;
                    RenderGP.RENDER_LIGHT=Story.RENDER_LIGHT_MISSION_DEFAULT;
                    RenderGP.RENDER_LIGHTSIGNAL=0f;
                    SCENARIO_IN_PLAY=0;
                }
                break;
            case 149:
                // Task 8050 is set, then a forced outgoing call plays after 1 s.
                setGameTask(8050);
                Vector<String[]> DIA_phoneCall1 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall1.add(new String[]{"M", "я нашел чемодан!"});
                    DIA_phoneCall1.add(new String[]{"", "ты опоздал, сюда уже едет охрана"});
                    DIA_phoneCall1.add(new String[]{"M", "как мне выбратся?"});
                    DIA_phoneCall1.add(new String[]{"", "попробуй через тоннель"});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall1.add(new String[]{"M", "我找到了一个手提箱！"});
                    DIA_phoneCall1.add(new String[]{"", "你迟到了，安全性已经在这里"});
                    DIA_phoneCall1.add(new String[]{"M", "我怎么出去?"});
                    DIA_phoneCall1.add(new String[]{"", "只能通过隧道"});
                }else {
                    DIA_phoneCall1.add(new String[]{"M", "I found a suitcase!"});
                    DIA_phoneCall1.add(new String[]{"", "you're late, security is coming here"});
                    DIA_phoneCall1.add(new String[]{"M", "how do i get out?"});
                    DIA_phoneCall1.add(new String[]{"", "try through the tunnel"});
                }
                phoneCall(DIA_phoneCall1, PHONE_CALL_OUT, episodeid, sessionID, 1000, true);
                break;
            case 150:
                // The four-argument phrase with true plays the voice line at once on every
                // trigger. The guard exchange then runs on t150.
                phrase(episodeid, sessionID, 0, true);
                final Thread t150 = new Thread(new Runnable() { public void run() {
                    // Raised to 6000 for the guard exchange, and the same wait separates the
                    // lines: 3 × 6 s = 18 s from first to last. It is set back to the default
                    // after the last line, as case 14 does.
                    WAITTIME_WRITETRANSLATE = 6000;
                    writeTranslate(
                            "(охранник) Эй, ты кто? \n"+
                                    " Не твое дело. ",
                            "（警卫）嘿，你是谁？ \n"+
                                    " (我) 不是你的事. ",
                            "(guard) Hey, who are you?\n"+ " None of your business. ");
                    UIControl.WAITTIME(WAITTIME_WRITETRANSLATE);
                    writeTranslate(
                            "(охранник) Не открывай эту дверь. Там опасно!",
                            "（警卫）不要打开这扇门。 那里很危险！ ",
                            "(guard) Don't open this door. It's dangerous there!");
                    UIControl.WAITTIME(WAITTIME_WRITETRANSLATE);
                    writeTranslate(
                            "(охранник) Отдай чемодан. Мы тебя отпустим.",
                            "（警卫）给我行李箱。 我们会让你走。",
                            " (guard) Give me the suitcase. We will let you go.");
                    UIControl.WAITTIME(WAITTIME_WRITETRANSLATE);
                    writeTranslate(
                            " Я подумаю ",
                            " (我) 我会考虑一下 ",
                            "I'll think about it ");
                    WAITTIME_WRITETRANSLATE = WAITTIME_WRITETRANSLATE_DEFAULT;
                }});
                t150.start();
                break;
            case 151:
                setGameTask(8060);
                break;
            case 152:
                phrase(episodeid, sessionID, true);
                break;
            case 154:
                writeTranslate(
                        "(охранник) Оттуда еще никто не возвращался! \n"+
                                " Да пошел ты на.. 4 этаж. ",
                        "（警卫）没有人从那里回来! \n "+
                                "(我) 我很特别",
                        "(guard) Nobody has ever returned from there! \n " +
                                " F..k you on the 4th floor. "
                );
                phrase(episodeid, sessionID);
                break;
            case 158:
                // Puts the hero at a fixed point and sets the camera angles to -90 and 0 before
                // the closing scene.
                mact.mHero.HERO_X = -.45f;
                mact.mHero.HERO_Y = -4.9f;
                mact.mHero.HERO_Z = -1.17f;
                RenderGP.VALCAM_X = -90;
                RenderGP.VALCAM_Y = 0;
                RenderGP.vectorSeeRotate(0f, 0f);
                // Blocks the calling thread for 3 s before physics is stopped.
                UIControl.WAITTIME(3000);

                // If PhysicsStop throws, runEpisode returns here. The farewell line, the fade and
                // startSceneNext then never run, and SCENARIO_IN_PLAY keeps 158.
                try {mact.physics.PhysicsStop();}catch (Exception ex){return;}

                phrase(episodeid, sessionID);
                writeTranslate(
                        "Еще увидимся! \n"+
                                " (охранник) Маловероятно.",
                        "(我) 见！ \n（警卫）不大可能",
                        "See you again!\n" +
                                "(guard)  is unlikely.");
                // hero rises while the scene fades out
                final Thread t158 = new Thread(new Runnable() { public void run() {
                    do  {
                        mact.mHero.HERO_Z+=.06f;
                        RenderGP.VALCAM_X = -90;
                        RenderGP.VALCAM_Y = 0;
                        RenderGP.vectorSeeRotate(0f, 0f);
                        RenderGP.RENDER_LIGHT-=.00125f;
                        UIControl.WAITTIME(30);
                    } while (RenderGP.RENDER_LIGHT>-.001f);
                    // Released only after the fade ends. Then Story moves on to the next scene.
                    SCENARIO_IN_PLAY=0;
                    mact.story.startSceneNext();
                }});
                t158.start();
                break;
            case 701:
                // The voice thread starts first. openSecretRoom then blocks the caller for about
                // one second while its light flash runs.
                phrase(episodeid, sessionID);
                writeTranslate("бить такого не может!", "这不可能！", "this can not be!" );
                // openSecretRoom also clears SCENARIO_IN_PLAY, so cases 701–710 release the gate
                // without waiting for any voice thread.
                openSecretRoom(episodeid);
                break;
            case 702:
                openSecretRoom(episodeid);
                break;
            case 703:
                openSecretRoom(episodeid);
                break;
            case 704:
                openSecretRoom(episodeid);
                // Shows part 1 of the code in a long toast after the room opens.
                ToastmakeText("SteamCode Part1 = 'XXXXX...'");
                break;
            case 705:
                openSecretRoom(episodeid);
                break;
            case 706:
                openSecretRoom(episodeid);
                break;
            case 707:
                openSecretRoom(episodeid);
                // The phrase here is not forced, so it plays only on the first run, while the
                // room, caption and toast run every time.
                phrase(episodeid, sessionID);
                writeTranslate("бабло!", "不给敌人留下任何东西!", "loot!" );
                // Part 2 of the code, shown as a long toast on the UI thread.
                ToastmakeText("SteamCode Part2 = '...-XXXXX-...'");
                break;
            case 708:
                openSecretRoom(episodeid);
                // Part 3 of the code, shown the same way.
                ToastmakeText("SteamCode Part3 = '...XXXXX'");
                break;
            case 709:
                openSecretRoom(episodeid);
                break;
            case 710:
                openSecretRoom(episodeid);
                break;
            //--------------------------------------------------------------------------------------
            case 8:
                // Cases 8, 9 and 7 only move the task forward. They don't release
                // SCENARIO_IN_PLAY.
                setGameTask(1040);
                break;
            case 9:
                setGameTask(1050);
                break;
            case 7:
                setGameTask(1025);
                break;
            case 10:
                // Task 1010 is set before the call so it shows even when the incoming call is
                // skipped as already played.
                setGameTask(1010);
                Vector<String[]> DIA_phoneCall1010 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall1010.add(new String[]{"", " - Карочи слушай в уши,\n за забором черный контейнер \n " +
                            "в нём находиш чемодан и быстро валим отсюда. \n Понял?"});
                    DIA_phoneCall1010.add(new String[]{"M"," - Ну да"});
                    DIA_phoneCall1010.add(new String[]{"", " - Надо успеть пока сторож не вернулся."});
                    DIA_phoneCall1010.add(new String[]{"M","" + " - Не волнуйся, я же эта.. просифианал."});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall1010.add(new String[]{"", "你的第一次任务很简单"});
                    DIA_phoneCall1010.add(new String[]{"", "栅栏黑色容器后面"});
                    DIA_phoneCall1010.add(new String[]{"","里面有一个手提箱"});
                    DIA_phoneCall1010.add(new String[]{"", "拿一个手提箱和一切，任务完成"});
                    DIA_phoneCall1010.add(new String[]{"M","别担心我很专业"});
                }else {
                    DIA_phoneCall1010.add(new String[]{"", " - listen in your ears,\n behind the fence black container \n "
                            + "find a suitcase in it and quickly get out of here. \n Got it?"});
                    DIA_phoneCall1010.add(new String[]{"M", " - well yes"});
                    DIA_phoneCall1010.add(new String[]{"", " - We must have time before the guard returns.."});
                    DIA_phoneCall1010.add(new String[]{"M", " - Do not worry baby, I'm this .. profesional."});
                }
                // An incoming call, with no delay.
                phoneCall(DIA_phoneCall1010, PHONE_CALL_IN, episodeid, sessionID, 0);
            break;
            //--------------------------------------------------------------------------------------
            case 38:
                writeTranslate("офис уборщицы", "办公室清洁工", "cleaners office" );
                phrase(episodeid, sessionID);
                break;
            case 39:
                setGameTask(3025);
                break;
            case 40:
                setGameTask(3030);
                writeTranslate("и где тут карта?", "访问卡在哪里？", "and where is the access card?" );
                phrase(episodeid, sessionID);
                break;
            case 41:
                writeTranslate("и де тут чо?", "访问代码在哪里？", "and where is that?" );
                phrase(episodeid, sessionID);
                break;
            case 42:
                setGameTask(3040);
                phrase(episodeid, sessionID);
                writeTranslate("отлично!", "优", "fine!" );
                break;
            case 43:
                setGameTask(5010);
                break;
            case 28:
                writeTranslate("ну и дыра", "房间在哪里？", "nothing to steal" );
                // Voice line delayed by 1000 ms so the caption comes first.
                phrase(episodeid, sessionID, 1000);
                break;
            case 12:
                setGameTask(1030);
                phrase(episodeid, sessionID);
                writeTranslate("Уютненько:)", "这里很冷", "Cozy :)" );
                break;
            case 13:
                phrase(episodeid, sessionID);
                writeTranslate("вот так лучше", "那更好", "That's better" );
                break;
            case 14:
                // The voice thread is started before the display time is raised.
                phrase(episodeid, sessionID);
                // Longer display time for the long English caption, set back to the default right
                // after.
                WAITTIME_WRITETRANSLATE=5000;
                writeTranslate("не работает давно", "不再有效", "Here you save up for a car, \n and then you break down and, oh, \n bought a bottle of Coke");
                WAITTIME_WRITETRANSLATE=WAITTIME_WRITETRANSLATE_DEFAULT;
                break;
            case 15:
                writeTranslate("что там?", "里面有什么？", "what is it there" );
                phrase(episodeid, sessionID);
                break;
            case 16:
                phrase(episodeid, sessionID);
                writeTranslate("а это что за хрень?", "这是什么奇怪的一块铁", "what the hell is that?" );
                break;
            case 17:
                // The thread's work depends on MediaPlayerStartEpisode returning true. Only then
                // is the episode recorded, object 5143 deleted and the caption shown.
                final Thread t17 = new Thread(new Runnable() { public void run() {
                    if (Sound.MediaPlayerStartEpisode(mact,episodeid, sessionID,true,.4f)) {
                        saveHappenEpisode(episodeid);
                        mact.sceneObjects.acoObjectDeleteForever(5143);
                        writeTranslate("заберу с собой", "会派上用场的", "take with me");
                    }
                }});
                t17.start();
                // Released right away on the calling thread, without waiting for t17.
                SCENARIO_IN_PLAY=0;
                break;
            case 20:
                setGameTask(1060);
                phrase(episodeid, sessionID);
                writeTranslate("Где тут черный контейнер?", "黑色容器在哪里？", "Where is the black container?" );
                break;
            case 26:
                setGameTask(2020);
                writeTranslate("здесь недавно убирались", "最近在这里打扫过", "recently cleaned here" );
                phrase(episodeid, sessionID);
                break;
            case 45:
                setGameTask(5020);
                Vector<String[]> DIA_phoneCall5020 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall5020.add(new String[]{"M", "Я нашел коды, что дальше?"});
                    DIA_phoneCall5020.add(new String[]{"", "На контейнере найди пульт, и введи код"});
                    DIA_phoneCall5020.add(new String[]{"M", "Понял."});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall5020.add(new String[]{"M", "我找到了代码，下一步是什么？"});
                    DIA_phoneCall5020.add(new String[]{"", "找到容器上的遥控器并输入代码"});
                    DIA_phoneCall5020.add(new String[]{"M", "ok"});
                }else{
                    DIA_phoneCall5020.add(new String[]{"M", "I found the codes, what's next?"});
                    DIA_phoneCall5020.add(new String[]{"", "Find the remote control on the container and enter the code"});
                    DIA_phoneCall5020.add(new String[]{"M", "ok"});
                }
                // Non-forced outgoing call, 500 ms after task 5020 is set.
                phoneCall(DIA_phoneCall5020, PHONE_CALL_OUT, episodeid, sessionID, 500);
                break;
            case 47:
                setGameTask(5030);
                // Voice line delayed by 1000 ms after task 5030 is set.
                phrase(episodeid, sessionID, 1000);
                break;
            //-----------------------------------------------------------------------------
            case 50:
                setGameTask(6020);
                writeTranslate("как то там страшно:(", "那里很黑", "it's dark and scary" );
                phrase(episodeid, sessionID);
                break;
            case 53:
                setGameTask(6040);
                phrase(episodeid, sessionID);
                writeTranslate("поехали", "前进", "Here goes!" );
                break;
            case 55:
                setGameTask(6050);
                Vector<String[]> DIA_phoneCall6050 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall6050.add(new String[]{"M", "Я нажал кнопку что дальше?"});
                    DIA_phoneCall6050.add(new String[]{"", "Вернись в подвал и открой дверь"});
                    DIA_phoneCall6050.add(new String[]{"M","Понял."});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall6050.add(new String[]{"M", "我按了按钮，下一步是什么？"});
                    DIA_phoneCall6050.add(new String[]{"", "回到地下室，打开门"});
                    DIA_phoneCall6050.add(new String[]{"M","ok"});
                }else{
                    DIA_phoneCall6050.add(new String[]{"M", "I pressed the button what next?"});
                    DIA_phoneCall6050.add(new String[]{"", "Go back to the basement and open the door"});
                    DIA_phoneCall6050.add(new String[]{"M","ok"});
                }
                // Forced call: it plays on every trigger of 55.
                phoneCall(DIA_phoneCall6050, PHONE_CALL_OUT, episodeid, sessionID, 1000, true);
                break;
            case 56:
                writeTranslate("слава кпсс :)", "感谢上帝", "Yeep!" );
                phrase(episodeid, sessionID, 1000);
                break;
            case 58:
                writeTranslate("и что же у нас тут?", "什么藏在这里？", "and what do we have here?" );
                // Longer 1500 ms delay before the voice line.
                phrase(episodeid, sessionID, 1500);
                break;
            case 59:
                writeTranslate("бомба! :)", "炸弹！:)", "aha! bomb! :)" );
                phrase(episodeid, sessionID);
                break;
            case 48:
                setGameTask(6010);
                Vector<String[]> DIA_phoneCall6010 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall6010.add(new String[]{"M", "В контейнере кавота долго били."});
                    DIA_phoneCall6010.add(new String[]{"", "Ты чемодан нашел?"});
                    DIA_phoneCall6010.add(new String[]{"M","Нет"});
                    DIA_phoneCall6010.add(new String[]{"", "Тогда придется поискать его в подвале"});
                    DIA_phoneCall6010.add(new String[]{"", "Найди инструмент чтобы откыть люк в подвал"});
                    DIA_phoneCall6010.add(new String[]{"M", "Понял."});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall6010.add(new String[]{"M", "容器里有很多血"});
                    DIA_phoneCall6010.add(new String[]{"", "你找到了行李箱吗？"});
                    DIA_phoneCall6010.add(new String[]{"M","不"});
                    DIA_phoneCall6010.add(new String[]{"", "然后你必须在地下室寻找一个手提箱"});
                    DIA_phoneCall6010.add(new String[]{"", "找一个工具打开地下室的舱口"});
                    DIA_phoneCall6010.add(new String[]{"M","ok"});
                }else{
                    DIA_phoneCall6010.add(new String[]{"M", "In the container, they beat someone for a long time."});
                    DIA_phoneCall6010.add(new String[]{"", "Did you find a suitcase?"});
                    DIA_phoneCall6010.add(new String[]{"M","Not :("});
                    DIA_phoneCall6010.add(new String[]{"", "Then you have to look for him in the basement"});
                    DIA_phoneCall6010.add(new String[]{"", "Find a tool to open the hatch in the basement"});
                    DIA_phoneCall6010.add(new String[]{"M","ok"});
                }
                // The call starts with no delay, right after task 6010.
                phoneCall(DIA_phoneCall6010, PHONE_CALL_OUT, episodeid, sessionID, 0);
                break;
            case -56:
                setGameTask(6030);
                Vector<String[]> DIA_phoneCall6030 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall6030.add(new String[]{"M", "Дверь на склад не открывается, что делать?"});
                    DIA_phoneCall6030.add(new String[]{"", "На 3 этаже есть кнопка аварийного открытия склада"});
                    DIA_phoneCall6030.add(new String[]{"", "залесь на 3 этаж и нажми кнопку"});
                    DIA_phoneCall6030.add(new String[]{"M", "Понял."});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall6030.add(new String[]{"M", "仓库的门不开，怎么办？"});
                    DIA_phoneCall6030.add(new String[]{"", "在三楼有一个紧急仓库开启按钮。"});
                    DIA_phoneCall6030.add(new String[]{"", "转到三楼，然后按按钮"});
                    DIA_phoneCall6030.add(new String[]{"M", "ок"});
                }else{
                    DIA_phoneCall6030.add(new String[]{"M", "The door to the warehouse does not open, what to do?"});
                    DIA_phoneCall6030.add(new String[]{"", "On the 3rd floor there is a button for emergency opening of the warehouse."});
                    DIA_phoneCall6030.add(new String[]{"", "Get in there and press the emergency button"});
                    DIA_phoneCall6030.add(new String[]{"M", "ok."});
                }
                // Negative id with a phone call. Its task 6030 sits between 6020 (case 50) and
                // 6040 (case 53).
                phoneCall(DIA_phoneCall6030, PHONE_CALL_OUT, episodeid, sessionID, 500);
                break;
            case 69:
                Vector<String[]> DIA_phoneCall69 = new Vector<String[]>();
                if(ActivitySetting.isRUS()){
                    DIA_phoneCall69.add(new String[]{"", "Что случилось?"});
                    DIA_phoneCall69.add(new String[]{"M", "Я споткнулся."});
                }else if(ActivitySetting.isCHINA()){
                    DIA_phoneCall69.add(new String[]{"", "发生了什么事"});
                    DIA_phoneCall69.add(new String[]{"M","我跌跌撞撞"});
                }else{
                    DIA_phoneCall69.add(new String[]{"", "What happened?"});
                    DIA_phoneCall69.add(new String[]{"M","I stumbled."});
                }
                // Incoming call with a 1000 ms delay and no task change.
                phoneCall(DIA_phoneCall69, PHONE_CALL_IN, episodeid, sessionID, 1000);
                break;
            //--------------------------------------------------------------------------------------
            default:
                // Any id without its own case is recorded as happened and releases the gate at
                // once.
                saveHappenEpisode(episodeid);
                SCENARIO_IN_PLAY=0;
        }//-- switch ----------------------------------------------------------------------
    }

    /**
     * Toast must be created on a thread with a Looper, so the text is posted to the activity's UI
     * thread and shown there as a long toast.
     */
    private void ToastmakeText(final String steamCode) {
        mact.runOnUiThread(new Runnable() {
            public void run(){
                Toast.makeText(mact,steamCode,Toast.LENGTH_LONG).show();
            }});
    }
    private void openSecretRoom(int episodeid) {

        // Adds the room to the hero's backpack under this episode id. Sound 11 follows.
        mact.mHero.backPack.putSecretRoom(episodeid);

        Sound.SOUNDPlay_Action(11);

        // flash the light up and let it fall back
        float b=RenderGP.RENDER_LIGHT;
        // Flash: a starts at 1-b, so the first frames are near full light, and each 10 ms step
        // takes off 1% of the starting gap. Example: b = 0.4 gives a = 0.6 and c = 0.006, so light
        // goes 0.994, 0.988, … down to about 0.4 over about one second on the calling thread.
        float a=1f-RenderGP.RENDER_LIGHT;
        float c=a*.01f;
        for (int i=0;i<100;i++) {a-=c;RenderGP.RENDER_LIGHT=b+a;UIControl.WAITTIME(10);}
        // After the flash the light is set to the mission default, not back to b.
        RenderGP.RENDER_LIGHT=Story.RENDER_LIGHT_MISSION_DEFAULT;

        // The caption follows the flash. The gate is then released, even if a voice thread from
        // the caller is still playing.
        writeTranslate("Открыта тайная комната!",
                "密室被发现!",
                "the secret room was opened!");
        SCENARIO_IN_PLAY=0;
    }
    private void saveHappenEpisode(int episodeid) {
        // Any exception from putEpisode, including one caused by a null hero or backpack, is
        // swallowed, so recording can never stop the thread that calls it.
        try{mact.mHero.backPack.putEpisode(episodeid);}catch (Exception ex){}
    }



    /**
     * Default: no delay, and only plays if the episode has not run before.
     */
    private void phrase(int episodeid, int sessionID){
        phrase(episodeid, sessionID, 0);
    }
    /**
     * b is ignored. This overload always passes true and so always plays, with no delay.
     */
    private void phrase(int episodeid, int sessionID, boolean b){
        phrase(episodeid, sessionID, 0, true);
    }
    /**
     * Delayed and not forced.
     */
    private void phrase(int episodeid, int sessionID, int waittime){
        phrase(episodeid, sessionID, waittime, false);
    }
    /**
     * Core of the voice-line helpers. When run is false and isEpisodeRunFirst reports the episode
     * as already played, it only clears SCENARIO_IN_PLAY and returns. Otherwise a thread waits
     * waittime ms, starts the episode's media, records the episode and releases the gate.
     */
    private void phrase(final int episodeid, final int sessionID, final int waittime, boolean run){
        if (!run) if(!isEpisodeRunFirst(episodeid)){
            SCENARIO_IN_PLAY = 0;
            return;
        }

        final Thread t = new Thread(new Runnable() {
            public void run() {
                UIControl.WAITTIME(waittime);
                Sound.MediaPlayerStartEpisode(mact, episodeid, sessionID);
                // Recording happens after the media starts, so the episode counts as played for
                // the next isEpisodeRunFirst check.
                saveHappenEpisode(episodeid);
                SCENARIO_IN_PLAY=0;
            }});
        // Thread named by episode id, which makes the voice threads easy to tell apart.
        t.setName("episodeid "+episodeid);
        t.start();
    }
    //----------------------------------------------------------------------------------------------
    private void phoneCall(final Vector<String[]> DIA_phoneCall, int phoneCallType, int episodeid, int sessionID, int waittime){
        phoneCall(DIA_phoneCall,phoneCallType,episodeid,sessionID, waittime,false);
    }
    private void phoneCall(final Vector<String[]> DIA_phoneCall, final int phoneCallType, final int episodeid, final int sessionID, final int waittime,
                           boolean run){
        // When not forced and already played, it returns without starting a thread.
        if (!run) if(!isEpisodeRunFirst(episodeid)) return;

        final Thread t = new Thread(new Runnable() { public void run() {
            // The delay runs on the call's own thread, so runEpisode is never held up by it.
            UIControl.WAITTIME(waittime);
            // Only PHONE_CALL_IN and PHONE_CALL_OUT ring. Any other type goes straight to the
            // dialog.
            if(phoneCallType==PHONE_CALL_IN) mact.uiControl.PhoneCallIn();
            else
            if(phoneCallType==PHONE_CALL_OUT) mact.uiControl.PhoneCallOut();
            // The dialog starts after the ring, with this run's sessionID. The media, sound 3,
            // recording and gate release all come after runDialogThread returns.
            mact.uiControl.runDialogThread(sessionID, DIA_phoneCall);

            Sound.MediaPlayerStartEpisode(mact,episodeid, sessionID,true,.4f);
            Sound.SOUNDPlay_Action(3);
            // Recording comes last, after the dialog and its sounds.
            saveHappenEpisode(episodeid);
            SCENARIO_IN_PLAY=0;
        }});
        // Every call thread has the same name, unlike the phrase threads.
        t.setName("EM PhoneCall");
        t.start();
    }

    @Override
    public void setGameTask(int taskid) {

        // Tasks only move forward. Example: with LAST_TASKID = 7035, setGameTask(7010) returns
        // here with no effect. setGameTask(7035) goes on, restarts the help and writes the task
        // again, but the change sound below is skipped.
        if (LAST_TASKID > taskid) return;
        // The help is restarted whenever the id is equal to or above the last one, before the
        // texts are built.
        gameHelp.startGameHelp(taskid);

        // The change sound plays only for a new task id, not when the same task is set again.
        if (LAST_TASKID!=taskid) Sound.SOUNDPlay_Action(10);
        String GAME_TASK=null;
        String GAME_TASK_TITLE=null;

        // Ids 1000–1999 share one title. Ids 1010, 1020, 1025, 1030, 1040, 1050 and 1060 each set
        // their own line. Any other id in this range leaves GAME_TASK null, and the fallback below
        // fills it.
        if (taskid >=1000 && taskid < 2000){
            if(ActivitySetting.isRUS()){
                GAME_TASK_TITLE = "Забрать чемодан из контейнера";
            }else if(ActivitySetting.isCHINA()){
                GAME_TASK_TITLE = "从容器中挑选旅行箱";
            }else {
                GAME_TASK_TITLE = "Pick up the suitcase from the container";
            }
            if (taskid== 1010)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "войти на территорию склада";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "进入仓库";
                }else{
                    GAME_TASK = "enter the warehouse";
                }
            if (taskid== 1020)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти ключ от двери офиса";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到办公室的钥匙";
                }else{
                    GAME_TASK = "find the key to the office door";
                }
            if (taskid== 1025)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "открыть дверь офиса";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "打开办公室的门";
                }else{
                    GAME_TASK = "open the office door";
                }
            if (taskid== 1030)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти ключ от сундука";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到胸部的钥匙";
                }else{
                    GAME_TASK = "find the key to the chest";
                }
            if (taskid== 1040)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти ключ от входной двери";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到前门的钥匙";
                }else{
                    GAME_TASK = "find the key to the front door";
                }
            if (taskid== 1050)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "открыть дверь на територию";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "打开通往领土的大门";
                }else{
                    GAME_TASK = "open the door to the territory";
                }
            if (taskid== 1060)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "открыть черный контейнер";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "打开黑色容器";
                }else{
                    GAME_TASK = "open black container";
                }
        }

        // Title for ids 2000–2999. Only 2010 and 2020 have their own lines.
        if (taskid >=2000 && taskid < 3000) {
            if(ActivitySetting.isRUS()){
                GAME_TASK_TITLE = "Найти коды доступа в контейнер";
            }else if(ActivitySetting.isCHINA()){
                GAME_TASK_TITLE = "查找容器访问代码";
            }else {
                GAME_TASK_TITLE = "Find container access codes";
            }
            if (taskid== 2010)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "проникнуть в здание";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "进入建筑物";
                }else{
                    GAME_TASK = "enter the building";
                }
            if (taskid== 2020)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти комнату №12 с кодами";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到12号房间";
                }else{
                    GAME_TASK = "find room number 12";
                }
        }

        // Ids 3000–3999. 3010 and 3025 show the same line in all three languages, so only their
        // order under the guard differs.
        if (taskid >=3000 && taskid < 4000) {
            if(ActivitySetting.isRUS()){
                GAME_TASK_TITLE = "Открыть комнату №12";
            }else if(ActivitySetting.isCHINA()){
                GAME_TASK_TITLE = "12号开放室";
            }else {
                GAME_TASK_TITLE = "Open room number 12";
            }
            if (taskid== 3010)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "попасть в комнату дежурного";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到一个房间观察";
                }else{
                    GAME_TASK = "get into the duty room";
                }
            if (taskid== 3020)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти ключи от комнаты дежурного";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到观察室的钥匙";
                }else{
                    GAME_TASK = "find the keys to the duty room";
                }
            if (taskid== 3025)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "попасть в комнату дежурного";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到一个房间观察";
                }else{
                    GAME_TASK = "get into the duty room";
                }
            if (taskid== 3030)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти карту в комнате дежурного";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "发现在观察室的门禁卡";
                }else{
                    GAME_TASK = "find a card in the attendant’s room";
                }
            if (taskid== 3040)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "обыскать комнату 12";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "探索房间12";
                }else{
                    GAME_TASK = "search the room 12";
                }
        }

        // Ids 5000–5999 reuse the 1000-range title. There is no block for 4000–4999, so such ids
        // fall through to both fallbacks below.
        if (taskid >=5000 && taskid < 6000) {
            if(ActivitySetting.isRUS()){
                GAME_TASK_TITLE = "Забрать чемодан из контейнера";
            }else if(ActivitySetting.isCHINA()){
                GAME_TASK_TITLE = "从容器中挑选旅行箱";
            }else {
                GAME_TASK_TITLE = "Pick up the suitcase from the container";
            }
            if (taskid== 5010)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти коды доступа в комнате 12";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "查找容器访问代码";
                }else{
                    GAME_TASK = "find access codes in room 12";
                }
            if (taskid== 5020)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти пульт на контейнере и ввести код";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到容器上的遥控器并输入代码";
                }else{
                    GAME_TASK = "find the remote on the container and enter the code";
                }
            if (taskid== 5030)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "забрать чемодан";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "拿起一个手提箱";
                }else{
                    GAME_TASK = "pick up a suitcase";
                }
        }

        // Ids 6000–6999: lines for 6010, 6020, 6030, 6040 and 6050.
        if (taskid >=6000 && taskid < 7000) {
            if(ActivitySetting.isRUS()){
                GAME_TASK_TITLE = "Добратся до чемодана в подвале";
            }else if(ActivitySetting.isCHINA()){
                GAME_TASK_TITLE = "在地下室找一个行李箱";
            }else {
                GAME_TASK_TITLE = "Get to the suitcase in the basement";
            }
            if (taskid== 6010)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "вскрыть люк в подвал";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "打开舱口到地下室";
                }else{
                    GAME_TASK = "open the hatch to the basement";
                }
            if (taskid== 6020)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "открыть дверь на склад";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "打开仓库的大门";
                }else{
                    GAME_TASK = "open the door to the warehouse";
                }
            if (taskid== 6030)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти способ поднятся на 3 этаж";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到一个去三楼的方法";
                }else{
                    GAME_TASK = "find a way to go up to the 3rd floor";
                }
            if (taskid== 6040)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "нажать кнопку аварийного открытия";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "按下紧急打开按钮";
                }else{
                    GAME_TASK = "press the emergency open button";
                }
            if (taskid== 6050)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "вернутся в подвал и вскрыть оружейный склад";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "回到地下室，打开军械库";
                }else{
                    GAME_TASK = "return to the basement and open the armory";
                }
        }

        // Ids 7000–7999. 7070, 7073 and 7075 share the same line, and the English text for 7010
        // and 7040 is the same, so these ids differ mainly in how far the task counter moves.
        if (taskid >=7000 && taskid < 8000) {
            if(ActivitySetting.isRUS()){
                GAME_TASK_TITLE = "Отключить сигнализацию в комнате охраны";
            }else if(ActivitySetting.isCHINA()){
                GAME_TASK_TITLE = "禁用安全室中的警报";
            }else {
                GAME_TASK_TITLE = "Disable alarm in the security room";
            }
            if (taskid== 7010)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "поднятся на 4 этаж";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "上升到4楼";
                }else{
                    GAME_TASK = "rise to the 4th floor";
                }
            if (taskid== 7020)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти способ убрать ящики";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到一种方法来消除障碍";
                }else{
                    GAME_TASK = "find a way to remove the boxes";
                }
            if (taskid== 7030)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "активировать бомбу";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "激活炸弹";
                }else{
                    GAME_TASK = "activate the bomb";
                }
            if (taskid== 7035)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "поднятся на следующий этаж";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "升到下一层楼";
                }else{
                    GAME_TASK = "rise to the next floor";
                }
            if (taskid== 7040)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти путь на 4 этаж";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到通往4楼的路";
                }else{
                    GAME_TASK = "rise to the 4th floor";
                }
            if (taskid== 7050)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти другой путь в комнату охраны";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到另一种方式进入保障房";
                }else{
                    GAME_TASK = "find another way to the guard room";
                }
            if (taskid== 7060)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "активировать подьемный кран";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "激活货物起重机";
                }else{
                    GAME_TASK = "activate crane";
                }
            if (taskid== 7070)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти путь в комнату охраны";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到一种方式进入保障房";
                }else{
                    GAME_TASK = "find a way to the guard room";
                }
            if (taskid== 7073)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти путь в комнату охраны";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到一种方式进入保障房";
                }else{
                    GAME_TASK = "find a way to the guard room";
                }
            if (taskid== 7075)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти путь в комнату охраны";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到一种方式进入保障房";
                }else{
                    GAME_TASK = "find a way to the guard room";
                }
            if (taskid== 7080)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "ввести пароль для отключения сигнализации";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "输入密码以禁用警报";
                }else{
                    GAME_TASK = "enter password to disable alarm";
                }
        }

        // Ids 8000–8999: lines for 8010, 8020, 8030, 8040, 8050 and 8060.
        if (taskid >=8000 && taskid < 9000) {
            if(ActivitySetting.isRUS()){
                GAME_TASK_TITLE = "Забрать чемодан на оружейном складе ";
            }else if(ActivitySetting.isCHINA()){
                GAME_TASK_TITLE = "在地下室找一个行李箱";
            }else {
                GAME_TASK_TITLE = "Pick up the suitcase at the armory";
            }
            if (taskid== 8010)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "открыть оружейный склад";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "回到地下室，打开仓库";
                }else{
                    GAME_TASK = "open armory";
                }
            if (taskid== 8020)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "найти вход в хранилище документации";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到秘密图书馆的入口";
                }else{
                    GAME_TASK = "find the entrance to the documentation repository";
                }
            if (taskid== 8030)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "забрать чемодан";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找个行李箱";
                }else{
                    GAME_TASK = "pick up a suitcase";
                }
            if (taskid== 8040)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "отключить тревогу";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "禁用警报";
                }else{
                    GAME_TASK = "disable the alarm";
                }
            if (taskid== 8050)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "проникнуть в лабораторию психотроники";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "找到精神病学实验室的入口";
                }else{
                    GAME_TASK = "penetrate the psychotronic lab";
                }
            if (taskid== 8060)
                if(ActivitySetting.isRUS()){
                    GAME_TASK = "сбежать от охраны в тунели";
                }else if(ActivitySetting.isCHINA()){
                    GAME_TASK = "逃离隧道中的守卫";
                }else{
                    GAME_TASK = "escape from the guard in the tunnels";
                }
        }

        // Fallback title for an id that matched no range above, for example 4500 or 9000.
        if (GAME_TASK_TITLE==null){
            if(ActivitySetting.isRUS()){
                GAME_TASK_TITLE = "забрать чемодан";
            }else if(ActivitySetting.isCHINA()){
                GAME_TASK_TITLE = "找个行李箱";
            }else {
                GAME_TASK_TITLE = "pick up a suitcase";
            }
        }
        // Fallback line for an id with no line of its own, such as one inside a range but not
        // listed there.
        if (GAME_TASK==null) {
            if(ActivitySetting.isRUS()){
                GAME_TASK = "забрать чемодан";
            }else if(ActivitySetting.isCHINA()){
                GAME_TASK = "找个行李箱";
            }else {
                GAME_TASK = "pick up a suitcase";
            }
        }
        // Every task line gets a "- " prefix before it is shown.
        GAME_TASK="- "+GAME_TASK;

        // The static field is updated, and the value is also stored through mact.saveParamInt
        // under PARAMS_LAST_TASKID.
        LAST_TASKID=taskid;
        mact.saveParamInt(DBHelper.PARAMS_LAST_TASKID, taskid);
        // The title goes to the main task slot and the prefixed line to the current task slot of
        // mact.surv.
        mact.surv.setGameTask(Surv.TV_TASK_MAIN,GAME_TASK_TITLE);
        mact.surv.setGameTask(Surv.TV_TASK_CURRENT,GAME_TASK);
    }
}
//====================================================================================================
