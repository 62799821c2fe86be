/*
 * Base episode state for the game. It records the last scenario index, checks the hero's backpack
 * for episodes already played, and shows a language-chosen hint line in the think text view for a
 * few seconds. runEpisode and setGameTask are empty here.
 */
package com.valrenia.pastuh.embegin.GamePlay;

import android.view.View;

import com.valrenia.pastuh.embegin.Interface.ActivitySetting;
import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.Surv;
import com.valrenia.pastuh.embegin.utils.UIControl;

public class Episode
{
    public GameHelp gameHelp;
    public MAct mact;
    public int LAST_EPISODE_SAVED;
    private volatile int writeTranslateThreadID = 0;
    public int SCENARIO_IN_PLAY = 0;
    static final int PHONE_CALL_IN = 10,PHONE_CALL_OUT = 20;

    static   final int WAITTIME_WRITETRANSLATE_DEFAULT = 4000;
    static   int WAITTIME_WRITETRANSLATE = WAITTIME_WRITETRANSLATE_DEFAULT;

    public void runEpisode(int episode){}

    public boolean isEpisodeRunFirst(int episodeid)
    {
        if(episodeid<0)return true;
        // A negative id always counts as a first run. Otherwise, a first run means the backpack
        // holds no record of the episode.
        return !mact.mHero.backPack.isEpisodeExists(episodeid);
    }

    public void setGameTask(int taskid) {}

    public boolean playScenarioEpisode(int index)
    {
        LAST_EPISODE_SAVED=index;
        return true;
    }
    public void writeTranslate(String Rus,String CN,String ENG)
    {
        if(!ActivitySetting.isRUS())
        {
            if( ActivitySetting.isCHINA()){Rus =CN;}else {Rus =ENG;}
        }

        // Each call takes a new id, and a waiting thread hides the text only if no later call has
        // started. For example, calls 1 and then 2 within 4 s leave text 2 visible.
        final int threadID = ++writeTranslateThreadID;
        final String message = Rus;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mact.surv.ShowUIText(Surv.TV_THINK,View.VISIBLE,message);

                UIControl.WAITTIME(WAITTIME_WRITETRANSLATE);
                if(threadID==writeTranslateThreadID) {
                    mact.surv.ShowUIText(Surv.TV_THINK,View.INVISIBLE,"");
                }

            }
        }
        );
        thread.start();
    }

}
