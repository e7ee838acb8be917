/*
 * A short-lived full-screen activity that collects the permissions and screen-capture consent
 * needed to record the screen, then hands that consent to ScreenRecorderService and closes. The
 * flow runs from onCreate through startRecording. On API 33 and up it goes straight to
 * requestMediaProjection. Below that it first asks for storage, and for audio when KEY_IS_AUDIO is
 * on, and the answer arrives in onRequestPermissionsResult. The consent result arrives in
 * onActivityResult, which either starts the service or sends a stop-record intent. Each path ends
 * with finish.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.service.ScreenRecorderService;

public class ScreenRecordActivity extends BaseActivity {
    /**
     * These request codes separate the consent result in onActivityResult from the runtime
     * permission result in onRequestPermissionsResult.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    private static final int REQUEST_PERMISSIONS = 2;

    private MediaProjectionManager mMediaProjectionManager;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        Window window = getWindow();
        // A translucent status bar plus fullscreen. On API 28 and up, SHORT_EDGES also lets the
        // window extend into a display cutout.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.activity_screen_record);
        AdManager.EdgetoEdge(findViewById(R.id.main));

        // This must be set before startRecording, because every path there ends in
        // requestMediaProjection, which uses it.
        mMediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        startRecording();
    }

    /**
     * On API 33 and up neither storage nor audio is requested, and consent is asked for right
     * away. Below 33, consent is asked for only after hasPermissions passes or the runtime request
     * succeeds.
     */
    private void startRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestMediaProjection();
            return;
        }

        if (hasPermissions()) {
            requestMediaProjection();
        } else {
            requestPermissions();
        }
    }

    /**
     * checkPermission returns 0 when granted and -1 when denied. OR-ing stays 0 only if every
     * checked permission is granted, for example 0 | -1 = -1. Audio is checked only when the
     * KEY_IS_AUDIO preference is on.
     */
    private boolean hasPermissions() {
        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        int permission = 0;
        boolean isRecordAudio = SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.RECORDING_SCREEN.KEY_IS_AUDIO, true);
        if (isRecordAudio) {
            permission = packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, packageName);
        }
        permission = permission | packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        String[] permissions;
        boolean isRecordAudio = SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.RECORDING_SCREEN.KEY_IS_AUDIO, true);
        if (isRecordAudio) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // The rationale dialog is shown if any permission needs it. For example, storage false and
        // audio true gives false | true = true.
        boolean shouldShow = false;
        for (String permission : permissions) {
            shouldShow |= shouldShowRequestPermissionRationale(permission);
        }
        // The dialog cannot be cancelled by tapping outside, so the user must choose. Cancel
        // closes this activity with no request made.
        if (shouldShow) {
            new AlertDialog.Builder(this)
                    .setMessage(getText(R.string.record_setting_mic_to_record_audio))
                    .setCancelable(false)
                    .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(permissions, REQUEST_PERMISSIONS);
                        }
                    })
                    .setNegativeButton(R.string.str_cancel, (dialog, which) -> finish())
                    .create()
                    .show();
        } else {
            requestPermissions(permissions, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Results for any other request code are ignored here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // The consent Intent and result code go to the service, which needs both to create the
            // MediaProjection.
            if (resultCode == RESULT_OK) {
                // Announces the start by broadcast before the service is launched.
                sendBroadcast(new Intent(GlobalConstant.SCREEN_RECORDING_START));
                Intent serviceIntent = new Intent(this, ScreenRecorderService.class);
                serviceIntent.putExtra(GlobalConstant.BUNDLE_KEY_COMMAND, 0);
                serviceIntent.putExtra(GlobalConstant.BUNDLE_KEY_REQ_RESULT, resultCode);
                serviceIntent.putExtra(Intent.EXTRA_INTENT, data);
                // From API 26 this is started as a foreground service, which requires the service
                // to call startForeground soon after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent);
                } else {
                    startService(serviceIntent);
                }
                // The return keeps the stop path below from also running.
                finish();
                return;
            }
            // Any other result, such as the user declining consent, tells the control center that
            // recording stopped before closing.
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.STOP_RECORD_SCREEN));
            finish();
        }
    }

    /**
     * ORs the grant results, so the result stays 0 only when every entry is 0. For example, {0, 0}
     * gives 0 and moves on to consent. An empty array also leaves 0 and is treated as granted.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            int permissionResult = 0;
            for (int grantResult : grantResults) {
                permissionResult |= grantResult;
            }
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                requestMediaProjection();
                return;
            }
            // On any denial the user is shown a toast, ACTION_STOP goes out through
            // LocalBroadcastManager, and the activity closes without asking for consent.
            Toast.makeText(this, getText(R.string.record_setting_no_record_permission), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(GlobalConstant.ACTION_STOP);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Opens the system screen-capture consent prompt. Its result comes back to onActivityResult
     * under REQUEST_MEDIA_PROJECTION.
     */
    private void requestMediaProjection() {
        startActivityForResult(this.mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onPostResume() {
        super.onPostResume();
    }
}
