/*
 * Shows the about screen in full-screen mode and fills its two labels from ActivityMenu,
 * ActivitySetting and the launching intent; it closes itself both on Back and whenever it stops.
 */
package com.valrenia.pastuh.embegin.Interface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.R;

/**
 * About screen: the game's title in the current language and the version MAct hands on. Back
 * returns 10007 (MAct.ACTION_MENU), so the menu opens again.
 */
public class ActivityAbout extends Activity {

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving the app discards this screen instead of returning
        // to it later.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MAct.setFullScreen(this);
        setContentView(R.layout.activity_about);
        setControl();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full-screen mode is applied again on every focus gain, not only once in onCreate.
        if (hasFocus) MAct.setFullScreen(this);
    }

    private void setControl() {
        ((TextView) findViewById(R.id.tv_gamename)).setText(ActivityMenu.gameName());
        // MAct.getVersion, handed on by MAct; null when the package is not found, then no label
        String version = getIntent().getStringExtra("version");
        // The languages are checked in a fixed order: Russian first, then Chinese, and English for
        // any other setting.
        if (version != null) ((TextView) findViewById(R.id.tv_version)).setText((ActivitySetting.isRUS() ? "версия " : (ActivitySetting.isCHINA() ? "版本 " : "version ")) + version);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so that the caller receives it.
                setResult(MAct.ACTION_MENU);
                finish();
            }
        });
    }
}
