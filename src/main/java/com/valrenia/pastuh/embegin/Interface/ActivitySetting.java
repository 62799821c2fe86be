/*
 * Lets the user choose among three languages, highlights the current one and stores the choice
 * both in the params table through MAct and in the static LANGID that other screens read through
 * isRUS, isCHINA and isENG. resume_LANGUAGEID loads the stored value and, when it is 0, picks a
 * language from the device locale and saves it, so later starts skip that step. onClick handles
 * the three language buttons by their ids, and the back button only closes the screen.
 */
package com.valrenia.pastuh.embegin.Interface;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.R;

import java.util.Locale;

public class ActivitySetting extends Activity implements View.OnClickListener {

    public static final int L_RUS = 1; public static final int L_ENG = 2; public static final int L_CHINA = 3;
    /**
     * Stays 0 until set_LANGUAGEID or resume_LANGUAGEID runs; while it is 0 all three checks below
     * return false.
     */
    public static int LANGID;

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MAct.setFullScreen(this);
        setContentView(R.layout.activity_setting);
        setControl();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) MAct.setFullScreen(this);
    }

    private void setControl() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns ACTION_MENU only. Any language change has already been written by
                // the time this runs.
                setResult(MAct.ACTION_MENU);
                finish();
            }
        });
        // The final else also covers LANGID 0, so the English button is highlighted when nothing
        // has been loaded yet.
        if (isRUS()) refreshBtnBackground(R.id.btn_rus); else
        if (isCHINA()) refreshBtnBackground(R.id.btn_chi); else refreshBtnBackground(R.id.btn_eng);
    }

    @Override
    public void onClick(View v) {
        int viewResId = v.getId();
        // Views with any other id fall through and change nothing.
        switch (v.getId()){
            case R.id.btn_rus:
                refreshBtnBackground(viewResId);
                set_LANGUAGEID(this, L_RUS);
                break;

            case R.id.btn_eng:
                refreshBtnBackground(viewResId);
                set_LANGUAGEID(this, L_ENG);
                break;

            case R.id.btn_chi:
                refreshBtnBackground(viewResId);
                set_LANGUAGEID(this, L_CHINA);
                break;
        }
    }

    /**
     * All three buttons are reset to the plain border before the chosen one gets border2, so
     * exactly one stays highlighted whatever was highlighted before.
     */
    private void refreshBtnBackground(int viewId){
        findViewById(R.id.btn_rus).setBackgroundResource(R.drawable.border);
        findViewById(R.id.btn_eng).setBackgroundResource(R.drawable.border);
        findViewById(R.id.btn_chi).setBackgroundResource(R.drawable.border);
        findViewById(viewId).setBackgroundResource(R.drawable.border2);
    }


    public static void set_LANGUAGEID(Context context, int id){
        // The stored row is written before LANGID is set, so the choice applies at once and also
        // survives a restart.
        MAct.execSqlStatic(context, "update params  set pint = "+id+" where paramid = 7101010");
        LANGID = id;
    }

    public static void resume_LANGUAGEID(Context context){
        int id = MAct.sqlGetInt(context, "select pint from params  where paramid = 7101010");
        // A stored 0 counts as no choice yet.
        if (id == 0) {
            // getISO3Language gives three-letter codes such as "rus" or "zho"; any code not
            // matched here falls back to English, and that choice is saved too.
            String inet = Locale.getDefault().getISO3Language();
            if (inet.equals("rus") || inet.equals("ru")) set_LANGUAGEID(context, L_RUS); else
            if (inet.equals("zh") || inet.equals("chi") || inet.equals("zho")) set_LANGUAGEID(context, L_CHINA); else set_LANGUAGEID(context, L_ENG);
        } else LANGID = id;
    }

    public static boolean isENG(){
        return (LANGID == L_ENG);
    }

    public static boolean isCHINA(){
        return (LANGID == L_CHINA);
    }

    public static boolean isRUS(){
        return (LANGID == L_RUS);
    }

}
