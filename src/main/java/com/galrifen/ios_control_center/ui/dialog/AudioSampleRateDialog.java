/*
 * Presents, with views created in code, a centred card for choosing the recording sample rate. The
 * card holds a title, a description, five option rows taken from R.array.audio_simple_rate and a
 * cancel row, with a thin divider before each row. A tap on option row i closes the dialog and
 * then calls the listener with i, the row's position in that array. The choice stored under
 * KEY_AUDIO_SAMPLE_RATE, defaulting to 0, picks which row is marked when the card is built.
 * Cancelling reports nothing.
 */
package com.galrifen.ios_control_center.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrifen.ios_control_center.GlobalConstant;
import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.SharedPreferenceUtils;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.customviews.TextViewBold;
import com.galrifen.ios_control_center.customviews.TextViewMedium;
import com.galrifen.ios_control_center.listener.OnItemClickListener;

public class AudioSampleRateDialog extends BaseDialog {

    /**
     * Gets the tapped index, 0 to 4; if the listener is null, rows only dismiss the dialog.
     */
    OnItemClickListener mListener;

    /**
     * Stored so that onCreate, which runs when the dialog is first created for display, can build
     * the views.
     */
    Context mContext;

    public AudioSampleRateDialog(final Context context, final OnItemClickListener listenerAction) {
        super(context);
        mListener = listenerAction;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseDialog starts dialogs as non-cancelable; this one allows the back key.
        setCancelable(true);
        // Every size derives from this pixel width; the examples below use 1440 px.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        LinearLayout root = new LinearLayout(mContext);
        // The root fills the window and centres the card through its gravity.
        root.setGravity(Gravity.CENTER);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // 1440 * 72 / 100 = 1036 px wide, since integer division drops the .8.
        root.addView(content, screenWidth * 72 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        // 1440 / 25 = 57 px; the title margins become 57 * 4 / 3 = 76 above and 57 / 6 = 9 below.
        final int padding = screenWidth / 25;
        content.setBackground(Utils.bgLayout(getContext(), Color.parseColor("#eaffffff")));

        // title
        final TextViewBold titleAlt = new TextViewBold(mContext);
        titleAlt.setTextColor(Color.BLACK);
        // 4.3% of 1440 is 61.92 px, set in pixel units so the font-scale setting does not change
        // it.
        float textSize = 4.3f * screenWidth / 100;
        titleAlt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding * 4 / 3, padding, padding / 6);
        content.addView(titleAlt, params);
        titleAlt.setText(R.string.dialog_record_audio_sample);
        titleAlt.setSingleLine();

        // description
        final TextViewMedium dialogMessage = new TextViewMedium(getContext());
        dialogMessage.setText(R.string.dialog_record_audio_sample_des);
        dialogMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogMessage.setTextColor(Color.BLACK);
        dialogMessage.setEllipsize(TextUtils.TruncateAt.END);
        // 3.3% of 1440 gives 47.52 px for the description.
        textSize = 3.3f * screenWidth / 100;
        dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // No top margin, so the description sits right under the title's small bottom margin.
        params.setMargins(padding, 0, padding, padding * 4 / 3);
        content.addView(dialogMessage, params);

        // A divider comes before every row, including Cancel, and none follows Cancel.
        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv44100 = new TextViewBold(getContext());
        tv44100.setTextColor(Color.parseColor("#3478f6"));
        tv44100.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        // Index 0 here must match the 0 sent by this row's click handler and case 0 of the mark
        // below.
        tv44100.setText(mContext.getResources().getStringArray(R.array.audio_simple_rate)[0]);
        tv44100.setGravity(Gravity.CENTER);
        tv44100.setClickable(true);
        tv44100.setFocusable(true);
        // Dismisses, then reports index 0 when a listener is set.
        tv44100.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(0);
            }
        });
        // Height is (int) (1440 * 11.5 / 100) = 165 px, since 165.6 is truncated.
        content.addView(tv44100, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv48000 = new TextViewBold(getContext());
        tv48000.setTextColor(Color.parseColor("#3478f6"));
        tv48000.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tv48000.setText(mContext.getResources().getStringArray(R.array.audio_simple_rate)[1]);
        tv48000.setGravity(Gravity.CENTER);
        // Same as the first row with index 1; the listener setter alone makes this view clickable.
        tv48000.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(1);
            }
        });
        content.addView(tv48000, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv88200 = new TextViewBold(getContext());
        tv88200.setTextColor(Color.parseColor("#3478f6"));
        tv88200.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tv88200.setText(mContext.getResources().getStringArray(R.array.audio_simple_rate)[2]);
        tv88200.setGravity(Gravity.CENTER);
        tv88200.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(2);
            }
        });
        content.addView(tv88200, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv96000 = new TextViewBold(getContext());
        tv96000.setTextColor(Color.parseColor("#3478f6"));
        tv96000.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tv96000.setText(mContext.getResources().getStringArray(R.array.audio_simple_rate)[3]);
        tv96000.setGravity(Gravity.CENTER);
        tv96000.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(3);
            }
        });
        content.addView(tv96000, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv192000 = new TextViewBold(getContext());
        tv192000.setTextColor(Color.parseColor("#3478f6"));
        tv192000.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tv192000.setText(mContext.getResources().getStringArray(R.array.audio_simple_rate)[4]);
        tv192000.setGravity(Gravity.CENTER);
        tv192000.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(4);
            }
        });
        // Last option row, reporting index 4.
        content.addView(tv192000, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Cancel uses the medium typeface, unlike the bold option rows.
        TextViewMedium tvCancel = new TextViewMedium(getContext());
        tvCancel.setTextColor(Color.parseColor("#3478f6"));
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tvCancel.setText(R.string.str_cancel);
        tvCancel.setGravity(Gravity.CENTER);
        // Closes the dialog without calling the listener.
        tvCancel.setOnClickListener(v -> dismiss());
        content.addView(tvCancel, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));
        // An absent key yields 0, so the first row is marked by default.
        int sampleRate = SharedPreferenceUtils.getInstance(mContext).getInt(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_SAMPLE_RATE, 0);
        // Rewrites only the stored row's label, adding leading spaces and a trailing check mark so
        // the centred text stays roughly balanced. Any value outside 0 to 4 leaves every row
        // unmarked.
        switch (sampleRate) {
            case 0:
                tv44100.setText("       " + mContext.getResources().getStringArray(R.array.audio_simple_rate)[0] + "    \u2714");
                break;
            case 1:
                tv48000.setText("       " + mContext.getResources().getStringArray(R.array.audio_simple_rate)[1] + "    \u2714");
                break;
            case 2:
                tv88200.setText("       " + mContext.getResources().getStringArray(R.array.audio_simple_rate)[2] + "    \u2714");
                break;
            case 3:
                tv96000.setText("       " + mContext.getResources().getStringArray(R.array.audio_simple_rate)[3] + "    \u2714");
                break;
            case 4:
                tv192000.setText("       " + mContext.getResources().getStringArray(R.array.audio_simple_rate)[4] + "    \u2714");
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new view on each call, as a single view cannot have two parents.
     */
    private View vDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#30000000"));
        return divider;
    }
}
