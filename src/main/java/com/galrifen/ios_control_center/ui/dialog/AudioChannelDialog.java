/*
 * Builds in code a centred card for picking an audio channel setting. The card holds a title, a
 * description, two option rows from R.array.audio_channels and a cancel row, separated by thin
 * dividers. Tapping row 0 or 1 dismisses the dialog and then hands that index to the listener. On
 * each build, the index stored under KEY_AUDIO_CHANNEL (default 0) decides which row gets the
 * check mark. Cancel or the back key closes the dialog without a callback.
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

public class AudioChannelDialog extends BaseDialog {

    /**
     * May be null; then a choice only closes the dialog.
     */
    OnItemClickListener mListener;

    /**
     * Held for onCreate, which builds the views after construction.
     */
    Context mContext;

    public AudioChannelDialog(final Context context, final OnItemClickListener listenerAction) {
        super(context);
        mListener = listenerAction;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns back-key cancel on again after BaseDialog turned it off.
        setCancelable(true);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        LinearLayout root = new LinearLayout(mContext);
        root.setGravity(Gravity.CENTER);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // The root's gravity centres the card; on a 720 px screen the card is 720 * 72 / 100 = 518
        // px wide.
        root.addView(content, screenWidth * 72 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);
        // A 720 px screen gives 28 px, and the title margins derive from it: 28 * 4 / 3 = 37 and
        // 28 / 6 = 4.
        final int padding = screenWidth / 25;
        content.setBackground(Utils.bgLayout(getContext(), Color.parseColor("#eaffffff")));

        // title
        final TextViewBold titleAlt = new TextViewBold(mContext);
        titleAlt.setTextColor(Color.BLACK);
        // Text sizes are in raw pixels, so they follow screen width and not the font-scale
        // setting.
        float textSize = 4.3f * screenWidth / 100;
        titleAlt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding * 4 / 3, padding, padding / 6);
        content.addView(titleAlt, params);
        titleAlt.setText(R.string.dialog_record_audio_channel);
        titleAlt.setSingleLine();

        // description
        final TextViewMedium dialogMessage = new TextViewMedium(getContext());
        dialogMessage.setText(R.string.dialog_record_audio_channel_des);
        dialogMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogMessage.setTextColor(Color.BLACK);
        dialogMessage.setEllipsize(TextUtils.TruncateAt.END);
        textSize = 3.3f * screenWidth / 100;
        dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, 0, padding, padding * 4 / 3);
        content.addView(dialogMessage, params);

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tvMono = new TextViewBold(getContext());
        tvMono.setTextColor(Color.parseColor("#3478f6"));
        tvMono.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        // Position 0 of the array; this row also reports index 0.
        tvMono.setText(mContext.getResources().getStringArray(R.array.audio_channels)[0]);
        tvMono.setGravity(Gravity.CENTER);
        tvMono.setClickable(true);
        tvMono.setFocusable(true);
        // Dismisses before the callback, so the listener runs while the dialog is already closing.
        tvMono.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(0);
            }
        });
        // Rows are 11.5% of the width tall; a 720 px screen gives 82.8, cut to 82 by the cast.
        content.addView(tvMono, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tvStereo = new TextViewBold(getContext());
        tvStereo.setTextColor(Color.parseColor("#3478f6"));
        tvStereo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tvStereo.setText(mContext.getResources().getStringArray(R.array.audio_channels)[1]);
        tvStereo.setGravity(Gravity.CENTER);
        // Unlike the first row, this one skips setClickable and setFocusable; setting a click
        // listener makes it clickable anyway.
        tvStereo.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(1);
            }
        });
        content.addView(tvStereo, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewMedium tvCancel = new TextViewMedium(getContext());
        tvCancel.setTextColor(Color.parseColor("#3478f6"));
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.3f * screenWidth / 100);
        tvCancel.setText(R.string.str_cancel);
        tvCancel.setGravity(Gravity.CENTER);
        // No callback is made for cancel.
        tvCancel.setOnClickListener(v -> dismiss());
        content.addView(tvCancel, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 11.5F / 100));
        // With no stored value, the default 0 marks the first row.
        int channel = SharedPreferenceUtils.getInstance(mContext).getInt(GlobalConstant.RECORDING_SCREEN.KEY_AUDIO_CHANNEL, 0);
        // Swaps the stored row's label for a padded one with a trailing check mark; values other
        // than 0 or 1 mark nothing.
        switch (channel) {
            case 0:
                tvMono.setText("       " + mContext.getResources().getStringArray(R.array.audio_channels)[0] + "    \u2714");
                break;
            case 1:
                tvStereo.setText("       " + mContext.getResources().getStringArray(R.array.audio_channels)[1] + "    \u2714");
                break;
            default:
                break;
        }
    }

    /**
     * Returns a fresh view on each call, since one view cannot be added to the layout twice.
     */
    private View vDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#30000000"));
        return divider;
    }
}
