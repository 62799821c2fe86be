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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchOpensDatabasePicksLanguageAndStartsMenu() {
        Locale.setDefault(new Locale("ru", "RU"));
        ActivitySetting.LANGID = 0;
        ActivityController<MAct> controller = Robolectric.buildActivity(MAct.class).setup();
        MAct mact = controller.get();

        assertEquals(ActivitySetting.L_RUS, ActivitySetting.LANGID);
        assertEquals(ActivitySetting.L_RUS, mact.loadParamInt(7101010));
        Intent menu = shadowOf(mact).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMenu.class.getName(), menu.getComponent().getClassName());
    }
}
