/*
 * Exercises the recording path on Robolectric from consent to file. The consent screen starts
 * ScreenRecorderService, and the service shows a foreground notification with a stop action. The
 * tests then check that the file is published or kept, that failures are cleaned up, and that
 * ScreenRecorder writes encoded tracks. A proxy binder is given as the consent token and records
 * each call made on it, pass-through encoders copy their input to their output, and a shadow muxer
 * notes each added track. Helpers build a 320×640 recorder, run it for about 200 ms and wait for
 * its stop callback.
 */
package com.galrifen.ios_control_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.galrifen.ios_control_center.helper.ScreenShotController;
import com.galrifen.ios_control_center.recordscreen.AudioEncodeConfig;
import com.galrifen.ios_control_center.recordscreen.ScreenRecorder;
import com.galrifen.ios_control_center.recordscreen.VideoEncodeConfig;
import com.galrifen.ios_control_center.service.ScreenRecorderService;
import com.galrifen.ios_control_center.service.ServiceControl;
import com.galrifen.ios_control_center.ui.activities.ScreenRecordActivity;
import com.galrifen.ios_control_center.ui.activities.ScreenShotActivity;
import com.galrifen.ios_control_center.ui.activities.ShowDialogActivity;
import com.galrifen.ios_control_center.ui.activities.VideoSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Screen recording, the screenshot below Android 9, and the dialogs the panel opens.
 */
public class RecordTest extends AppTest {
    /**
     * Extra key under which ScreenRecorderService receives its command code.
     */
    private static final String COMMAND = "com.galrifen.ios_control_center.screen.record.COMMAND";

    @Test
    public void consentStartsTheRecorderServiceADeclineStopsTheRecordTile() {
        // A grant must start the service with command 0, the result code, and the consent intent
        // itself under EXTRA_INTENT, recognised here by its "granted" action. A decline starts no
        // recorder and sends code 15 to ServiceControl instead. Both screens finish either way.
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
    public void theServiceRecordsInTheForegroundUntilItsStopAction() throws Exception {
        // Creating the service alone puts it in the foreground, with a stop action whose intent
        // carries command 3.
        ServiceController<ScreenRecorderService> controller = Robolectric.buildService(ScreenRecorderService.class).create();
        ScreenRecorderService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(app.getString(R.string.record_setting_notif_stop_record), notification.actions[0].title.toString());
        Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(3, stop.getIntExtra(COMMAND, -1));

        // The projection itself is the system's: the recorder it would drive is handed in.
        File file = new File(app.getCacheDir(), "service.mp4");
        service.mRecorder = recorder(file.getPath(), null);
        service.mVirtualDisplay = display();
        service.mRecorder.start();
        // Drains the commands queued so far, so the check below sees only what the stop sent.
        serviceCommands();
        // Replaying the notification's own intent proves the action really stops: the recorder is
        // released, ServiceControl is sent 15, and the service leaves the foreground and stops
        // itself.
        controller.withIntent(stop).startCommand(0, 1);
        assertNull(service.mRecorder);
        assertEquals(java.util.Collections.singletonList(15), serviceCommands());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());

        // Published: the MediaStore entry is no longer pending and the private copy is gone.
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Publishing runs off the main thread, so the test waits for the file to be deleted before
        // reading the resolver's log. The entry is inserted with IS_PENDING 1 and later updated to
        // 0.
        waitFor(() -> !file.exists());
        assertEquals(1, resolver.getInsertStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING).intValue());
        assertEquals(0, resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING).intValue());

        // The system destroys the stopped service: the capture display goes with it.
        controller.destroy();
        assertNull(service.mVirtualDisplay);
    }

    /**
     * A gallery that takes no new entries.
     */
    public static class RefusingGallery extends ContentProvider {
        /**
         * Volatile because it is set by whichever thread publishes and read by the test's polling
         * loop.
         */
        static volatile boolean asked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            asked = true;
            // A null Uri is what a refused insert looks like to ContentResolver callers.
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aRecordingTheGalleryRefusesStaysInTheAppsFolder() throws Exception {
        // The static flag is cleared first so that only this test's insert counts.
        RefusingGallery.asked = false;
        // Registering under MediaStore's authority routes the service's gallery inserts to this
        // provider.
        Robolectric.setupContentProvider(RefusingGallery.class, MediaStore.AUTHORITY);
        ServiceController<ScreenRecorderService> controller = Robolectric.buildService(ScreenRecorderService.class).create();
        File file = new File(app.getCacheDir(), "kept.mp4");
        controller.get().mRecorder = recorder(file.getPath(), null);
        controller.get().mRecorder.start();
        // Command 1 is sent straight to the service, after which it offers the file to the
        // gallery.
        controller.withIntent(new Intent().putExtra(COMMAND, 1)).startCommand(0, 1);
        waitFor(() -> RefusingGallery.asked);
        // The pause gives any deletion that would follow the refused insert time to happen before
        // the file is checked.
        Thread.sleep(100);
        assertTrue(file.exists());
    }

    /**
     * What the system's consent hands back: a projection token that notes each call made on it.
     */
    private static Intent projectionConsent(List<String> calls) {
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    Class<?> type = method.getReturnType();
                    // Boolean methods get true, int methods get 0, and everything else gets null,
                    // which also covers void methods.
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) 0 : null;
                });
        Binder token = new Binder();
        // Attaching the interface makes queryLocalInterface on this binder return the proxy
        // directly, so no IPC takes place.
        token.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        // The binder goes under the key MediaProjectionManager reads the token from when it builds
        // a projection from a consent result.
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /**
     * Consents on the record screen, then starts the service with what that screen sends it.
     */
    private ServiceController<ScreenRecorderService> consentAndRecord(List<String> calls) {
        ScreenRecordActivity activity = Robolectric.buildActivity(ScreenRecordActivity.class).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                projectionConsent(calls));
        Intent start = shadowOf((Application) app).getNextStartedService();
        // The service is built with the exact intent the screen sent, then created and started
        // once, as the system would do.
        return Robolectric.buildService(ScreenRecorderService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void aRecordingThatCantStartOrFailsIsNotSavedAndLetsTheProjectionGo() throws Exception {
        // No encoder was found yet: the recording can't start.
        List<String> calls = new CopyOnWriteArrayList<>();
        ServiceController<ScreenRecorderService> unset = consentAndRecord(calls);
        // The test waits for stopSelf because the failure is reported from background work.
        // Destroying the service afterward must still release the projection, which shows up as a
        // stop call on the token.
        waitFor(() -> shadowOf(unset.get()).isStoppedBySelf());
        unset.destroy();
        assertTrue(calls.contains("stop"));

        // A file stands where the recordings' folder goes: the recording fails.
        pref.setString(GlobalConstant.RECORDING_SCREEN.KEY_VIDEO_ENCODER, Encoders.AVC);
        // createNewFile returning true proves nothing stood at that path before. A plain file
        // there blocks the folder from being created.
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Control Center").createNewFile());
        calls.clear();
        // The toast count and the call log are reset so the checks count only this second run.
        ShadowToast.reset();
        ServiceController<ScreenRecorderService> failed = consentAndRecord(calls);
        waitFor(() -> shadowOf(failed.get()).isStoppedBySelf());
        // Exactly one toast is shown, and it carries the record error text.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.record_setting_error), ShadowToast.getTextOfLatestToast());
        failed.destroy();
        // Destroying the service also releases its virtual display.
        assertNull(failed.get().mVirtualDisplay);
        assertTrue(calls.contains("stop"));
    }

    /**
     * The muxer of Robolectric, noting the format of each track that the recorder adds.
     */
    @Implements(MediaMuxer.class)
    public static class MuxedTracks extends ShadowMediaMuxer {
        /**
         * A CopyOnWriteArrayList because tracks are added from the recorder's thread while the
         * test thread reads them.
         */
        static final List<Map<String, Object>> tracks = new CopyOnWriteArrayList<>();

        @Implementation
        protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
            Map<String, Object> track = new HashMap<>();
            // Keys and values arrive as parallel arrays and are zipped into one map per track. The
            // call then delegates to the standard shadow, so muxing still works.
            for (int i = 0; i < keys.length; i++) track.put(keys[i], values[i]);
            tracks.add(track);
            return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
        }
    }

    private void assertRecordedAudio(int sampleRate, int bitRate, int channels) throws Exception {
        MuxedTracks.tracks.clear();
        // Records with the config Utils.createAudioConfig builds from the current preferences, so
        // what is asserted is what the settings screen stored. A null result means the recording
        // ended without error.
        assertNull(record(new File(app.getCacheDir(), "audio.mp4").getPath(), Utils.createAudioConfig(app)));
        // The first track with the AAC MIME type is the audio track. get() throws, failing the
        // test, if no audio track was added.
        Map<String, Object> audio = MuxedTracks.tracks.stream()
                .filter(t -> MediaFormat.MIMETYPE_AUDIO_AAC.equals(t.get(MediaFormat.KEY_MIME))).findFirst().get();
        assertEquals(sampleRate, audio.get(MediaFormat.KEY_SAMPLE_RATE));
        assertEquals(bitRate, audio.get(MediaFormat.KEY_BIT_RATE));
        assertEquals(channels, audio.get(MediaFormat.KEY_CHANNEL_COUNT));
    }

    @Test
    @Config(shadows = MuxedTracks.class)
    public void theAudioPicksOfTheRecordSettingsAreWhatIsRecorded() throws Exception {
        // Registration gives the settings screen encoders to list, and the pass-through encoders
        // let ScreenRecorder actually run them.
        Encoders.register();
        addPassThroughEncoders();
        shadowOf((Application) app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VideoSettingActivity activity = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        // The screen fills the encoder preferences off the main thread, and the audio encoder key
        // appearing marks that work as done.
        waitFor(() -> pref.getString("audio_encoder", null) != null);
        // Switching audio on yields the defaults: 44100 Hz, 128000 bps and one channel.
        activity.findViewById(R.id.btnAudioOnOff).performClick();
        assertRecordedAudio(44100, 128000, 1);

        // Index 1 of each list changes one setting. The next recording must show all three
        // changes: two channels, 48000 Hz and 256000 bps.
        pick(activity, R.id.btnAudioChannel, R.array.audio_channels, 1);
        pick(activity, R.id.btnSampleRate, R.array.audio_simple_rate, 1);
        pick(activity, R.id.btnBitrateAudio, R.array.audio_bitrate, 1);
        assertRecordedAudio(48000, 256000, 2);
    }

    private VirtualDisplay display() {
        // A 320×640 display at density 1, with no surface and no flags; the recorder only needs it
        // to exist.
        return ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).createVirtualDisplay("test", 320, 640, 1, null, 0);
    }

    private ScreenRecorder recorder(String path, AudioEncodeConfig audio) {
        // Video is 320×640 at 1000000 bps and 30 fps, with a key frame each second, and both sides
        // are within the registered encoder's 1280 limit. The null profile level keeps toFormat
        // from setting profile and level.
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
                // A null error becomes a Throwable with the message "none", so the reference is
                // non-null after every stop. That message is turned back into null below.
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
        // 200 ms lets the encoders and muxer process some input before quit asks the recorder to
        // stop.
        Thread.sleep(200);
        recorder.quit();
        // quit only requests the stop; the callback arrives later from the recorder's thread.
        waitFor(() -> stopped.get() != null);
        // Returns null for a clean stop and the error otherwise.
        return "none".equals(stopped.get().getMessage()) ? null : stopped.get();
    }

    private static void addPassThroughEncoders() {
        // Each encoder copies its input to its output unchanged, with 4096-byte buffers on both
        // sides. The muxer needs no real compression to write a file.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
    }

    @Test
    public void theRecorderWritesTheMicrophoneSoundItIsFedIntoTheFile() throws Exception {
        addPassThroughEncoders();
        // Each read is filled with the bytes 0, 1, 2 and onward, wrapping at the byte limit, and
        // always reports a full read, so the source never runs dry.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) buffer.put((byte) i);
                return size;
            }
        });
        File out = new File(app.getCacheDir(), "recording.mp4");
        // AAC at 128000 bps, 44100 Hz, one channel and the LC profile. A clean stop plus a
        // non-empty file shows that encoded data was written.
        assertNull(record(out.getPath(), new AudioEncodeConfig(Encoders.AAC, MediaFormat.MIMETYPE_AUDIO_AAC, 128000, 44100, 1,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC)));
        assertTrue(out.length() > 0);
    }

    @Test
    public void aFileThatCantBeWrittenEndsTheRecordingWithAnError() throws Exception {
        // The parent folders do not exist, so the run must end through onStop with an error rather
        // than throw or hang.
        assertNotNull(record(new File(app.getCacheDir(), "missing/dir/recording.mp4").getPath(), null));
    }

    @Test
    public void screenshotConsentIsHandedToTheController() throws Exception {
        // The connected control center service is the controller's, as on its connection.
        ScreenShotController controller = ScreenShotController.getInstance(Robolectric.buildService(ServiceControl.class).create().get());
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        List<String> calls = new CopyOnWriteArrayList<>();
        Intent granted = projectionConsent(calls);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, granted);
        // The controller is the same singleton the activity reaches, so it must now hold the very
        // intent that was granted.
        assertEquals(granted, controller.getResultData());
        assertTrue(activity.isFinishing());
        // The capture fails (this platform wants a projection callback first): it is let go, not
        // left running.
        waitFor(() -> calls.contains("stop"));
    }

    @Test
    public void recordSetupDialogOpensTheRecordSettings() {
        // Dialog type 1 is the record setup dialog. Its OK button, found by its text, opens
        // VideoSettingActivity and finishes the host.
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
        // The fifth star followed by OK opens the app's listing, recognised by a URI ending in id=
        // plus the package name, and marks the app as rated.
        dialog.findViewById(R.id.ivStar5).performClick();
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("id=" + app.getPackageName()));
        assertTrue(pref.getBoolean(GlobalConstant.IS_RATED_APP, false));
        // Running the main looper lets any posted work, including the finish, complete before the
        // check.
        idle();
        assertTrue(activity.isFinishing());
    }
}
