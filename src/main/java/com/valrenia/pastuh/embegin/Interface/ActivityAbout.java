package com.valrenia.pastuh.embegin.Interface;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.R;

/**
 * About screen: the game's title in the current language and its version. Back returns 10007
 * (MAct.ACTION_MENU), so the menu opens again.
 */
public class ActivityAbout extends Activity {

    @Override
    protected void onStop() {
        super.onStop();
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
        if (hasFocus) MAct.setFullScreen(this);
    }

    private void setControl() {
        ((TextView) findViewById(R.id.tv_gamename)).setText(ActivitySetting.isRUS() ? "Секретное оружие СССР. \n Часть 1. Начало." : (ActivitySetting.isCHINA()?"轻松赚钱。 第一章\n\u00a0启动。":"Easy Money. Chapter I.\n\u00a0 Begin"));
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.tv_version)).setText((ActivitySetting.isRUS() ? "версия " : (ActivitySetting.isCHINA() ? "版本 " : "version ")) + version);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(MAct.ACTION_MENU);
                finish();
            }
        });
    }
}
