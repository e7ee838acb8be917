/*
 * Runs the control center as an accessibility service. On connection it builds a
 * ControlCenterManager, which does the panel's work, and every later entry point forwards to it.
 * Commands arrive as integer codes in start intents, screen-off and clock broadcasts come through
 * a receiver registered at runtime, and rotation comes through configuration changes. Each entry
 * point checks manager first, because it is null before connection and after destruction. The
 * manager calls back into this service to send media keys and to seek.
 */
package com.galrifen.ios_control_center.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.helper.FlashlightProvider;
import com.galrifen.ios_control_center.helper.ScreenShotController;
import com.galrifen.ios_control_center.listener.MusicControlResult;

import java.util.List;

/**
 * The accessibility service that hosts the control center. The settings screens reach it with
 * Utils.makeIntent; it also follows the screen turning off, rotation and, for scheduled night
 * shift, the clock.
 */
public class ServiceControl extends AccessibilityService implements MusicControlResult {
    /**
     * Set in onServiceConnected and cleared in onDestroy. It is null outside that span, and every
     * handler returns early while it is.
     */
    private ControlCenterManager manager;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before connection or after teardown are ignored.
            if (manager == null) return;
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                manager.screenOff();
            } else if (SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.SCHEDULED, false)) {
                // Every other action is a time tick, sent each minute, or a clock change. These
                // refresh night shift only while the schedule preference is on, so the clock never
                // touches an unscheduled night shift.
                manager.updateNightShift();
            }
        }
    };

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        manager = new ControlCenterManager(this, this, new FlashlightProvider(this));
        // Creating the screenshot singleton with this service binds it to the connected service
        // before any screenshot is requested.
        ScreenShotController.getInstance(this);
        // TIME_TICK is delivered only to receivers registered at runtime, which is why the clock
        // is followed here rather than in the manifest.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        // The registerReceiver overload that takes flags exists from Android 8.0 on; older
        // releases use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (manager != null && intent != null) {
            // A missing extra reads as 0, and a code that matches no case is dropped without
            // effect.
            switch (intent.getIntExtra(GlobalConstant.DATA_ID_NOTIFICATION, 0)) {
                case GlobalConstant.INTENT_ACTION.CHANGE_SIZE_VIEW_START:
                    manager.changeSizeViewStart();
                    break;
                case GlobalConstant.INTENT_ACTION.ON_OFF_CONTROL_CENTER:
                    // The toggle carries no state of its own. The preference, already written by
                    // the sender, decides whether the panel is shown or removed.
                    if (SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, false)) {
                        manager.addViewStart();
                    } else {
                        manager.removeStart();
                    }
                    break;
                case GlobalConstant.INTENT_ACTION.UPDATE_NIGHT_SHIFT:
                    manager.updateNightShift();
                    break;
                case GlobalConstant.INTENT_ACTION.UPDATE_ICON_CUSTOM:
                    manager.updateIconCustom();
                    break;
                case GlobalConstant.INTENT_ACTION.STOP_RECORD_SCREEN:
                    manager.stopViewRecord();
                    break;
                // A background change and a blur change both reload the wallpaper the panel is
                // drawn from.
                case GlobalConstant.INTENT_ACTION.CHANGE_BACKGROUND:
                case GlobalConstant.INTENT_ACTION.CHANGE_BLUR:
                    manager.getWallpaper();
                    break;
                case GlobalConstant.INTENT_ACTION.MODE_SETTING_ON:
                    manager.setSetting(true);
                    break;
                case GlobalConstant.INTENT_ACTION.MODE_SETTING_OFF:
                    manager.setSetting(false);
                    break;
            }
        }
        // Sticky, so the system recreates the service after killing it and delivers a null intent,
        // which the guard above skips.
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Anything other than landscape counts as portrait, including an undefined orientation.
        if (manager != null) manager.onChangeScreen(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        // The receiver is registered in the same call that sets manager, so manager also serves as
        // the registration flag. Unregistering a receiver that was never registered would throw.
        if (manager != null) {
            unregisterReceiver(receiver);
            manager.onDestroy();
            manager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onControlMedia(String keyEvent) {
        // DATA_PRE maps to previous, DATA_NEXT to next, and any other string to play/pause.
        int code;
        if (GlobalConstant.MUSIC.DATA_PRE.equals(keyEvent)) code = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
        else if (GlobalConstant.MUSIC.DATA_NEXT.equals(keyEvent)) code = KeyEvent.KEYCODE_MEDIA_NEXT;
        else code = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event with the same timestamps makes one key press, which
        // goes to whichever app holds the media keys.
        am.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        am.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
    }

    /**
     * Seeks the active media session; NotificationService, once enabled, grants the access.
     */
    @Override
    public void onSeekTo(long desired) {
        try {
            MediaSessionManager msm = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            // Only the first active session is sought, and with no sessions nothing happens.
            // Without listener access the call throws, and the seek is dropped after logging.
            List<MediaController> sessions = msm.getActiveSessions(new ComponentName(this, NotificationService.class));
            if (!sessions.isEmpty()) sessions.get(0).getTransportControls().seekTo(desired);
        } catch (SecurityException e) {
            Log.e(ServiceControl.class.getName(), e.toString());
        }
    }
}
