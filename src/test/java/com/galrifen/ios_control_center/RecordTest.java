package com.galrifen.ios_control_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.galrifen.ios_control_center.helper.ScreenShotController;
import com.galrifen.ios_control_center.recordscreen.AudioEncodeConfig;
import com.galrifen.ios_control_center.recordscreen.ScreenRecorder;
import com.galrifen.ios_control_center.recordscreen.VideoEncodeConfig;
import com.galrifen.ios_control_center.service.ScreenRecorderService;
import com.galrifen.ios_control_center.ui.activities.ScreenRecordActivity;
import com.galrifen.ios_control_center.ui.activities.ScreenShotActivity;
import com.galrifen.ios_control_center.ui.activities.ShowDialogActivity;
import com.galrifen.ios_control_center.ui.activities.VideoSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Jobs 12-14: screen recording, the screenshot below Android 9, and the dialogs the panel opens.
 */
public class RecordTest extends AppTest {
    private static final String COMMAND = "com.galrifen.ios_control_center.screen.record.COMMAND";

    @Test
    public void consentStartsTheRecorderServiceADeclineStopsTheRecordTile() {
        ScreenRecordActivity activity = Robolectric.buildActivity(ScreenRecordActivity.class).setup().get();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent granted = new Intent("granted");
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, granted);
        Intent start = shadowOf((Application) app).getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), start.getComponent().getClassName());
        assertEquals(0, start.getIntExtra(COMMAND, -1));
        assertEquals(Activity.RESULT_OK, start.getIntExtra("com.galrifen.ios_control_center.screen.record.req.result", 0));
        assertEquals("granted", ((Intent) start.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(activity.isFinishing());

        ScreenRecordActivity declined = Robolectric.buildActivity(ScreenRecordActivity.class).setup().get();
        shadowOf(declined).receiveResult(shadowOf(declined).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(java.util.Collections.singletonList(15), serviceCommands());
        assertTrue(declined.isFinishing());
    }

    @Test
    public void theServiceRecordsInTheForegroundUntilItsStopAction() {
        ServiceController<ScreenRecorderService> controller = Robolectric.buildService(ScreenRecorderService.class).create();
        ScreenRecorderService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(app.getString(R.string.record_setting_notif_stop_record), notification.actions[0].title.toString());
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(3, stop.getIntExtra(COMMAND, -1));

        // The projection itself is the system's: the recorder it would drive is handed in.
        service.mRecorder = recorder(new File(app.getCacheDir(), "service.mp4").getPath(), null);
        service.mRecorder.start();
        serviceCommands();
        controller.withIntent(stop).startCommand(0, 1);
        assertNull(service.mRecorder);
        assertEquals(java.util.Collections.singletonList(15), serviceCommands());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    private VirtualDisplay display() {
        return ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).createVirtualDisplay("test", 320, 640, 1, null, 0);
    }

    private ScreenRecorder recorder(String path, AudioEncodeConfig audio) {
        return new ScreenRecorder(new VideoEncodeConfig(320, 640, 1000000, 30, 1, Encoders.AVC,
                MediaFormat.MIMETYPE_VIDEO_AVC, null), audio, display(), path);
    }

    private Throwable record(String path, AudioEncodeConfig audio) throws Exception {
        ScreenRecorder recorder = recorder(path, audio);
        AtomicReference<Throwable> stopped = new AtomicReference<>();
        boolean[] started = new boolean[1];
        recorder.setCallback(new ScreenRecorder.Callback() {
            @Override
            public void onStop(Throwable error) {
                stopped.set(error != null ? error : new Throwable("none"));
            }

            @Override
            public void onStart() {
                started[0] = true;
            }

            @Override
            public void onRecording(long presentationTimeUs) {
            }
        });
        recorder.start();
        Thread.sleep(200);
        recorder.quit();
        waitFor(() -> stopped.get() != null);
        return "none".equals(stopped.get().getMessage()) ? null : stopped.get();
    }

    @Test
    public void theRecorderWritesTheMicrophoneSoundItIsFedIntoTheFile() throws Exception {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) buffer.put((byte) i);
                return size;
            }
        });
        File out = new File(app.getCacheDir(), "recording.mp4");
        assertNull(record(out.getPath(), new AudioEncodeConfig(Encoders.AAC, MediaFormat.MIMETYPE_AUDIO_AAC, 128000, 44100, 1,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC)));
        assertTrue(out.length() > 0);
    }

    @Test
    public void aFileThatCantBeWrittenEndsTheRecordingWithAnError() throws Exception {
        assertNotNull(record(new File(app.getCacheDir(), "missing/dir/recording.mp4").getPath(), null));
    }

    @Test
    public void screenshotConsentIsHandedToTheController() {
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        Intent granted = new Intent("granted");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, granted);
        assertEquals(granted, ScreenShotController.getInstance(app).getResultData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordSetupDialogOpensTheRecordSettings() {
        Intent intent = new Intent(app, ShowDialogActivity.class).putExtra(GlobalConstant.DIALOG_TYPE, 1);
        ShowDialogActivity activity = Robolectric.buildActivity(ShowDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), app.getString(R.string.str_ok)).performClick();
        assertEquals(VideoSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogIsAskedOnceAndFinishesWhenDismissed() {
        Intent intent = new Intent(app, ShowDialogActivity.class).putExtra(GlobalConstant.DIALOG_TYPE, 2);
        ShowDialogActivity activity = Robolectric.buildActivity(ShowDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivStar5).performClick();
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("id=" + app.getPackageName()));
        assertTrue(pref.getBoolean(GlobalConstant.IS_RATED_APP, false));
        idle();
        assertTrue(activity.isFinishing());
    }
}
