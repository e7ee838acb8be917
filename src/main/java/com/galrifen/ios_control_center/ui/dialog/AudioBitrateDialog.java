/*
 * Builds, entirely in code, a centred card that asks for an audio bitrate. The card holds a title,
 * a description, six option rows filled from R.array.audio_bitrate and a cancel row, each row
 * preceded by a thin divider. Tapping option row i dismisses the dialog and then passes i to the
 * OnItemClickListener, so the reported index is the row's position in that array. The index saved
 * under KEY_AUDIO_BITRATE is read at build time to mark the matching row. Cancel and the back key
 * close the dialog without calling the listener.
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

public class AudioBitrateDialog extends BaseDialog {

    /**
     * Receives the chosen row index; it may be null, in which case a choice only closes the
     * dialog.
     */
    OnItemClickListener mListener;

    /**
     * Kept because the views are built later in onCreate rather than in the constructor.
     */
    Context mContext;

    public AudioBitrateDialog(final Context context, final OnItemClickListener listenerAction) {
        super(context);
        mListener = listenerAction;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides BaseDialog's non-cancelable default, so the back key can close this dialog.
        setCancelable(true);
        // Every size below scales from the screen width in pixels rather than from density, so the
        // card keeps the same proportions on any screen.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        LinearLayout root = new LinearLayout(mContext);
        root.setGravity(Gravity.CENTER);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // The card is 72% of screen width with wrap-content height. For example, 1080 px gives
        // 1080 * 72 / 100 = 777 px.
        root.addView(content, screenWidth * 72 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        // Base spacing unit; a 1080 px screen gives 1080 / 25 = 43 px.
        final int padding = screenWidth / 25;
        content.setBackground(Utils.bgLayout(getContext(), Color.parseColor("#eaffffff")));

        // title
        final TextViewBold titleAlt = new TextViewBold(mContext);
        titleAlt.setTextColor(Color.BLACK);
        // Pixel sizes ignore the user's font scale; 4.3% of 1080 px is 46.44 px.
        float textSize = 4.3f * screenWidth / 100;
        titleAlt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer maths: with padding 43, the top margin is 43 * 4 / 3 = 57 and the bottom margin
        // is 43 / 6 = 7.
        params.setMargins(padding, padding * 4 / 3, padding, padding / 6);
        content.addView(titleAlt, params);
        titleAlt.setText(R.string.dialog_record_audio_bitrate);
        titleAlt.setSingleLine();

        // description
        final TextViewMedium dialogMessage = new TextViewMedium(getContext());
        dialogMessage.setText(R.string.dialog_record_audio_bitrate_des);
        // The description is centred within its own wrapped width, between equal side margins.
        dialogMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogMessage.setTextColor(Color.BLACK);
        dialogMessage.setEllipsize(TextUtils.TruncateAt.END);
        // Smaller than the title: 3.3% of 1080 px is 35.64 px.
        textSize = 3.3f * screenWidth / 100;
        dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, 0, padding, padding * 4 / 3);
        content.addView(dialogMessage, params);

        // Each divider spans the card and is 1 px tall.
        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv128 = new TextViewBold(getContext());
        tv128.setTextColor(Color.parseColor("#3478f6"));
        tv128.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        // Row labels index the string array by position 0 to 5, matching the numbers the click
        // handlers send.
        tv128.setText(mContext.getResources().getStringArray(R.array.audio_bitrate)[0]);
        tv128.setGravity(Gravity.CENTER);
        tv128.setClickable(true);
        tv128.setFocusable(true);
        // Dismisses first, then reports index 0; a null listener just closes the dialog.
        tv128.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(0);
            }
        });
        // Row height is 11.5% of the width, truncated by the int cast: 1080 px gives 124.2, so 124
        // px.
        content.addView(tv128, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv256 = new TextViewBold(getContext());
        tv256.setTextColor(Color.parseColor("#3478f6"));
        tv256.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tv256.setText(mContext.getResources().getStringArray(R.array.audio_bitrate)[1]);
        tv256.setGravity(Gravity.CENTER);
        // Same pattern as the first row, reporting 1; setting a click listener makes the view
        // clickable without setClickable.
        tv256.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(1);
            }
        });
        content.addView(tv256, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv320 = new TextViewBold(getContext());
        tv320.setTextColor(Color.parseColor("#3478f6"));
        tv320.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tv320.setText(mContext.getResources().getStringArray(R.array.audio_bitrate)[2]);
        tv320.setGravity(Gravity.CENTER);
        tv320.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(2);
            }
        });
        content.addView(tv320, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv512 = new TextViewBold(getContext());
        tv512.setTextColor(Color.parseColor("#3478f6"));
        tv512.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tv512.setText(mContext.getResources().getStringArray(R.array.audio_bitrate)[3]);
        tv512.setGravity(Gravity.CENTER);
        tv512.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(3);
            }
        });
        content.addView(tv512, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv600 = new TextViewBold(getContext());
        tv600.setTextColor(Color.parseColor("#3478f6"));
        tv600.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tv600.setText(mContext.getResources().getStringArray(R.array.audio_bitrate)[4]);
        tv600.setGravity(Gravity.CENTER);
        tv600.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(4);
            }
        });
        content.addView(tv600, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tv700 = new TextViewBold(getContext());
        tv700.setTextColor(Color.parseColor("#3478f6"));
        tv700.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tv700.setText(mContext.getResources().getStringArray(R.array.audio_bitrate)[5]);
        tv700.setGravity(Gravity.CENTER);
        tv700.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(5);
            }
        });
        content.addView(tv700, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Cancel uses the medium typeface, unlike the bold option rows, and sits after the last
        // divider.
        TextViewMedium tvCancel = new TextViewMedium(getContext());
        tvCancel.setTextColor(Color.parseColor("#3478f6"));
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tvCancel.setText(R.string.str_cancel);
        tvCancel.setGravity(Gravity.CENTER);
        // Only closes the dialog; the listener is not told about a cancel.
        tvCancel.setOnClickListener(v -> dismiss());
        content.addView(tvCancel, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));
        // A missing preference falls back to index 0, so the first row is marked when nothing has
        // been stored.
        int bitrate = SharedPreferenceUtils.getInstance(mContext).getInt(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_BITRATE, 0);
        // Replaces the stored row's label with a padded version ending in a check mark; the
        // leading spaces roughly balance the trailing mark so the centred text does not shift. Any
        // value outside 0 to 5 reaches default and marks no row.
        switch (bitrate) {
            case 0:
                tv128.setText("       " + mContext.getResources().getStringArray(R.array.audio_bitrate)[0] + "    \u2714");
                break;
            case 1:
                tv256.setText("       " + mContext.getResources().getStringArray(R.array.audio_bitrate)[1] + "    \u2714");
                break;
            case 2:
                tv320.setText("       " + mContext.getResources().getStringArray(R.array.audio_bitrate)[2] + "    \u2714");
                break;
            case 3:
                tv512.setText("       " + mContext.getResources().getStringArray(R.array.audio_bitrate)[3] + "    \u2714");
                break;
            case 4:
                tv600.setText("       " + mContext.getResources().getStringArray(R.array.audio_bitrate)[4] + "    \u2714");
                break;
            case 5:
                tv700.setText("       " + mContext.getResources().getStringArray(R.array.audio_bitrate)[5] + "    \u2714");
                break;
            default:
                break;
        }

    }

    /**
     * Creates a new view on each call, because a view can have only one parent and the card needs
     * seven dividers.
     */
    private View vDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#30000000"));
        return divider;
    }
}
