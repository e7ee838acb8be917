/*
 * Two lookups over MediaCodecList, one blocking and one on a new thread with a main-thread
 * callback, plus helpers that turn codec constants into names by reading the public int fields of
 * the MediaCodecInfo classes through reflection.
 */
package com.galrifen.ios_control_center.recordscreen;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the device's encoders and names their capabilities.
 */
public class RecodingUtils {

    public interface Callback {
        void onResult(MediaCodecInfo[] infos);
    }

    /**
     * The encoders of the device that take the given type.
     */
    public static MediaCodecInfo[] findEncodersByType(String mimeType) {
        List<MediaCodecInfo> infos = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Decoders are skipped; the break adds each encoder once even if it lists the type
            // more than once. No match gives an empty array.
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    infos.add(info);
                    break;
                }
            }
        }
        return infos.toArray(new MediaCodecInfo[0]);
    }

    /**
     * The same lookup off the main thread; the result comes back on the main thread.
     */
    public static void findEncodersByTypeAsync(String mimeType, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread; the callback always runs on the main looper.
        new Thread(() -> {
            MediaCodecInfo[] infos = findEncodersByType(mimeType);
            main.post(() -> callback.onResult(infos));
        }).start();
    }

    public static String avcProfileLevelToString(MediaCodecInfo.CodecProfileLevel avcProfileLevel) {
        // The prefix is stripped, so a profile matching AVCProfileHigh gives "High"; an unknown
        // value gives its decimal number.
        return constantName("AVCProfile", avcProfileLevel.profile) + "-" + constantName("AVCLevel", avcProfileLevel.level);
    }

    public static String toHumanReadable(int colorFormat) {
        String name = constantNameIn(MediaCodecInfo.CodecCapabilities.class, "COLOR_", colorFormat);
        // The COLOR_ prefix is kept here; a value with no matching constant comes back as 0x and
        // its hex digits.
        return name != null ? name : "0x" + Integer.toHexString(colorFormat);
    }

    private static String constantName(String prefix, int value) {
        String name = constantNameIn(MediaCodecInfo.CodecProfileLevel.class, prefix, value);
        return name != null ? name.substring(prefix.length()) : String.valueOf(value);
    }

    private static String constantNameIn(Class<?> cls, String prefix, int value) {
        for (Field f : cls.getFields()) {
            try {
                // The name test comes before getInt(null), so instance int fields such as profile
                // and level, which would need an object, are never read. If two constants share a
                // value, the first field returned wins.
                if (f.getType() == int.class && f.getName().startsWith(prefix) && f.getInt(null) == value)
                    return f.getName();
            } catch (IllegalAccessException ignored) {
            }
        }
        return null;
    }
}
