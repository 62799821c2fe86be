/*
 * Shows the main menu full screen and turns each of its six buttons into a result code from MAct,
 * finishing right after setting it so the caller can act on the choice. The title and the two text
 * buttons take their wording from the static language set by ActivitySetting, read once while the
 * views are set up. The menu keeps no game state of its own. Leaving the screen without pressing a
 * button also finishes it, and the caller then gets whatever result was last set, by default the
 * platform's cancel code.
 */
package com.valrenia.pastuh.embegin.Interface;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.R;

public class ActivityMenu extends Activity {

    TextView tv_gamename;
    Button btn_start, btn_continue;
    ImageButton btn_about, btn_exit, btn_setting, btn_save;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the menu out of the back stack, so each return to it builds a
        // new instance and runs onCreate again, which picks up a language changed in the meantime.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is applied before the layout is inflated and again at 53 each time the
        // window regains focus, since the system bars can come back after a dialog or a switch to
        // another app.
        MAct.setFullScreen(this);
        setContentView(R.layout.activity_menu);
        setControl();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) MAct.setFullScreen(this);
    }

    /**
     * The game's title in the current language; the about screen shows it too.
     */
    public static String gameName() {
        // The checks run Russian, then Chinese, otherwise English, so any other LANGID, including
        // 0 before a language is loaded, gives the English title.
        return ActivitySetting.isRUS() ? "Секретное оружие СССР. \n Часть 1. Начало." : (ActivitySetting.isCHINA()?"轻松赚钱。 第一章\n\u00a0启动。":"Easy Money. Chapter I.\n\u00a0 Begin");
    }

    private void setControl() {
        tv_gamename = findViewById(R.id.tv_gamename);
        btn_start = findViewById(R.id.btn_start);
        btn_continue = findViewById(R.id.btn_continue);

        btn_save = findViewById(R.id.btn_save);
        btn_setting = findViewById(R.id.btn_setting);
        btn_about = findViewById(R.id.btn_about);
        btn_exit = findViewById(R.id.btn_exit);

        // Only these three views get localized text; the four image buttons carry none.
        tv_gamename.setText(gameName());
        btn_start.setText(ActivitySetting.isRUS() ? "Начать игру" : (ActivitySetting.isCHINA()?"开始游戏":"Start"));
        btn_continue.setText(ActivitySetting.isRUS() ? "Продолжить" : (ActivitySetting.isCHINA()?"继续比赛":"Continue"));

        // Sizes are raw pixels, so they do not scale with screen density or the user's font
        // setting; 48 px looks smaller on a denser screen.
        tv_gamename.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48);
        btn_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        btn_continue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult has to run before finish so that this code, and not the default, is
                // the one delivered to the caller.
                setResult(MAct.ACTION_START);
                finish();
            }
        });
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(MAct.ACTION_CONTINUE);
                finish();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(MAct.ACTION_SAVE);
                finish();
            }
        });
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(MAct.ACTION_SETTING);
                finish();
            }
        });
        btn_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(MAct.ACTION_ABOUT);
                finish();
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(MAct.ACTION_CLOSE);
                finish();
            }
        });
    }
}
