package com.galrifen.ios_control_center;

import android.content.Context;
import android.provider.Settings;

import com.galrifen.ios_control_center.service.ServiceControl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Base of the tests: a fresh app each test, with the preferences singleton let go of the last.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context app;
    protected SharedPreferenceUtils pref;

    @Before
    public void resetPreferences() throws Exception {
        Field instance = SharedPreferenceUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        pref = SharedPreferenceUtils.getInstance(app);
    }

    /**
     * What the user does in system settings to switch the accessibility service on.
     */
    protected void enableAccessibilityService() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + ServiceControl.class.getName());
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
