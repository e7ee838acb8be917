/*
 * start runs record on a worker thread: prepare creates the encoders, the microphone recording and
 * the muxer; a loop pumps audio in and encoded samples out until quit is set; then both encoders
 * are driven to end of stream before release. Samples produced before every track is known wait in
 * pending until the muxer starts. Exactly one onStop follows, carrying the first error or null.
 */
package com.galrifen.ios_control_center.recordscreen;

import android.annotation.SuppressLint;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the virtual display (through a MediaCodec input surface) and, when audio is on, the
 * microphone (AudioRecord into a second MediaCodec) into an .mp4 with MediaMuxer, on a worker
 * thread. The callbacks come on the main thread.
 */
public class ScreenRecorder {
    /**
     * Each dequeue waits at most 10 ms; with END_TRIES that bounds the wait for end of stream to
     * about a second per codec.
     */
    private static final long TIMEOUT_US = 10_000;
    private static final int END_TRIES = 100;

    private final VideoEncodeConfig videoConfig;
    private final AudioEncodeConfig audioConfig;
    private final VirtualDisplay virtualDisplay;
    private final String dstPath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> pending = new ArrayList<>();
    /**
     * Written by the caller's thread and read by the worker loop, hence volatile.
     */
    private volatile boolean quit;
    private Callback callback;
    private Thread worker;
    private MediaCodec videoEncoder, audioEncoder;
    private AudioRecord audioRecord;
    private MediaMuxer muxer;
    /**
     * -1 until that codec's output format has been added to the muxer.
     */
    private int videoTrack = -1, audioTrack = -1;
    private boolean muxerStarted;

    public interface Callback {
        void onStop(Throwable error);

        void onStart();

        void onRecording(long presentationTimeUs);
    }

    public ScreenRecorder(VideoEncodeConfig video, AudioEncodeConfig audio, VirtualDisplay display, String dstPath) {
        this.videoConfig = video;
        this.audioConfig = audio;
        this.virtualDisplay = display;
        this.dstPath = dstPath;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getSavedPath() {
        return dstPath;
    }

    public void start() {
        worker = new Thread(this::record, "ScreenRecorder");
        worker.start();
    }

    /**
     * Ends the recording and waits until the file is complete.
     */
    public void quit() {
        quit = true;
        // The worker joining itself would never return, so that case only sets the flag; otherwise
        // the wait gives up after 5 s.
        if (worker != null && worker != Thread.currentThread()) {
            try {
                worker.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record() {
        Throwable error = null;
        try {
            prepare();
            // Posted only after prepare succeeds, so a setup failure yields onStop without
            // onStart.
            mainHandler.post(() -> {
                if (callback != null) callback.onStart();
            });
            // Each pass feeds at most one audio buffer and drains each encoder until it has
            // nothing ready.
            while (!quit) {
                if (audioEncoder != null) feedAudio(false);
                drain(videoEncoder, true, false);
                if (audioEncoder != null) drain(audioEncoder, false, false);
            }
            // The surface input ends through signalEndOfInputStream; audio ends with an empty
            // buffer flagged end of stream.
            videoEncoder.signalEndOfInputStream();
            if (audioEncoder != null) feedAudio(true);
            drain(videoEncoder, true, true);
            if (audioEncoder != null) drain(audioEncoder, false, true);
            // A run that never started the muxer counts as a failure, so the caller is told.
            if (!muxerStarted) throw new IllegalStateException("nothing was recorded");
        } catch (Exception e) {
            error = e;
        } finally {
            Throwable released = release();
            // An error from recording takes precedence over one from release; null means the file
            // is complete.
            Throwable result = error != null ? error : released;
            mainHandler.post(() -> {
                if (callback != null) callback.onStop(result);
            });
        }
    }

    @SuppressLint("MissingPermission")
    private void prepare() throws IOException {
        videoEncoder = MediaCodec.createByCodecName(videoConfig.codecName);
        // configure must come before createInputSurface and start; the display then renders
        // straight into the encoder.
        videoEncoder.configure(videoConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        virtualDisplay.setSurface(videoEncoder.createInputSurface());
        videoEncoder.start();
        if (audioConfig != null) {
            int channels = audioConfig.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            int min = AudioRecord.getMinBufferSize(audioConfig.sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioConfig.sampleRate, channels,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 2048) * 2);
            audioRecord.startRecording();
            audioEncoder = MediaCodec.createByCodecName(audioConfig.codecName);
            audioEncoder.configure(audioConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioEncoder.start();
        }
        muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    private void feedAudio(boolean end) {
        // While recording there is no wait, and if no input buffer is free this pass skips audio.
        // At the end it waits one timeout; if none frees up, no end of stream is queued and the
        // final drain stops on END_TRIES.
        int index = audioEncoder.dequeueInputBuffer(end ? TIMEOUT_US : 0);
        if (index < 0) return;
        ByteBuffer in = audioEncoder.getInputBuffer(index);
        int read = end ? 0 : audioRecord.read(in, in.remaining());
        // A negative read is queued as an empty buffer; timestamps are the monotonic clock in
        // microseconds.
        audioEncoder.queueInputBuffer(index, 0, Math.max(read, 0), System.nanoTime() / 1000,
                end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
    }

    /**
     * Moves what the encoder has ready into the muxer; toEnd waits (boundedly) for end of stream.
     */
    private void drain(MediaCodec codec, boolean video, boolean toEnd) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int tries = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // During recording the first empty poll returns; at the end up to END_TRIES empty
                // polls are allowed.
                if (!toEnd || ++tries > END_TRIES) return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                if (video) videoTrack = muxer.addTrack(format);
                else audioTrack = muxer.addTrack(format);
                startMuxerIfReady();
            } else if (index >= 0) {
                ByteBuffer out = codec.getOutputBuffer(index);
                // Codec config data is not written as a sample; size 0 skips it, and the buffer is
                // still released.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0;
                if (info.size > 0 && out != null) {
                    write(video, out, info);
                    if (video) {
                        long pts = info.presentationTimeUs;
                        mainHandler.post(() -> {
                            if (callback != null) callback.onRecording(pts);
                        });
                    }
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }

    private void startMuxerIfReady() {
        // Video is always required, audio only when an audio encoder exists. Example: audio's
        // format arrives first, so audioTrack is set while videoTrack is still -1, and nothing
        // starts yet.
        if (muxerStarted || videoTrack < 0 || (audioEncoder != null && audioTrack < 0)) return;
        muxer.start();
        muxerStarted = true;
        for (Object[] sample : pending) {
            // Pending samples go out in arrival order; write now sees muxerStarted and writes them
            // directly.
            write((Boolean) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
        }
        pending.clear();
    }

    /**
     * Samples that come before every track is known wait until the muxer starts.
     */
    private void write(boolean video, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Position and limit frame exactly this sample, since writeSampleData and the copy both
        // read the buffer's remaining bytes.
        buffer.position(info.offset);
        buffer.limit(info.offset + info.size);
        if (muxerStarted) {
            muxer.writeSampleData(video ? videoTrack : audioTrack, buffer, info);
        } else {
            // Copied because drain releases the codec's output buffer right after this call
            // returns.
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            copy.put(buffer).flip();
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
            pending.add(new Object[]{video, copy, copyInfo});
        }
    }

    private Throwable release() {
        Throwable error = null;
        try {
            // stop is only valid on a started muxer; its error is kept, and every resource below
            // is still released.
            if (muxer != null && muxerStarted) muxer.stop();
        } catch (RuntimeException e) {
            error = e;
        }
        if (muxer != null) muxer.release();
        if (videoEncoder != null) videoEncoder.release();
        if (audioEncoder != null) audioEncoder.release();
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
        virtualDisplay.setSurface(null);
        return error;
    }
}
