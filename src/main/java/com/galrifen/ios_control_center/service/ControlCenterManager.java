/*
 * Runs the floating windows of an accessibility service: a thin touch strip on one screen edge,
 * the full control panel, and a full-screen night-shift tint. Touches on the strip pass through
 * OnSwipeTouchListener to TouchHandler, which drags the panel in, shows or hides it on swipes, or
 * runs the tap action saved in preferences. Panel and tile callbacks store a pending code in the
 * shared action field and call touchResult.onCancel. That fades the panel out, and
 * removeViewControl then runs the pending code and resets it to 0. A broadcast receiver mirrors
 * Wi-Fi, Bluetooth, airplane and hotspot state into the panel, and a worker thread decodes the
 * panel background bitmap and hands it back through a Handler.
 */
package com.galrifen.ios_control_center.service;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_POWER_DIALOG;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT;

import android.Manifest;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.controlcenter.ControlResult;
import com.galrifen.ios_control_center.controlcenter.ViewControlCenter;
import com.galrifen.ios_control_center.controlcenter.view.ViewNightShift;
import com.galrifen.ios_control_center.controlcenter.view.connect.ConnectClickResult;
import com.galrifen.ios_control_center.controlcenter.view.viewone.RecordScreenResult;
import com.galrifen.ios_control_center.customviews.ViewStart;
import com.galrifen.ios_control_center.helper.BlueToothController;
import com.galrifen.ios_control_center.helper.FlashlightProvider;
import com.galrifen.ios_control_center.listener.MusicControlResult;
import com.galrifen.ios_control_center.listener.OnSwipeTouchListener;
import com.galrifen.ios_control_center.model.ItemControl;
import com.galrifen.ios_control_center.ui.activities.PolicyActivity;
import com.galrifen.ios_control_center.ui.activities.ScreenRecordActivity;
import com.galrifen.ios_control_center.ui.activities.ScreenShotActivity;
import com.galrifen.ios_control_center.ui.activities.ShowDialogActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Owns every window it attaches through WindowManager; the add* booleans record what is attached,
 * so the add and remove methods can be called repeatedly without adding or removing a view twice.
 */
public class ControlCenterManager {
    /**
     * The ServiceControl instance serves as the Context for windows, receivers and activities, and
     * also receives performGlobalAction calls.
     */
    private final ServiceControl context;
    private final ViewControlCenter viewControlCenter;
    private final WindowManager.LayoutParams paramControl;
    private final WindowManager.LayoutParams paramStart;
    private final ViewStart vStart;
    private final WindowManager manager;
    /**
     * When true, strip gestures move the strip along its edge instead of opening or closing the
     * panel; set only through setSetting.
     */
    private boolean setting;
    /**
     * Panel callbacks below call touchResult.onCancel to dismiss the panel, so this must be
     * assigned before the constructor wires them.
     */
    public OnSwipeTouchListener.TouchResult touchResult = new TouchHandler();
    /**
     * Each flag is set before addView is attempted and cleared before removeView.
     */
    private boolean addControl, addStart;
    private WifiManager wifiManager;
    private AudioManager am;
    private BlueToothController mBluetoothAdapter;
    /**
     * Last values read from Utils.getSizeNotification indices 0, 1 and 2; on the side edges the
     * strip is width pixels long, which bounds its vertical travel.
     */
    private int width, height, color;
    /**
     * loc is the strip's offset as a percentage of its free vertical travel; position is the edge
     * code, where 1 is top, 2 bottom, 3 left and 4 right, judging by layout gravity and which
     * swipe opens the panel.
     */
    private int loc, position;
    private boolean portrait = true;
    /**
     * The component launched by startActionSetting when action is -1000.
     */
    private String className, pkg;
    private int action; // -1000: open app, 20: timer, 30: calendar, 40: camera, 60: screenshot,
    // 70: battery info, 80: voice, 90: settings, 100: lock screen; 1-5: connectivity settings
    private final ViewNightShift viewNightShift;
    private WindowManager.LayoutParams paramNightShift;
    private boolean addNightShift;
    /**
     * Written by the wallpaper worker thread and read in setBgWallpaper after the worker's message
     * arrives; it stays null until the first load finishes.
     */
    private Bitmap bmBg;
    /**
     * Toggle state for the record-screen tap action: true from a start command until a stop
     * command.
     */
    private boolean screenRecord;

    /**
     * Builds the three views and their layout params, attaches the strip if enabled, registers for
     * radio broadcasts, applies night shift if it is due, and loads the wallpaper once storage
     * permission is granted. height and color are seeded here, so the first changeSizeViewStart
     * call sees no color change and lays the strip out.
     */
    public ControlCenterManager(ServiceControl context, MusicControlResult musicControlResult, FlashlightProvider
            flashlightProvider) {
        this.context = context;
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final int[] sizes = Utils.getSizes(context);
        final int[] sizeNotification = Utils.getSizeNotification(context);
        height = sizeNotification[1];
        color = sizeNotification[2];
        position = SharedPreferenceUtils.getInstance(context).getInt(GlobalConstant.ORIENTATION_VIEW, 1);
        viewControlCenter = new ViewControlCenter(context);
        viewControlCenter.setControlResult(new ControlResult() {
            @Override
            public void changeNightShift(boolean on) {
                updateNightShift();
            }

            @Override
            public void onGone() {
                touchResult.onCancel();
            }

            @Override
            public void onGoneWithAction(ItemControl item) {
                // A null package marks a built-in tile, whose code is its type times ten; for
                // example type 6 becomes 60, which startActionSetting treats as a screenshot.
                if (item.pkg == null) {
                    action = item.type * 10;
                } else {
                    pkg = item.pkg;
                    className = item.className;
                    action = -1000;
                }
                // Only hides the panel here; the stored action runs in removeViewControl once the
                // fade-out ends.
                touchResult.onCancel();
            }

        }, new ConnectClickHandler(context), musicControlResult, flashlightProvider, new RecordScreenResult() {
            @Override
            public void onRequestPer() {
                touchResult.onCancel();
            }

            @Override
            public void onStartRecord() {
                recordScreen(GlobalConstant.RECORDER_SCREEN_START);
                touchResult.onCancel();
            }

            @Override
            public void onStopRecord() {
                recordScreen(GlobalConstant.RECORDER_SCREEN_STOP);
                touchResult.onCancel();
            }

            @Override
            public void onSettingRecord() {
                goShowDialogActivity(1);
                touchResult.onCancel();
            }
        });
        vStart = new ViewStart(context);
        vStart.setColor(color);
        // Every touch on the strip is turned into TouchResult callbacks on touchResult.
        vStart.setOnTouchListener(new OnSwipeTouchListener(context, this.touchResult));
        paramStart = new WindowManager.LayoutParams();

        paramControl = new WindowManager.LayoutParams();

        paramNightShift = new WindowManager.LayoutParams();

        // All three windows are accessibility overlays, a window type that only an accessibility
        // service can add.
        paramStart.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        // Not focusable and not touch-modal, so the strip never takes key focus and touches
        // outside its bounds reach the app beneath.
        paramStart.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        paramControl.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        // Unlike the other two windows, FLAG_NOT_FOCUSABLE is absent, so the panel can take focus
        // while it covers the screen.
        paramControl.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN;

        paramNightShift.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        // FLAG_NOT_TOUCHABLE lets every touch pass through the tint to the screen below.
        paramNightShift.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        paramNightShift.format = PixelFormat.TRANSLUCENT;
        paramNightShift.x = 0;
        paramNightShift.y = 0;
        // Full-screen size from Utils.getSizes; onChangeScreen swaps the two values in landscape.
        paramNightShift.width = sizes[0];
        paramNightShift.height = sizes[1];
        paramNightShift.gravity = Gravity.TOP | Gravity.START;

        paramStart.format = PixelFormat.TRANSLUCENT;
        // Placeholder gravity; changeSizeViewStart replaces gravity, size and offset according to
        // position.
        paramStart.gravity = Gravity.TOP | Gravity.END;

        paramControl.width = sizes[0];
        paramControl.height = sizes[1];
        paramControl.gravity = Gravity.TOP | Gravity.START;
        paramControl.format = PixelFormat.TRANSLUCENT;
        // Sizes and places the strip before it is attached, so addViewStart shows it in the right
        // spot.
        changeSizeViewStart();
        // The strip is attached only when the control center is enabled in preferences;
        // addViewStart can attach it later.
        if (SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.ENABLE_CONTROL_CENTER, false)) {
            addViewStart();
        }

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        // Must run before the receiver is registered and before updateFirst, since both read
        // wifiManager, mBluetoothAdapter and am.
        setup();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
        // Loads the current radio state into the panel, so it is correct before the first
        // broadcast arrives.
        viewControlCenter.updateFirst(mBluetoothAdapter, wifiManager, am);

        viewNightShift = new ViewNightShift(context);
        // The night-shift view detaches itself through removeNightShift.
        viewNightShift.setNightShiftResult(this::removeNightShift);
        updateNightShift();

        // Wallpaper loading starts only after READ_EXTERNAL_STORAGE is granted; on denial bmBg
        // stays null and the panel background is never set here.
        Dexter.withContext(context)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        getWallpaper();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken
                            token) {
                        // Goes straight on to the system dialog without showing a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
     * rather than from an activity.
     */
    private void goShowDialogActivity(int i) {
        Intent intent = new Intent(context, ShowDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(GlobalConstant.DIALOG_TYPE, i);
        context.startActivity(intent);
    }


    /**
     * Handler callback for the wallpaper worker; the message contents are ignored. TRANSPARENT
     * clears the panel background; any other status applies bmBg if one was loaded. Returning true
     * marks the message handled.
     */
    public boolean setBgWallpaper(int statusWallpaper, Message message) {
        if (statusWallpaper == GlobalConstant.WALLPAPER_TYPE.TRANSPARENT) {
            viewControlCenter.clearBg();
        } else {
            if (bmBg != null)
                viewControlCenter.setBackground(bmBg);
        }
        return true;
    }

    /**
     * The tint shows when night shift is switched on or Utils.checkScheduled reports it is due.
     * Turning it off only hides the view and leaves it attached, and updateColor runs even when
     * the view was already attached.
     */
    public void updateNightShift() {
        if (SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.NIGHT_SHIFT, false) ||
                Utils.checkScheduled(context)) {
            addNightShift();
            viewNightShift.updateColor();
        } else {
            if (addNightShift)
                viewNightShift.hide();
        }
    }


    /**
     * Sizes are read as width then height and swapped for landscape; for example {1080, 2340}
     * gives 2340 by 1080 windows in landscape. Each window is relaid only when attached, and the
     * tint also needs a window token, so updateViewLayout is never called on a view the window
     * manager does not hold.
     */
    public void onChangeScreen(boolean isPortrait) {
        this.portrait = isPortrait;
        final int[] sizes = Utils.getSizes(context);
        if (isPortrait) {
            paramControl.width = sizes[0];
            paramControl.height = sizes[1];
            paramNightShift.width = sizes[0];
            paramNightShift.height = sizes[1];

        } else {
            paramControl.width = sizes[1];
            paramControl.height = sizes[0];
            paramNightShift.width = sizes[1];
            paramNightShift.height = sizes[0];
        }
        if (addStart)
            changeSizeViewStart();
        if (addControl)
            manager.updateViewLayout(viewControlCenter, paramControl);
        if (addNightShift && viewNightShift.getWindowToken() != null)
            manager.updateViewLayout(viewNightShift, paramNightShift);

        // The panel is told about the orientation even while detached, so its layout is ready for
        // the next show.
        viewControlCenter.changeScreen(isPortrait);
    }



    /**
     * Creates the Bluetooth, Wi-Fi and audio helpers that the receiver, updateFirst and the tile
     * handlers read.
     */
    private void setup() {
        mBluetoothAdapter = new BlueToothController(context);
        wifiManager = (WifiManager) (context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * Does nothing if the strip is already attached.
     */
    public void addViewStart() {
        if (addStart)
            return;
        addStart = true;
        try {
            manager.addView(vStart, paramStart);
        } catch (Exception e) {
            Log.e(ControlCenterManager.class.getName(), e.toString());
        }
    }

    /**
     * Detaching the strip also hides the night-shift tint, but the tint window stays attached.
     */
    public void removeStart() {
        if (addStart) {
            addStart = false;
            try {
                manager.removeView(vStart);
            } catch (Exception e) {
                Log.e(ControlCenterManager.class.getName(), e.toString());
            }
        }
        if (addNightShift)
            viewNightShift.hide();

    }

    /**
     * Called on every drag event, so the guard keeps repeated calls from adding the panel again.
     */
    public void addViewControl() {
        if (addControl)
            return;
        addControl = true;
        viewControlCenter.setVisibility(View.VISIBLE);
        try {
            manager.addView(viewControlCenter, paramControl);
        } catch (Exception e) {
            Log.e(ControlCenterManager.class.getName(), e.toString());
        }

    }

    /**
     * Runs at the end of the fade-out in onCancel and from onDestroy. After detaching the panel it
     * runs the pending action. Both dispatchers are called with the same code and each ignores
     * codes it does not match.
     */
    public void removeViewControl() {
        if (addControl) {
            addControl = false;
            viewControlCenter.checkViewBig(false);
            viewControlCenter.setVisibility(View.GONE);
            try {
                manager.removeView(viewControlCenter);
            } catch (Exception e) {
                Log.e(ControlCenterManager.class.getName(), e.toString());
            }
        }
        // Dialog type 2 opens on each dismissal until the IS_RATED_APP preference becomes true.
        if (!SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.IS_RATED_APP, false)) {
            goShowDialogActivity(2);
        }
        startActionSetting();
        startActionConnect();
        // Clears the code so that a later dismissal without a tile tap does not repeat the action.
        action = 0;
    }

    /**
     * Reads the wallpaper status on the calling thread and decodes on a new thread. The Handler is
     * bound to the calling thread's looper, so setBgWallpaper runs back on that thread.
     */
    public void getWallpaper() {
        int statusWallpaper = SharedPreferenceUtils.getInstance(context).getInt(GlobalConstant.WALLPAPER_STATUS, GlobalConstant.WALLPAPER_TYPE.DEFAULT_WALLPAPER);
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return setBgWallpaper(statusWallpaper, message);
            }
        });
        new Thread(() -> {
            loadWallpaper(statusWallpaper, handler);
        }).start();
    }


    /**
     * Chooses a bitmap source by status and passes it through Utils.fastBlur when ENABLE_BLUR is
     * set, which defaults to true. The bundled default image is used when storage permission is
     * missing, when no gallery path is saved, or when decoding throws. A status that matches no
     * branch, such as TRANSPARENT, leaves bmBg as it was.
     */
    public void loadWallpaper(int statusWallpaper, Handler handler) {
        boolean isEnableBg = SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.ENABLE_BLUR, true);
        if (statusWallpaper == GlobalConstant.WALLPAPER_TYPE.CURRENT_WALLPAPER) {
            // Permission is checked again because this method is public and may run without the
            // constructor's request having succeeded.
            if (Utils.checkPer(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Drawable mWall = WallpaperManager.getInstance(context).getDrawable();
                if (isEnableBg)
                    bmBg = Utils.fastBlur(Utils.drawableToBitmap(context, mWall), 0.2f, 30);
                else {
                    bmBg = Utils.drawableToBitmap(context, mWall);
                }
            } else {
                setBackgroundDefault(isEnableBg);
            }
        } else if (statusWallpaper == GlobalConstant.WALLPAPER_TYPE.GALLERY) {
            String pathImageBg = SharedPreferenceUtils.getInstance(context).getString(GlobalConstant.WALLPAPER_GALLERY, "");
            // An empty saved path means no gallery image was chosen.
            if (pathImageBg.isEmpty()) {
                setBackgroundDefault(isEnableBg);

            } else {

                try {
                    if (isEnableBg)
                        bmBg = Utils.fastBlur(BitmapFactory.decodeFile(pathImageBg), 0.2f, 30);
                    else {
                        bmBg = BitmapFactory.decodeFile(pathImageBg);
                    }
                } catch (Exception e) {
                    setBackgroundDefault(isEnableBg);
                }
            }
        } else if (statusWallpaper == GlobalConstant.WALLPAPER_TYPE.DEFAULT_WALLPAPER) {
            setBackgroundDefault(isEnableBg);
        }
        // Sent on every path, so setBgWallpaper always runs once per load.
        handler.sendEmptyMessage(1);
    }

    /**
     * Decodes the bundled background at inSampleSize 4, a quarter of each dimension; for example a
     * 1080 by 1920 image becomes 270 by 480, which makes the blur cheaper.
     */
    private void setBackgroundDefault(boolean isEnableBg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inDither = false;
        options.inPurgeable = true;

        if (isEnableBg)
            bmBg = Utils.fastBlur(BitmapFactory.decodeResource(context.getResources(), R.drawable.im_bg_def, options),
                    0.2f, 30);
        else
            bmBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_bg_def, options);
    }

    /**
     * Re-reads the strip metrics and preferences, then sets the strip's gravity, size and offset
     * for the current edge, relaying it if attached.
     */
    public void changeSizeViewStart() {
        final int[] sizeNotification = Utils.getSizeNotification(context);
        // A color change only repaints and returns; any size or edge change is applied on the next
        // call.
        if (color != sizeNotification[2]) {
            color = sizeNotification[2];
            vStart.setColor(color);
            return;
        }
        Point size = new Point();
        manager.getDefaultDisplay().getRealSize(size);

        loc = SharedPreferenceUtils.getInstance(context).getInt(GlobalConstant.LOCATION_VIEW, 50);

        int nPos = SharedPreferenceUtils.getInstance(context).getInt(GlobalConstant.ORIENTATION_VIEW, 1);
        // resize is true when the strip thickness or edge changed, and only then is
        // vStart.changeHeight called.
        boolean resize = height != sizeNotification[1] || nPos != position;
        position = nPos;
        height = sizeNotification[1];
        width = sizeNotification[0];
        vStart.setPosition(position);

        // The top and bottom edges use the horizontal size; the left and right edges swap width
        // and height so the strip stands vertically.
        if (position == 1) {
            paramStart.gravity = Gravity.TOP | Gravity.END;
            paramStart.width = sizeNotification[0];
            paramStart.height = sizeNotification[1];
            paramStart.y = 0;
        } else if (position == 3) {
            paramStart.gravity = Gravity.TOP | Gravity.START;
            paramStart.width = sizeNotification[1];
            paramStart.height = sizeNotification[0];
            // Integer math with the multiplication first; for example screen height 2000, strip
            // length 400 and loc 50 give 50 * 1600 / 100 = 800.
            paramStart.y = loc * (size.y - sizeNotification[0]) / 100;

        } else if (position == 4) {
            paramStart.gravity = Gravity.TOP | Gravity.END;
            paramStart.width = sizeNotification[1];
            paramStart.height = sizeNotification[0];
            paramStart.y = loc * (size.y - sizeNotification[0]) / 100;
        } else {
            paramStart.gravity = Gravity.BOTTOM | Gravity.END;
            paramStart.width = sizeNotification[0];
            paramStart.height = sizeNotification[1];
            paramStart.y = 0;
        }
        // When detached, the updated params are used on the next addViewStart instead.
        if (addStart) {
            try {
                manager.updateViewLayout(vStart, paramStart);
                if (resize)
                    vStart.changeHeight();
            } catch (Exception e) {
                Log.e(className, e.toString());
            }
        }
    }

    /**
     * Unregisters first; removeViewControl can still launch the pending action and the rating
     * dialog.
     */
    public void onDestroy() {
        context.unregisterReceiver(broadcastReceiver);
        removeViewControl();
        removeStart();
    }

    /**
     * Dismisses the panel through the same path as a swipe-away.
     */
    public void screenOff() {
        touchResult.onCancel();
    }

    public ViewControlCenter getViewControlCenter() {
        return viewControlCenter;
    }

    /**
     * Passes half the screen width to onMoveView before attaching, then plays the show animation.
     */
    public void showControl() {
        viewControlCenter.onMoveView(Utils.getWidthScreen(context) / 2f);
        addViewControl();
        if (SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.VIBRATION_CONTROL, false))
            Utils.vibration(context);
        viewControlCenter.onShowView();
    }

    /**
     * Routes each radio broadcast to the matching panel tile; an intent with no action is ignored.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null)
                return;

            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    viewControlCenter.updateWifi(wifiManager);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    viewControlCenter.updateBlu(mBluetoothAdapter);
                    break;
                case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                    // Uses the outer context explicitly because the onReceive parameter has the
                    // same name.
                    viewControlCenter.updateAir(Utils.checkAirplane(ControlCenterManager.this.context));
                    break;
                case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                    // Defaults to 0 when the extra is missing.
                    int wifiStateExtra = intent.getIntExtra("wifi_state", 0) % 10;
                    // 3 after the modulo means the hotspot is enabled
                    viewControlCenter.updateHotpot(wifiStateExtra == 3);
                    break;
            }
        }
    };

    /**
     * Opens the settings screen for a connectivity code. Any exception while building or starting
     * it falls back to the wireless settings screen, and an ActivityNotFoundException from that
     * fallback ends in a toast. Bluetooth is handed to the helper with no intent, and an unmatched
     * code leaves intent null, so nothing starts.
     */
    private void startActionConnect() {
        try {
            try {
                Intent intent = null;
                if (action == GlobalConstant.CONNECT_ACTION.AIRPLANE) {
                    intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                } else if (action == GlobalConstant.CONNECT_ACTION.DATA) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            intent = new Intent(Settings.ACTION_DATA_USAGE_SETTINGS);
                        } else {
                            intent = new Intent();
                            // Below API 28 the data usage screen is reached through an explicit
                            // Settings component.
                            intent.setComponent(new ComponentName("com.android.settings",
                                    "com.android.settings.Settings$DataUsageSummaryActivity"));
                        }
                    }
                } else if (action == GlobalConstant.CONNECT_ACTION.WIFI) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        intent = new Intent(Settings.Panel.ACTION_WIFI);
                    else
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                } else if (action == GlobalConstant.CONNECT_ACTION.HOTPOT) {
                    // The hotspot screen is opened through an explicit Settings component on every
                    // API level.
                    intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                    intent.setComponent(cn);

                } else if (action == GlobalConstant.CONNECT_ACTION.BLUETOOTH) {
                    mBluetoothAdapter.gotoBluetoothSetting();
                }

                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.str_cancel_not_open, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs the tile or app-launch code stored by the panel callbacks; 0 and any other unmatched
     * code do nothing.
     */
    private void startActionSetting() {
        if (action == -1000) {
            Utils.openApp(context, pkg, className);
        } else if (action == 20) { // clock
            Utils.openTimer(context);
        } else if (action == 30) { // calendar
            Utils.openCal(context);
        } else if (action == 40) {  // open camera
            Utils.openCameraDefault(context);
        } else if (action == 60) { // screenshot
            // Uses the accessibility screenshot action when Utils.isAndroid28 is true; otherwise
            // it starts ScreenShotActivity.
            if (Utils.isAndroid28()) {
                doPerformGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
            } else {
                Intent i = new Intent(context, ScreenShotActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } else if (action == 70) { // battery information
            Utils.openBattery(context);
        } else if (action == 100) { // lock screen
            if (Utils.isAndroid28()) {
                doPerformGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
            } else {
                Toast.makeText(context, context.getString(R.string.not_support), Toast.LENGTH_SHORT).show();
            }
        } else if (action == 80) { // voice
            Utils.openVoice(context);
        } else if (action == 90) { // settings
            Utils.openSetting(context);
        }
    }


    /**
     * The guard keeps the view from being added twice, and show runs after addView so the view is
     * attached when it appears.
     */
    private void addNightShift() {
        if (addNightShift)
            return;
        addNightShift = true;
        try {
            manager.addView(viewNightShift, paramNightShift);
        } catch (Exception e) {
            Log.e(ControlCenterManager.class.getName(), e.toString());
        }
        viewNightShift.show();
    }

    /**
     * Also reached from the night-shift view itself through the callback set in the constructor.
     */
    public void removeNightShift() {
        if (addNightShift) {
            addNightShift = false;
            try {
                manager.removeView(viewNightShift);
            } catch (Exception e) {
                Log.e(ControlCenterManager.class.getName(), e.toString());
            }
        }
    }

    /**
     * Rebuilds the panel's custom icon list, then redraws the panel.
     */
    public void updateIconCustom() {
        viewControlCenter.makeArrIconChange();
        viewControlCenter.updateView();
    }


    /**
     * Turns strip gestures into panel actions based on position and setting. In setting mode a
     * side strip is dragged along its edge and its offset is saved on touch up. Otherwise drags
     * pull the panel in, a swipe toward the screen shows it and the opposite swipe hides it.
     */
    public class TouchHandler implements OnSwipeTouchListener.TouchResult {

        @Override
        public void onMoveVertical(float dy) {
            // Side strips use vertical movement only for repositioning in setting mode; top and
            // bottom strips use it to pull the panel by the absolute distance.
            if (position != 2 && position != 1) {
                if (setting) {
                    Point size = new Point();
                    manager.getDefaultDisplay().getRealSize(size);
                    // Offset from the saved percentage plus the drag, clamped to the free travel;
                    // for example screen 2000, length 400, loc 50 and dy 900 give 1700, clamped to
                    // 1600.
                    int y = (int) (loc * (size.y - width) / 100f + dy);
                    if (y < 0)
                        y = 0;
                    else if (y > size.y - width)
                        y = size.y - width;
                    paramStart.y = y;
                    try {
                        manager.updateViewLayout(vStart, paramStart);
                    } catch (Exception e) {
                        Log.e(ControlCenterManager.class.getName(), e.toString());
                    }
                }
            } else {
                if (setting) return;
                addViewControl();
                viewControlCenter.onMoveView(Math.abs(dy));
            }
        }

        @Override
        public void onMoveHorizontal(float dx) {
            // Horizontal drags pull the panel only for side strips.
            if (position == 3 || position == 4) {
                if (setting) return;
                addViewControl();
                viewControlCenter.onMoveView(Math.abs(dx));
            }
        }

        @Override
        public void onClick() {
            // Tap gestures run the action code saved in preferences; the default 0 matches no
            // branch in onActionTouch.
            onActionTouch(SharedPreferenceUtils.getInstance(context).getInt(GlobalConstant.SINGLE_TAP, 0));
        }

        @Override
        public void onDoubleClick() {
            onActionTouch(SharedPreferenceUtils.getInstance(context).getInt(GlobalConstant.DOUBLE_TAP, 0));
        }

        @Override
        public void onLongClick() {
            onActionTouch(SharedPreferenceUtils.getInstance(context).getInt(GlobalConstant.LONG_TAP, 0));
        }

        @Override
        public void onTouchUp() {
            if (setting) {
                if (position == 3 || position == 4) {
                    Point size = new Point();
                    manager.getDefaultDisplay().getRealSize(size);
                    // Converts the offset back to a percentage with integer division; for example
                    // 799 * 100 / 1600 gives 49.
                    loc = paramStart.y * 100 / (size.y - width);
                    SharedPreferenceUtils.getInstance(context).setInt(GlobalConstant.LOCATION_VIEW, loc);
                }
            }
        }

        /**
         * Ignored in setting mode. The background fades over 400 ms, and removeViewControl runs in
         * the end action, so the pending action starts only after the fade.
         */
        @Override
        public void onCancel() {
            if (setting) return;
            viewControlCenter.onHideView();
            viewControlCenter.checkViewBig(true);
            viewControlCenter.getViewBg().animate().alpha(0).setDuration(400).withEndAction(new Runnable() {
                @Override
                public void run() {
                    removeViewControl();
                }
            }).start();
        }

        /**
         * Opens the panel fully through showControl.
         */
        @Override
        public void onCancelTouch() {
            if (setting) return;
            showControl();
        }

        /**
         * The left strip opens the panel on a right swipe, and the right strip closes it.
         */
        @Override
        public void onSwipeRight() {
            if (setting) return;
            if (position == 3) {
                addViewControl();
                if (SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.VIBRATION_CONTROL, false))
                    Utils.vibration(context);
                viewControlCenter.onShowView();
            } else if (position == 4) {
                onCancel();
            }
        }

        @Override
        public void onSwipeLeft() {
            if (setting) return;
            if (position == 4) {
                addViewControl();
                if (SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.VIBRATION_CONTROL, false))
                    Utils.vibration(context);
                viewControlCenter.onShowView();
            } else if (position == 3) {
                onCancel();
            }
        }

        /**
         * The bottom strip opens the panel on an upward swipe, and the top strip closes it.
         */
        @Override
        public void onSwipeUp() {
            if (setting) return;
            if (position == 2) {
                addViewControl();
                if (SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.VIBRATION_CONTROL, false))
                    Utils.vibration(context);
                viewControlCenter.onShowView();
            } else if (position == 1) {
                onCancel();
            }
        }

        @Override
        public void onSwipeBottom() {
            if (setting) return;
            if (position == 1) {
                addViewControl();
                if (SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.VIBRATION_CONTROL, false))
                    Utils.vibration(context);
                viewControlCenter.onShowView();
            } else if (position == 2) {
                onCancel();
            }
        }
    }

    public void setSetting(boolean setting) {
        this.setting = setting;
    }

    /**
     * Runs a gesture action code read from preferences; unmatched codes, including 0, do nothing.
     */
    public void onActionTouch(int action) {
        if (action == 1) { // HOME
            doPerformGlobalAction(GLOBAL_ACTION_HOME);
        } else if (action == 2) { // RECENT
            doPerformGlobalAction(GLOBAL_ACTION_RECENTS);
        } else if (action == 3) { // BACK
            doPerformGlobalAction(GLOBAL_ACTION_BACK);
        } else if (action == 20) { // CONTROL_CENTER
            showControl();
        } else if (action == 23) { // SCREEN_SHORT
            if (Utils.isAndroid28()) {
                doPerformGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
            } else {
                Intent intent = new Intent(context, ScreenShotActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (action == 24) { // RECORDER_SCREEN
            // Recording needs RECORD_AUDIO; once it is granted, screenRecord decides whether this
            // tap starts or stops recording, and the panel's record tile is updated to match.
            Dexter.withContext(context)
                    .withPermission(Manifest.permission.RECORD_AUDIO)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            if (screenRecord) {
                                recordScreen(GlobalConstant.RECORDER_SCREEN_STOP);
                                viewControlCenter.onEndRecordScreen();
                            } else {
                                recordScreen(GlobalConstant.RECORDER_SCREEN_START);
                                viewControlCenter.onStartRecordScreen();
                            }
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            Toast.makeText(context, R.string.per_audio, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken
                                token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        } else if (action == 30) { // CAMERA
            Utils.openCameraDefault(context);
        } else if (action == 8) { //NOTIFICATION
            doPerformGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
        } else if (action == 9) { //TORCH
            viewControlCenter.flashClick();
        } else if (action == 10) { // LOCK SCREEN
            if (Utils.isAndroid28()) {
                doPerformGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
            } else {
                Toast.makeText(context, context.getString(R.string.not_support), Toast.LENGTH_SHORT).show();
            }
        } else if (action == 31) { // POWER DIALOG
            doPerformGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
        }
    }

    /**
     * When Utils.isAccessibilitySettingsOn is false, PolicyActivity opens instead of the action; a
     * failing action shows the not-supported toast.
     */
    public void doPerformGlobalAction(final int globalAction) {
        if (!Utils.isAccessibilitySettingsOn(context))
            goPolicyActivity();
        else {
            try {
                context.performGlobalAction(globalAction);
            } catch (Exception e) {
                Log.i("ERROR" + ControlCenterManager.class.getName(), e.getMessage() + "sss");
                Toast.makeText(context, context.getString(R.string.not_support), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void goPolicyActivity() {
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("ERROR" + ControlCenterManager.class.getName(), e.toString());
        }
    }

    /**
     * Start sets screenRecord right away and opens ScreenRecordActivity. Stop clears it and sends
     * ScreenRecorderService command extra 1, started as a foreground service above API 26.
     */
    public void recordScreen(int command) {
        if (command == GlobalConstant.RECORDER_SCREEN_START) {
            screenRecord = true;
            Intent intent = new Intent(context, ScreenRecordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (command == GlobalConstant.RECORDER_SCREEN_STOP) {
            screenRecord = false;
            Intent stopIntent = new Intent(context, ScreenRecorderService.class);
            stopIntent.putExtra(GlobalConstant.BUNDLE_KEY_COMMAND, 1);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                context.startForegroundService(stopIntent);
            } else {
                context.startService(stopIntent);
            }
        }
    }

    /**
     * Only resets the panel's record tile; screenRecord is not changed here.
     */
    public void stopViewRecord() {
        viewControlCenter.onEndRecordScreen();
    }


    /**
     * Connectivity tiles either store a CONNECT_ACTION code and dismiss the panel, so its settings
     * screen opens after the fade, or toggle the radio in place.
     */
    public class ConnectClickHandler implements ConnectClickResult {
        final ServiceControl serviceControl;

        public ConnectClickHandler(ServiceControl serviceControl) {
            this.serviceControl = serviceControl;
        }

        @Override
        public void onAirClick() {
            action = GlobalConstant.CONNECT_ACTION.AIRPLANE;
            touchResult.onCancel();
        }

        @Override
        public void onBlueClick() {
            // From API 33 the tile opens Bluetooth settings instead of toggling the adapter.
            if (Build.VERSION.SDK_INT >= 33) {
                action = GlobalConstant.CONNECT_ACTION.BLUETOOTH;
                touchResult.onCancel();
            } else {
                // isBluetoothEnable returns an int; 1 leads to setBluetooth(0), any other value to
                // setBluetooth(1).
                int enable = mBluetoothAdapter.isBluetoothEnable() == 1 ? 0 : 1;
                mBluetoothAdapter.setBluetooth(enable);
            }
        }

        @Override
        public void onDataClick() {
            action = GlobalConstant.CONNECT_ACTION.DATA;
            touchResult.onCancel();
        }

        @Override
        public void onHotClick() {
            action = GlobalConstant.CONNECT_ACTION.HOTPOT;
            touchResult.onCancel();
        }

        @Override
        public void onSyncClick() {
            // Flips the global auto-sync switch, then refreshes the sync tile from the new value.
            ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
            viewControlCenter.updateSync();
        }

        @Override
        public void onWifiClick() {
            // From API 29 the tile opens the Wi-Fi panel; below that it toggles Wi-Fi on a worker
            // thread and logs any exception, and the tile refreshes when the WIFI_STATE_CHANGED
            // broadcast reaches the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                action = GlobalConstant.CONNECT_ACTION.WIFI;
                touchResult.onCancel();
            } else new Thread(() -> {
                try {
                    wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
                } catch (Exception e) {
                    Log.e(ControlCenterManager.class.getName(), e.toString());
                }
            }).start();
        }
    }

}
