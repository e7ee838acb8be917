/*
 * Immutable settings read directly by ScreenRecorder: it creates the codec from codecName, sizes
 * its microphone recording from sampleRate and channelCount, and configures the codec with
 * toFormat.
 */
package com.galrifen.ios_control_center.recordscreen;

import android.media.MediaFormat;

/**
 * What the audio encoder is set up with.
 */
public class AudioEncodeConfig {
    public final String codecName;
    public final String mimeType;
    public final int bitRate;
    public final int sampleRate;
    public final int channelCount;
    public final int profile;

    public AudioEncodeConfig(String codecName, String mimeType, int bitRate, int sampleRate, int channelCount, int profile) {
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
    }

    MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        // codecName is not part of the format; the profile and bit rate are added to the basic
        // audio format.
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return format;
    }
}
