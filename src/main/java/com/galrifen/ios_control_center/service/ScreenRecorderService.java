/*
 * Foreground service that records the screen into an MP4 file, driven by integer commands carried
 * in start intents: command 0, with the result code and grant intent from the screen-capture
 * request, starts a recording, and commands 1 and 3 stop it. Starting looks up encoders, builds a
 * media projection, a virtual display and a ScreenRecorder, and then keeps the notification's
 * summary updated with the elapsed time. Stopping quits the recorder and makes the file visible: a
 * media-scan broadcast on Android 10 and below, or a copy into MediaStore on later versions.
 * mRecorder, mVirtualDisplay and mMediaProjection are the shared state; cleanupResource releases
 * them when the service is destroyed or the projection ends.
 */
package com.galrifen.ios_control_center.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.recordscreen.AudioEncodeConfig;
import com.galrifen.ios_control_center.recordscreen.RecodingUtils;
import com.galrifen.ios_control_center.recordscreen.ScreenRecorder;
import com.galrifen.ios_control_center.recordscreen.VideoEncodeConfig;
import com.galrifen.ios_control_center.ui.activities.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenRecorderService extends Service {
    /**
     * Non-null from the moment a recorder is built until stopRecorder or an error clears it;
     * startRecording treats a non-null value as a recording in progress.
     */
    public ScreenRecorder mRecorder;
    /**
     * Rebuilt on every notification update; it holds the most recent notification passed to
     * startForeground.
     */
    Notification mNotification;
    /**
     * Created in startRecording from the capture grant; releaseMediaProjection stops it and sets
     * it back to null.
     */
    public MediaProjection mMediaProjection;
    /**
     * Fetched in onCreate and fetched again in initRecording before each start.
     */
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Kept across recordings by getOrCreateVirtualDisplay; it is cleared only by
     * releaseVirtualDisplay.
     */
    public VirtualDisplay mVirtualDisplay;
    /**
     * When the projection ends from outside, a recorder still active is stopped and the display
     * and the projection are released.
     */
    public MediaProjection.Callback mProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            super.onStop();
            cleanupResource();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so callers can reach the service only through startService
        // intents.
        return null;
    }

    /**
     * A missing command defaults to -1, which matches no case, so such an intent only refreshes
     * the notification in onStartCommand. The result code and grant intent are read for every
     * command but are used only by command 0.
     */
    private void commandAction(Intent intent) {
        int command = intent.getIntExtra(GlobalConstant.BUNDLE_KEY_COMMAND, -1);
        int resultCode = intent.getIntExtra(GlobalConstant.BUNDLE_KEY_REQ_RESULT, -1);
        Intent data = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        switch (command) {
            case 0:
                initRecording(resultCode, data);
                break;
            case 1:
                stopRecorder();
                // Removing the foreground state before stopSelf takes the notification down
                // together with the service.
                stopForegroundIfSupported();
                stopSelf();
                break;
            // Same as command 1, but first tells the control center that recording stopped.
            case 3:
                startService(Utils.makeIntent(ScreenRecorderService.this, GlobalConstant.INTENT_ACTION.STOP_RECORD_SCREEN));
                stopRecorder();
                stopForegroundIfSupported();
                stopSelf();
                break;
        }
    }

    /**
     * The first call creates a display at the config size with dpi 1 and no surface. Later calls
     * reuse it and resize it only when the size differs; for example, a 1080x1920 display given a
     * 720x1280 config is resized to 720x1280.
     */
    private VirtualDisplay getOrCreateVirtualDisplay(MediaProjection mediaProjection, VideoEncodeConfig config) {
        if (mVirtualDisplay == null) {
            mVirtualDisplay = mediaProjection
                    .createVirtualDisplay("ScreenRecorder-display0",
                            config.width, config.height, /*dpi*/1, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                            null /*surface*/, null, null);
        } else {
            // resize if size not matched
            Point size = new Point();
            mVirtualDisplay.getDisplay().getSize(size);
            if (size.x != config.width || size.y != config.height) {
                mVirtualDisplay.resize(config.width, config.height, 1);
            }
        }
        return mVirtualDisplay;
    }
    /**
     * Ends a recording that could not start, whether or not its recorder was created. Nothing was
     * recorded, so nothing is saved.
     */
    private void cancelRecorder() {
        Toast.makeText(this, getText(R.string.record_setting_error), Toast.LENGTH_SHORT).show();
        mRecorder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        stopForegroundIfSupported();
        stopSelf();
    }

    /**
     * Returns the folder for new recordings, or null if it is missing and cannot be made. mkdir
     * creates only the last path segment, so the parent must already exist.
     */
    private File getSavingDir() {
        File storeDirectory;
        // On Android 10 and below the folder sits at the top of shared external storage. Later
        // versions use the app's own Movies directory, and those files are then copied into
        // MediaStore by video2Public.
        if (Build.VERSION.SDK_INT <= 29) {
           storeDirectory = new File(Environment.getExternalStorageDirectory(), GlobalConstant.EZ_CONTROLLER_FOLDER);
        } else {
           storeDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), GlobalConstant.EZ_CONTROLLER_FOLDER);
        }
       if (!storeDirectory.exists()) {
           boolean success = storeDirectory.exists() || storeDirectory.mkdir();
           if (!success) {
               return null;
           }
       }
       return storeDirectory;
    }

    /**
     * Called on every progress tick. Reusing NOTIFICATION_ID with startForeground updates the same
     * notification instead of stacking new ones.
     */
    public void createAndUpdateNotification(String content) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int requestCode = 1;
        // FLAG_UPDATE_CURRENT lets each rebuild replace the extras of the existing pending intent
        // instead of creating another one.
        int flagCreateNotify = PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, intent, flagCreateNotify);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, GlobalConstant.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_recording)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.record_setting_notif_record))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(contentIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.record_setting_notif_record))
                        .setSummaryText(content == null ? "" : content));
        // stop action sends the stop command back to this service
        intent = new Intent(this, ScreenRecorderService.class);
        // Command 3 routes the notification's stop button through commandAction, which also starts
        // the stop action before stopping.
        intent.putExtra(GlobalConstant.BUNDLE_KEY_COMMAND, 3);
        contentIntent = PendingIntent.getService(this, 1, intent, flagCreateNotify);
        builder.addAction(R.drawable.ic_remove, getResources().getString(R.string.record_setting_notif_stop_record), contentIntent);
        NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // On Android 8 and above notifications need a channel. Creating one again with the same ID
        // does not make a duplicate, so doing it on every update is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalConstant.NOTIFICATION_CHANNEL_ID, this.getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(notificationChannel);
        }
        mNotification = builder.build();
        startForeground(GlobalConstant.NOTIFICATION_ID, mNotification);
    }

    /**
     * Audio permission is checked only when the KEY_IS_AUDIO preference is enabled.
     */
    private boolean hasRequiredPermissions() {
        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR below stays 0 only if
        // every checked permission is granted. For example, denied audio (-1) OR granted storage
        // (0) gives -1, and the method returns false.
        int permissionResult = 0;
        boolean isAudio = SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.RECORDING_SCREEN.KEY_IS_AUDIO, false);
        if (isAudio) {
            permissionResult = packageManager.checkPermission(android.Manifest.permission.RECORD_AUDIO, packageName);
        }
        permissionResult |= packageManager.checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName);
        return permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Posting the notification on creation puts the service in the foreground before any
        // command is handled.
        createAndUpdateNotification(null);
        mMediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    private void initRecording(int resultCode, Intent data) {
        mMediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The two encoder lookups are chained so that startRecording runs only after both
        // callbacks arrive. The encoder lists themselves are not used here.
        RecodingUtils.findEncodersByTypeAsync(MediaFormat.MIMETYPE_VIDEO_AVC, videoEncoders -> {
            RecodingUtils.findEncodersByTypeAsync(MediaFormat.MIMETYPE_AUDIO_AAC, audioEncoders -> {
                startRecording(resultCode, data);
            });
        });

    }

    /**
     * Builds a recorder that draws from the shared virtual display and writes to output. Its
     * callback drives the notification's elapsed time and ends the service when recording stops.
     */
    private ScreenRecorder newRecorder(MediaProjection mediaProjection, VideoEncodeConfig video, AudioEncodeConfig audio, File output) {
        final ScreenRecorder r = new ScreenRecorder(video, audio,
                getOrCreateVirtualDisplay(mediaProjection, video), output.getAbsolutePath());
        r.setCallback(new ScreenRecorder.Callback() {
            // Holds the first presentation timestamp so that elapsed time counts from the first
            // frame. If the first value is 0, startTime stays 0 and the next tick becomes the
            // start instead.
            long startTime = 0;

            @Override
            public void onRecording(long presentationTimeUs) {
                if (startTime <= 0) {
                    startTime = presentationTimeUs;
                }
                // Converts microseconds to whole seconds. For example, a start of 5,000,000 and a
                // current 65,000,000 give 60 seconds, shown as 01:00.
                long time = (presentationTimeUs - startTime) / 1000 / 1000;
                createAndUpdateNotification(DateUtils.formatElapsedTime(time));
            }


            @Override
            public void onStop(Throwable error) {
                // A failed recording is dropped, not saved or published, and its file is deleted.
                if (error != null) {
                    mRecorder = null;
                    Toast.makeText(ScreenRecorderService.this, getText(R.string.record_setting_error), Toast.LENGTH_SHORT).show();
                    Log.e(ScreenRecorderService.class.getName(), "Recording error", error);
                    output.delete();
                }
                // This runs for normal and failed stops alike. After an error mRecorder is already
                // null, so stopRecorder returns at once and nothing is announced or copied.
                stopRecorder();
                stopForegroundIfSupported();
                stopSelf();
            }

            @Override
            public void onStart() {
                // Shows "0" as the summary until the first progress tick replaces it with a
                // formatted time.
                createAndUpdateNotification("0");
            }
        });
        return r;
    }

    private void startCapturing(MediaProjection mediaProjection) {
        VideoEncodeConfig video = Utils.createVideoConfig(this);
        AudioEncodeConfig audio = Utils.createAudioConfig(this);

        // Without a video config there is nothing to record, so the start is cancelled before any
        // file or recorder exists.
        if (video == null) {
            cancelRecorder();
            return;
        }
        File dir = getSavingDir();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            cancelRecorder();
            return;
        }
        // The US locale keeps the date digits ASCII. A 720x1280 config gives a name ending in
        // -720x1280.mp4.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        String name = "EzControlCenter-" + format.format(new Date()) + "-" + video.width + "x" + video.height + ".mp4";
        // The recorder is assigned before the permission check; cancelRecorder drops it unsaved.
        mRecorder = newRecorder(mediaProjection, video, audio, new File(dir, name));
        // From Android 13 on, the permission check is skipped and the recorder starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&!hasRequiredPermissions()) {
            cancelRecorder();
        } else {
            startRecorder();
        }
    }

    private void startRecorder() {
        if (mRecorder != null) {
            mRecorder.start();
        }
    }

    public void startRecording(int resultCode, Intent data) {
        // A start while a recorder exists acts as a stop: the current recording is saved and the
        // service ends without building a new projection.
        if (mRecorder != null) {
            stopRecorder();
            stopForegroundIfSupported();
            stopSelf();
            return;
        }
        mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
        // The callback is registered on a Handler for the calling thread, so an outside end of the
        // projection runs cleanupResource there.
        mMediaProjection.registerCallback(mProjectionCallback, new Handler());
        startCapturing(mMediaProjection);
    }

    public void stopRecorder() {
        if (mRecorder == null) return;
        try {
            // The path is read before quit(), while the recorder is still set. quit() completes the
            // file before it is announced or copied.
            String path = mRecorder.getSavedPath();
            mRecorder.quit();
            // On Android 10 and below the file is already in shared storage and only needs a media
            // scan. Later versions copy it into MediaStore on a background thread.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                Toast.makeText(this, getText(R.string.record_setting_save_record_success) + path, Toast.LENGTH_SHORT).show();
                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
                sendBroadcast(intent);
            } else {
                Toast.makeText(this, getText(R.string.record_setting_save_record_success) + " " + getText(R.string.bg_gallery), Toast.LENGTH_SHORT).show();
                File file = new File(path);
                video2Public(file);
            }
        } catch (Exception e) {
            // Errors from quit or publishing are only logged. The finally block still clears
            // mRecorder so that later calls see no recording.
            Log.e("THANGERROR", "Error stopping recorder: " + e.toString());
        } finally {
            mRecorder = null;
        }
    }

    /**
     * On a new thread, inserts a pending MediaStore video under Movies/ControlCenter, copies the
     * file's bytes into it, and then publishes it. The published name comes from the copy time,
     * not from the recording's file name.
     */
    private void video2Public(File videoFile) {
        new Thread(() -> {
            try {
                ContentResolver contentResolver = getContentResolver();
                String displayName = String.format("Control_center_%s.mp4", new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault()).format(System.currentTimeMillis()));
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/ControlCenter");
                values.put(MediaStore.Video.Media.TITLE, displayName);
                values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                // While IS_PENDING is 1, the new entry stays hidden from other apps until its
                // bytes are written.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);

                Uri externalContentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                final Uri videoUri = contentResolver.insert(externalContentUri, values);
                boolean copied = false;
                if (videoUri != null) {
                    try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(videoUri, "w")) {
                        if (pfd != null) {
                            try (FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                                 FileInputStream fis = new FileInputStream(videoFile)) {

                                // Copies the file in 8 KB chunks until read returns -1 at end of
                                // file.
                                byte[] buffer = new byte[8192];
                                int length;
                                while ((length = fis.read(buffer)) != -1) {
                                    fos.write(buffer, 0, length);
                                }
                            }
                            copied = true;
                        } else {
                            Log.e("THANGERROR3", "Failed to open file descriptor.");
                        }
                    }
                    // Reached only if opening and copying did not throw. Setting IS_PENDING to 0
                    // makes the entry visible.
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    contentResolver.update(videoUri, values, null, null);
                }
                // The private file goes only once its copy is written and published.
                if (copied && videoFile.exists()) {
                    videoFile.delete();
                }
            } catch (Exception e) {
                Log.e("THANGERROR3", e.toString());
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any display and projection still held, and saves a recording still running,
        // when the service goes away.
        cleanupResource();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification is refreshed before any checks so the service is in the foreground for
        // every start. START_STICKY lets the system restart the service with a null intent, which
        // then does nothing more.
        createAndUpdateNotification(null);
        if (intent == null) {
            return START_STICKY;
        }
        commandAction(intent);
        return START_STICKY;
    }

    /**
     * Stops a recorder that is still active; the display and the projection are released whether
     * or not one was, and repeated calls from onDestroy and the projection callback do no extra work.
     */
    private void cleanupResource() {
        // stopSelf is reached here only when a recording was still active; a cleanup with no
        // recorder only releases the display and projection.
        if (mRecorder != null) {
            stopRecorder();

            stopForegroundIfSupported();
            stopSelf();
        }
        releaseVirtualDisplay();
        releaseMediaProjection();
    }

    private void releaseVirtualDisplay() {
        if (mVirtualDisplay != null) {
            // The surface is detached before release so the display no longer draws into it.
            mVirtualDisplay.setSurface(null);
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }
    private void releaseMediaProjection() {
        if (mMediaProjection != null) {
            // Unregistering first matters because stopping the projection calls onStop on
            // registered callbacks, which would run cleanupResource again from inside this call.
            mMediaProjection.unregisterCallback(mProjectionCallback);
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }
    /**
     * stopForeground(boolean) is called only from Android 8 on; passing true also removes the
     * notification.
     */
    private void stopForegroundIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }
}
