/*
 * Builds the whole panel in code: a background image filling the window, and over it a scroll view
 * holding tile rows, a volume bar and the user's controls. State comes in from the owner through
 * updateFirst and the update methods. Taps go out through the five callbacks given to
 * setControlResult, which must be set before any tile is tapped. The move, show and hide methods
 * animate the panel, and the closing flag gates taps. updateView rebuilds the user's controls from
 * arrControl, which makeArrIconChange reloads, and then refreshes the volume, night shift, flash
 * and record states.
 */
package com.galrifen.ios_control_center.controlcenter;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.controlcenter.view.connect.ConnectClickResult;
import com.galrifen.ios_control_center.controlcenter.view.viewone.RecordScreenResult;
import com.galrifen.ios_control_center.customviews.MyScrollView;
import com.galrifen.ios_control_center.helper.BlueToothController;
import com.galrifen.ios_control_center.helper.FlashlightProvider;
import com.galrifen.ios_control_center.listener.MusicControlResult;
import com.galrifen.ios_control_center.model.ItemControl;

import java.util.ArrayList;

/**
 * The control panel window: connectivity tiles, media keys and volume, night shift, and the
 * user's controls, over the wallpaper background. Tiles are blue when on and grey when off. A tap
 * outside the content closes it.
 */
public class ViewControlCenter extends FrameLayout {
    private static final int COLOR_ON = Color.parseColor("#3478F6");
    private static final int COLOR_OFF = Color.parseColor("#66FFFFFF");

    private final ImageView viewBg;
    private final MyScrollView scrollView;
    private final LinearLayout content;
    private final LinearLayout controls;
    private final ImageView ivAir, ivData, ivWifi, ivHot, ivBlu, ivSync, ivNight;
    private final SeekBar sbVolume;
    /**
     * Read once in the constructor, and every size (padding, tiles, text, drag distance) is
     * derived from it; changeScreen only resizes the scroll view.
     */
    private final int screenWidth;
    /**
     * Set only by updateView, and only when the user's controls include flash or record; otherwise
     * null, which setState ignores.
     */
    private ImageView ivFlash, ivRecord;
    private ControlResult controlResult;
    private ConnectClickResult connectClickResult;
    private MusicControlResult musicControlResult;
    private FlashlightProvider flashlightProvider;
    private RecordScreenResult recordScreenResult;
    /**
     * Supplied by updateFirst; until then the volume bar neither loads the volume nor sets it.
     */
    private AudioManager am;
    private ArrayList<ItemControl> arrControl;
    /**
     * playing starts false, flips on each tap of the play tile and chooses that tile's icon;
     * recording follows the record tile; closing, set through checkViewBig, blocks taps.
     */
    private boolean playing, recording, closing;

    public ViewControlCenter(Context context) {
        super(context);
        screenWidth = Utils.getWidthScreen(context);
        viewBg = new ImageView(context);
        viewBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewBg.setBackgroundColor(Color.parseColor("#99000000"));
        addView(viewBg, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (!closing && controlResult != null) controlResult.onGone();
        });

        scrollView = new MyScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Clickable content consumes taps that miss a tile, so they do not fall through to the
        // root listener that closes the panel.
        content.setClickable(true);
        // Padding is 1/25 of the width; for example, a 1080 px screen gives 43 px, and the scroll
        // view's top padding is twice that.
        int pad = screenWidth / 25;
        content.setPadding(pad, pad, pad, pad);
        scrollView.addView(content);
        // The panel is 9/10 of the screen width and centred at the top, so a 1080 px screen gives
        // 972 px.
        addView(scrollView, new LayoutParams(screenWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        scrollView.setPadding(0, pad * 2, 0, pad);

        LinearLayout connect = row();
        ivAir = tile(connect, R.drawable.ic_airplan, getContext().getString(R.string.str_connect_air), v -> connectClickResult.onAirClick());
        ivData = tile(connect, R.drawable.ic_data, getContext().getString(R.string.str_connect_data), v -> connectClickResult.onDataClick());
        ivWifi = tile(connect, R.drawable.ic_wifi, getContext().getString(R.string.str_connect_wifi), v -> connectClickResult.onWifiClick());
        LinearLayout connect2 = row();
        ivHot = tile(connect2, R.drawable.ic_hotspot, getContext().getString(R.string.str_connect_hot), v -> connectClickResult.onHotClick());
        ivBlu = tile(connect2, R.drawable.ic_bluetooth, getContext().getString(R.string.str_connect_bluetooth), v -> connectClickResult.onBlueClick());
        ivSync = tile(connect2, R.drawable.ic_sync, getContext().getString(R.string.str_connect_syn), v -> connectClickResult.onSyncClick());

        LinearLayout media = row();
        // Media tiles pass a null label, so they show only an icon.
        tile(media, R.drawable.ic_pre, null, v -> musicControlResult.onControlMedia(GlobalConstant.MUSIC.DATA_PRE));
        tile(media, R.drawable.ic_play, null, v -> {
            playing = !playing;
            ((ImageView) v).setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
            musicControlResult.onControlMedia(GlobalConstant.MUSIC.DATA_PLAY);
        });
        tile(media, R.drawable.ic_next, null, v -> musicControlResult.onControlMedia(GlobalConstant.MUSIC.DATA_NEXT));

        sbVolume = new SeekBar(context);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags write the volume; refresh's setProgress arrives with fromUser
                // false, so it never writes back. Flag 0 shows no system volume UI.
                if (fromUser && am != null) am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The bar's height is 1/9 of the screen width.
        content.addView(sbVolume, ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 9);

        LinearLayout night = row();
        ivNight = tile(night, R.drawable.ic_night_shift, getContext().getString(R.string.str_night_shift), v -> {
            // Like the manual switch of the night shift screen, a manual change clears the schedule.
            boolean on = !nightShiftOn();
            SharedPreferenceUtils.getInstance(getContext()).setBoolean(GlobalConstant.NIGHT_SHIFT, on);
            SharedPreferenceUtils.getInstance(getContext()).setBoolean(GlobalConstant.SCHEDULED, false);
            setState((ImageView) v, on);
            controlResult.changeNightShift(on);
        });

        controls = new LinearLayout(context);
        controls.setOrientation(LinearLayout.VERTICAL);
        content.addView(controls);
        // The controls are loaded and laid out during construction, so updateView's refresh runs
        // before updateFirst has supplied am and leaves the volume bar untouched.
        makeArrIconChange();
        updateView();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        content.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return row;
    }

    /**
     * Adds a round icon with an optional label below; the tap is ignored while the panel closes.
     */
    private ImageView tile(LinearLayout row, int icon, String label, OnClickListener listener) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // Tiles are 1/7 of the screen width, with a fifth of that as inner padding; a 1080 px
        // screen gives 154 px tiles with 30 px padding.
        int size = screenWidth / 7, pad = size / 5;
        ImageView iv = new ImageView(getContext());
        iv.setPadding(pad, pad, pad, pad);
        iv.setImageResource(icon);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        // Each tile gets its own GradientDrawable, which setState casts and recolours later, so a
        // tile's background must stay a GradientDrawable.
        iv.setBackground(bg);
        setState(iv, false);
        iv.setOnClickListener(v -> {
            if (!closing) listener.onClick(v);
        });
        cell.addView(iv, size, size);
        if (label != null) {
            TextView tv = new TextView(getContext());
            tv.setText(label);
            tv.setTextColor(Color.WHITE);
            tv.setSingleLine();
            tv.setGravity(Gravity.CENTER);
            // Label text is 3% of the screen width in pixels, for example 32.4 px on a 1080 px
            // screen.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3f / 100);
            cell.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Zero width with weight 1 splits each row evenly among its cells.
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        int margin = screenWidth / 50;
        ((MarginLayoutParams) cell.getLayoutParams()).setMargins(0, margin, 0, margin);
        return iv;
    }

    private void setState(ImageView iv, boolean on) {
        // The null check covers ivFlash and ivRecord when those controls are absent.
        if (iv == null) return;
        ((GradientDrawable) iv.getBackground()).setColor(on ? COLOR_ON : COLOR_OFF);
        iv.setSelected(on);
    }

    public void setControlResult(ControlResult controlResult, ConnectClickResult connectClickResult,
                                 MusicControlResult musicControlResult, FlashlightProvider flashlightProvider,
                                 RecordScreenResult recordScreenResult) {
        this.controlResult = controlResult;
        this.connectClickResult = connectClickResult;
        this.musicControlResult = musicControlResult;
        this.flashlightProvider = flashlightProvider;
        this.recordScreenResult = recordScreenResult;
    }

    public void updateFirst(BlueToothController bluetooth, WifiManager wifiManager, AudioManager audioManager) {
        am = audioManager;
        updateBlu(bluetooth);
        updateWifi(wifiManager);
        updateAir(Utils.checkAirplane(getContext()));
        updateSync();
        // Mobile data is read from the global setting, with 1 meaning on; a missing setting reads
        // as off.
        setState(ivData, Settings.Global.getInt(getContext().getContentResolver(), "mobile_data", 0) == 1);
        refresh();
    }

    private void refresh() {
        if (am != null) {
            // The max is set before the progress so a volume above the old max is not clamped.
            sbVolume.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            sbVolume.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        setState(ivNight, nightShiftOn());
        setState(ivFlash, flashlightProvider != null && flashlightProvider.isFlashOn());
        setState(ivRecord, recording);
    }

    private boolean nightShiftOn() {
        return SharedPreferenceUtils.getInstance(getContext()).getBoolean(GlobalConstant.NIGHT_SHIFT, false)
                || Utils.checkScheduled(getContext());
    }

    public void updateWifi(WifiManager wifiManager) {
        setState(ivWifi, wifiManager != null && wifiManager.isWifiEnabled());
    }

    public void updateBlu(BlueToothController bluetooth) {
        // bluetooth must not be null here, unlike wifiManager in updateWifi.
        setState(ivBlu, bluetooth.isBluetoothEnableBoolean());
    }

    public void updateAir(boolean on) {
        setState(ivAir, on);
    }

    public void updateHotpot(boolean on) {
        setState(ivHot, on);
    }

    public void updateSync() {
        setState(ivSync, ContentResolver.getMasterSyncAutomatically());
    }

    public void setBackground(Bitmap bitmap) {
        viewBg.setImageBitmap(bitmap);
    }

    public void clearBg() {
        viewBg.setImageDrawable(null);
    }

    public View getViewBg() {
        return viewBg;
    }

    /**
     * The panel follows a drag from the handle: fully shown at half the screen width.
     */
    public void onMoveView(float distance) {
        // f is the drag distance over half the width, capped at 1. On a 1080 px screen a 270 px
        // drag gives f = 0.5: alpha 0.5 and the panel raised by 270 px.
        float f = Math.min(1, distance / (screenWidth / 2f));
        // Running show or hide animations are cancelled so they do not fight the values set by the
        // drag.
        viewBg.animate().cancel();
        viewBg.setAlpha(f);
        scrollView.animate().cancel();
        scrollView.setAlpha(f);
        scrollView.setTranslationY(-(1 - f) * screenWidth / 2f);
    }

    public void onShowView() {
        // Reopening clears closing and refreshes the states that may have changed while the panel
        // was hidden.
        closing = false;
        refresh();
        viewBg.animate().cancel();
        viewBg.animate().alpha(1).setDuration(250).start();
        scrollView.animate().alpha(1).translationY(0).setDuration(250).start();
    }

    public void onHideView() {
        // Only the scroll view fades here; the background's alpha is not changed.
        scrollView.animate().alpha(0).translationY(-screenWidth / 4f).setDuration(300).start();
    }

    /**
     * True while the panel closes: taps are ignored until it is shown again.
     */
    public void checkViewBig(boolean closing) {
        this.closing = closing;
    }

    public void changeScreen(boolean portrait) {
        int[] sizes = Utils.getSizes(getContext());
        // Portrait uses 9/10 of sizes[0] and landscape 6/10 of sizes[1]; for example, 1080 gives
        // 972 px and 2340 gives 1404 px.
        scrollView.getLayoutParams().width = portrait ? sizes[0] * 9 / 10 : sizes[1] * 6 / 10;
        scrollView.requestLayout();
    }

    public void onStartRecordScreen() {
        recording = true;
        setState(ivRecord, true);
    }

    public void onEndRecordScreen() {
        recording = false;
        setState(ivRecord, false);
    }

    public void flashClick() {
        // The tile is recoloured only when setFlash returns true, and then from the state the
        // provider reports rather than the one requested.
        if (flashlightProvider != null && flashlightProvider.setFlash(!flashlightProvider.isFlashOn()))
            setState(ivFlash, flashlightProvider.isFlashOn());
    }

    private void recordClick() {
        // Until the setup flag is stored, a tap opens setup; after that it toggles between start
        // and stop, updating the tile before the callback runs.
        if (!SharedPreferenceUtils.getInstance(getContext()).getBoolean(GlobalConstant.IS_SETUP_SCREEN_RECORD, false)) {
            recordScreenResult.onSettingRecord();
        } else if (recording) {
            onEndRecordScreen();
            recordScreenResult.onStopRecord();
        } else {
            onStartRecordScreen();
            recordScreenResult.onStartRecord();
        }
    }

    public void makeArrIconChange() {
        arrControl = Utils.getArrControl(getContext());
    }

    /**
     * Lays the chosen controls out in rows of four.
     */
    public void updateView() {
        controls.removeAllViews();
        // Cleared first so that refresh does not recolour tiles from a previous build that are no
        // longer shown.
        ivFlash = null;
        ivRecord = null;
        PackageManager pm = getContext().getPackageManager();
        LinearLayout row = null;
        int count = 0;
        for (ItemControl item : arrControl) {
            // A new row starts at counts 0, 4, 8 and so on.
            if (count % 4 == 0) {
                row = new LinearLayout(getContext());
                controls.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Built-in controls take their label from their type; app shortcuts get theirs from
            // the package manager below.
            String label = item.pkg == null ? getContext().getString(Utils.getLabelControl(item.type)) : null;
            if (item.pkg != null) {
                try {
                    ComponentName component = new ComponentName(item.pkg, item.className);
                    label = String.valueOf(pm.getActivityInfo(component, 0).loadLabel(pm));
                    // Icon 0 is passed to tile and then replaced by the activity's own icon.
                    tile(row, 0, label, v -> controlResult.onGoneWithAction(item)).setImageDrawable(pm.getActivityIcon(component));
                } catch (PackageManager.NameNotFoundException e) {
                    // An app that cannot be found is skipped without being counted, so the next
                    // control takes its place.
                    continue;
                }
            } else if (item.type == GlobalConstant.CONTROL_TYPE.FLASH_LIGHT) {
                ivFlash = tile(row, Utils.getIconControl(item.type), label, v -> flashClick());
            } else if (item.type == GlobalConstant.CONTROL_TYPE.SCREEN_RECORD) {
                ivRecord = tile(row, Utils.getIconControl(item.type), label, v -> recordClick());
            } else {
                tile(row, Utils.getIconControl(item.type), label, v -> controlResult.onGoneWithAction(item));
            }
            count++;
        }
        // Invisible weighted spacers pad the last row to four cells, so its tiles keep the same
        // width as full rows; 6 controls add 2 spacers.
        while (row != null && count % 4 != 0) {
            row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
            count++;
        }
        // refresh recolours the new flash and record tiles, which tile created in the off state.
        refresh();
    }
}
