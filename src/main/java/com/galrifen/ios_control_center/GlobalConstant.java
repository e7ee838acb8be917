/*
 * Central store of shared keys, action strings, numeric codes and default lists for the
 * control-center app. Most String fields are preference keys passed to SharedPreferenceUtils, or
 * extras and actions for intents. The int groups are nested interfaces whose members are
 * implicitly public static final, so callers compare against names such as CONTROL_TYPE.CAMERA.
 * The static factory methods build a new ArrayList on every call, so callers may change the result
 * without touching later calls. createArraylistGestures alone needs a Context, because it resolves
 * its labels while building the list.
 */
package com.galrifen.ios_control_center;

import android.content.Context;

import com.galrifen.ios_control_center.model.GesturesItem;
import com.galrifen.ios_control_center.model.GuideItem;
import com.galrifen.ios_control_center.model.ItemControl;
import com.galrifen.ios_control_center.model.Language;

import java.util.ArrayList;

public class GlobalConstant {

    /**
     * Folder name, without any path separator, for files the app writes.
     */
    public final static String EZ_CONTROLLER_FOLDER = "Control Center";

    /**
     * A mutable Boolean rather than a final boolean, so code can switch ads off at runtime, and
     * all readers see the change.
     */
    public static Boolean IS_ADS = true;

    /**
     * These keys, like the other non-final String keys in this class, can be reassigned by any
     * code, and the preference entry they name changes with them.
     */
    public static String ENABLE_BLUR = "ena_blur";
    public static String GUIDE_SET = "guide_set";
    public static String LANGUAGE_SET = "language_set";

    public final static String DATA_ID_NOTIFICATION = "data_id_notification";

    /**
     * Action strings carry the package prefix so they do not clash with other apps' broadcasts or
     * intents.
     */
    public final static String SCREEN_RECORDING_START = "com.galrifen.ios_control_center.startrecording";
    public final static String SCREEN_RECORDING_STOP = "com.galrifen.ios_control_center.stoprecording";
    /**
     * A fixed id lets a later notify call replace the same notification, and a cancel call remove
     * it.
     */
    public static final int NOTIFICATION_ID = 9981;
    public static String DIALOG_TYPE = "dialog_type";
    /**
     * Recorder commands start at 2 and 3, and the values are passed as plain ints.
     */
    public static int RECORDER_SCREEN_START = 2;
    public static int RECORDER_SCREEN_STOP = 3;
    public final static String PRE_KEY_IS_AUDIO_USED = "com.galrifen.ios_control_center.is.audio.used";
    public static final String BUNDLE_KEY_COMMAND = "com.galrifen.ios_control_center.screen.record.COMMAND";

    public static final String BUNDLE_KEY_REQ_RESULT = "com.galrifen.ios_control_center.screen.record.req.result";

    /**
     * Audio bit rate in bits per second, so 128000 is 128 kbps.
     */
    public static final int DEFAULT_AUDIO_BIT_RATE = 128000;

    /**
     * Audio sample rate in hertz, the standard 44.1 kHz.
     */
    public static final int DEFAULT_AUDIO_SAMPLE_RATE = 44100;
    public static final String DEFAULT_PREF_RECORD_SCREEN = "com.galrifen.ios_control_center.defaultvalues.screen.record";

    public static String TIME_TO = "time_to";
    public static String TIME_FROM = "time_from";
    public static String WALLPAPER_GALLERY = "wallpaper_gallery";
    public static String WALLPAPER_STATUS = "wallpaper_ct";
    public static String WALLPAPER = "wallpaper_type";

    public static String LANGUAGE_KEY = "language_key";
    public static String LANGUAGE_KEY_NUMBER = "language_key_number";

    public static final String IS_SETUP_SCREEN_RECORD = "setup_screen_record";
    public static final String IS_FIRST_PERMISSION = "is_first_permission";

    public static String ENABLE_CONTROL_CENTER = "ena_control_center";
    public static String SCHEDULED = "scheduled";
    public static String NIGHT_SHIFT = "night_shift";
    public static final String NIGHT_SHIFT_SET_UP = "night_shift_set_up";
    public static String ARR_CONTROL = "arr_control";
    public static String VIBRATION_CONTROL = "vibration_control";
    public static String COLOR_NIGHT_SHIFT = "color_night_shift";

    /**
     * Preference keys for the gesture assigned to each tap kind, matched against the ids used in
     * createArraylistGestures.
     */
    public static String SINGLE_TAP = "single_tap";
    public static String DOUBLE_TAP = "double_tap";
    public static String LONG_TAP = "long_press";

    public static String WIDTH_CONTROL = "width_s";
    public static String HEIGHT_CONTROL = "height_s";
    public static String NOTI_CONTROL = "noti_s";

    public static String ORIENTATION_VIEW = "orientation_view";
    public static String WIDTH_NOTIFICATION = "width_notification";
    public static String HEIGHT_NOTIFICATION = "height_notification";
    public static String COLOR_NOTIFICATION = "color_notification";
    public static String LOCATION_VIEW="location_view";

    public final static String ACTION_STOP = "com.galrifen.ios_control_center.action.STOP";

    public static String NIGHT_MODE_KEY = "night_mode";

    /**
     * A channel id must stay the same across releases, because the system keys channel settings by
     * this string.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "magicontrollerincallid2";

    /**
     * Same value as REQUEST_CODE.OVERLAY (1234), so either name matches the same request result.
     */
    public static int OVERLAY_PERMISSION_REQUEST = 1234;

    public static int REQUEST_CODE_PICK_IMAGE = 99992;

    public interface REQUEST_CODE {
        int WRITE_SETTINGS = 1200;
        int OVERLAY = 1234;
    }

    public interface MUSIC {

        String DATA_PLAY = "data_play";
        String DATA_PRE = "data_pre";
        String DATA_NEXT = "data_next";
    }

    /**
     * Values start at 1, so a stored 0 matches no wallpaper type.
     */
    public interface WALLPAPER_TYPE {
        int DEFAULT_WALLPAPER = 1;
        int TRANSPARENT = 2;
        int GALLERY = 3;
        int CURRENT_WALLPAPER = 4;
    }

    public interface RECORDING_SCREEN {
        String KEY_IS_AUDIO = "audio_on_off";
        String KEY_INDEX_VIDEO_RES = "index_video_res";
        String KEY_INDEX_VIDEO_FRAME = "index_video_frame";
        String KEY_INDEX_VIDEO_BITRATE = "index_video_bitrate";
        String KEY_AUDIO_SAMPLE_RATE = "audio_sample_rate";
        String KEY_AUDIO_BITRATE = "audio_bitrate";
        String KEY_AUDIO_ENCODER = "audio_encoder";
        String KEY_AUDIO_CHANNEL = "audio_channel";
        String KEY_VALUE_VIDEO_RES = "value_video_res";
        String KEY_VALUE_VIDEO_FRAME = "value_video_frame";
        String KEY_VALUE_VIDEO_BITRATE = "value_video_bitrate";
        String KEY_VALUE_AUDIO_SAMPLE_RATE = "value_audio_rate";
        String KEY_VALUE_AUDIO_BIT_RATE = "value_audio_bit_rate";
        String KEY_VALUE_AUDIO_PROFILE = "value_audio_profile";
        String KEY_VIDEO_ENCODER = "video_encoder";
    }

    public interface CONNECT_ACTION {
        int AIRPLANE = 1;
        int DATA = 2;
        int WIFI = 3;
        int HOTPOT = 4;
        int BLUETOOTH = 5;
    }

    /**
     * Codes run from 10 to 19 with 12 unused, so they do not overlap the CONNECT_ACTION values 1
     * to 5.
     */
    public interface INTENT_ACTION {
        int CHANGE_SIZE_VIEW_START = 10;
        int ON_OFF_CONTROL_CENTER = 11;
        int UPDATE_NIGHT_SHIFT = 13;
        int UPDATE_ICON_CUSTOM = 14;
        int STOP_RECORD_SCREEN = 15;
        int CHANGE_BACKGROUND = 16;
        int CHANGE_BLUR = 17;
        int MODE_SETTING_ON = 18;
        int MODE_SETTING_OFF = 19;
    }

    /**
     * Ten control types numbered 1 to 10. ItemControl is built from one of these ints.
     */
    public interface CONTROL_TYPE {
        int FLASH_LIGHT = 1;
        int CLOCK = 2;
        int CALCULATOR = 3;
        int CAMERA = 4;
        int SCREEN_RECORD = 5;
        int SCREEN_SHOT = 6;
        int BATTERY = 7;
        int VOICE_CONTROL = 8;
        int SETTING = 9;
        int LOCK_SCREEN = 10;
    }

    public static final String ACTION_NIGHT_SHIFT_CHANGE = "com.galrifen.ios_control_center.night_shift_change";

    /**
     * Keys for counters and a flag kept in preferences, alongside the terms and privacy page
     * addresses below.
     */
    public static final String ADS_COUNT = "count_ads";
    public static final String ADS_COUNT_BACK = "count_ads_back";
    public static final String IS_RATED_APP = "is_rate_app";
    public static final String URL_TERMS_SERVICE = "https://policy.example/terms";
    public static final String URL_PRIVACY_POLICY = "https://policy.example/privacy";


    /**
     * Eighteen entries, each a language code, its name written in that language, and a flag
     * drawable. The code is the value BaseActivity reads back under LANGUAGE_KEY.
     */
    public static ArrayList<Language> createArraylistLanguage() {
        ArrayList<Language> languages = new ArrayList<>();
        languages.add(new Language("en", "English", R.drawable.flag_en));
        languages.add(new Language("vi", "Tiếng Việt", R.drawable.flag_vi));
        languages.add(new Language("de", "Deutsch", R.drawable.flag_de));
        languages.add(new Language("in", "Indonesia", R.drawable.flag_in));
        languages.add(new Language("it", "Italiano", R.drawable.flag_it));
        languages.add(new Language("ja", "日本語", R.drawable.flag_ja));
        languages.add(new Language("ko", "한국어", R.drawable.flag_ko));
        languages.add(new Language("pt", "Português", R.drawable.flag_pt));
        languages.add(new Language("ru", "Русский", R.drawable.flag_ru));
        languages.add(new Language("ar", "عربي", R.drawable.flag_ar));
        languages.add(new Language("cs", "čeština", R.drawable.flag_cs));
        languages.add(new Language("es", "Español", R.drawable.flag_es));
        languages.add(new Language("fr", "Francés", R.drawable.flag_fr));
        languages.add(new Language("hi", "हिंदी", R.drawable.flag_hi));
        languages.add(new Language("pl", "Język polski", R.drawable.flag_pl));
        languages.add(new Language("ro", "Română", R.drawable.flag_ro));
        languages.add(new Language("sv", "Svenska", R.drawable.flag_sv));
        languages.add(new Language("th", "แบบไทย", R.drawable.flag_th));
        return languages;
    }

    /**
     * Three guide pages. Each holds an image, a title, a description and a button label, and only
     * the last page uses the get-started label instead of next.
     */
    public static ArrayList<GuideItem> arrGuide() {
        ArrayList<GuideItem> arr = new ArrayList<>();
        arr.add(new GuideItem(R.drawable.guide_1, R.string.guide_1_tittle, R.string.guide_1_des, R.string.str_next));
        arr.add(new GuideItem(R.drawable.guide_2, R.string.guide_2_tittle, R.string.guide_2_des, R.string.str_next));
        arr.add(new GuideItem(R.drawable.guide_3, R.string.guide_3_tittle, R.string.guide_3_des, R.string.str_get_started));

        return arr;
    }

    /**
     * Eight controls: every CONTROL_TYPE except SCREEN_RECORD and SCREEN_SHOT, kept in type order.
     */
    public static ArrayList<ItemControl> arrDefault() {
        ArrayList<ItemControl> arr = new ArrayList<>();
        arr.add(new ItemControl(CONTROL_TYPE.FLASH_LIGHT));
        arr.add(new ItemControl(CONTROL_TYPE.CLOCK));
        arr.add(new ItemControl(CONTROL_TYPE.CALCULATOR));
        arr.add(new ItemControl(CONTROL_TYPE.CAMERA));
        arr.add(new ItemControl(CONTROL_TYPE.BATTERY));
        arr.add(new ItemControl(CONTROL_TYPE.VOICE_CONTROL));
        arr.add(new ItemControl(CONTROL_TYPE.SETTING));
        arr.add(new ItemControl(CONTROL_TYPE.LOCK_SCREEN));
        return arr;
    }

    /**
     * All ten CONTROL_TYPE values in ascending order, from FLASH_LIGHT (1) to LOCK_SCREEN (10).
     */
    public static ArrayList<ItemControl> arrAllControl() {
        ArrayList<ItemControl> arr = new ArrayList<>();
        arr.add(new ItemControl(CONTROL_TYPE.FLASH_LIGHT));
        arr.add(new ItemControl(CONTROL_TYPE.CLOCK));
        arr.add(new ItemControl(CONTROL_TYPE.CALCULATOR));
        arr.add(new ItemControl(CONTROL_TYPE.CAMERA));
        arr.add(new ItemControl(CONTROL_TYPE.SCREEN_RECORD));
        arr.add(new ItemControl(CONTROL_TYPE.SCREEN_SHOT));
        arr.add(new ItemControl(CONTROL_TYPE.BATTERY));
        arr.add(new ItemControl(CONTROL_TYPE.VOICE_CONTROL));
        arr.add(new ItemControl(CONTROL_TYPE.SETTING));
        arr.add(new ItemControl(CONTROL_TYPE.LOCK_SCREEN));
        return arr;
    }

    /**
     * Labels are read from the context's resources at call time, so they follow that context's
     * current locale. The first argument is an action id that does not follow list position. For
     * example, the control-center entry sits at index 1 but has id 20, and the camera entry at
     * index 10 has id 30.
     */
    public static ArrayList<GesturesItem> createArraylistGestures(Context context) {
        ArrayList<GesturesItem> listGestures = new ArrayList<>();
        listGestures.add(new GesturesItem(0, R.drawable.ic_a_none,
                context.getResources().getString(R.string.str_none_action)));
        listGestures.add(new GesturesItem(20, R.drawable.ic_a_controlcenter,
                context.getResources().getString(R.string.str_control_center)));
        listGestures.add(new GesturesItem(1, R.drawable.ic_a_home,
                context.getResources().getString(R.string.str_home)));
        listGestures.add(new GesturesItem(2, R.drawable.ic_a_recent,
                context.getResources().getString(R.string.str_recent)));
        listGestures.add(new GesturesItem(3, R.drawable.ic_a_back,
                context.getResources().getString(R.string.str_back)));
        listGestures.add(new GesturesItem(8, R.drawable.ic_a_notification,
                context.getResources().getString(R.string.str_notification)));
        listGestures.add(new GesturesItem(9, R.drawable.ic_flash,
                context.getResources().getString(R.string.str_flashlight)));
        listGestures.add(new GesturesItem(31, R.drawable.ic_a_power,
                context.getResources().getString(R.string.str_power)));
        listGestures.add(new GesturesItem(23, R.drawable.ic_a_screenshot,
                context.getResources().getString(R.string.str_screenshot)));
        listGestures.add(new GesturesItem(10, R.drawable.ic_a_lock,
                context.getResources().getString(R.string.str_lock)));
        listGestures.add(new GesturesItem(30, R.drawable.ic_camera_while,
                context.getResources().getString(R.string.str_camera)));

        return listGestures;

    }

}
