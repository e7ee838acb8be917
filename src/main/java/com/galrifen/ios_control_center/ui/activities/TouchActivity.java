/*
 * Shows which action is bound to each of three gestures (single tap, double tap and long press)
 * and lets the user change each one through GesturesDialog. initData turns each stored action id
 * into a label through mapText. A click opens the dialog for that gesture, and the dialog's
 * callback updates the label and saves the chosen id under SINGLE_TAP, DOUBLE_TAP or LONG_TAP.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.customviews.SettingsItemText;
import com.galrifen.ios_control_center.ui.dialog.GesturesDialog;
import com.google.android.ads.nativetemplates.TemplateView;

import java.util.Objects;

public class TouchActivity extends BaseActivity implements View.OnClickListener {
    private SettingsItemText btnSingleTap, btnDoubleTap, btnLongPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_touch);
        AdManager.EdgetoEdge(findViewById(R.id.main));
        TemplateView templateView = findViewById(R.id.big_template);
        FrameLayout bannerAd = findViewById(R.id.bannerAd);
        AdManager.NativeAds1(TouchActivity.this, templateView, bannerAd, 0);

        initToolbar();
        // initViews fills the three button fields that initData and initListener use, so it must
        // run before them.
        initViews();
        initData();
        initListener();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initViews() {
        btnSingleTap = findViewById(R.id.btnSingleTap);
        btnDoubleTap = findViewById(R.id.btnDoubleTap);
        btnLongPress = findViewById(R.id.btnLongPress);
    }

    private void initData() {
        // A missing preference defaults to 0, which shows the no-action label.
        btnSingleTap.setTextDes(mapText(this, SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.SINGLE_TAP, 0)));
        btnDoubleTap.setTextDes(mapText(this, SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.DOUBLE_TAP, 0)));
        btnLongPress.setTextDes(mapText(this, SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.LONG_TAP, 0)));
    }

    // Maps a stored gesture action id to its display name
    private String mapText(Context context, int key) {
        // The ids are not contiguous: only 0–3, 8–10, 20, 23, 24, 30 and 31 have labels.
        switch (key) {
            case 0:
                return context.getResources().getString(R.string.str_none_action);
            case 1:
                return context.getResources().getString(R.string.str_home);
            case 3:
                return context.getResources().getString(R.string.str_back);
            case 2:
                return context.getResources().getString(R.string.str_recent);
            case 24:
                return context.getResources().getString(R.string.str_screen_record);
            case 23:
                return context.getResources().getString(R.string.str_screenshot);
            case 20:
                return context.getResources().getString(R.string.str_control_center);
            case 8:
                return context.getResources().getString(R.string.str_notification);
            case 31:
                return context.getResources().getString(R.string.str_power);
            case 10:
                return context.getResources().getString(R.string.str_lock);
            case 30:
                return context.getResources().getString(R.string.str_camera);
            case 9:
                return context.getResources().getString(R.string.str_flashlight);
            // Any id without a case gives an empty description rather than an error.
            default:
                return "";
        }
    }

    private void initListener() {
        btnSingleTap.setOnClickListener(this);
        btnDoubleTap.setOnClickListener(this);
        btnLongPress.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each button passes the gesture number that showGestureDialog uses to choose which label
        // and preference key to update; the early returns stop at the first match.
        if (id == R.id.btnSingleTap) {
            showGestureDialog(1);
            return;
        }
        if (id == R.id.btnDoubleTap) {
            showGestureDialog(2);
            return;
        }
        if (id == R.id.btnLongPress) {
            showGestureDialog(3);
        }
    }

    // Action: 1 = single tap, 2 = double tap, 3 = long press
    private void showGestureDialog(int action) {
        // The callback captures action, so the dialog's result goes to the gesture that opened it.
        // The label shown now comes from getNameGestures, while after a restart initData rebuilds
        // it from the saved id through mapText.
        GesturesDialog dialog = new GesturesDialog(TouchActivity.this, gesturesItem -> {
            if (action == 1) {
                btnSingleTap.setTextDes(gesturesItem.getNameGestures());
                // The id is saved, not the name; it is the key that mapText reads back in
                // initData.
                SharedPreferenceUtils.getInstance(TouchActivity.this).setInt(GlobalConstant.SINGLE_TAP, gesturesItem.getId());
            } else if (action == 2) {
                btnDoubleTap.setTextDes(gesturesItem.getNameGestures());
                SharedPreferenceUtils.getInstance(TouchActivity.this).setInt(GlobalConstant.DOUBLE_TAP, gesturesItem.getId());
            } else if (action == 3) {
                btnLongPress.setTextDes(gesturesItem.getNameGestures());
                SharedPreferenceUtils.getInstance(TouchActivity.this).setInt(GlobalConstant.LONG_TAP, gesturesItem.getId());
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the event is still passed to super, and
        // super's return value is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
