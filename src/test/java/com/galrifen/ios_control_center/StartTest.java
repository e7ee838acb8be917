package com.galrifen.ios_control_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galrifen.ios_control_center.ui.activities.LanguageActivity;
import com.galrifen.ios_control_center.ui.activities.MainActivity;
import com.galrifen.ios_control_center.ui.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    private String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunOpensLanguageLaterRunOpensMain() {
        assertEquals(LanguageActivity.class.getName(), launch());
        pref.setBoolean(GlobalConstant.LANGUAGE_SET, true);
        pref.setBoolean(GlobalConstant.GUIDE_SET, true);
        pref.setBoolean(GlobalConstant.IS_FIRST_PERMISSION, false);
        assertEquals(MainActivity.class.getName(), launch());
    }
}
