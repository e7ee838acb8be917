/*
 * Unit checks for the rules in Utils and RecodingUtils that the app's saved settings feed: whether
 * the night shift schedule covers the present moment, how the list of controls is saved and read
 * back, the handle's default size and colour, how the record configs are built from saved keys,
 * which codecs count as encoders, and what fastBlur does to colours. Each test writes values
 * through pref, then calls the rule with app and checks what it returns.
 */
package com.galrifen.ios_control_center;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.galrifen.ios_control_center.model.ItemControl;
import com.galrifen.ios_control_center.recordscreen.AudioEncodeConfig;
import com.galrifen.ios_control_center.recordscreen.RecodingUtils;
import com.galrifen.ios_control_center.recordscreen.VideoEncodeConfig;

import org.junit.Test;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The rules the jobs rest on: the night shift schedule, the saved controls, the handle's size and
 * the record settings.
 */
public class RulesTest extends AppTest {

    /**
     * Returns an instant the given number of minutes from now, negative meaning past. Only its
     * time of day matters to the schedule checks below.
     */
    private long minutesFromNow(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c.getTimeInMillis();
    }

    /**
     * Stores both schedule bounds as offsets from now and asks checkScheduled whether now falls
     * inside. Example: (-60, 60) sets from to an hour ago and to an hour ahead, which covers now.
     */
    private boolean scheduledWith(int from, int to) {
        pref.setLong(GlobalConstant.TIME_FROM, minutesFromNow(from));
        pref.setLong(GlobalConstant.TIME_TO, minutesFromNow(to));
        return Utils.checkScheduled(app);
    }

    @Test
    public void scheduleCoversFromUpToToAndWrapsPastMidnight() {
        pref.setLong(GlobalConstant.TIME_FROM, minutesFromNow(-60));
        pref.setLong(GlobalConstant.TIME_TO, minutesFromNow(60));
        // Bounds that cover now still give false until SCHEDULED is set, so the flag is checked
        // before the times.
        assertFalse("off while not scheduled", Utils.checkScheduled(app));
        pref.setBoolean(GlobalConstant.SCHEDULED, true);
        assertTrue(scheduledWith(-60, 60));
        // Both bounds ahead of now (60, 120) and both behind (-120, -60) leave now outside.
        assertFalse(scheduledWith(60, 120));
        assertFalse(scheduledWith(-120, -60));
        // From later in the day than to: the span runs over midnight.
        assertTrue(scheduledWith(-60, -120));
        // From an hour ahead, to an hour back: the wrapped span runs from later today until before
        // now tomorrow, so it skips the present.
        assertFalse(scheduledWith(60, -60));
    }

    @Test
    public void controlsDefaultToEightAndKeepAppsAndOrder() {
        ArrayList<ItemControl> defaults = Utils.getArrControl(app);
        // With nothing saved, eight default controls come back.
        assertEquals(8, defaults.size());
        ArrayList<ItemControl> arr = new ArrayList<>(Arrays.asList(new ItemControl(GlobalConstant.CONTROL_TYPE.SCREEN_SHOT),
                new ItemControl(0, "org.example", "org.example.Main")));
        Utils.putArrControl(app, arr);
        ArrayList<ItemControl> saved = Utils.getArrControl(app);
        assertEquals(2, saved.size());
        assertEquals(GlobalConstant.CONTROL_TYPE.SCREEN_SHOT, saved.get(0).type);
        // A built-in control keeps a null pkg through saving, and an app control keeps its package
        // and class names, in the order given.
        assertNull(saved.get(0).pkg);
        assertEquals("org.example", saved.get(1).pkg);
        assertEquals("org.example.Main", saved.get(1).className);
    }

    @Test
    public void handleDefaultsSitMidwayOnTheSetupSliders() {
        int w = Utils.getWidthScreen(app);
        // The defaults sit at the middle of each slider. For a screen width of 1080: 43 + 243 =
        // 286 wide and 43 + 32 = 75 high, with the colour at alpha 0x50.
        assertArrayEquals(new int[]{w / 25 + w * 45 / 200, w / 25 + w * 6 / 200, Color.parseColor("#50000000")},
                Utils.getSizeNotification(app));
        pref.setInt(GlobalConstant.WIDTH_NOTIFICATION, 99);
        // A saved width replaces the default.
        assertEquals(99, Utils.getSizeNotification(app)[0]);
    }

    @Test
    public void recordConfigsComeFromTheSavedSettings() {
        // Without a saved video encoder no video config is built.
        assertNull("no encoder known yet", Utils.createVideoConfig(app));
        pref.setString("video_encoder", "enc");
        pref.setString("value_video_res", "720x1280");
        pref.setInt("value_video_bitrate", 4000000);
        VideoEncodeConfig video = Utils.createVideoConfig(app);
        assertEquals(720, video.width);
        assertEquals(1280, video.height);
        assertEquals(4000000, video.bitrate);
        // The frame rate was never saved, so 30 comes from inside createVideoConfig.
        assertEquals(30, video.framerate);

        pref.setString("audio_encoder", "aac");
        // An audio encoder alone is not enough, because audio stays off until audio_on_off is
        // true.
        assertNull("audio off", Utils.createAudioConfig(app));
        pref.setBoolean("audio_on_off", true);
        pref.setInt("audio_channel", 1);
        AudioEncodeConfig audio = Utils.createAudioConfig(app);
        // The saved channel value 1 yields two channels, and the rates that were not saved fall
        // back to the constants.
        assertEquals(2, audio.channelCount);
        assertEquals(GlobalConstant.DEFAULT_AUDIO_SAMPLE_RATE, audio.sampleRate);
        assertEquals(GlobalConstant.DEFAULT_AUDIO_BIT_RATE, audio.bitRate);
    }

    @Test
    public void onlyEncodersOfTheTypeAreFound() {
        Encoders.register();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480);
        // Adds an AVC decoder next to the registered codecs. Only Encoders.AVC comes back, so
        // decoders are filtered out.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(false).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0])
                        .setColorFormats(new int[0]).build()).build());
        MediaCodecInfo[] avc = RecodingUtils.findEncodersByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        assertEquals(1, avc.length);
        assertEquals(Encoders.AVC, avc[0].getName());
    }

    @Test
    public void blurMixesNeighbouringColours() {
        Bitmap source = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // Left half black, right half white, meeting between columns 9 and 10.
        for (int x = 0; x < 20; x++)
            for (int y = 0; y < 10; y++) source.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
        Bitmap blurred = Utils.fastBlur(source, 1f, 3);
        int middle = Color.red(blurred.getPixel(10, 5));
        // Column 10 is the first white column and ends up between black and white. Column 0 lies
        // ten columns from any white and stays fully black.
        assertTrue(middle > 0 && middle < 255);
        assertEquals(0, Color.red(blurred.getPixel(0, 5)));
    }
}
