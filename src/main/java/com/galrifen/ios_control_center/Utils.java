/*
 * Static helpers used across the app, with no state of their own beyond what they read and write
 * through SharedPreferenceUtils. They cover permission and setting checks, stored screen and
 * handle sizes, the night-shift schedule, and the saved control list kept as JSON. They also map
 * control types to labels and icons, launch intents that tolerate a missing handler, rotate, blur
 * and save bitmaps, and build screen-record encoder settings from preferences. Most getters fall
 * back to defaults when nothing is stored, so they work before any setup screen has run.
 */
package com.galrifen.ios_control_center;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.galrifen.ios_control_center.model.ItemControl;
import com.galrifen.ios_control_center.model.ItemIcon;
import com.galrifen.ios_control_center.recordscreen.AudioEncodeConfig;
import com.galrifen.ios_control_center.recordscreen.VideoEncodeConfig;
import com.galrifen.ios_control_center.service.ServiceControl;
import com.galrifen.ios_control_center.ui.dialog.RateDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Utils {

    /**
     * The control center runs through the accessibility service, so that is what it needs.
     */
    public static boolean checkPermission(Context context) {
        return isAccessibilitySettingsOn(context);
    }

    public static boolean isAccessibilitySettingsOn(Context context) {
        // The setting lists enabled services as flattened component names joined by ':'; it is
        // null when none has ever been set.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) return false;
        // Names are compared as ComponentName values, so both the full and the short .Class
        // flattened forms of ServiceControl match.
        ComponentName service = new ComponentName(context, ServiceControl.class);
        for (String name : enabled.split(":")) {
            ComponentName c = ComponentName.unflattenFromString(name);
            if (service.equals(c)) return true;
        }
        return false;
    }

    public static boolean isNotificationServiceRunning(Context context) {
        // True only when this package is among the enabled notification listeners.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isOverlayPermissionGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean checkIsCanWriteSetting(Context context) {
        return Settings.System.canWrite(context);
    }

    public static boolean checkPer(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionAudio(Context context) {
        return checkPer(context, Manifest.permission.RECORD_AUDIO);
    }

    public static void checkPostNotification(Activity activity) {
        // Asked only on Android 13 and later, where posting notifications is a runtime permission,
        // and only while it isn't granted; the answer goes to the activity's permission callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !checkPer(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1002);
        }
    }

    public static boolean isAndroid28() {
        // True on Android 9 and every later version.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean checkAirplane(Context context) {
        // Any non-zero value counts as on; a missing setting reads as 0.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Screen width, height and the settings screen's top offset; the real display size until
     * PermissionActivity or MainActivity stores them.
     */
    public static int[] getSizes(Context context) {
        SharedPreferenceUtils pref = SharedPreferenceUtils.getInstance(context);
        int w = pref.getInt(GlobalConstant.WIDTH_CONTROL, 0);
        int h = pref.getInt(GlobalConstant.HEIGHT_CONTROL, 0);
        // 0 means not stored; if either side is missing, both are taken from the real display.
        if (w == 0 || h == 0) {
            Point point = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
            // The shorter side is the width and the longer the height whatever the rotation, e.g.
            // a 2400x1080 landscape reading gives w 1080 and h 2400.
            w = Math.min(point.x, point.y);
            h = Math.max(point.x, point.y);
        }
        // The third value defaults to 0 and is never taken from the display.
        return new int[]{w, h, pref.getInt(GlobalConstant.NOTI_CONTROL, 0)};
    }

    /**
     * size must hold at least three values in getSizes order.
     */
    public static void putSize(Context context, int[] size) {
        SharedPreferenceUtils pref = SharedPreferenceUtils.getInstance(context);
        pref.setInt(GlobalConstant.WIDTH_CONTROL, size[0]);
        pref.setInt(GlobalConstant.HEIGHT_CONTROL, size[1]);
        pref.setInt(GlobalConstant.NOTI_CONTROL, size[2]);
    }

    public static int getWidthScreen(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Handle length, thickness and colour. The defaults sit mid-way on SetupActivity's sliders.
     */
    public static int[] getSizeNotification(Context context) {
        SharedPreferenceUtils pref = SharedPreferenceUtils.getInstance(context);
        int screenWidth = getWidthScreen(context);
        // Worked defaults for a 1080 px wide screen: floor 43, length 43 + 243 = 286, thickness 43
        // + 32 = 75, the integer division truncating 32.4.
        int floor = screenWidth / 25;
        return new int[]{
                pref.getInt(GlobalConstant.WIDTH_NOTIFICATION, floor + screenWidth * 45 / 200),
                pref.getInt(GlobalConstant.HEIGHT_NOTIFICATION, floor + screenWidth * 6 / 200),
                pref.getInt(GlobalConstant.COLOR_NOTIFICATION, Color.parseColor("#50000000"))};
    }

    public static GradientDrawable bgLayout(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Corner radius is a twenty-fifth of the screen width, 43.2 px on a 1080 px screen.
        drawable.setCornerRadius(getWidthScreen(context) / 25f);
        return drawable;
    }

    public static Intent makeIntent(Context context, int action) {
        Intent intent = new Intent(context, ServiceControl.class);
        intent.putExtra(GlobalConstant.DATA_ID_NOTIFICATION, action);
        return intent;
    }

    public static long getTimeFrom(Context context) {
        // Defaults to 22:00 of the current day, and getTimeTo to 07:00; checkScheduled uses only
        // their time of day.
        return SharedPreferenceUtils.getInstance(context).getLong(GlobalConstant.TIME_FROM, timeToday(22));
    }

    public static long getTimeTo(Context context) {
        return SharedPreferenceUtils.getInstance(context).getLong(GlobalConstant.TIME_TO, timeToday(7));
    }

    private static long timeToday(int hour) {
        Calendar calendar = Calendar.getInstance();
        // Only hour and minute are set, so the date stays today's.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTimeInMillis();
    }

    private static int minuteOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Minutes since midnight, e.g. 22:30 gives 1350.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * True while scheduled night shift is on and the time of day lies between from and to; a
     * span past midnight (22:00 to 07:00) wraps.
     */
    public static boolean checkScheduled(Context context) {
        if (!SharedPreferenceUtils.getInstance(context).getBoolean(GlobalConstant.SCHEDULED, false))
            return false;
        int from = minuteOfDay(getTimeFrom(context));
        int to = minuteOfDay(getTimeTo(context));
        int now = minuteOfDay(System.currentTimeMillis());
        // With from 1320 (22:00) and to 420 (07:00) the span wraps, so 23:00 (1380) is inside and
        // 10:00 (600) outside; equal from and to give an empty span and false.
        return from <= to ? now >= from && now < to : now >= from || now < to;
    }

    public static ArrayList<ItemControl> getArrControl(Context context) {
        // null means never saved and returns the default list; malformed JSON also returns the
        // whole default list rather than the items read so far.
        String saved = SharedPreferenceUtils.getInstance(context).getString(GlobalConstant.ARR_CONTROL, null);
        if (saved == null) return GlobalConstant.arrDefault();
        ArrayList<ItemControl> arr = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // type is required while pkg and className are optional, absent keys becoming
                // null.
                arr.add(new ItemControl(o.getInt("type"), o.optString("pkg", null), o.optString("className", null)));
            }
        } catch (JSONException e) {
            Log.e(Utils.class.getName(), e.toString());
            return GlobalConstant.arrDefault();
        }
        return arr;
    }

    public static void putArrControl(Context context, ArrayList<ItemControl> arr) {
        JSONArray array = new JSONArray();
        try {
            for (ItemControl item : arr) {
                JSONObject o = new JSONObject();
                o.put("type", item.type);
                // A null pkg or className is left out of the object, matching the null fallback of
                // optString in getArrControl.
                if (item.pkg != null) o.put("pkg", item.pkg);
                if (item.className != null) o.put("className", item.className);
                array.put(o);
            }
        } catch (JSONException e) {
            // The exception is only logged; the items added before it are still saved.
            Log.e(Utils.class.getName(), e.toString());
        }
        SharedPreferenceUtils.getInstance(context).setString(GlobalConstant.ARR_CONTROL, array.toString());
    }

    public static int getLabelControl(int type) {
        // Any type not listed, lock screen included, falls to the default label; getIconControl
        // keeps the same case order.
        switch (type) {
            case GlobalConstant.CONTROL_TYPE.FLASH_LIGHT: return R.string.str_flashlight;
            case GlobalConstant.CONTROL_TYPE.CLOCK: return R.string.str_clock;
            case GlobalConstant.CONTROL_TYPE.CALCULATOR: return R.string.str_calculator;
            case GlobalConstant.CONTROL_TYPE.CAMERA: return R.string.str_camera;
            case GlobalConstant.CONTROL_TYPE.SCREEN_RECORD: return R.string.str_screen_record;
            case GlobalConstant.CONTROL_TYPE.SCREEN_SHOT: return R.string.str_screenshot;
            case GlobalConstant.CONTROL_TYPE.BATTERY: return R.string.str_battery;
            case GlobalConstant.CONTROL_TYPE.VOICE_CONTROL: return R.string.str_voice_record;
            case GlobalConstant.CONTROL_TYPE.SETTING: return R.string.str_setting;
            default: return R.string.str_lock_screen;
        }
    }

    public static int getIconControl(int type) {
        switch (type) {
            case GlobalConstant.CONTROL_TYPE.FLASH_LIGHT: return R.drawable.ic_flashlight;
            case GlobalConstant.CONTROL_TYPE.CLOCK: return R.drawable.ic_timer;
            case GlobalConstant.CONTROL_TYPE.CALCULATOR: return R.drawable.ic_calculator;
            case GlobalConstant.CONTROL_TYPE.CAMERA: return R.drawable.ic_camera_control;
            case GlobalConstant.CONTROL_TYPE.SCREEN_RECORD: return R.drawable.ic_screen_record;
            case GlobalConstant.CONTROL_TYPE.SCREEN_SHOT: return R.drawable.ic_screenshot;
            case GlobalConstant.CONTROL_TYPE.BATTERY: return R.drawable.ic_battery;
            case GlobalConstant.CONTROL_TYPE.VOICE_CONTROL: return R.drawable.ic_voice_control;
            case GlobalConstant.CONTROL_TYPE.SETTING: return R.drawable.ic_setting_control;
            default: return R.drawable.ic_lock_outline;
        }
    }

    /**
     * Every built-in control, then every app with a launcher activity, each with label and icon.
     */
    public static ArrayList<ItemIcon> getAllIcon(Context context) {
        ArrayList<ItemIcon> arr = new ArrayList<>();
        // Built-in controls carry their type and icon resource, with no package, class or
        // drawable.
        for (ItemControl item : GlobalConstant.arrAllControl()) {
            arr.add(new ItemIcon(item.type, null, null, context.getString(getLabelControl(item.type)), null,
                    getIconControl(item.type)));
        }
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Apps come from every activity answering MAIN with LAUNCHER, so an app with two launcher
        // activities appears twice; each passes 0 where built-ins pass type and icon resource, and
        // its loaded Drawable instead.
        List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
        for (ResolveInfo info : apps) {
            arr.add(new ItemIcon(0, info.activityInfo.packageName, info.activityInfo.name,
                    String.valueOf(info.loadLabel(pm)), info.loadIcon(pm), 0));
        }
        return arr;
    }

    public static void showRateDialog(Activity activity) {
        new RateDialog(activity).show();
    }

    public static void rateApp(Context context) {
        // Both open the store page for this package through openUri.
        openUri(context, "market://details?id=" + context.getPackageName());
    }

    public static void moreApp(Context context) {
        openUri(context, "market://search?q=" + context.getPackageName());
    }

    private static void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets this start from a service or application context; when no app handles the
        // URI, the error is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(Utils.class.getName(), e.toString());
        }
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_message)
                + "market://details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app_tittle)));
    }

    public static String makePathWallpaper(Context context) {
        // The directory under internal storage is created on every call, so callers get a path
        // they can write into.
        File dir = new File(context.getFilesDir(), "wallpaper");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Deletes the earlier gallery pictures, all but the one named keep.
     */
    public static void clearWallpaper(Context context, String keep) {
        File[] files = new File(makePathWallpaper(context)).listFiles();
        // listFiles returns null when the directory can't be read; a null keep matches no name, so
        // every file is deleted.
        if (files == null) return;
        for (File file : files) {
            if (!file.getName().equals(keep)) file.delete();
        }
    }

    public static Bitmap rotateBitmapIfNeeded(Context context, Bitmap bitmap, Uri uri) {
        int degrees = 0;
        // The orientation is read from the EXIF data of the source the bitmap came from; a source
        // that can't be opened or read leaves degrees at 0.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Only plain 90, 180 and 270 rotations are handled; mirrored orientations leave
                // the bitmap as it is.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
            }
        } catch (IOException e) {
            Log.e(Utils.class.getName(), e.toString());
        }
        // Unrotated input comes back as the same object; otherwise a new rotated bitmap is made
        // and the original is left to the caller.
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveBitmapToFile(Context context, Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG at quality 90 whatever the path's extension; an existing file is overwritten
            // and a failure is only logged.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(Utils.class.getName(), e.toString());
        }
    }

    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        // A BitmapDrawable returns its own bitmap, not a copy, so changing the result changes the
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // Drawables with no intrinsic size, such as a plain colour, report -1 and are drawn on a
        // square as wide as the screen.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidthScreen(context);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getWidthScreen(context);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales the picture down by scale, then box-blurs it with the given radius, rows then
     * columns.
     */
    public static Bitmap fastBlur(Bitmap source, float scale, int radius) {
        if (source == null) return null;
        // Each side is rounded and kept at least 1, e.g. scale 0.25 turns 1080x2400 into 270x600.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // copy gives a mutable ARGB_8888 bitmap so setPixels can write the blurred pixels back;
        // the source is never changed.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // The first pass walks h rows of w pixels, stepping 1 along a row and w to the next row;
        // the second swaps them to walk w columns of h pixels.
        boxBlur(pix, w, h, radius, 1, w);
        boxBlur(pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs len pixels along each of lines lines; step walks along a line, lineStep to the next.
     */
    private static void boxBlur(int[] pix, int len, int lines, int radius, int step, int lineStep) {
        // One buffer sized for len is reused for every line.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            // The line is copied before averaging so each pixel averages unblurred neighbours, not
            // ones already written in this pass.
            for (int i = 0; i < len; i++) line[i] = pix[start + i * step];
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends and n counts the pixels actually used, e.g.
                // radius 2 at i 0 averages pixels 0 to 2, three in all; radius 0 leaves pixels
                // unchanged. Work is about len times (2 * radius + 1) per line.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = line[k];
                    a += Color.alpha(c);
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
                // Integer division rounds each channel toward zero.
                pix[start + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }

    public static void vibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) return;
        // A 30 ms one-shot at the default amplitude; before Android 8 the older duration call is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(30);
        }
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK allows starting from a non-Activity context; when nothing handles the intent, a
        // short not_support toast appears instead of a crash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.widget.Toast.makeText(context, R.string.not_support, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public static void openApp(Context context, String pkg, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The explicit component launches exactly the chosen activity rather than resolving the
        // intent.
        intent.setComponent(new ComponentName(pkg, className));
        start(context, intent);
    }

    public static void openTimer(Context context) {
        start(context, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    public static void openCal(Context context) {
        // A selector intent that resolves to whichever app declares the calculator category.
        start(context, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
    }

    public static void openCameraDefault(Context context) {
        start(context, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }

    public static void openBattery(Context context) {
        start(context, new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
    }

    public static void openVoice(Context context) {
        start(context, new Intent(Intent.ACTION_VOICE_COMMAND));
    }

    public static void openSetting(Context context) {
        start(context, new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * The saved record settings, or null while no video encoder has been found.
     */
    public static VideoEncodeConfig createVideoConfig(Context context) {
        SharedPreferenceUtils pref = SharedPreferenceUtils.getInstance(context);
        // The encoder name is the gate: without it no config is built and the other settings are
        // not read.
        String codec = pref.getString(GlobalConstant.RECORDING_SCREEN.KEY_VIDEO_ENCODER, null);
        if (codec == null) return null;
        String res = pref.getString(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_VIDEO_RES,
                context.getResources().getStringArray(R.array.video_resolutions_value)[0]);
        // Resolution is stored as width x height, e.g. "1280x720" splits into 1280 and 720; the
        // defaults are the first entries of the resource arrays.
        String[] wh = res.split("x");
        int bitrate = pref.getInt(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_VIDEO_BITRATE,
                Integer.parseInt(context.getResources().getStringArray(R.array.video_bit_rate_value)[0]));
        int frameRate = pref.getInt(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_VIDEO_FRAME,
                Integer.parseInt(context.getResources().getStringArray(R.array.video_frame_rate)[0]));
        return new VideoEncodeConfig(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), bitrate, frameRate, 1,
                codec, MediaFormat.MIMETYPE_VIDEO_AVC, null);
    }

    /**
     * The saved audio settings, or null while audio is off or no audio encoder has been found.
     */
    public static AudioEncodeConfig createAudioConfig(Context context) {
        SharedPreferenceUtils pref = SharedPreferenceUtils.getInstance(context);
        // Audio off or no saved encoder returns null before any other setting is read.
        if (!pref.getBoolean(GlobalConstant.RECORDING_SCREEN.KEY_IS_AUDIO, false)) return null;
        String codec = pref.getString(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_ENCODER, null);
        if (codec == null) return null;
        // The channel value passed on is the stored index plus one, so the default 0 gives 1.
        return new AudioEncodeConfig(codec, MediaFormat.MIMETYPE_AUDIO_AAC,
                picked(context, GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_BITRATE, R.array.audio_bitrate, 1000,
                        pref.getInt(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_AUDIO_BIT_RATE, GlobalConstant.DEFAULT_AUDIO_BIT_RATE)),
                picked(context, GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_SAMPLE_RATE, R.array.audio_simple_rate, 1,
                        pref.getInt(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_AUDIO_SAMPLE_RATE, GlobalConstant.DEFAULT_AUDIO_SAMPLE_RATE)),
                pref.getInt(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_CHANNEL, 0) + 1,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
    }

    /**
     * The number shown at the index its dialog saved under key ("48000 Hz", "256 kbps"), times
     * unit; until one is picked, the fallback.
     */
    private static int picked(Context context, String key, int arrayId, int unit, int fallback) {
        // -1 means no index has been saved for key.
        int index = SharedPreferenceUtils.getInstance(context).getInt(key, -1);
        if (index < 0) return fallback;
        // Every non-digit is stripped before parsing, e.g. "48000 Hz" gives 48000 with unit 1 and
        // "256 kbps" gives 256000 with unit 1000.
        return Integer.parseInt(context.getResources().getStringArray(arrayId)[index].replaceAll("\\D", "")) * unit;
    }
}
