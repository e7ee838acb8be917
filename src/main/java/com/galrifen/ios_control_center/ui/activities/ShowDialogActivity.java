/*
 * Hosts one dialog in an otherwise bare full-screen window. The DIALOG_TYPE extra chooses the
 * dialog, and the activity finishes as soon as that dialog closes. onDestroy dismisses whichever
 * dialog is still showing.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.EdgeToEdge;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.listener.OnDialogListener;
import com.galrifen.ios_control_center.ui.dialog.RateDialog;
import com.galrifen.ios_control_center.ui.dialog.RecordSettingDialog;

public class ShowDialogActivity extends BaseActivity {
    private RecordSettingDialog recordSettingDialog;
    private RateDialog rateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        // The window flags are added before the content view is attached, so the layout is drawn
        // behind the status bar and past the screen limits.
        setupWindow();
        setContentView(R.layout.activity_show_dialog);
        AdManager.EdgetoEdge(findViewById(R.id.main));

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to 1, the record-settings dialog. A value other than 1 or
            // 2 shows no dialog and never calls finish.
            handleDialog(intent.getIntExtra(GlobalConstant.DIALOG_TYPE, 1));
        }
    }

    private void setupWindow() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );

        // Let the content extend into the short-edge display cutout (SDK 28+)
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    // Dialog type: 1 = record settings, 2 = rate
    private void handleDialog(int dialogType) {
        if (dialogType == 1) {
            recordSettingDialog = new RecordSettingDialog(ShowDialogActivity.this, new OnDialogListener() {
                @Override
                public void onOkClick() {
                    // OK opens the video settings before finishing, so that screen replaces this
                    // one.
                    startActivity(new Intent(ShowDialogActivity.this, VideoSettingActivity.class));
                    finish();
                }

                @Override
                public void onCancelClick() {
                    finish();
                }
            });
            // Finishing on dismiss also covers a dialog closed by back or any other way, not only
            // by its buttons.
            recordSettingDialog.setOnDismissListener(dialogInterface -> finish());
            recordSettingDialog.show();
        } else if (dialogType == 2) {
            rateDialog = new RateDialog(this);
            rateDialog.setOnDismissListener(dialogInterface -> finish());
            rateDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before super.onDestroy, so their windows are not
        // leaked when the activity goes away.
        if (recordSettingDialog != null && recordSettingDialog.isShowing()) {
            recordSettingDialog.dismiss();
        }
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
        super.onDestroy();
    }
}
