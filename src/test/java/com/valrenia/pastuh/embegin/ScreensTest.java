/*
 * Works the menu, settings and about screens and the game overlay of a launched MAct on an 800×480
 * landscape screen. open takes MAct's next intent started for a result, checks its target class
 * and builds that activity from it, while receiveResult hands a screen's result code back to MAct;
 * the overlay checks idle the main looper after each UI call so anything posted has run before
 * views are read.
 */
package com.valrenia.pastuh.embegin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valrenia.pastuh.embegin.Interface.ActivityAbout;
import com.valrenia.pastuh.embegin.Interface.ActivityMenu;
import com.valrenia.pastuh.embegin.Interface.ActivitySetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ScreensTest {

    private MAct mact;

    @Before
    public void setUp() {
        // LANGID 0 and the stopped status give every launch the same start.
        MAct.WINDOWS_LASTSTATUS = MAct.WINDOWS_ON_STOP;
        ActivitySetting.LANGID = 0;
        mact = Robolectric.buildActivity(MAct.class).setup().get();
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Consumes the intent, so each call meets the next screen MAct started.
        Intent intent = shadowOf(mact).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void menuButtonsGiveTheirCodesAndTextsFollowTheLanguage() {
        int[] buttons = {R.id.btn_start, R.id.btn_continue, R.id.btn_exit, R.id.btn_setting, R.id.btn_about, R.id.btn_save};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh menu for each button, since a click finishes it; codes follow array order,
            // from 10001 for btn_start to 10006 for btn_save.
            ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
            menu.findViewById(buttons[i]).performClick();
            assertTrue(menu.isFinishing());
            assertEquals(10001 + i, shadowOf(menu).getResultCode());
        }
        // LANGID is set before each build so the new menu's texts come out in that language.
        ActivitySetting.LANGID = ActivitySetting.L_RUS;
        assertEquals("Начать игру", text(Robolectric.buildActivity(ActivityMenu.class).setup().get(), R.id.btn_start));
        ActivitySetting.LANGID = ActivitySetting.L_CHINA;
        assertEquals("继续比赛", text(Robolectric.buildActivity(ActivityMenu.class).setup().get(), R.id.btn_continue));
    }

    @Test
    public void settingsChoosesLanguageAndBackReopensMenuInIt() {
        // Returning ACTION_SETTING as the launch menu's result makes MAct start ActivitySetting
        // next.
        shadowOf(mact).receiveResult(shadowOf(mact).getNextStartedActivityForResult().intent, MAct.ACTION_SETTING, null);
        ActivitySetting setting = open(ActivitySetting.class);
        View rus = setting.findViewById(R.id.btn_rus);
        rus.performClick();
        // The chosen button takes border2, while btn_eng, not chosen, keeps border.
        assertEquals(R.drawable.border2, shadowOf(rus.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.border, shadowOf(setting.findViewById(R.id.btn_eng).getBackground()).getCreatedFromResId());
        assertEquals(ActivitySetting.L_RUS, ActivitySetting.LANGID);
        assertEquals(ActivitySetting.L_RUS, mact.loadParamInt(7101010));

        setting.findViewById(R.id.btn_back).performClick();
        assertEquals(MAct.ACTION_MENU, shadowOf(setting).getResultCode());
        // The back result goes to MAct by hand with a fresh intent; the menu it reopens is in
        // Russian because LANGID now holds L_RUS.
        shadowOf(mact).receiveResult(new Intent(mact, ActivitySetting.class), MAct.ACTION_MENU, null);
        assertEquals("Продолжить", text(open(ActivityMenu.class), R.id.btn_continue));
    }

    @Test
    public void aboutShowsVersionAndBackGivesMenu() {
        shadowOf(mact).receiveResult(shadowOf(mact).getNextStartedActivityForResult().intent, MAct.ACTION_ABOUT, null);
        ActivityAbout about = open(ActivityAbout.class);
        // Only the ending must match getVersion(), so any label may come before it.
        assertTrue(text(about, R.id.tv_version).endsWith(mact.getVersion()));
        about.findViewById(R.id.btn_back).performClick();
        assertEquals(MAct.ACTION_MENU, shadowOf(about).getResultCode());
    }

    @Test
    public void gameplayOverlayShowsAndHidesAndShowsMoney() {
        int[] views = {Surv.BTN_MENU, Surv.TV_MONEY, Surv.PB_HEALTH, Surv.TV_TASK_MAIN, Surv.TV_TASK_CURRENT};
        mact.uiControl.setVisible_GamePlayUI(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : views) assertEquals(View.VISIBLE, mact.surv.MAIN_LAYOUT.findViewById(id).getVisibility());
        mact.uiControl.setVisible_GamePlayUI(View.INVISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : views) assertEquals(View.INVISIBLE, mact.surv.MAIN_LAYOUT.findViewById(id).getVisibility());

        mact.mHero.backPack.money = 1234;
        mact.uiControl.TV_MONEY_Refresh();
        shadowOf(Looper.getMainLooper()).idle();
        // 1234 is padded with zeros to six digits after the "$ " prefix.
        assertEquals("$ 001234", ((TextView) mact.surv.MAIN_LAYOUT.findViewById(Surv.TV_MONEY)).getText().toString());
    }
}
