/*
 * Drives the settings screens under Robolectric, clicking their views, dialogs and lists and
 * checking what each one saves in pref and which numbered commands it sends to the control center
 * service, read through serviceCommands(). Most tests call serviceCommands() once before acting,
 * so the later check sees only the commands the action sent. Helpers here search the view tree for
 * a RecyclerView, fake horizontal drags, add launcher apps to the package manager and drag a list
 * row by its handle through the window.
 */
package com.galrifen.ios_control_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.ios_control_center.customviews.GestureView;
import com.galrifen.ios_control_center.customviews.SettingsItemText;
import com.galrifen.ios_control_center.customviews.SwitchButton;
import com.galrifen.ios_control_center.model.ItemControl;
import com.galrifen.ios_control_center.ui.activities.FavoriteControlActivity;
import com.galrifen.ios_control_center.ui.activities.MainActivity;
import com.galrifen.ios_control_center.ui.activities.NighShiftActivity;
import com.galrifen.ios_control_center.ui.activities.PermissionActivity;
import com.galrifen.ios_control_center.ui.activities.SetupActivity;
import com.galrifen.ios_control_center.ui.activities.SplashActivity;
import com.galrifen.ios_control_center.ui.activities.TouchActivity;
import com.galrifen.ios_control_center.ui.activities.VideoSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings screens, each sending its command to the control center.
 */
public class SettingsTest extends AppTest {

    /**
     * Builds the expected command list, boxed so it compares equal to the list serviceCommands()
     * returns.
     */
    private static List<Integer> list(Integer... codes) {
        return java.util.Arrays.asList(codes);
    }

    @Test
    public void controlCenterSwitchNeedsTheServiceThenSavesAndSendsCommand11() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        serviceCommands();
        // Before the accessibility service is on, the switch leads to PermissionActivity and saves
        // nothing.
        activity.findViewById(R.id.btnEnableControlCenter).performClick();
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pref.getBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, false));

        enableAccessibilityService();
        // Once the service is on, the same click checks the switch, saves the flag and sends 11
        // just once.
        activity.findViewById(R.id.btnEnableControlCenter).performClick();
        assertTrue(((SwitchButton) activity.findViewById(R.id.swOnOff)).isChecked());
        assertTrue(pref.getBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, false));
        assertEquals(list(11), serviceCommands());

        // With night shift on, turning the control center off clears night shift too, and still
        // sends only 11.
        pref.setBoolean(GlobalConstant.NIGHT_SHIFT, true);
        activity.findViewById(R.id.btnEnableControlCenter).performClick();
        assertFalse(pref.getBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, true));
        assertFalse(pref.getBoolean(GlobalConstant.NIGHT_SHIFT, true));
        assertEquals(list(11), serviceCommands());
    }

    @Test
    public void blurAndVibrationAreSavedBlurAlsoSends17() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        serviceCommands();
        activity.findViewById(R.id.btnBlur).performClick();
        activity.findViewById(R.id.btnVibration).performClick();
        // Blur starts on, since one click leaves it false, and vibration starts off. Only the blur
        // change sends 17.
        assertFalse(pref.getBoolean(GlobalConstant.ENABLE_BLUR, true));
        assertTrue(pref.getBoolean(GlobalConstant.VIBRATION_CONTROL, false));
        assertEquals(list(17), serviceCommands());
    }

    @Test
    public void backgroundChoicesAreSavedAndAGalleryPickBecomesAFile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        serviceCommands();
        activity.findViewById(R.id.btnBackground).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing transparent stores status 2 and sends 16.
        findText(dialog.getWindow().getDecorView(), activity.getString(R.string.dialog_bg_transparent)).performClick();
        assertEquals(2, pref.getInt(GlobalConstant.WALLPAPER_STATUS, 0));
        assertEquals(list(16), serviceCommands());

        activity.findViewById(R.id.btnBackground).performClick();
        dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), activity.getString(R.string.dialog_bg_gallery)).performClick();
        // Choosing gallery starts a picker for a result. The test answers it with a file Uri to a
        // 40x30 PNG it wrote to the cache.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picked image is copied into the wallpaper folder, its path saved, status set to 3
        // and 16 sent.
        assertEquals(3, pref.getInt(GlobalConstant.WALLPAPER_STATUS, 0));
        File saved = new File(pref.getString(GlobalConstant.WALLPAPER_GALLERY, ""));
        assertTrue(saved.isFile());
        assertEquals(new File(Utils.makePathWallpaper(app)), saved.getParentFile());
        assertEquals(list(16), serviceCommands());
    }

    @Test
    public void languageDialogStoresTheChoiceAndRelaunchesThroughSplash() {
        // These flags let the splash screen go straight on to MainActivity after the relaunch.
        pref.setBoolean(GlobalConstant.LANGUAGE_SET, true);
        pref.setBoolean(GlobalConstant.GUIDE_SET, true);
        pref.setBoolean(GlobalConstant.IS_FIRST_PERMISSION, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnLanguage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        RecyclerView list = findRecycler(dialog.getWindow().getDecorView());
        // Row 5 of the language list stores "ja". The activity then finishes and restarts through
        // SplashActivity.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals("ja", pref.getString(GlobalConstant.LANGUAGE_KEY, null));
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, relaunch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The fresh MainActivity shows its labels in the chosen language.
        assertNotNull(findText(again.getWindow().getDecorView(), "背景"));
    }

    @Test
    public void secondBackPressShowsTheExitDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        // The first back press shows only a toast and no dialog.
        assertEquals(activity.getString(R.string.toast_exit_app), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The second press opens the exit dialog, and its OK button finishes the activity.
        exit.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search returning the first RecyclerView in the tree, the root itself included,
     * or null if there is none.
     */
    private static RecyclerView findRecycler(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Sends down, move and up at y = 5 with one down time and 50 ms between steps, so the view
     * sees one whole gesture.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    @Test
    public void handleSideSizeAndColourAreSavedThenCommand10() {
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        SetupActivity activity = controller.get();
        // Opening the setup screen sends 18, and pausing it sends 19 below.
        assertEquals(list(18), serviceCommands());

        activity.findViewById(R.id.btnLeft).performClick();
        // The left button stores side 3 and sends 10.
        assertEquals(3, pref.getInt(GlobalConstant.ORIENTATION_VIEW, 0));
        assertEquals(list(10), serviceCommands());

        View width = activity.findViewById(R.id.widthSeekbar);
        // Dragging to ten times the bar's width pins the slider at its end. For a screen width of
        // 1080 that stores 43 + 486 = 529, twice the default's added part.
        drag(width, 0, width.getWidth() * 10);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth / 25 + screenWidth * 45 / 100, pref.getInt(GlobalConstant.WIDTH_NOTIFICATION, 0));
        assertEquals(list(10), serviceCommands());

        activity.findViewById(R.id.btnPickColor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the picker without changing it stores white at alpha 0x50 and sends 10.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int color = pref.getInt(GlobalConstant.COLOR_NOTIFICATION, 0);
        assertEquals(0x50, Color.alpha(color));
        assertEquals(Color.WHITE & 0xFFFFFF, color & 0xFFFFFF);
        assertEquals(list(10), serviceCommands());

        controller.pause();
        assertEquals(list(19), serviceCommands());
    }

    @Test
    public void manualAndScheduledNightShiftStayExclusive() {
        NighShiftActivity activity = Robolectric.buildActivity(NighShiftActivity.class).setup().get();
        SwitchButton manual = activity.findViewById(R.id.swEnable), scheduled = activity.findViewById(R.id.swSchedule);
        serviceCommands();
        // Manual on sets NIGHT_SHIFT. Turning on the schedule then unchecks manual and clears it,
        // so the two modes are never on together, and every command sent is 13.
        activity.findViewById(R.id.btnManual).performClick();
        assertTrue(pref.getBoolean(GlobalConstant.NIGHT_SHIFT, false));
        activity.findViewById(R.id.btnScheduled).performClick();
        assertTrue(scheduled.isChecked());
        assertFalse(manual.isChecked());
        assertTrue(pref.getBoolean(GlobalConstant.SCHEDULED, false));
        assertFalse(pref.getBoolean(GlobalConstant.NIGHT_SHIFT, true));
        assertTrue(serviceCommands().stream().allMatch(c -> c == 13));
    }

    /**
     * Adds count launcher entries to the package manager, named org.example.appN with label "App
     * N", so the favourites screen has apps to offer.
     */
    private void addLauncherApps(int count) {
        for (int i = 0; i < count; i++) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "org.example.app" + i;
            info.activityInfo.name = "org.example.app" + i + ".Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            info.nonLocalizedLabel = "App " + i;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
    }

    /**
     * Reads back the list as it is saved now, so each check sees the latest write.
     */
    private ArrayList<ItemControl> saved() {
        return Utils.getArrControl(app);
    }

    /**
     * Presses the row's reorder handle and drags it down by one and a half rows, through the window.
     */
    private static void dragByHandleBelowTheNextRow(Activity activity, View row) {
        int[] at = new int[2];
        View handle = row.findViewById(R.id.handle);
        handle.getLocationInWindow(at);
        // Centre of the handle in window coordinates, since the events are sent to the decor view
        // and not to the handle.
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves a quarter row apart carry the touch 1.5 rows down, past the middle of the next
        // row, in small steps the list can follow.
        for (int step = 1; step <= 6; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * step / 4f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 70, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.5f, 0));
        // Lets the list finish the move before the saved order is read.
        idle();
    }

    @Test
    public void controlsAreAddedRemovedAndReorderedWithinTheirBounds() throws Exception {
        addLauncherApps(4);
        FavoriteControlActivity activity = Robolectric.buildActivity(FavoriteControlActivity.class).setup().get();
        RecyclerView choose = activity.findViewById(R.id.list_choose), apps = activity.findViewById(R.id.list_apps);
        // The lists fill in later, so the test waits until the chosen list has its adapter and the
        // scroll view shows.
        waitFor(() -> choose.getAdapter() != null && activity.findViewById(R.id.nestedScrollView).getVisibility() == View.VISIBLE);
        assertEquals(8, choose.getAdapter().getItemCount());

        // The first addable is screen recording: it asks for its setup first.
        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_add_icon_container).performClick();
        // Confirming the dialog opens VideoSettingActivity, while the control is still appended as
        // the ninth entry and 14 is sent.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.str_ok)).performClick();
        assertEquals(VideoSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(9, saved().size());
        assertEquals(GlobalConstant.CONTROL_TYPE.SCREEN_RECORD, saved().get(8).type);
        assertEquals(list(14), serviceCommands());

        // Three more additions from the top of the list reach 12. Each waits for the list to
        // rebind, because the row at position 0 changes after every add.
        for (int i = 0; i < 3; i++) {
            idle();
            apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_add_icon_container).performClick();
        }
        assertEquals(12, saved().size());
        idle();
        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_add_icon_container).performClick();
        // A thirteenth is refused with the maximum toast and nothing is saved.
        assertEquals(activity.getString(R.string.customize_note_max), ShadowToast.getTextOfLatestToast());
        assertEquals(12, saved().size());

        ItemControl first = saved().get(0), second = saved().get(1);
        serviceCommands();
        // Dragging the first row below the second swaps them in the saved list and sends 14 among
        // the commands.
        dragByHandleBelowTheNextRow(activity, choose.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(second.type, saved().get(0).type);
        assertEquals(first.type, saved().get(1).type);
        assertTrue(serviceCommands().contains(14));

        // Eight removals bring 12 down to 4. A ninth is refused with the minimum toast, so the
        // list stays between 4 and 12.
        for (int i = 0; i < 8; i++) {
            idle();
            choose.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_remove_icon_container).performClick();
        }
        assertEquals(4, saved().size());
        idle();
        choose.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_remove_icon_container).performClick();
        assertEquals(activity.getString(R.string.customize_note_min), ShadowToast.getTextOfLatestToast());
        assertEquals(4, saved().size());
    }

    @Test
    public void aPickedGestureIsSavedAndShown() {
        TouchActivity activity = Robolectric.buildActivity(TouchActivity.class).setup().get();
        activity.findViewById(R.id.btnDoubleTap).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        // Row 2 of the gesture list saves 1 for double tap and closes the dialog.
        findRecycler(dialog.getWindow().getDecorView()).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, pref.getInt(GlobalConstant.DOUBLE_TAP, 0));
        assertFalse(dialog.isShowing());
        SettingsItemText row = activity.findViewById(R.id.btnDoubleTap);
        assertNotNull(findText(row, activity.getString(R.string.str_home)));
        // A new TouchActivity reads the saved value and shows the same label.
        TouchActivity again = Robolectric.buildActivity(TouchActivity.class).setup().get();
        assertNotNull(findText(again.findViewById(R.id.btnDoubleTap), activity.getString(R.string.str_home)));

        // A gesture tile made in code takes its label as one from a layout does.
        GestureView tile = new GestureView(activity);
        tile.setText(activity.getString(R.string.str_home));
        assertNotNull(findText(tile, activity.getString(R.string.str_home)));
    }

    @Test
    public void aResolutionTheEncoderCantDoIsRefused() throws Exception {
        Encoders.register();
        VideoSettingActivity activity = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        // The encoders are found in the background, and the wait lasts until the audio encoder is
        // saved. By then the AVC encoder and the default audio rates, 128000 and 44100, are stored
        // as well.
        waitFor(() -> pref.getString("audio_encoder", null) != null);
        assertEquals(Encoders.AVC, pref.getString("video_encoder", null));
        assertEquals(128000, pref.getInt("value_audio_bit_rate", 0));
        assertEquals(44100, pref.getInt("value_audio_rate", 0));
        // 1080x1920, the first choice, is more than the encoder takes: refused, nothing saved.
        assertEquals("Unsupported size: 1080x1920", ShadowToast.getTextOfLatestToast());
        assertEquals(null, pref.getString("value_video_res", null));

        // The second resolution, 720x1280, is accepted and saved.
        pick(activity, R.id.btnResolution, R.array.video_resolutions, 1);
        assertEquals("720x1280", pref.getString("value_video_res", null));

        // A stored encoder that this device no longer has is looked up anew.
        pref.setString("video_encoder", "gone.encoder");
        // On opening, a saved encoder name the device lacks is replaced by one it has, here AVC.
        Robolectric.buildActivity(VideoSettingActivity.class).setup();
        waitFor(() -> Encoders.AVC.equals(pref.getString("video_encoder", null)));
    }

    @Test
    public void audioNeedsTheMicrophoneThenTogglesItsSettings() {
        Encoders.register();
        VideoSettingActivity activity = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        // Without microphone permission the click only asks for RECORD_AUDIO and leaves audio off.
        activity.findViewById(R.id.btnAudioOnOff).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(pref.getBoolean("audio_on_off", false));

        shadowOf((Application) app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission granted, the click turns audio on and shows its settings.
        activity.findViewById(R.id.btnAudioOnOff).performClick();
        assertTrue(pref.getBoolean("audio_on_off", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.audio_setting_container).getVisibility());
    }
}
