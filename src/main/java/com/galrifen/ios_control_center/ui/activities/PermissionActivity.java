/*
 * Lists the permissions the app needs as rows, shows whether each is granted, and sends the user
 * to the matching system screen or runtime prompt when an ungranted row is tapped. onCreate
 * records the display size, binds the rows, hides rows that do not apply to the API level, wires
 * the tap handlers and then reads the grant states. onResume reads them again, so a grant made in
 * a settings screen shows once the user comes back. The Agree button moves on to MainActivity only
 * when Utils.checkPermission passes, and stores IS_FIRST_PERMISSION as false when it does.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.core.app.ActivityCompat;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.customviews.PermissionItem;
import com.google.android.material.button.MaterialButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class PermissionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each PermissionItem row exposes btnRoot for taps and a checked state. These fields are
     * filled by initViews, so they must be bound before initData, initListener or checkPermission
     * run, which is why onCreate calls initViews first.
     */
    private PermissionItem btnSystem, btnAccessibility, btnNotification, btnStorage, btnCamera,
            btnDrawOver, btnBluetooth;
    private MaterialButton btnAgree;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_permission);


        AdManager.EdgetoEdge(findViewById(R.id.main));
        // Store the real screen size (width, height, unused third slot)
        int[] size = new int[3];
        Point point = new Point();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
        size[0] = point.x;
        size[1] = point.y;
        size[2] = 0;
        Utils.putSize(this, size);
        initViews();
        initData();
        initListener();
        // First pass over the rows, so they show the current grant states before any tap.
        checkPermission();
        AdManager.NativeAds1(this, findViewById(R.id.big_template), findViewById(R.id.bannerAd), 0);


    }


    /**
     * On API 33 and up only the storage row is hidden and the method returns early, leaving the
     * Bluetooth row as the layout declares it. On API 31 and 32 both the storage and Bluetooth
     * rows are shown. Below 31 the Bluetooth row is hidden, since BLUETOOTH_CONNECT is a runtime
     * permission only from API 31.
     */
    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            btnStorage.setVisibility(View.GONE);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            btnStorage.setVisibility(View.VISIBLE);
            btnBluetooth.setVisibility(View.VISIBLE);
        } else {
            btnBluetooth.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity comes back to the foreground, for example after the user
        // returns from a settings screen.
        checkPermission();
    }

    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Reads each permission through Utils and pushes the result to its row. The Bluetooth row is
     * updated only on API 31 and up, which matches the guard in its tap handler.
     */
    private void checkPermission() {
        setEnableButton(btnSystem, Utils.checkIsCanWriteSetting(this));
        setEnableButton(btnNotification, Utils.isNotificationServiceRunning(this));
        setEnableButton(btnDrawOver, Utils.isOverlayPermissionGranted(this));
        setEnableButton(this.btnAccessibility, Utils.isAccessibilitySettingsOn(this));
        setEnableButton(this.btnCamera, Utils.checkPer(this, Manifest.permission.CAMERA));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setEnableButton(this.btnBluetooth, Utils.checkPer(this, Manifest.permission.BLUETOOTH_CONNECT));
        }
        setEnableButton(this.btnStorage, Utils.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * A granted row is dimmed to half opacity and checked, and an ungranted row is fully opaque
     * and unchecked. For example, a granted camera permission gives alpha 0.5 and checked true.
     */
    private void setEnableButton(PermissionItem view, boolean isEnable) {
        if (isEnable) {
            view.setAlpha(0.5f);
        } else {
            view.setAlpha(1.0f);
        }
        view.setChecked(isEnable);
    }

    /**
     * Every row handler first checks its permission again and does nothing when it is already
     * granted, so tapping a checked row has no effect. The callbacks do not update the rows;
     * checkPermission in onResume does that.
     */
    private void initListener() {
        btnAgree.setOnClickListener(this);
        btnBluetooth.btnRoot.setOnClickListener(view -> {
            if (!Utils.checkPer(this, Manifest.permission.BLUETOOTH_CONNECT)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
                }
            }
        });

        // Write-settings access is granted in a system screen, and the package: URI opens that
        // screen for this app.
        btnSystem.btnRoot.setOnClickListener(view -> {
            if (!Utils.checkIsCanWriteSetting(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        // Accessibility is not requested here directly. PolicyActivity shows the policy notice and
        // a dialog first, and then opens the accessibility settings.
        btnAccessibility.btnRoot.setOnClickListener(view -> {
            if (!Utils.isAccessibilitySettingsOn(this)) {
                startActivity(new Intent(this, PolicyActivity.class));
            }
        });
        btnNotification.btnRoot.setOnClickListener(view -> {
            if (!Utils.isNotificationServiceRunning(this)) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });
        btnStorage.btnRoot.setOnClickListener(view -> {
            if (!Utils.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Dexter.withContext(this).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new PermissionListener() {
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                    }

                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                    }

                    // When Dexter reports that a rationale should be shown, the token continues
                    // the request at once, so the system prompt appears without any extra
                    // explanation.
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
            }
        });
        this.btnCamera.btnRoot.setOnClickListener(view -> {
            if (!Utils.checkPer(this, Manifest.permission.CAMERA)) {
                Dexter.withContext(this).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                    }

                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                    }

                    // Continues the camera request at once, the same way as the storage handler.
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
            }
        });
        this.btnDrawOver.btnRoot.setOnClickListener(view -> {
            if (!Utils.isOverlayPermissionGranted(this)) {
                // The package: URI opens the overlay permission screen for this app.
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        });
    }

    private void initViews() {
        this.btnSystem = findViewById(R.id.btnSystem);
        this.btnAccessibility = findViewById(R.id.btnAccessibility);
        this.btnNotification = findViewById(R.id.btnNotification);
        this.btnStorage = findViewById(R.id.btnPermissionStorage);
        this.btnCamera = findViewById(R.id.btnPermissionCamera);
        this.btnDrawOver = findViewById(R.id.btnOverDraw);
        this.btnAgree = findViewById(R.id.btnAgree);
        this.btnBluetooth = findViewById(R.id.btnBlueTooth);
    }

    /**
     * Only the Agree button is routed here. When Utils.checkPermission passes, IS_FIRST_PERMISSION
     * is stored as false, MainActivity is started and this screen finishes. The return stops the
     * toast from showing. Otherwise the toast asks for the missing permissions and the user stays
     * on this screen.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btnAgree) {
            if (Utils.checkPermission(this)) {
                SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.IS_FIRST_PERMISSION, false);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            }
            Toast.makeText(this, this.getResources().getString(R.string.toast_need_permission), Toast.LENGTH_SHORT).show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
