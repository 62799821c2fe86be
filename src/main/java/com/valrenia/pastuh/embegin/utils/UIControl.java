/*
 * Updates on-screen widgets from any thread by posting work to the activity's UI thread, and sets
 * up the scripted-scene and background-dialogue phases. Most view updates first check
 * mact.ISUInull and look the view up by id, returning quietly when it is gone. Dialogue lines are
 * shown by a worker thread that posts one text view per line and sleeps between lines. Every step
 * compares its captured session id with mact.DIALOG_CURRENT_SESSIONID, so stopCurrentDialog, which
 * bumps that counter, makes running dialogue threads stop at their next check.
 */
package com.valrenia.pastuh.embegin.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.R;
import com.valrenia.pastuh.embegin.RenderGP;
import com.valrenia.pastuh.embegin.Surv;

import java.util.Locale;
import java.util.Vector;

public class UIControl {

    //----------------------------------------BEGIN VAR-----------------------------------------------------------------------

    private MAct mact;

    public UIControl( MAct mact ) {
        this.mact = mact;
    }
    //-----------------------------------------VIEW

    //----------------------------

    public void PB_HEALTH_Refresh() {

        if (mact.ISUInull()) return; //

        mact.runOnUiThread(new Runnable() {
            @Override public void run() {
                    ProgressBar mProgress = mact.surv.MAIN_LAYOUT.findViewById(Surv.PB_HEALTH);
                    if (mProgress == null) return;
                    //--
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // smooth - плавный
                        mProgress.setProgress(mact.mHero.health, true);
                    } else {
                        // On API 24 and above the bar animates to the new value; on older versions
                        // it jumps straight there.
                        mProgress.setProgress(mact.mHero.health); //  сразу бухнуть;
                    }
            } // end run
        });

        // мельк красный
        Thread thread = new Thread(new Runnable() {
            // A worker thread posts 200 colour updates about 10 ms apart, raising green and blue
            // from 1 to 200 with red fixed at 200 and alpha at 200. The bar's background therefore
            // moves from deep red toward grey over at least 2 s.
            @Override public void run() {
                int i = 0;
                //2
                do {
                    i++;
                    WAITTIME(10);

                    final int color = i;
                    mact.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            ProgressBar mProgress = mact.surv.MAIN_LAYOUT.findViewById(Surv.PB_HEALTH);
                            if (mProgress == null) return;//
                            mProgress.setBackgroundColor(Color.argb(200, 200, color, color));
                        }
                    });

                } while (i < 200);
            }
        }); thread.start();
    }


    //----------------------------
    public void TV_MONEY_Refresh() {

        if (mact.ISUInull()) return; //

        //---------------
        mact.runOnUiThread(new Runnable() {
            @Override public void run() {
                    TextView mTextView = mact.surv.MAIN_LAYOUT.findViewById(Surv.TV_MONEY);
                    if (mTextView == null) return; // if onexit at unfortual moment
                    //--
                    String sH = String.format(Locale.US, "%06d", mact.mHero.backPack.money);
                    mTextView.setText("$ "+sH); // six digits or more: $ 000099
            }
        });

    }
    //----------------------------
    public void stopCurrentDialog() {
        // Bumping the session counter is what stops a running dialogue, because runDialogThread's
        // workers compare their captured id with it before each line. Any exception here, or in
        // the posted layout removal, is swallowed.
        try {

            mact.uiControl.setUIVisible(Surv.BTN_SKIP, View.INVISIBLE);

            RenderGP.RENDER_ISDRAW_FONE = false; // ничего не рисовать сверху;
            //
            mact.DIALOG_CURRENT_SESSIONID++;

            //
            mact.runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        mact.surv.TVdialogLayout_Delete();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception ex) {
        }
    }






    //----------------------------

    public void setVisible_GamePlayUI( int _vis ) {

        setUIVisible(Surv.BTN_MENU,_vis);
        setUIVisible(Surv.TV_TASK_MAIN,_vis);
        setUIVisible(Surv.TV_TASK_CURRENT,_vis);
        setUIVisible(Surv.TV_MONEY,_vis);
        setUIVisible(Surv.PB_HEALTH,_vis);
        // Buttons drawn by the renderer follow the same switch, but the flag is true only for
        // View.VISIBLE, so both INVISIBLE and GONE hide them.
        RenderGP.RENDER_ISDRAW_GBUTTON = (_vis==View.VISIBLE);

    }

    //----------------------------------


    public void setUIVisible( final int _id, final int _vis ) {

        // _id and _vis are final because the posted Runnable captures them. The lookup happens
        // later on the UI thread, so a view removed in between is skipped.
        if (mact.ISUInull()) return; //

        mact.runOnUiThread(new Runnable() {
             @Override public void run() {
                    View mView = mact.surv.MAIN_LAYOUT.findViewById(_id);
                    if (mView==null) return;
                    //
                    mView.setVisibility(_vis);
            }
        });

    }

    //----------------------------------
    public void prepareToPlot() {

        mact.uiControl.setVisible_GamePlayUI(View.INVISIBLE);

        mact.touchControl.setTouchControl(mact.touchControl.f_Nothing);

        mact.mHero.PLAYER_GO = 0;
                                     // Action_UP runs after the swap to F_Nothing, so its click
                                     // and release hooks land on empty ones. The finger slots in
                                     // TouchControl keep their values.
                                     mact.touchControl.Action_UP();

        mact.uiControl.setUIVisible(Surv.BTN_SKIP, View.VISIBLE);
        // проявл

        //
    }

    //----------/----------------------------------
    private void prepareToFoneDialog() {

        // фоновая работа - все  спрятать из render
        mact.uiControl.setVisible_GamePlayUI(View.INVISIBLE);

        mact.mHero.PLAYER_GO=0;
                                // Here Action_UP runs before the switch to F_FoneSpeak, so the
                                // previous handler's release hooks run with the last stored touch
                                // event.
                                mact.touchControl.Action_UP();
        //
        mact.touchControl.setTouchControl(mact.touchControl.f_FoneSpeak);

        mact.uiControl.setUIVisible(Surv.BTN_SKIP, View.VISIBLE);
    }

    //----------------------------------------------------------------------------------------------------------------------
    public void runDialogThread( final int _SessionID, final Vector<String[]> _dialogv) {

         // TO CONTINUE
        if (_SessionID!=mact.DIALOG_CURRENT_SESSIONID) return;
        // буду строить ui
        prepareToFoneDialog();
        // TO CONTINUE
        if (_SessionID!=mact.DIALOG_CURRENT_SESSIONID) return;

        // The session is rechecked before and after each hop between threads, because
        // stopCurrentDialog may bump the counter at any point. A stale session builds no layout
        // and posts no lines.
        mact.runOnUiThread(new Runnable() {
                @Override public void run() {

                    // TO CONTINUE
                    if (_SessionID!=mact.DIALOG_CURRENT_SESSIONID) return;

                    // появл экран
                    if (mact.surv.newDialogLayout()==null) return;


                    // TO CONTINUE
                    if (_SessionID!=mact.DIALOG_CURRENT_SESSIONID) return;


                                // Lines are paced on their own thread, so the sleeps never block
                                // the UI thread.
                                new Thread( new Runnable() {
                                    @Override public void run() {

                                        // получать данные воспроиз в цикл и лепить
                                        for (String[] _sdata: _dialogv ) { // с самого старта

                                            // TO CONTINUE
                                            if (_SessionID!=mact.DIALOG_CURRENT_SESSIONID) return;

                                            // Each entry is {speaker, text}: speaker "M" is shown
                                            // in white and anything else in yellow.
                                            final int fid = _sdata[0].equals("M") ? Color.WHITE : Color.YELLOW;
                                            //
                                            final String ftext = _sdata[1]; // сразу фиксирую

                                            // After posting, the worker sleeps twice
                                            // TIMEOUT_ONE_LETTER per character, so a 20-letter
                                            // line waits 40 letter timeouts before the next line.
                                            mact.runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                        mact.surv.newTVDialog(_SessionID, fid, ftext);
                                                }
                                            });

                                            // () отдых после words
                                            WAITTIME (ftext.length()*Surv.TIMEOUT_ONE_LETTER*2);

                                        }

                                    } // end run
                            }).start();

                }
        });



    }

    //----------------------------------------
    static public void WAITTIME( int _time ) {
        //
        if (_time<0) return;
        // ms
        try {
            // An interrupt ends the sleep early; the exception is printed, and the thread's
            // interrupt status is left cleared.
            Thread.sleep(_time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    //----------------------------------------------------------------------
    public void PhoneCallIn() {
        // The caller's thread is held for 1.5 s, the span during which the renderer's vibrate flag
        // stays set.
        RenderGP.RENDER_PHONE_vibrate = true;
        Sound.SOUNDPlay_Action(1,0.05f);

        WAITTIME(1500);

        RenderGP.RENDER_PHONE_vibrate = false;
    }

    public void PhoneCallOut() {

        // The calling thread is then held for 3 s after the sound starts.
        Sound.SOUNDPlay_Action(2);
        // wait as on Wait
        WAITTIME(3000);


    }

    public void SET_MainMenuVisible( int  _visible ) {
        // Both main-menu buttons take the same visibility, each posted separately to the UI
        // thread.
        mact.uiControl.setUIVisible(R.id.MAIN_BT_ONRUN_MAIN_LAYOUT, _visible);
        mact.uiControl.setUIVisible(R.id.MAIN_BT_ONRESET, _visible);

    }


    //-----------------    -------------------
}
