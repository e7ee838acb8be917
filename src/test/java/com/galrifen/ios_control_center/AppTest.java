/*
 * Base of the Robolectric tests. Before each test it drops the preferences singleton and binds a
 * new one to the fresh application. It also offers shared helpers: they switch the accessibility
 * service on the way system settings would, run the main looper, and wait on background work.
 * Others read the commands sent to ServiceControl and find and tap dialog entries by their text.
 */
package com.galrifen.ios_control_center;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrifen.ios_control_center.service.ServiceControl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: a fresh app each test, with the preferences singleton let go of the last.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context app;
    protected SharedPreferenceUtils pref;

    @Before
    public void resetPreferences() throws Exception {
        // The singleton is reached by reflection on its private static field. If it were left set,
        // it would still hold the previous test's application and its stored values.
        Field instance = SharedPreferenceUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The application is fetched after the reset, so getInstance builds the new singleton on
        // it.
        app = RuntimeEnvironment.getApplication();
        pref = SharedPreferenceUtils.getInstance(app);
    }

    /**
     * What the user does in system settings to switch the accessibility service on.
     */
    protected void enableAccessibilityService() {
        // The setting holds package/class for each enabled service. Writing only this entry
        // replaces any entry already there.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + ServiceControl.class.getName());
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper until the condition holds, for work that comes back from a thread.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds, and each round runs any work
        // posted to the main thread. If the condition never becomes true, the assertion fails the
        // test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The commands the app sent to ServiceControl since the last call, in order.
     */
    protected List<Integer> serviceCommands() {
        List<Integer> codes = new ArrayList<>();
        // Each call to getNextStartedService removes that intent from the queue. Services of other
        // classes are therefore dropped too, and a second call returns only newer commands.
        for (Intent i; (i = shadowOf((Application) app).getNextStartedService()) != null; ) {
            // A command without the extra reads as 0.
            if (ServiceControl.class.getName().equals(i.getComponent().getClassName()))
                codes.add(i.getIntExtra(GlobalConstant.DATA_ID_NOTIFICATION, 0));
        }
        return codes;
    }

    /**
     * Taps a settings row, then the entry at index of the array its dialog lists.
     */
    protected static void pick(Activity activity, int row, int array, int index) {
        // The dialog must be the most recently opened one. The entry is matched by its displayed
        // text from the array resource, so the dialog has to show exactly those strings.
        activity.findViewById(row).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getResources().getStringArray(array)[index]).performClick();
    }

    /**
     * The view under root showing exactly this text.
     */
    protected static TextView findText(View root, String text) {
        // Searches depth-first in child order and returns the first match. The whole text must
        // match, and null comes back when nothing does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
