/*
 * Keeps a fixed table of help clips keyed by task id and, when a task starts, shows a help button
 * after that entry's delay. startGameHelp picks the entry under a lock on GameHelp.class and
 * starts a waiting thread. That thread rechecks the last task and a thread counter under the same
 * lock before playing a sound and setting RenderGP.RENDER_ISDRAW_BTNHELP. THREAD_TASKID_LAST stops
 * the same task from starting twice until its button has appeared.
 */
package com.valrenia.pastuh.embegin.GamePlay;

import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.R;
import com.valrenia.pastuh.embegin.RenderGP;
import com.valrenia.pastuh.embegin.utils.Sound;
import com.valrenia.pastuh.embegin.utils.UIControl;

import java.util.Vector;

public class GameHelp
{
    public static  final  int COST_000 = 0;
    public static  final  int COST_ADS = 1;

    public static  final  int TYPE_AUD = 10;
    public static  final  int TYPE_VID = 20;
    public static int THREAD_HELP = 1;
    private  static  int THREAD_TASKID_LAST = 0;

    Vector<HelpParam> helpParams = new Vector<HelpParam>();
    private MAct mact;
    public HelpParam hpcur = null;
    public GameHelp(MAct p_mact)
    {
        mact = p_mact;
        fill();
    }
    private void fill()
    {
         // The arguments are the task id, the delay in seconds, the task that must still be
         // current when the delay ends, the cost, the media type and the raw resource.
         hpAdd(1020,10,1020,COST_000,TYPE_AUD,R.raw.h_1020);
         hpAdd(1030,20,1030,COST_000,TYPE_AUD,R.raw.h_1030);


         hpAdd(2020,1,2020,COST_ADS,TYPE_VID,R.raw.h2020);
         hpAdd(3010,1,3010,COST_ADS,TYPE_VID,R.raw.h3010);
         hpAdd(3020,1,3020,COST_ADS,TYPE_VID,R.raw.h3020);
         hpAdd(3030,1,3030,COST_ADS,TYPE_VID,R.raw.h3030);

         hpAdd(5010,1,5010,COST_ADS,TYPE_VID,R.raw.h5010);
         hpAdd(5020,1,5020,COST_ADS,TYPE_VID,R.raw.h5020);

         hpAdd(6030,1,6030,COST_ADS,TYPE_VID,R.raw.h6030);

         hpAdd(7020,1,7020,COST_ADS,TYPE_VID,R.raw.h7020);
         hpAdd(7040,1,7040,COST_ADS,TYPE_VID,R.raw.h7040);
         hpAdd(7050,1,7050,COST_ADS,TYPE_VID,R.raw.h7050);
         hpAdd(7060,1,7060,COST_ADS,TYPE_VID,R.raw.h7060);
         hpAdd(7070,1,7070,COST_ADS,TYPE_VID,R.raw.h7070);
         hpAdd(7073,1,7073,COST_ADS,TYPE_VID,R.raw.h7073);
         hpAdd(7075,1,7075,COST_ADS,TYPE_VID,R.raw.h7075);
         hpAdd(7080,1,7080,COST_ADS,TYPE_VID,R.raw.h7080);

        // ifTaskid 0 lets this button appear whatever task is current after the delay.
        hpAdd(8030,1,0,COST_ADS,TYPE_VID,R.raw.h8030);

    }
    private void hpAdd(int taskid,int timePause,int ifTaskid,int costid,int typeid,int rawid)
    {
        HelpParam hp = new HelpParam();
        hp.taskid = taskid;
        hp.timePause  = timePause;
        hp.ifTaskid =ifTaskid;
        hp.costid = costid;
        hp.typeid = typeid;
        hp.rawid = rawid;
        helpParams.add(hp);
    }

    public static class HelpParam
    {
        public int taskid=0;
        public int rawid=0;
        static final int STOPED = 0,RUNING = 1;
        int state=STOPED;
        int timePause=0;
        int ifTaskid=0;
        int costid=COST_000;
        public int typeid;
    }

    void startGameHelp(int taskid)
    {
        // One lock with the waiting thread's last check, so an older thread cannot show its button
        // or clear THREAD_TASKID_LAST after a newer task has started.
        synchronized (GameHelp.class) {
        RenderGP.RENDER_ISDRAW_BTNHELP = false;
        // A repeat call for the same task is ignored until the waiting thread resets
        // THREAD_TASKID_LAST.
        if(THREAD_TASKID_LAST==taskid)
            return;

        HelpParam hpCandidate = getHelpParam(taskid);
        // This is set even for tasks that have no entry or have a lower id than hpcur, so repeats
        // of those tasks are ignored too.
        THREAD_TASKID_LAST = taskid;
        if(hpCandidate==null)
            return ;

        // Help only moves forward: with hpcur at 7040, a start for 3020 is dropped.
        if(hpcur!=null)
            if(hpcur.taskid>hpCandidate.taskid)
                return;

        hpcur = hpCandidate;
        startThreadButtonShow(hpcur.timePause,hpcur.ifTaskid);
        }
    }

    private void startThreadButtonShow(final int timePause,final int ifTaskid)
    {
        // Bumping the counter makes any thread still waiting from an earlier start return without
        // showing its button.
        THREAD_HELP++;
        final int threadID = THREAD_HELP;
        Thread thread = new Thread(new Runnable() {
                                               @Override
                                               public void run() {
                                                 UIControl.WAITTIME(timePause*1000);
                                                  // After timePause seconds, for example 10 for task
                                                  // 1020, the button is skipped if the named task is
                                                  // no longer the last one.
                                                  if(ifTaskid!=0&&ifTaskid!=Episode_001.LAST_TASKID)return;
                                                 synchronized (GameHelp.class) {
                                                 if(threadID!=THREAD_HELP)return;
                                                 try
                                                 {
                                                     // Sound failures are swallowed, so the button is
                                                     // still shown.
                                                     Sound.SOUNDPlay_Action(9);

                                                 }
                                                    catch(Exception e)
                                                {
                                                    }

                                                 RenderGP.RENDER_ISDRAW_BTNHELP = true;
                                                 // Cleared so that the same task can start help
                                                 // again.
                                                 THREAD_TASKID_LAST=0;
                                                 }
                                               }
                                           }
                ,"EM HelpBtn "+hpcur.taskid
        );
        thread.start();
    }

    /**
     * Linear search that returns the first entry with this task id, or null if none matches.
     */
    private HelpParam getHelpParam(int taskid)
    {

        for (HelpParam h : helpParams)
        {
            if(h.taskid==taskid)
            {
               return h;
            }
        }
        return  null;


    }


}
