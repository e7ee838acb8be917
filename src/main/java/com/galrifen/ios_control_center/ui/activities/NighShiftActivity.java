/*
 * Edits the night shift settings: two modes, manual and scheduled, that are kept from both being
 * on, a start and end time, and an intensity stored as the alpha of a saved color. Every change
 * writes shared preferences and then sends UPDATE_NIGHT_SHIFT to a service through startService.
 * The manual and scheduled switch listeners each write both the NIGHT_SHIFT and SCHEDULED flags,
 * so when one tap changes both switches, the switch set last decides the stored state. onCreate
 * runs initViews before initData and initListener, which both use the view fields.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.customviews.SeekbarNightShift;
import com.galrifen.ios_control_center.customviews.SwitchButton;
import com.galrifen.ios_control_center.customviews.ViewTime;
import com.google.android.ads.nativetemplates.TemplateView;

import java.util.Calendar;
import java.util.Objects;

public class NighShiftActivity extends BaseActivity implements View.OnClickListener, SwitchButton.OnCheckedChangeListener, SeekbarNightShift.OnSbNightShiftResult {
    private SwitchButton swManual, swScheduled;
    private SeekbarNightShift sbNightShift;
    private ViewTime tvTimeFrom, tvTimeTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_nigh_shift);
        AdManager.EdgetoEdge(findViewById(R.id.main));
        // NIGHT_SHIFT_SET_UP is written as false each time this screen is created.
        SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.NIGHT_SHIFT_SET_UP, false);
        initToolbar();
        initViews();
        initData();
        initListener();
        AdManager.NativeAds1(this, (TemplateView) findViewById(R.id.big_template), (FrameLayout) findViewById(R.id.bannerAd), 0);

    }

    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbarNightShift));
        if (getSupportActionBar() != null) {
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initListener() {
        tvTimeTo.setOnClickListener(this);
        tvTimeFrom.setOnClickListener(this);
        findViewById(R.id.btnScheduled).setOnClickListener(this);
        findViewById(R.id.btnManual).setOnClickListener(this);
        swScheduled.setOnCheckedChangeListener(this);
        swManual.setOnCheckedChangeListener(this);
        sbNightShift.setNightShiftResult(this);
    }

    private void initData() {
        tvTimeTo.setTime(Utils.getTimeTo(this));
        tvTimeFrom.setTime(Utils.getTimeFrom(this));
        swScheduled.setChecked(SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.SCHEDULED, false));
        swManual.setChecked(SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.NIGHT_SHIFT, false));
        // The seekbar shows the alpha minus 20, the inverse of onChangeValue. With the default
        // color #40ffd925 the alpha is 0x40 = 64, so the bar starts at 44.
        sbNightShift.setProgress(Color.alpha(SharedPreferenceUtils.getInstance(this).
                getInt(GlobalConstant.COLOR_NIGHT_SHIFT, Color.parseColor("#40ffd925"))) - 20);
    }

    private void initViews() {
        swManual = findViewById(R.id.swEnable);
        swScheduled = findViewById(R.id.swSchedule);
        sbNightShift = findViewById(R.id.sbNightShift);
        tvTimeFrom = findViewById(R.id.tvFrom);
        tvTimeTo = findViewById(R.id.tvTo);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvFrom) {
            showCalendarDialog(Utils.getTimeFrom(this), id);
        } else if (id == R.id.tvTo) {
            showCalendarDialog(Utils.getTimeTo(this), id);
        } else if (id == R.id.btnScheduled) {
            // A tap on scheduled while manual is on turns both off if both were on, and otherwise
            // moves from manual to scheduled.
            if (swManual.isChecked()) {
                if (swScheduled.isChecked()) {
                    swScheduled.setChecked(false);
                    swManual.setChecked(false);
                } else {
                    // Manual goes off first: its listener clears SCHEDULED, which scheduled then
                    // sets.
                    swManual.setChecked(false);
                    swScheduled.setChecked(true);
                }
            } else {
                swScheduled.setChecked(!swScheduled.isChecked());
            }
        } else if (id == R.id.btnManual) {
            // Mirror of the scheduled branch: scheduled goes off first so that manual's listener
            // writes last, leaving NIGHT_SHIFT true and SCHEDULED false.
            if (swScheduled.isChecked()) {
                if (swManual.isChecked()) {
                    swManual.setChecked(false);
                    swScheduled.setChecked(false);
                } else {
                    swScheduled.setChecked(false);
                    swManual.setChecked(true);
                }
            } else {
                swManual.setChecked(!swManual.isChecked());
            }
        }

    }

    /**
     * The 24-hour picker opens at the hour and minute of the stored time. Only those two fields
     * are replaced, so the saved millis keep the stored date; a stored 22:30 changed to 06:15
     * stays on the same day.
     */
    private void showCalendarDialog(long time, int id) {
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTimeInMillis(time);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, minute);
            if (id == R.id.tvFrom) {
                SharedPreferenceUtils.getInstance(this).setLong(GlobalConstant.TIME_FROM, myCalendar.getTimeInMillis());
                tvTimeFrom.setTime(myCalendar.getTimeInMillis());
            } else if (id == R.id.tvTo) {
                SharedPreferenceUtils.getInstance(this).setLong(GlobalConstant.TIME_TO, myCalendar.getTimeInMillis());
                tvTimeTo.setTime(myCalendar.getTimeInMillis());
            }
            // The service is told after either time is saved. A dismissed picker never reaches
            // this callback, so nothing is saved.
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.UPDATE_NIGHT_SHIFT));
        }, myCalendar.get(Calendar.HOUR_OF_DAY),
                myCalendar.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    @Override
    public void onCheckedChanged(SwitchButton swCustom, boolean check) {
        int id = swCustom.getId();
        if (id == R.id.swEnable) {
            SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.NIGHT_SHIFT, check);
            // The manual switch writes its own state and clears SCHEDULED whether it turns on or
            // off.
            SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.SCHEDULED, false);
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.UPDATE_NIGHT_SHIFT));
        } else if (id == R.id.swSchedule) {
            // The scheduled switch clears NIGHT_SHIFT whether it turns on or off.
            SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.NIGHT_SHIFT, false);
            SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.SCHEDULED, check);
            startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.UPDATE_NIGHT_SHIFT));
        }
    }

    @Override
    public void onChangeValue(int value) {
        int color = SharedPreferenceUtils.getInstance(this).
                getInt(GlobalConstant.COLOR_NIGHT_SHIFT, Color.parseColor("#40ffd925"));
        // Only the alpha changes; red, green and blue come from the stored color. A value of 44
        // gives alpha 64, which matches the default.
        SharedPreferenceUtils.getInstance(this)
                .setInt(GlobalConstant.COLOR_NIGHT_SHIFT, Color.argb
                        (value + 20, Color.red(color), Color.green(color), Color.blue(color)));
        startService(Utils.makeIntent(this, GlobalConstant.INTENT_ACTION.UPDATE_NIGHT_SHIFT));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's Up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
