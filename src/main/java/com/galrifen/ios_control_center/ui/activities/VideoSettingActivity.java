/*
 * Hosts the screen where a user picks screen-recording options: video resolution, video bitrate
 * and frame rate, checked against the capabilities of an AVC encoder, plus an audio on/off switch
 * and audio channel, sample rate and bitrate. Every choice is written straight to
 * SharedPreferenceUtils, which stores both the list index and the value. onCreate builds the views
 * and listeners first, then initData restores saved choices and resolves the video encoder. On
 * first setup, or when the saved encoder name is gone, it looks up AVC and AAC encoders
 * asynchronously, keeps the first of each and derives defaults. The three video handlers share
 * videoCodecName, videoCapabilities and the current resolution and frame rate, and do nothing
 * while no encoder name is known.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;
import android.util.Range;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.ads.AdManager;
import com.galrifen.ios_control_center.customviews.RecordSettingItem;
import com.galrifen.ios_control_center.customviews.SwitchButton;
import com.galrifen.ios_control_center.recordscreen.RecodingUtils;
import com.galrifen.ios_control_center.ui.dialog.AudioBitrateDialog;
import com.galrifen.ios_control_center.ui.dialog.AudioChannelDialog;
import com.galrifen.ios_control_center.ui.dialog.AudioSampleRateDialog;
import com.galrifen.ios_control_center.ui.dialog.VideoBitrateDialog;
import com.galrifen.ios_control_center.ui.dialog.VideoFrameRateDialog;
import com.galrifen.ios_control_center.ui.dialog.VideoResolutionDialog;
import com.google.android.ads.nativetemplates.TemplateView;

import java.util.Arrays;
import java.util.Objects;

public class VideoSettingActivity extends BaseActivity implements View.OnClickListener {
    RecordSettingItem btnResolution;
    RecordSettingItem btnBitrateVideo;
    RecordSettingItem btnFrameRate;
    FrameLayout btnAudioOnOff;
    RecordSettingItem btnAudioChannel;
    RecordSettingItem btnSampleRate;
    RecordSettingItem btnBitrateAudio;
    SwitchButton swAudioOnOff;
    LinearLayout llAudioContainer;
    TextView tvAudioSetting;
    /**
     * Raw values loaded from resources; a handler reads the same index from these and from the
     * matching display array, so each pair of arrays must have the same order and length.
     */
    private String[] arr_resolution_value;
    private String[] arr_bitrate_value;
    private String[] arr_frame_rate;
    /**
     * Indexes of the last accepted choices; resolution and frame rate change only after the
     * capability checks pass.
     */
    public int video_res_selected_index;
    public int video_bit_selected_index;
    public int video_frm_selected_index;
    /**
     * Resolution in the form "WxH"; onFrameRateSelected splits it to check the frame rate against
     * the current size.
     */
    private String video_res_selected_value;
    private int video_bit_selected_value;
    /**
     * Current frame rate; onResolutionVideoSelected uses it to test a new size together with this
     * rate.
     */
    private int video_frm_selected_value;
    /**
     * Null means no video encoder is known yet, and the video handlers then return at once.
     */
    private String videoCodecName = null;
    private String audioCodecName = null;
    /**
     * Filled either on demand by getVideoCodecInfo or by the async lookup callback in initData.
     */
    private MediaCodecInfo[] mAvcCodecInfos;   // cached AVC encoders
    private MediaCodecInfo[] mAacCodecInfos;   // cached AAC encoders
    /**
     * Capabilities of the encoder named in videoCodecName; set in initData once a matching encoder
     * is found.
     */
    private MediaCodecInfo.VideoCapabilities videoCapabilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_video_setting);
        AdManager.EdgetoEdge(findViewById(R.id.main));
        TemplateView templateView = findViewById(R.id.big_template);
        FrameLayout bannerAd = findViewById(R.id.bannerAd);
        AdManager.NativeAds1(this,templateView,bannerAd,0);

        // Order matters: initViews fills the view fields that initListener and initData then use.
        initToolbar();
        initViews();
        initListener();
        initData();
        AdManager.LoadInterstitial(this);
    }


    private void initData() {
        arr_resolution_value = getResources().getStringArray(R.array.video_resolutions_value);
        arr_bitrate_value = getResources().getStringArray(R.array.video_bit_rate_value);
        arr_frame_rate = getResources().getStringArray(R.array.video_frame_rate);

        // Seeds the first entries so the handlers have a size and a rate to check against before
        // the saved indexes are applied. With the restore order below, the saved resolution is
        // tested against the first frame rate in the list.
        video_res_selected_value = arr_resolution_value[0];
        video_bit_selected_value = Integer.parseInt(arr_bitrate_value[0]);
        video_frm_selected_value = Integer.parseInt(arr_frame_rate[0]);

        // Saved audio indexes, defaulting to 0, pick the label from each display array; the stored
        // index must lie inside that array.
        btnAudioChannel.setTextDes(getResources().getStringArray(R.array.audio_channels)[SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_CHANNEL, 0)]);
        btnBitrateAudio.setTextDes(getResources().getStringArray(R.array.audio_bitrate)[SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_BITRATE, 0)]);
        btnSampleRate.setTextDes(getResources().getStringArray(R.array.audio_simple_rate)[SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_SAMPLE_RATE, 0)]);
        swAudioOnOff.setChecked(SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.RECORDING_SCREEN.KEY_IS_AUDIO, false));

        if (SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.RECORDING_SCREEN.KEY_IS_AUDIO, false)) {
            llAudioContainer.setVisibility(View.VISIBLE);
            tvAudioSetting.setVisibility(View.VISIBLE);
        } else {
            llAudioContainer.setVisibility(View.GONE);
            tvAudioSetting.setVisibility(View.GONE);
        }

        videoCodecName = SharedPreferenceUtils.getInstance(this).getString(GlobalConstant.RECORDING_SCREEN.KEY_VIDEO_ENCODER, null);
        // A stored name that no encoder of this device has any more counts as none.
        if (getVideoCodecInfo(videoCodecName) == null) videoCodecName = null;
        // The setup flag is set right away, before either callback has run, so a later visit skips
        // the lookup once a valid encoder name has been saved.
        if(!SharedPreferenceUtils.getInstance(this).getBoolean(GlobalConstant.IS_SETUP_SCREEN_RECORD, false) || videoCodecName == null) {
            SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.IS_SETUP_SCREEN_RECORD, true);

            // Takes the first AVC encoder found, caches the list, derives its video capabilities
            // and saves its name. It then replays the saved indexes, because the same calls at the
            // end of initData return early while videoCodecName is still null.
            RecodingUtils.findEncodersByTypeAsync(MediaFormat.MIMETYPE_VIDEO_AVC, infos -> {
                logCodecInfos(infos, MediaFormat.MIMETYPE_VIDEO_AVC);
                mAvcCodecInfos = infos;
                videoCodecName = mAvcCodecInfos[0].getName();
                Log.i("EncoderSetup", videoCodecName + "sss");
                MediaCodecInfo codecInfo = getVideoCodecInfo(videoCodecName);
                if (codecInfo != null) {
                    MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                    videoCapabilities = codecCapabilities.getVideoCapabilities();
                }
                SharedPreferenceUtils.getInstance(this).setString(GlobalConstant.RECORDING_SCREEN.KEY_VIDEO_ENCODER, videoCodecName);
                onResolutionVideoSelected(SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_RES, 0));
                onBitRateVideoSelected(SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_BITRATE, 0));
                onFrameRateSelected(SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_FRAME, 0));
            });
            // Takes the first AAC encoder, saves its name and derives default audio bitrate and
            // sample rate values from its capabilities.
            RecodingUtils.findEncodersByTypeAsync(MediaFormat.MIMETYPE_AUDIO_AAC, audioEncoders -> {
                logCodecInfos(audioEncoders, MediaFormat.MIMETYPE_AUDIO_AAC);
                mAacCodecInfos = audioEncoders;
                audioCodecName = mAacCodecInfos[0].getName();
                SharedPreferenceUtils.getInstance(this).setString(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_ENCODER, audioCodecName);
                MediaCodecInfo.CodecCapabilities codecCapabilities = audioEncoders[0].getCapabilitiesForType(MediaFormat.MIMETYPE_AUDIO_AAC);
                resetAudioBitrateAdapter(codecCapabilities);
                resetSampleRateAdapter(codecCapabilities);
            });
        }


        // Runs on every call. When a saved name was valid, the capabilities come from it here;
        // otherwise this finds nothing and the restore calls below return early.
        MediaCodecInfo codecInfo = getVideoCodecInfo(videoCodecName);
        if (codecInfo != null) {
            MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            videoCapabilities = codecCapabilities.getVideoCapabilities();
        }
        onResolutionVideoSelected(SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_RES, 0));
        onBitRateVideoSelected(SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_BITRATE, 0));
        onFrameRateSelected(SharedPreferenceUtils.getInstance(this).getInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_FRAME, 0));


    }

    /**
     * Checks the chosen frame rate together with the current resolution. For example, "1280x720"
     * gives w=1280 and h=720; if the encoder rejects that size at that rate, a toast is shown and
     * the previous frame rate is kept.
     */
    public void onFrameRateSelected(int selectedIndex) {
        if (videoCodecName == null) {
            return;
        }

        int frameRate = Integer.parseInt(arr_frame_rate[selectedIndex]);
        String[] s = video_res_selected_value.split("x");
        // The value must split into exactly two parts around "x"; any other shape throws.
        if (s.length != 2) {
            throw new IllegalArgumentException();
        }
        int w = Integer.parseInt(s[0]);
        int h = Integer.parseInt(s[1]);

        if (!videoCapabilities.isSizeSupported(w, h)) {
            Toast.makeText(this, "Unsupported size: " + w + "x" + h, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!videoCapabilities.areSizeAndRateSupported(w, h, frameRate)) {
            Toast.makeText(this, "Unsupported size " + w + "x" + h + " with frame rate " + frameRate, Toast.LENGTH_SHORT).show();
            return;
        }

        video_frm_selected_index = selectedIndex;
        video_frm_selected_value = frameRate;

        // The label shows the number followed by a space, not an entry from a display array.
        btnFrameRate.setTextDes(frameRate + " ");
        SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_VIDEO_FRAME, video_frm_selected_value);
        SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_FRAME, video_frm_selected_index);
    }

    /**
     * Saves the default audio bitrate if the encoder's range contains it, otherwise half the upper
     * bound; for example, an upper bound of 320000 stores 160000. Only the value key is written,
     * not the index key.
     */
    private void resetAudioBitrateAdapter(MediaCodecInfo.CodecCapabilities codecCapabilities) {
        Range<Integer> bitrateRange = codecCapabilities.getAudioCapabilities().getBitrateRange();
        if (bitrateRange.contains(GlobalConstant.DEFAULT_AUDIO_BIT_RATE)) {
            SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_AUDIO_BIT_RATE, GlobalConstant.DEFAULT_AUDIO_BIT_RATE);
        } else {
            SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_AUDIO_BIT_RATE, bitrateRange.getUpper() / 2);
        }
    }

    /**
     * Applies the chosen video bitrate. A rate outside the encoder's range only shows a toast; the
     * choice is still stored and shown.
     */
    public void onBitRateVideoSelected(int selectedIndex) {
        if (videoCodecName == null) {
            return;
        }

        int bitrate = Integer.parseInt(arr_bitrate_value[selectedIndex]);
        if (!videoCapabilities.getBitrateRange().contains(bitrate)) {
            Toast.makeText(this, "Unsupported bitrate " + bitrate, Toast.LENGTH_SHORT).show();
        }
        video_bit_selected_index = selectedIndex;
        video_bit_selected_value = bitrate;

        // The label comes from the display array at the same index as the value array.
        btnBitrateVideo.setTextDes(getResources().getStringArray(R.array.video_bitrate_array)[selectedIndex]);
        SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_VIDEO_BITRATE, video_bit_selected_value);
        SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_BITRATE, video_bit_selected_index);
    }


    /**
     * Checks the chosen size alone and then together with the current frame rate. It keeps the
     * previous resolution and shows a toast if either check fails.
     */
    public void onResolutionVideoSelected(int selectedIndex) {
        if (videoCodecName == null) {
            return;
        }
        String value = arr_resolution_value[selectedIndex];
        String[] s = value.split("x");
        if (s.length != 2) {
            throw new IllegalArgumentException();
        }

        int w = Integer.parseInt(s[0]);
        int h = Integer.parseInt(s[1]);

        if (!videoCapabilities.isSizeSupported(w, h)) {
            Toast.makeText(this, "Unsupported size: " + w + "x" + h, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!videoCapabilities.areSizeAndRateSupported(w, h, video_frm_selected_value)) {
            Toast.makeText(this, "Unsupported size " + w + "x" + h + " with frame rate " + video_frm_selected_value, Toast.LENGTH_SHORT).show();
            return;
        }

        video_res_selected_index = selectedIndex;
        video_res_selected_value = value;

        // Both the string value and the index are saved; the label is the display entry at the
        // same index.
        btnResolution.setTextDes(getResources().getStringArray(R.array.video_resolutions)[selectedIndex]);
        SharedPreferenceUtils.getInstance(this).setString(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_VIDEO_RES, video_res_selected_value);
        SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_RES, video_res_selected_index);
    }

    /**
     * Every button goes through onClick; the switch is handled separately below.
     */
    private void initListener() {
        btnResolution.setOnClickListener(this);
        btnBitrateVideo.setOnClickListener(this);
        btnFrameRate.setOnClickListener(this);
        btnAudioOnOff.setOnClickListener(this);
        btnAudioChannel.setOnClickListener(this);
        btnSampleRate.setOnClickListener(this);
        btnBitrateAudio.setOnClickListener(this);

        // Shows or hides the audio options to match the switch and saves the new state. Because
        // this listener persists the value, changing the switch from code also updates the stored
        // flag.
        swAudioOnOff.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                    if (isChecked) {
                        llAudioContainer.setVisibility(View.VISIBLE);
                        tvAudioSetting.setVisibility(View.VISIBLE);
                    } else {
                        llAudioContainer.setVisibility(View.GONE);
                        tvAudioSetting.setVisibility(View.GONE);
                    }
                    SharedPreferenceUtils.getInstance(this).setBoolean(GlobalConstant.RECORDING_SCREEN.KEY_IS_AUDIO, isChecked);

                }

        );
    }

    private void initViews() {
        btnResolution = findViewById(R.id.btnResolution);
        btnBitrateVideo = findViewById(R.id.btnBitRateVideo);
        btnFrameRate = findViewById(R.id.btnFrameRate);
        btnAudioOnOff = findViewById(R.id.btnAudioOnOff);
        btnAudioChannel = findViewById(R.id.btnAudioChannel);
        btnSampleRate = findViewById(R.id.btnSampleRate);
        btnBitrateAudio = findViewById(R.id.btnBitrateAudio);
        swAudioOnOff = findViewById(R.id.swAudio);
        llAudioContainer = findViewById(R.id.audio_setting_container);
        tvAudioSetting = findViewById(R.id.tvAudioSetting);
    }


    /**
     * defSampleRate stays 0 unless one of the supported rates equals the default. If none matches,
     * the last supported rate is stored; for example, [8000, 16000, 44100] without the default
     * stores 44100.
     */
    private void resetSampleRateAdapter(MediaCodecInfo.CodecCapabilities codecCapabilities) {
        int[] supportedSampleRates = codecCapabilities.getAudioCapabilities().getSupportedSampleRates();
        int defSampleRate = 0;

        for (int sampleRate : supportedSampleRates) {
            if (sampleRate == GlobalConstant.DEFAULT_AUDIO_SAMPLE_RATE) {
                defSampleRate = sampleRate;
            }
        }
        if (defSampleRate > 0) {
            SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_AUDIO_SAMPLE_RATE, GlobalConstant.DEFAULT_AUDIO_SAMPLE_RATE);
        } else {
            SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_VALUE_AUDIO_SAMPLE_RATE, supportedSampleRates[supportedSampleRates.length - 1]);
        }
    }

    private void initToolbar() {

        // Sets the toolbar as the action bar so the home-as-up arrow can be shown;
        // onOptionsItemSelected finishes the screen when it is tapped.
        setSupportActionBar(findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Returns the cached AVC encoder whose name matches exactly, or null for a null name or no
     * match. The first call with a name loads the encoder list synchronously if the cache is
     * empty.
     */
    @Nullable
    private MediaCodecInfo getVideoCodecInfo(@Nullable String name) {
        if (name == null) {
            return null;
        }

        if (mAvcCodecInfos == null) {
            mAvcCodecInfos = RecodingUtils.findEncodersByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        }

        for (int i = 0; i < mAvcCodecInfos.length; i++) {
            MediaCodecInfo codecInfo = mAvcCodecInfos[i];
            if (codecInfo.getName().equals(name)) {
                return codecInfo;
            }
        }

        return null;
    }

    /**
     * Writes one log entry per encoder with its supported types and capabilities. Video entries
     * add widths, heights, frame rates, bitrate and color formats, plus profile levels only for
     * AVC. Audio entries add sample rates, bitrate range and maximum channels.
     */
    private static void logCodecInfos(MediaCodecInfo[] mediaCodecInfos, String mimeType) {
        for (MediaCodecInfo mediaCodecInfo : mediaCodecInfos) {
            StringBuilder builder = new StringBuilder(512);
            MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mimeType);

            builder.append("Encoder '").append(mediaCodecInfo.getName()).append('\'').append("\n  supported : ").append(Arrays.toString(mediaCodecInfo.getSupportedTypes()));

            MediaCodecInfo.VideoCapabilities videoCaps = codecCapabilities.getVideoCapabilities();
            if (videoCaps != null) {
                builder.append("\n  Video capabilities:").append("\n  Widths: ").append(videoCaps.getSupportedWidths()).append("\n  Heights: ").append(videoCaps.getSupportedHeights()).append("\n  Frame Rates: ").append(videoCaps.getSupportedFrameRates()).append("\n  Bitrate: ").append(videoCaps.getBitrateRange());
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mimeType)) {
                    MediaCodecInfo.CodecProfileLevel[] profileLevels = codecCapabilities.profileLevels;
                    builder.append("\n  Profile-levels: ");

                    for (MediaCodecInfo.CodecProfileLevel pl : profileLevels) {
                        builder.append("\n  ").append(RecodingUtils.avcProfileLevelToString(pl));
                    }
                }

                builder.append("\n  Color-formats: ");
                for (int cf : codecCapabilities.colorFormats) {
                    builder.append("\n  ").append(RecodingUtils.toHumanReadable(cf));
                }
            }

            MediaCodecInfo.AudioCapabilities audioCaps = codecCapabilities.getAudioCapabilities();
            if (audioCaps != null) {
                builder.append("\n Audio capabilities:").append("\n Sample Rates: ").append(Arrays.toString(audioCaps.getSupportedSampleRates())).append("\n Bit Rates: ").append(audioCaps.getBitrateRange()).append("\n Max channels: ").append(audioCaps.getMaxInputChannelCount());
            }

            Log.i("MediaCodecInfo", builder.toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1001 is the request code that onClick uses for RECORD_AUDIO. A grant turns the switch
        // on, while a denial or an empty result turns it off, and the switch listener saves that
        // state.
        if (requestCode == 1001) {
            boolean audioPermissionGranted = grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            swAudioOnOff.setChecked(audioPermissionGranted);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The three video dialogs send the chosen index back to the matching handler through a method
     * reference, so their checks apply to dialog choices as well.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnResolution) {
            VideoResolutionDialog videoResolutionDialog = new VideoResolutionDialog(this, this::onResolutionVideoSelected);
            videoResolutionDialog.show();
        } else if (id == R.id.btnBitRateVideo) {
            VideoBitrateDialog videoBitrateDialog = new VideoBitrateDialog(this, this::onBitRateVideoSelected);
            videoBitrateDialog.show();
        } else if (id == R.id.btnFrameRate) {
            VideoFrameRateDialog videoFrameRateDialog = new VideoFrameRateDialog(this, this::onFrameRateSelected);
            videoFrameRateDialog.show();

        } else if (id == R.id.btnAudioOnOff) {
            // Without audio permission, a tap only asks for it and the switch changes later in
            // onRequestPermissionsResult; with permission, the tap simply flips the switch.
            if (!Utils.checkPermissionAudio(this)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        1001);

            } else {
                swAudioOnOff.setChecked(!swAudioOnOff.isChecked());
            }

        } else if (id == R.id.btnAudioChannel) {
            // The three audio dialogs save only the chosen index and update the label; these
            // choices are not checked against encoder capabilities.
            AudioChannelDialog audioChannelDialog = new AudioChannelDialog(this, i -> {
                SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_CHANNEL, i);
                btnAudioChannel.setTextDes(getResources().getStringArray(R.array.audio_channels)[i]);
            });
            audioChannelDialog.show();

        } else if (id == R.id.btnSampleRate) {
            AudioSampleRateDialog audioSampleRateDialog = new AudioSampleRateDialog(this, i -> {
                SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_SAMPLE_RATE, i);
                btnSampleRate.setTextDes(getResources().getStringArray(R.array.audio_simple_rate)[i]);
            });
            audioSampleRateDialog.show();
        } else if (id == R.id.btnBitrateAudio) {
            AudioBitrateDialog audioBitrateDialog = new AudioBitrateDialog(this, i -> {
                SharedPreferenceUtils.getInstance(this).setInt(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_BITRATE, i);
                btnBitrateAudio.setTextDes(getResources().getStringArray(R.array.audio_bitrate)[i]);
            });
            audioBitrateDialog.show();
        }

    }

}
