/*
 * Shows a hint video for one task only after the user watches a rewarded ad. The intent gives the
 * task id, which is shown as a label and picks the ad unit, and the raw id of the video. Pressing
 * yes loads the ad, a finished load shows it at once, and onRewarded sets a flag. When the ad
 * closes, that flag decides whether the player controls appear and the video plays. The
 * MediaPlayer is built once the surface exists and is released on pause and on destroy.
 */
package com.valrenia.pastuh.embegin.Interface;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valrenia.pastuh.embegin.R;

public class ActivityHelp extends Activity implements RewardedVideoAdListener, SurfaceHolder.Callback {

    /**
     * Created on the first yes press and reused by later presses.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * APP_ID is passed to MobileAds.initialize, and AD_UNIT_ID is the ad unit for any task without
     * its own.
     */
    private static final String APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    /**
     * From the "taskid" extra, 0 when absent. It is shown as "#help" plus the id and chooses the
     * ad unit.
     */
    int taskid;
    /**
     * Raw resource id of the hint video, from the "rawid" extra and 0 when absent.
     */
    int rolikRaw = 0;
    MediaPlayer player;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    TextView tv; Button btn_yes, btn_not;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videohelp);

        Intent intent = getIntent();
        taskid = intent.getIntExtra("taskid", 0);

        rolikRaw = intent.getIntExtra("rawid", 0);
        // Only registers the surface callback. The player is created later, in surfaceCreated.
        loadVideoHelp();

        TextView mainhelp = findViewById(R.id.helpnum);
        mainhelp.setText("#help"+taskid);

        tv = findViewById(R.id.ad_Show);
        btn_yes = findViewById(R.id.btn_yes);
        btn_not = findViewById(R.id.btn_not);

        if(ActivitySetting.isRUS()){
            tv.setText("Всего 1 рекламный ролик и подсказка Ваша.\nПосмотреть?");
            btn_yes.setText("Да");
            btn_not.setText("Нет");
        }else if (ActivitySetting.isCHINA()){
            tv.setText("看到广告，并得到一个线索？");
            btn_yes.setText("是的");
            btn_not.setText("没有");
        }else {
            tv.setText("Only 1 commercial and a hint will be yours.\nLook ad?");
            btn_yes.setText("Yes");
            btn_not.setText("No");
        }

        // Yes starts loading the ad, and no closes the activity without a hint.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRewardedVideoAd();
            }
        });
        btn_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void loadVideoHelp(){
        surfaceView =findViewById(R.id.surfaceView1);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * Called after a rewarded ad closes. It shows the play, pause, replay and close buttons, hides
     * the prompt, and plays from the start with the player that surfaceCreated built.
     */
    private void startVideoHelp(){
        View btnPlay = findViewById(R.id.btn_Play);
        btnPlay.setVisibility(View.VISIBLE);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.start();
            }
        });
        View btnPause = findViewById(R.id.btn_Pause);
        btnPause.setVisibility(View.VISIBLE);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.pause();
            }
        });
        View btnReplay = findViewById(R.id.btn_Replay);
        btnReplay.setVisibility(View.VISIBLE);
        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeking to 0 before start makes replay begin again from the first frame.
                player.seekTo(0);
                player.start();
            }
        });
        View btnClose = findViewById(R.id.btn_close);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv.setVisibility(View.INVISIBLE); btn_yes.setVisibility(View.INVISIBLE); btn_not.setVisibility(View.INVISIBLE);
        player.seekTo(0);
        player.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try{
            // The player is bound to this activity's surface holder, so the video draws into
            // surfaceView1.
            player = MediaPlayer.create(ActivityHelp.this, rolikRaw);
            player.setDisplay(surfaceHolder);
        }catch (Exception e){}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released and nulled, so the call in onDestroy finds null and does not
        // release it twice.
        releaseMediaPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        // Removing the listener stops ad callbacks from reaching this activity after it is
        // destroyed.
        if (rewardedVideoAd != null) rewardedVideoAd.setRewardedVideoAdListener(null);
    }

    private void releaseMediaPlayer(){
        if(player!=null){player.release(); player=null;}
    }

    /**
     * Set only in onRewarded. onRewardedVideoAdClosed checks it to decide whether the hint plays.
     */
    private boolean nagrada = false;
    private void loadRewardedVideoAd() {
        // The "Load..." text and the hidden buttons are posted to the UI thread through
        // runOnUiThread. The ad request below goes on without waiting for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(tv !=null) tv.setText("Load...");
                        if(btn_yes !=null) btn_yes.setVisibility(View.INVISIBLE);
                        if(btn_not !=null) btn_not.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }).start();

        // The ad instance is created on the first press, and a load request is sent only when no
        // ad is loaded.
        if(rewardedVideoAd == null) AdsInitialize();
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd(getAD_UNIT_ID(), new AdRequest.Builder().build());
        }
    }

    /**
     * Some task ids each have their own ad unit. Any other id, including 0, keeps AD_UNIT_ID. For
     * example, taskid 3020 returns the 3020 unit.
     */
    private String getAD_UNIT_ID() {
        String ADID = AD_UNIT_ID;
        if (taskid == 2020) {ADID = "YOUR_AD_UNIT_ID_TASK_2020";}
        else if (taskid == 3010) {ADID = "YOUR_AD_UNIT_ID_TASK_3010";}
        else if (taskid == 3020) {ADID = "YOUR_AD_UNIT_ID_TASK_3020";}
        else if (taskid == 3030) {ADID = "YOUR_AD_UNIT_ID_TASK_3030";}
        else if (taskid == 5010) {ADID = "YOUR_AD_UNIT_ID_TASK_5010";}
        else if (taskid == 5020) {ADID = "YOUR_AD_UNIT_ID_TASK_5020";}
        else if (taskid == 6030) {ADID = "YOUR_AD_UNIT_ID_TASK_6030";}
        else if (taskid == 7020) {ADID = "YOUR_AD_UNIT_ID_TASK_7020";}
        else if (taskid == 7040) {ADID = "YOUR_AD_UNIT_ID_TASK_7040";}
        else if (taskid == 7050) {ADID = "YOUR_AD_UNIT_ID_TASK_7050";}
        else if (taskid == 7060) {ADID = "YOUR_AD_UNIT_ID_TASK_7060";}
        else if (taskid == 7070) {ADID = "YOUR_AD_UNIT_ID_TASK_7070";}
        else if (taskid == 7073) {ADID = "YOUR_AD_UNIT_ID_TASK_7073";}
        else if (taskid == 7075) {ADID = "YOUR_AD_UNIT_ID_TASK_7075";}
        else if (taskid == 7080) {ADID = "YOUR_AD_UNIT_ID_TASK_7080";}
        else if (taskid == 8030) {ADID = "YOUR_AD_UNIT_ID_TASK_8030";}
        return ADID;
    }

    private void AdsInitialize(){
        // The SDK is initialized with APP_ID, and this activity is registered as listener before
        // any loadAd, so the load and reward callbacks below reach it.
        MobileAds.initialize(this, APP_ID);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    private void showRewardedVideo() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The hint plays only if onRewarded fired before the ad was closed.
        if(nagrada) startVideoHelp();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this,"onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A loaded ad is shown at once, so one yes press goes from loading straight to the ad.
        showRewardedVideo();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The SDK error code comes first, then a localized hint about the connection, shown as a
        // long toast.
        String str = "Error "+errorCode+". \n";
        // The prompt's buttons come back, so the user can try again or decline.
        btn_yes.setVisibility(View.VISIBLE); btn_not.setVisibility(View.VISIBLE);
        if(ActivitySetting.isRUS()){
            str += "Ошибка загрузки подсказки :( \n Возможно нет подключения к интернет.";
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        }else if (ActivitySetting.isCHINA() ){
            str += "错误 :( \n 可能没有互联网连接.";
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        }else {
            str += "Hint download error :( \n Check internet connection.";
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoStarted() { }

    @Override
    public void onRewardedVideoCompleted() { }

    @Override
    public void onRewarded(RewardItem reward) {
        nagrada=true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
