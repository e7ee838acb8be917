/*
 * Registers fake codecs in Robolectric's codec list so that code which queries encoders finds an
 * AVC video encoder and an AAC audio encoder. Tests store the names as the chosen encoder or pass
 * them into encode configs.
 */
package com.galrifen.ios_control_center;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * A device with one AVC encoder that takes up to 1280 pixels a side, and one AAC encoder.
 */
final class Encoders {
    static final String AVC = "test.avc.encoder";
    static final String AAC = "test.aac.encoder";

    static void register() {
        // The builder reads these string keys as the codec's capability ranges: sides from 16 to
        // 1280, 1 to 60 fps, and up to 20000000 bps.
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 1280);
        video.setString("size-range", "16x16-1280x1280");
        video.setString("frame-rate-range", "1-60");
        video.setString("bitrate-range", "1-20000000");
        // The encoder claims a single profile and level pair, High at level 5.1.
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        // Surface input is the only color format offered, matching the format VideoEncodeConfig
        // builds.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(AVC).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(video)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        // Audio accepts 8000 to 320000 bps, four sample rates and up to two channels, and lists no
        // profile levels.
        audio.setString("bitrate-range", "8000-320000");
        audio.setString("sample-rate-ranges", "8000,16000,44100,48000");
        audio.setString("max-channel-count", "2");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(AAC).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(audio)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build())
                .build());
    }

    /**
     * The class has only static members, so no instance is ever made.
     */
    private Encoders() {
    }
}
