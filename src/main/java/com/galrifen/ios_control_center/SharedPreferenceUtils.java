/*
 * Lazily created singleton over one private SharedPreferences file named "SharedPreferenceUtils".
 * Only the first getInstance call uses its context, and later calls ignore theirs. A single Editor
 * is made once and shared by every setter. Each setter then calls commit, which writes
 * synchronously before returning.
 */
package com.galrifen.ios_control_center;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    private static SharedPreferenceUtils instance;

    private final SharedPreferences sharedPreferences;

    private final SharedPreferences.Editor editor;



    private SharedPreferenceUtils(Context context) {
        this.sharedPreferences = context.getSharedPreferences("SharedPreferenceUtils", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    /**
     * The instance holds only the SharedPreferences and Editor, not the context passed in.
     */
    public static SharedPreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceUtils(context);
        }
        return instance;
    }


    public  String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }


    public  void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public  void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }


    /**
     * defaultValue is unboxed to a long, so passing null throws NullPointerException.
     */
    public Long getLong(String key, Long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * value is unboxed before putLong, so a null value throws NullPointerException before anything
     * is written.
     */
    public void setLong(String key, Long value) {
        editor.putLong(key, value);
        editor.commit();
    }
}
