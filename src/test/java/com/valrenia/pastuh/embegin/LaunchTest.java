/*
 * Launching MAct is expected to pick the language from the device locale, save it, and start
 * ActivityMenu for a result; exiting that menu, with its result handed back to MAct, finishes
 * MAct.
 */
package com.valrenia.pastuh.embegin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valrenia.pastuh.embegin.Interface.ActivityMenu;
import com.valrenia.pastuh.embegin.Interface.ActivitySetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchOpensDatabasePicksLanguageAndStartsMenu() {
        MAct.WINDOWS_LASTSTATUS = MAct.WINDOWS_ON_STOP;
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("ru", "RU"));
        ActivitySetting.LANGID = 0;
        MAct mact;
        // The locale is restored in finally so a failed launch cannot leave ru_RU as the default
        // for later tests.
        try {
            mact = Robolectric.buildActivity(MAct.class).setup().get();
        } finally {
            Locale.setDefault(before);
        }

        // With LANGID cleared to 0 and ru_RU as the default, the launch must choose L_RUS and
        // store it under parameter 7101010.
        assertEquals(ActivitySetting.L_RUS, ActivitySetting.LANGID);
        assertEquals(ActivitySetting.L_RUS, mact.loadParamInt(7101010));
        Intent menu = shadowOf(mact).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMenu.class.getName(), menu.getComponent().getClassName());
    }

    @Test
    public void menuExitFinishesTheGame() {
        MAct mact = Robolectric.buildActivity(MAct.class).setup().get();
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class,
                shadowOf(mact).getNextStartedActivityForResult().intent).setup().get();
        menu.findViewById(R.id.btn_exit).performClick();
        // receiveResult delivers the menu's result code to MAct as if the menu had just closed.
        shadowOf(mact).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), null);
        assertTrue(mact.isFinishing());
    }
}
