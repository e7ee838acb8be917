/*
 * Drives the main settings screen of the control center: it loads saved flags into three switches,
 * sends button taps either to other activities and dialogs or to toggling those switches, and on
 * each switch change writes the matching preference. For blur and the on/off switch it then sends
 * an action intent to a service through startService. Shared preferences hold the state that this
 * screen, the screens it opens and that service all use. It also guards the back key with a
 * two-press exit and stores a gallery image picked through onActivityResult as the wallpaper.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.customviews.SwitchButton;
import com.galrifen.ios_control_center.ui.dialog.ChangeBgDialog;
import com.galrifen.ios_control_center.ui.dialog.ExitDialog;
import com.galrifen.ios_control_center.ui.dialog.LanguageDialog;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class MainActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener {
    boolean isEnableControlCenter;
    /**
     * Sizes from Utils.getSizes. Index 2 may start at zero until switchControlCenter fills it, so
     * the array needs at least three entries.
     */
    private int[] sizeScreen;
    private ConstraintLayout rootView;
    private SwitchButton swEnableControlCenter, swBlur, swVibration;
    private LinearLayout adContainer;
    private AdView adView;
    ExitDialog exitDialog;
    /**
     * True for 2000 ms after a first back press; a second press inside that window shows the exit
     * dialog.
     */
    private boolean doubleBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main_2);
        AdManager.EdgetoEdge(findViewById(R.id.rootView));
        // Order matters: initListener and initData use the switch fields that initViews assigns,
        // so calling either one first would throw a NullPointerException.
        initViews();
        initListener();
        initData();
        // The exit dialog is built once here, because onBackPressed shows it without a null check.
        setUpExitDialog();
        Utils.checkPostNotification(this);
        AdManager.LoadInterstitial(this);
        AdManager.NativeAds1(this, (TemplateView) findViewById(R.id.small_template), (FrameLayout) findViewById(R.id.bannerAd), 1);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back, for example from PermissionActivity, a missing
        // permission forces the on/off switch off and writes the stored flag as false directly.
        if (!Utils.checkPermission(this)) {
            swEnableControlCenter.setChecked(false);
            SharedPreferenceUtils.getInstance(MainActivity.this).setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, false);
        }
    }

    private void setUpExitDialog() {
        exitDialog = new ExitDialog(MainActivity.this);
        Window window = exitDialog.getWindow();
        exitDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(MainActivity.this, android.R.color.transparent))
        );
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private void initData() {
        sizeScreen = Utils.getSizes(this);
        // When nothing has been saved yet, the control center and vibration default to off and
        // blur defaults to on.
        swEnableControlCenter.setChecked(SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, false));
        swBlur.setChecked(SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.ENABLE_BLUR, true));
        swVibration.setChecked(SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.VIBRATION_CONTROL, false));

    }

    private void initListener() {
        findViewById(R.id.btnEnableControlCenter).setOnClickListener(this);
        findViewById(R.id.btnResize).setOnClickListener(this);
        findViewById(R.id.btnColor).setOnClickListener(this);
        findViewById(R.id.btnPosition).setOnClickListener(this);
        findViewById(R.id.btnBackground).setOnClickListener(this);
        findViewById(R.id.btnBlur).setOnClickListener(this);
        findViewById(R.id.btnVibration).setOnClickListener(this);
        findViewById(R.id.btnCustomizeControl).setOnClickListener(this);
        findViewById(R.id.btnRecordSetup).setOnClickListener(this);
        findViewById(R.id.btnLanguage).setOnClickListener(this);
        findViewById(R.id.btnRate).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnDownloadMore).setOnClickListener(this);
        findViewById(R.id.btnAbout).setOnClickListener(this);
        findViewById(R.id.btnGesture).setOnClickListener(this);
        findViewById(R.id.btnNightShift).setOnClickListener(this);
        swEnableControlCenter.setOnCheckedChangeListener(this);
        swBlur.setOnCheckedChangeListener(this);
        swVibration.setOnCheckedChangeListener(this);
    }


    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        rootView = findViewById(R.id.rootView);
        swEnableControlCenter = findViewById(R.id.swOnOff);
        swBlur = findViewById(R.id.swBlur);
        swVibration = findViewById(R.id.swVibration);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnEnableControlCenter) {
            // Without permission the tap opens PermissionActivity instead of toggling, and
            // onResume checks again when this screen returns.
            if (!Utils.checkPermission(this)) {
                startActivity(new Intent(this, PermissionActivity.class));
            } else {
                swEnableControlCenter.setChecked(!swEnableControlCenter.isChecked());
            }
        } else if (id == R.id.btnResize || id == R.id.btnColor || id == R.id.btnPosition) {
            startActivity(new Intent(this, SetupActivity.class));
        } else if (id == R.id.btnBackground) {
            new ChangeBgDialog(this).show();
        } else if (id == R.id.btnBlur) {
            swBlur.setChecked(!swBlur.isChecked());
        } else if (id == R.id.btnVibration) {
            swVibration.setChecked(!swVibration.isChecked());
        } else if (id == R.id.btnNightShift) {
            startActivity(new Intent(MainActivity.this, NighShiftActivity.class));
        } else if (id == R.id.btnCustomizeControl) {
            startActivity(new Intent(MainActivity.this, FavoriteControlActivity.class));
        } else if (id == R.id.btnRecordSetup) {
            startActivity(new Intent(MainActivity.this, VideoSettingActivity.class));
        } else if (id == R.id.btnGesture) {
            startActivity(new Intent(MainActivity.this, TouchActivity.class));
        } else if (id == R.id.btnLanguage) {
            LanguageDialog languageDialog = new LanguageDialog(MainActivity.this, selectedPosition -> {
                // The chosen index selects an entry from the list built by
                // createArraylistLanguage. Both its key and the index are saved, then the app
                // relaunches from SplashActivity and this screen finishes.
                SharedPreferenceUtils.getInstance(MainActivity.this).setString(GlobalConstant.LANGUAGE_KEY, GlobalConstant.createArraylistLanguage().get(selectedPosition).getKeyLanguage());
                SharedPreferenceUtils.getInstance(MainActivity.this).setInt(GlobalConstant.LANGUAGE_KEY_NUMBER, selectedPosition);
                Intent i = new Intent(this, SplashActivity.class);
                startActivity(i);
                finish();
            });
            languageDialog.show();
        } else if (id == R.id.btnRate) {
            Utils.showRateDialog(this);
        } else if (id == R.id.btnShare) {
            Utils.shareApp(this);
        } else if (id == R.id.btnDownloadMore) {
            Utils.moreApp(this);
        } else if (id == R.id.btnAbout) {

        }
    }

    @Override
    public void onCheckedChanged(SwitchButton switchButton, boolean value) {
        int id = switchButton.getId();
        if (id == R.id.swBlur) {
            SharedPreferenceUtils.getInstance(MainActivity.this).setBoolean(GlobalConstant.ENABLE_BLUR, value);
            // The blur value is saved before the CHANGE_BLUR intent is sent. Vibration is only
            // saved and sends nothing to the service.
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.CHANGE_BLUR));
        } else if (id == R.id.swVibration) {
            SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.VIBRATION_CONTROL, value);
        } else if (id == R.id.swOnOff) {
            switchControlCenter(value);
        }
    }

    private void switchControlCenter(boolean check) {

        // Index 2 is filled only while it is zero, and only with a positive y of the root view in
        // its window, which is then saved through Utils.putSize. A y of 0 leaves it at zero, so
        // the next switch change tries again.
        if (sizeScreen[2] == 0) {
            int[] location = new int[2];
            rootView.getLocationInWindow(location);
            if (location[1] > 0) {
                sizeScreen[2] = location[1];
                Utils.putSize(this, sizeScreen);
            }
        }
        // The flag is written before the ON_OFF_CONTROL_CENTER intent is sent.
        SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, check);
        startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.ON_OFF_CONTROL_CENTER));
        // Turning off also clears both night shift modes, scheduled and manual, so
        // NighShiftActivity shows both switches off when it is next opened.
        if (!check) {
            SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.SCHEDULED, false);
            SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.NIGHT_SHIFT, false);
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBack) {
            exitDialog.show();
        } else {
            doubleBack = true;
            Toast.makeText(this, getResources().
                    getString(R.string.toast_exit_app), Toast.LENGTH_SHORT)
                    .show();
            // The Handler is created on the main thread that handles the back press. After 2000 ms
            // the flag resets, so presses further apart than that each just show the toast again.
            new Handler().postDelayed(() -> doubleBack = false, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled; any other result is ignored
        // without a message.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == GlobalConstant.REQUEST_CODE_PICK_IMAGE && data.getData() != null) {
                Uri imageUri = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    if (bitmap != null) {
                        Bitmap rotatedBitmap = Utils.rotateBitmapIfNeeded(this, bitmap, imageUri);
                        // Current milliseconds give each picked image a new file name, and
                        // clearWallpaper receives that name before the new file is written.
                        String nameBitmap = System.currentTimeMillis() + ".jpg";
                        Utils.clearWallpaper(this, nameBitmap);
                        String path = Utils.makePathWallpaper(this) + "/" + nameBitmap;
                        Utils.saveBitmapToFile(this, rotatedBitmap, path);
                        // The path and the gallery status are stored before the service starts,
                        // so it can read both.
                        SharedPreferenceUtils.getInstance(this).setString(GlobalConstant.WALLPAPER_GALLERY, path);
                        SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.WALLPAPER_STATUS, GlobalConstant.WALLPAPER_TYPE.GALLERY);
                        startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.CHANGE_BACKGROUND));

                    } else {
                        Log.e(MainActivity.class.getName(), "Selected bitmap is null");
                        Toast.makeText(this, R.string.str_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    // A read failure is logged and told like a null bitmap.
                    Log.e(MainActivity.class.getName(), e.toString());
                    Toast.makeText(this, R.string.str_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
