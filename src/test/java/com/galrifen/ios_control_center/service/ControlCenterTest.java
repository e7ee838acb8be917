/*
 * Runs ServiceControl, the accessibility service, inside Robolectric and checks the overlay
 * windows it adds: the edge handle, the panel and the night-shift tint. connect enables, creates
 * and connects the service and empties the started-activity queue. Tests then drive the service
 * with numbered commands through onStartCommand, or with synthetic MotionEvents on the handle.
 * Results are read from the window manager shadow's view list, the Application's started-activity
 * queue or the service's recorded global actions. Looper time is moved with idle and after, so
 * delayed closes and tap timeouts resolve in a fixed order.
 */
package com.galrifen.ios_control_center.service;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galrifen.ios_control_center.AppTest;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.controlcenter.ViewControlCenter;
import com.galrifen.ios_control_center.controlcenter.view.ViewNightShift;
import com.galrifen.ios_control_center.customviews.ViewStart;
import com.galrifen.ios_control_center.model.ItemControl;
import com.galrifen.ios_control_center.ui.activities.ScreenRecordActivity;
import com.galrifen.ios_control_center.ui.activities.ShowDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The accessibility service as the system runs it, with its handle, panel and tint windows.
 */
public class ControlCenterTest extends AppTest {
    /**
     * Set only by connect and used by command, windows and the gesture assertion, so every test
     * must call connect first.
     */
    private ServiceControl service;

    private ServiceControl connect() {
        enableAccessibilityService();
        // create() does not connect the service, so onServiceConnected is called by hand, as the
        // system would call it after binding.
        service = Robolectric.buildService(ServiceControl.class).create().get();
        service.onServiceConnected();
        idle();
        // Dexter's own screen may ask for storage to read the wallpaper.
        while (nextActivity() != null) ;
        // The loop above pops every queued start, so later nextActivity calls see only what the
        // test itself caused.
        return service;
    }

    private void command(int code) {
        // Utils.makeIntent wraps the code in an intent addressed to the service. Flags 0 and start
        // id 1 are simply passed through, and idle lets the posted work run.
        service.onStartCommand(Utils.makeIntent(app, code), 0, 1);
        idle();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // The shadow lists the views currently added to the WindowManager. A removed window drops
        // out of the list, which is how tests see a window close.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T window(Class<T> type) {
        // Returns the first attached window of that type, or null when none is attached.
        for (View v : windows()) if (type.isInstance(v)) return (T) v;
        return null;
    }

    private static void after(long millis) {
        // Moves the paused main looper's clock forward by millis and runs whatever fell due, so
        // delayed closes and tap timeouts happen on demand.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static void touch(View view, int action, long down, long at, float x, float y) {
        // down and at are uptime milliseconds and metaState is 0. The event is recycled after
        // dispatch to return it to MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The round tile over the label text in the panel.
     */
    private ImageView tile(ViewControlCenter panel, int label) {
        // findText finds the label's TextView, and the tile is taken as the first child of that
        // label's parent. A layout that reorders that group breaks this lookup.
        return (ImageView) ((ViewGroup) findText(panel, app.getString(label)).getParent()).getChildAt(0);
    }

    private ImageView control(ViewControlCenter panel, int type) {
        // Utils.getLabelControl maps a control type to its label string resource, which lets tests
        // find a tile by type.
        return tile(panel, Utils.getLabelControl(type));
    }

    private Intent nextActivity() {
        // Activities started from the service are queued on the Application's shadow, and each
        // call pops one.
        return shadowOf((Application) app).getNextStartedActivity();
    }

    @Test
    public void command11AddsTheHandleOnTheChosenEdgeAndRemovesIt() {
        connect();
        // Connecting alone adds no handle, because ENABLE_CONTROL_CENTER has not been set yet.
        assertNull(window(ViewStart.class));
        pref.setInt(GlobalConstant.ORIENTATION_VIEW, 3);
        pref.setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, true);
        // Command 11 adds the handle while ENABLE_CONTROL_CENTER is true and removes it once it is
        // false. After command 10, with edge value 3 stored, the handle's params put it top-start,
        // with its height taken from Utils.getSizeNotification(app)[0].
        command(11);
        ViewStart handle = window(ViewStart.class);
        assertNotNull(handle);
        command(10);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) handle.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.START, params.gravity);
        assertEquals(Utils.getSizeNotification(app)[0], params.height);

        pref.setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, false);
        command(11);
        assertNull(window(ViewStart.class));
    }

    private ViewControlCenter swipeDown() {
        ViewStart handle = window(ViewStart.class);
        long t = SystemClock.uptimeMillis();
        // A fast downward fling on the handle: down at y=5, move to y=300 at 30 ms, up at y=700 at
        // 60 ms. idle then lets the panel open.
        touch(handle, MotionEvent.ACTION_DOWN, t, t, 50, 5);
        touch(handle, MotionEvent.ACTION_MOVE, t, t + 30, 50, 300);
        touch(handle, MotionEvent.ACTION_UP, t, t + 60, 50, 700);
        idle();
        return window(ViewControlCenter.class);
    }

    @Test
    public void swipeFromTheHandleOpensThePanelAndATapOutsideClosesIt() {
        pref.setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, true);
        connect();
        ViewControlCenter panel = swipeDown();
        assertNotNull(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // A click on the panel itself, outside any tile, closes it. The window is still attached
        // right after the click and is gone only after 500 ms.
        panel.performClick();
        assertNotNull(window(ViewControlCenter.class));
        after(500);
        assertNull(window(ViewControlCenter.class));
        // Until the user rated, closing asks for a rating.
        assertEquals(ShowDialogActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void aShortDragClosesAgainALongOneOpensThePanel() {
        pref.setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, true);
        // is_rate_app marks rating as done, so closing the panel does not queue the rating screen.
        pref.setBoolean("is_rate_app", true);
        connect();
        ViewStart handle = window(ViewStart.class);
        long t = SystemClock.uptimeMillis();
        // First drag: 55 px over 500 ms, released where it stopped. That is too short, so no panel
        // remains after 500 ms.
        touch(handle, MotionEvent.ACTION_DOWN, t, t, 50, 5);
        touch(handle, MotionEvent.ACTION_MOVE, t, t + 500, 50, 60);
        touch(handle, MotionEvent.ACTION_UP, t, t + 1000, 50, 60);
        after(500);
        assertNull(window(ViewControlCenter.class));

        t = SystemClock.uptimeMillis();
        // The second drag reaches half the screen width in pixels, used here as a vertical
        // distance, and the panel stays open.
        int far = Utils.getWidthScreen(app) / 2;
        touch(handle, MotionEvent.ACTION_DOWN, t, t, 50, 5);
        touch(handle, MotionEvent.ACTION_MOVE, t, t + 500, 50, far);
        touch(handle, MotionEvent.ACTION_UP, t, t + 1000, 50, far);
        after(500);
        assertNotNull(window(ViewControlCenter.class));
    }

    @Test
    public void aPickedShortcutRunsOnlyAfterThePanelCloses() {
        pref.setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, true);
        pref.setBoolean("is_rate_app", true);
        connect();
        ViewControlCenter panel = swipeDown();
        // The clock shortcut waits for the panel to close: nothing is started right after the tap,
        // and after 500 ms the panel is gone and the show-alarms intent is queued.
        control(panel, GlobalConstant.CONTROL_TYPE.CLOCK).performClick();
        assertNull(nextActivity());
        after(500);
        assertNull(window(ViewControlCenter.class));
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, nextActivity().getAction());
    }

    @Test
    public void wifiAndBluetoothTilesOpenTheirSettingsOnThisApi() {
        pref.setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, true);
        pref.setBoolean("is_rate_app", true);
        connect();
        // On this API level both tiles open settings screens: the Wi-Fi panel and Bluetooth
        // settings. Each tap closes the panel, so swipeDown reopens it before the second tile.
        tile(swipeDown(), R.string.str_connect_wifi).performClick();
        after(500);
        assertEquals(Settings.Panel.ACTION_WIFI, nextActivity().getAction());
        tile(swipeDown(), R.string.str_connect_bluetooth).performClick();
        after(500);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void theFlashlightTileTogglesTheTorch() {
        // A camera with FLASH_INFO_AVAILABLE set is registered as id "0" so the torch can be
        // switched. The tile's selected state follows the torch, and a second tap turns the torch
        // off.
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", camera);
        pref.setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, true);
        connect();
        ImageView flash = control(swipeDown(), GlobalConstant.CONTROL_TYPE.FLASH_LIGHT);
        flash.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(flash.isSelected());
        flash.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void theRecordControlAsksForSetupThenStartsRecording() {
        pref.setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, true);
        pref.setBoolean("is_rate_app", true);
        // The stored control list is replaced with a single screen-record control so that its tile
        // appears in the panel.
        ItemControl record = new ItemControl(GlobalConstant.CONTROL_TYPE.SCREEN_RECORD);
        Utils.putArrControl(app, new java.util.ArrayList<>(Arrays.asList(record)));
        connect();
        control(swipeDown(), GlobalConstant.CONTROL_TYPE.SCREEN_RECORD).performClick();
        after(500);
        Intent setup = nextActivity();
        assertEquals(ShowDialogActivity.class.getName(), setup.getComponent().getClassName());
        // Until IS_SETUP_SCREEN_RECORD is set, the tap opens ShowDialogActivity with DIALOG_TYPE 1
        // once the panel closes. After it is set, ScreenRecordActivity is already queued with no
        // after(500).
        assertEquals(1, setup.getIntExtra(GlobalConstant.DIALOG_TYPE, 0));

        pref.setBoolean(GlobalConstant.IS_SETUP_SCREEN_RECORD, true);
        control(swipeDown(), GlobalConstant.CONTROL_TYPE.SCREEN_RECORD).performClick();
        assertEquals(ScreenRecordActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    private long today(int minutesFromNow) {
        // Returns now plus the given minutes, in epoch milliseconds; a negative value gives a past
        // time, so today(-60) is an hour ago.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        return c.getTimeInMillis();
    }

    @Test
    public void nightShiftAndItsScheduleShowAndHideTheTint() {
        connect();
        pref.setBoolean(GlobalConstant.NIGHT_SHIFT, true);
        // Command 13 re-reads the night-shift settings. With the flag set the tint window is
        // added, and after the flag is cleared it is removed within 500 ms.
        command(13);
        assertNotNull(window(ViewNightShift.class));
        pref.setBoolean(GlobalConstant.NIGHT_SHIFT, false);
        command(13);
        after(500);
        assertNull(window(ViewNightShift.class));

        pref.setBoolean(GlobalConstant.SCHEDULED, true);
        // The schedule runs from an hour ago to an hour ahead, so now falls inside it and command
        // 13 adds the tint even though NIGHT_SHIFT is false.
        pref.setLong(GlobalConstant.TIME_FROM, today(-60));
        pref.setLong(GlobalConstant.TIME_TO, today(60));
        command(13);
        assertNotNull(window(ViewNightShift.class));
        // The scheduled end passes: the next clock tick takes the tint away.
        pref.setLong(GlobalConstant.TIME_TO, today(-30));
        // setPackage limits the tick to this app's receivers. Only this broadcast, with no
        // command, makes the service re-check the moved end time.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK).setPackage(app.getPackageName()));
        after(500);
        assertNull(window(ViewNightShift.class));
    }

    @Test
    public void tapDoubleTapAndLongPressRunTheSavedGestures() {
        pref.setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, true);
        // Gesture codes 1, 2 and 23 are stored for single, double and long tap, and the assertion
        // expects them as home, recents and screenshot, in that order.
        pref.setInt(GlobalConstant.SINGLE_TAP, 1);
        pref.setInt(GlobalConstant.DOUBLE_TAP, 2);
        pref.setInt(GlobalConstant.LONG_TAP, 23);
        connect();
        ViewStart handle = window(ViewStart.class);
        long t = SystemClock.uptimeMillis();
        // Single tap: up 30 ms after down, then 400 ms of looper time so the tap is settled as
        // single before the next gesture.
        touch(handle, MotionEvent.ACTION_DOWN, t, t, 10, 5);
        touch(handle, MotionEvent.ACTION_UP, t, t + 30, 10, 5);
        after(400);
        t = SystemClock.uptimeMillis();
        touch(handle, MotionEvent.ACTION_DOWN, t, t, 10, 5);
        touch(handle, MotionEvent.ACTION_UP, t, t + 30, 10, 5);
        // A second tap 80 ms after the first makes a double tap; waiting 400 ms keeps it apart
        // from the long press.
        touch(handle, MotionEvent.ACTION_DOWN, t + 80, t + 80, 10, 5);
        touch(handle, MotionEvent.ACTION_UP, t + 80, t + 100, 10, 5);
        after(400);
        t = SystemClock.uptimeMillis();
        touch(handle, MotionEvent.ACTION_DOWN, t, t, 10, 5);
        // The looper advances 700 ms while the finger is still down, so the long press fires
        // before the up arrives.
        after(700);
        touch(handle, MotionEvent.ACTION_UP, t, t + 700, 10, 5);
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_TAKE_SCREENSHOT),
                shadowOf(service).getGlobalActionsPerformed());
    }

    private BitmapDrawable background(ViewControlCenter panel) throws InterruptedException {
        ImageView bg = (ImageView) panel.getViewBg();
        // The drawable may be set after the command returns, so waitFor polls until the ImageView
        // has one.
        waitFor(() -> bg.getDrawable() != null);
        return (BitmapDrawable) bg.getDrawable();
    }

    /**
     * A solid magenta that is read back at a bitmap's centre to tell the phone wallpaper from the
     * other pictures.
     */
    private static final int PHONE_WALLPAPER = Color.rgb(255, 0, 255);

    /**
     * The device's part: the phone's current wallpaper, one solid colour.
     */
    @Implements(WallpaperManager.class)
    public static class PhoneWallpaper {
        /**
         * Replaces WallpaperManager.getDrawable in tests that name this shadow, returning a 300 by
         * 200 bitmap filled with PHONE_WALLPAPER.
         */
        @Implementation
        protected Drawable getDrawable() {
            Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(PHONE_WALLPAPER);
            return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), picture);
        }
    }

    private Bitmap backgroundAfter(ViewControlCenter panel, int command) throws InterruptedException {
        ((ImageView) panel.getViewBg()).setImageDrawable(null);
        // Clearing the drawable first makes background wait for the new load, instead of returning
        // the previous picture at once.
        command(command);
        return background(panel).getBitmap();
    }

    @Test
    @Config(shadows = PhoneWallpaper.class)
    public void theBackgroundFollowsTheWallpaperChoiceAndBlur() throws Exception {
        // Storage read permission is granted up front, so reading the phone's wallpaper is
        // allowed.
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pref.setBoolean(GlobalConstant.ENABLE_BLUR, false);
        pref.setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, true);
        connect();
        ViewControlCenter panel = swipeDown();
        // A first start, with no choice stored, shows the bundled picture.
        BitmapFactory.Options quarter = new BitmapFactory.Options();
        // inSampleSize 4 decodes the bundled picture at a quarter of its width and height, the
        // scale the panel's picture is expected to have, so sameAs compares equal pixels.
        quarter.inSampleSize = 4;
        Bitmap bundled = BitmapFactory.decodeResource(app.getResources(), R.drawable.im_bg_def, quarter);
        // Command 16 reloads the background from the stored wallpaper choice. With no choice
        // stored, it must match the bundled picture.
        assertTrue(backgroundAfter(panel, 16).sameAs(bundled));

        pref.setInt(GlobalConstant.WALLPAPER_STATUS, GlobalConstant.WALLPAPER_TYPE.CURRENT_WALLPAPER);
        Bitmap phone = backgroundAfter(panel, 16);
        assertEquals(PHONE_WALLPAPER, phone.getPixel(phone.getWidth() / 2, phone.getHeight() / 2));

        pref.setInt(GlobalConstant.WALLPAPER_STATUS, GlobalConstant.WALLPAPER_TYPE.DEFAULT_WALLPAPER);
        pref.setBoolean(GlobalConstant.ENABLE_BLUR, true);
        // With blur on, command 17 gives a bitmap narrower than the quarter-scale bundled one. Its
        // centre must not be the phone colour, so the default wallpaper, not the phone's, was
        // used.
        Bitmap blurred = backgroundAfter(panel, 17);
        assertTrue(blurred.getWidth() < bundled.getWidth());
        assertNotEquals(PHONE_WALLPAPER, blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2));

        pref.setInt(GlobalConstant.WALLPAPER_STATUS, GlobalConstant.WALLPAPER_TYPE.TRANSPARENT);
        // The transparent choice leaves no drawable and there is nothing to wait for, so the test
        // sleeps 100 ms and idles to let any pending load finish before checking for null.
        command(16);
        Thread.sleep(100);
        idle();
        assertNull(((ImageView) panel.getViewBg()).getDrawable());
    }
}
