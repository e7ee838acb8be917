/*
 * Drives the app's first-run screens under Robolectric by building each activity, clicking its
 * views and popping the Intent it started from the shadow instead of following it, then checking
 * what was stored in preferences. The launch helper builds the launcher, requires it to finish at
 * once, and builds whatever screen it handed over to. The routing test sets one preference flag
 * between launches, so each launch lands one step further along. State is shared through pref,
 * app, idle, findText and enableAccessibilityService from AppTest, so each pref write carries over
 * to every activity built later in the same test.
 */
package com.galrifen.ios_control_center;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.ios_control_center.customviews.PermissionItem;
import com.galrifen.ios_control_center.ui.activities.BrowserActivity;
import com.galrifen.ios_control_center.ui.activities.GuideActivity;
import com.galrifen.ios_control_center.ui.activities.GuideNewActivity;
import com.galrifen.ios_control_center.ui.activities.LanguageActivity;
import com.galrifen.ios_control_center.ui.activities.MainActivity;
import com.galrifen.ios_control_center.ui.activities.PermissionActivity;
import com.galrifen.ios_control_center.ui.activities.PolicyActivity;
import com.galrifen.ios_control_center.ui.activities.SplashActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's routing, the first-run language, the guides, the permission checklist
 * and the accessibility disclosure.
 */
public class StartTest extends AppTest {

    /**
     * Starts the launcher as the system does and then the screen it hands over to.
     */
    private Activity launch() {
        // setup() runs create, start and resume, and the splash must already be finishing when it
        // returns, so it has to decide and finish inside those callbacks with no looper idling.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        // This pops the intent the splash started; if it started nothing, next is null and classOf
        // throws a NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Passing next to the builder keeps its extras, so the target screen sees exactly what the
        // splash sent.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        // The output is only for reading test logs; nothing asserts on it.
        System.out.println("Landed on: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Only explicit intents work here, because an implicit intent has no component. The
            // cast is unchecked, so a non-Activity class would only fail later in buildActivity.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure, so callers need not declare the checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void launcherRoutesByWhatWasSetUp() {
        // With fresh preferences the launcher opens the language screen, and each flag set
        // afterwards skips one step: language, guide, permissions, main. IS_FIRST_PERMISSION is
        // set to false, not true, because it stays true while the permission step is still
        // pending.
        assertEquals(LanguageActivity.class, launch().getClass());
        pref.setBoolean(GlobalConstant.LANGUAGE_SET, true);
        assertEquals(GuideNewActivity.class, launch().getClass());
        pref.setBoolean(GlobalConstant.GUIDE_SET, true);
        assertEquals(PermissionActivity.class, launch().getClass());
        pref.setBoolean(GlobalConstant.IS_FIRST_PERMISSION, false);
        assertEquals(MainActivity.class, launch().getClass());
    }

    @Test
    public void chosenLanguageIsStoredAndApplied() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcv_language_list);
        idle();
        // The list is idled before the click so the RecyclerView has bound its rows;
        // findViewHolderForAdapterPosition returns null for a row that is not yet laid out.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        // The second idle lets any posted adapter update run before the row's selected state is
        // read.
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.isSelected());
        activity.findViewById(R.id.iv_select_over).performClick();

        // Row 2 stores both the code "de" and the index 2. The German strings below show the
        // locale reaches later screens, not only the guide that the intent opened.
        assertEquals("de", pref.getString(GlobalConstant.LANGUAGE_KEY, null));
        assertEquals(2, pref.getInt(GlobalConstant.LANGUAGE_KEY_NUMBER, -1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideNewActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(GuideNewActivity.class, next).setup().get();
        idle();
        // The guide is built from the intent the language screen sent, and its resources must
        // already carry the German locale.
        assertEquals("de", guide.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertNotNull(findText(guide.getWindow().getDecorView(), "Wische über den Griff"));
        assertNotNull(findText(guide.getWindow().getDecorView(), "Weiter"));
        // PermissionActivity and MainActivity are built fresh rather than reached by navigation,
        // so each must apply the stored language on its own.
        Activity permissions = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertNotNull(findText(permissions.getWindow().getDecorView(), "Bedienungshilfen"));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(findText(main.getWindow().getDecorView(), "Hintergrund"));
    }

    @Test
    public void nextWalksTheIntroGuideToItsEnd() {
        GuideNewActivity activity = Robolectric.buildActivity(GuideNewActivity.class).setup().get();
        View next = activity.findViewById(R.id.btNext);
        next.performClick();
        next.performClick();
        // Two taps move the pager from page 0 to page 2 without leaving it. Only the third tap, on
        // the last page, starts the permission screen, sets GUIDE_SET and finishes, so the
        // launcher skips the guide next time.
        assertEquals(2, activity.viewPager2.getCurrentItem());
        assertNull(shadowOf(activity).getNextStartedActivity());
        next.performClick();
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pref.getBoolean(GlobalConstant.GUIDE_SET, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageGuideShowsEachPageTextsThenLeavesForMain() {
        // With the permission step marked done, the last page is expected to hand over straight to
        // MainActivity.
        pref.setBoolean(GlobalConstant.IS_FIRST_PERMISSION, false);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View next = activity.findViewById(R.id.next_layout);
        // Each tap advances one page, and idle lets the change settle before tvTip and tvNext are
        // read. After two taps the button shows the get-started string, and the third tap leaves
        // the guide.
        next.performClick();
        idle();
        assertEquals(activity.getString(R.string.guide_2_tittle), activity.tvTip.getText().toString());
        next.performClick();
        idle();
        assertEquals(activity.getString(R.string.str_get_started), activity.tvNext.getText().toString());
        next.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreeIsRefusedUntilTheAccessibilityServiceIsOn() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Agree is tried first with the accessibility service off; it only shows the
        // need-permission toast and starts nothing.
        activity.findViewById(R.id.btnAgree).performClick();
        assertEquals(activity.getString(R.string.toast_need_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The click is sent to the root view inside the PermissionItem. It opens the policy
        // screen, not the system settings.
        activity.findViewById(R.id.btnAccessibility).findViewById(R.id.root).performClick();
        assertEquals(PolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        enableAccessibilityService();
        // Once AppTest's enableAccessibilityService has run, the same Agree tap goes on to
        // MainActivity and stores IS_FIRST_PERMISSION as false.
        activity.findViewById(R.id.btnAgree).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pref.getBoolean(GlobalConstant.IS_FIRST_PERMISSION, true));
    }

    @Test
    public void permissionRowsShowEachGrant() {
        // The controller is kept so the activity can be paused and resumed, because the row only
        // shows the grant after resume. A granted row fades to half alpha and turns its switch on.
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionItem row = controller.get().findViewById(R.id.btnAccessibility);
        assertEquals(1f, row.getAlpha(), 0);
        assertFalse(row.swPermission.isChecked());
        enableAccessibilityService();
        controller.pause().resume();
        assertEquals(0.5f, row.getAlpha(), 0);
        assertTrue(row.swPermission.isChecked());
    }

    /**
     * Taps a permission row and answers the request that Dexter's own activity makes.
     */
    private void answerRequest(ActivityController<PermissionActivity> controller, int row, String permission, boolean grant) {
        // The tap is sent to the row's inner root view, the same way the accessibility row is
        // clicked.
        controller.get().findViewById(row).findViewById(R.id.root).performClick();
        idle();
        // Dexter's activity is started through the application context, so the request is read
        // from the Application's shadow, not from PermissionActivity's.
        Intent request = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        // A null result means the manifest does not declare DexterActivity, and starting it
        // outside Robolectric would fail.
        assertNotNull("DexterActivity is declared", app.getPackageManager().resolveActivity(request, 0));
        ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class, request).setup();
        idle();
        // Dexter's activity must have requested exactly one permission, the expected one.
        assertArrayEquals(new String[]{permission}, shadowOf(dexter.get()).getLastRequestedPermission().requestedPermissions);
        // Granting in the Application shadow is what later permission checks see; the result
        // callback below does not change the grant by itself.
        if (grant) shadowOf((Application) app).grantPermissions(permission);
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The result is answered with the request code Dexter itself used. Pause and resume then
        // make PermissionActivity re-read its grants, as in permissionRowsShowEachGrant.
        dexter.get().onRequestPermissionsResult(shadowOf(dexter.get()).getLastRequestedPermission().requestCode,
                new String[]{permission}, new int[]{result});
        idle();
        controller.pause().resume();
    }

    @Test
    public void cameraRowRequestsThePermissionThroughDexter() {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionItem row = controller.get().findViewById(R.id.btnPermissionCamera);
        // A denial leaves the switch off. The second tap must request again rather than give up,
        // and the grant then turns the switch on.
        answerRequest(controller, R.id.btnPermissionCamera, Manifest.permission.CAMERA, false);
        assertFalse(row.swPermission.isChecked());
        answerRequest(controller, R.id.btnPermissionCamera, Manifest.permission.CAMERA, true);
        assertTrue(row.swPermission.isChecked());

        // Storage, once refused, is asked again all the same.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // answerRequest asserts that the request reached DexterActivity, so this line fails if the
        // rationale case skipped the request.
        answerRequest(controller, R.id.btnPermissionStorage, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        assertTrue(((PermissionItem) controller.get().findViewById(R.id.btnPermissionStorage)).swPermission.isChecked());
    }

    @Test
    public void policyAgreeOpensAccessibilitySettingsOnlyWhenTicked() {
        PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        // The Agree tap opens the dialog that ShadowDialog.getLatestDialog returns. A first OK
        // with the checkbox unticked must leave the dialog showing and start nothing.
        activity.findViewById(R.id.btnAgree).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Ticking the box lets OK start the accessibility settings action (the value of
        // Settings.ACTION_ACCESSIBILITY_SETTINGS) and finish the policy screen.
        dialog.findViewById(R.id.checkbox).performClick();
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyLinksOpenTheInAppBrowser() {
        PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.privacyPolicy);
        Spanned spanned = (Spanned) text.getText();
        // The privacy text must carry exactly two ClickableSpans. Calling onClick on the first
        // behaves like a link tap and starts BrowserActivity with a url extra.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
        // The WebView shadow records the last URL loaded, which must equal the extra, so the
        // browser loads exactly what it was given.
        assertEquals(browser.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.browser_webview)).getLastLoadedUrl());
    }
}
