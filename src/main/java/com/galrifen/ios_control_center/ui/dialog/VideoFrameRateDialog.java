/*
 * Shows a picker for the recording frame rate: a title, a message, one row for each of the first
 * three entries of video_frame_rate with " fps" appended, and a Cancel row, all sized from the
 * screen width. Once the rows exist, the row matching the index stored under KEY_INDEX_VIDEO_FRAME
 * is relabelled with a check mark. A tap on a value row closes the dialog and then hands that
 * row's index to the OnItemClickListener, if one was supplied. The stored index is only read here
 * and never written.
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

public class VideoFrameRateDialog extends BaseDialog {
    Context mContext;
    /**
     * Gets 0, 1 or 2 for the three value rows. It is never called for Cancel, and a null listener
     * is skipped.
     */
    OnItemClickListener mListener;

    public VideoFrameRateDialog(Context context, OnItemClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // All sizes follow from the screen width. On a 1080 px screen this gives a 777 px column,
        // 43 px padding, 46.44 px value text and 124 px rows.
        int width_phone = mContext.getResources().getDisplayMetrics().widthPixels;

        LinearLayout l = new LinearLayout(mContext);
        l.setGravity(Gravity.CENTER);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        int width = width_phone * 72 / 100;

        l.addView(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(l);

        int paddingLayout = width_phone / 25;

        final int backgroundColor = Color.parseColor("#eaffffff");

        content.setBackground(Utils.bgLayout(getContext(), backgroundColor));

        TextViewBold tvHeader = new TextViewBold(mContext);
        tvHeader.setTextColor(Color.BLACK);
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, width_phone * 4.3F / 100);

        LinearLayout.LayoutParams paramsHeaderTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The title's top margin is padding * 4 / 3 and its bottom margin is padding / 6, both
        // truncated; padding 43 gives 57 and 7.
        paramsHeaderTv.setMargins(paddingLayout, paddingLayout * 4 / 3, paddingLayout, paddingLayout / 6);
        content.addView(tvHeader, paramsHeaderTv);
        tvHeader.setText(R.string.dialog_record_frame_rate);
        tvHeader.setSingleLine();

        TextViewMedium tvMessageHeader = new TextViewMedium(getContext());
        tvMessageHeader.setText(R.string.dialog_record_frame_rate_des);
        tvMessageHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMessageHeader.setTextColor(Color.BLACK);
        tvMessageHeader.setEllipsize(TextUtils.TruncateAt.END);
        tvMessageHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, width_phone * 3.3F / 100);

        LinearLayout.LayoutParams paramsMessageHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsMessageHeader.setMargins(paddingLayout, 0, paddingLayout, paddingLayout * 4 / 3);
        content.addView(tvMessageHeader, paramsMessageHeader);

        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);


        // The value rows share the title's text size. The row height is 11.5% of the width, cast
        // to int, so 124.2 becomes 124.
        final float textSizeDialogInfo = width_phone * 4.3F / 100;
        int buttonHeight = (int) (11.5F * width_phone / 100);
        TextViewBold tvFirst = new TextViewBold(getContext());
        tvFirst.setTextColor(Color.parseColor("#3478f6"));
        tvFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        // The entry is shown with " fps" appended. video_frame_rate needs at least three entries,
        // or this lookup and the later ones throw ArrayIndexOutOfBoundsException.
        tvFirst.setText(mContext.getResources().getStringArray(R.array.video_frame_rate)[0] + " fps");
        tvFirst.setGravity(Gravity.CENTER);
        // Only the first row sets these flags explicitly. The click listeners on the other rows
        // already make them clickable.
        tvFirst.setClickable(true);
        tvFirst.setFocusable(true);
        // The dialog is dismissed first and the listener is called afterwards, with the fixed
        // index of this row.
        tvFirst.setOnClickListener(v -> {
                    dismiss();
                    if (mListener != null) {
                        mListener.onClick(0);
                    }
                }
        );
        content.addView(tvFirst, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);

        TextViewBold tvSecond = new TextViewBold(getContext());
        tvSecond.setTextColor(Color.parseColor("#3478f6"));
        tvSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        tvSecond.setText(mContext.getResources().getStringArray(R.array.video_frame_rate)[1] + " fps");
        tvSecond.setGravity(Gravity.CENTER);
        tvSecond.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(1);
            }
        });

        content.addView(tvSecond, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);

        TextViewBold tvThird = new TextViewBold(getContext());
        tvThird.setTextColor(Color.parseColor("#3478f6"));
        tvThird.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        tvThird.setText(mContext.getResources().getStringArray(R.array.video_frame_rate)[2] + " fps");
        tvThird.setGravity(Gravity.CENTER);
        tvThird.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(2);
            }
        });
        content.addView(tvThird, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);


        TextViewMedium tvCancel = new TextViewMedium(getContext());
        tvCancel.setTextColor(Color.parseColor("#3478f6"));
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        tvCancel.setText(R.string.str_cancel);
        tvCancel.setGravity(Gravity.CENTER);
        // Closes the dialog without calling the listener, the same as the back key allowed by
        // setCancelable.
        tvCancel.setOnClickListener(v -> dismiss());
        content.addView(tvCancel, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        // If nothing has been saved, the default of 0 marks the first row. A stored value other
        // than 0, 1 or 2 marks no row.
        int index = SharedPreferenceUtils.getInstance(mContext).getInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_FRAME, 0);
        switch (index) {
            case 0:
                // " fps" is kept before the check mark so the marked row still shows its unit. The
                // leading spaces offset the trailing mark so the text stays close to the centre.
                tvFirst.setText("       " + mContext.getResources().getStringArray(R.array.video_frame_rate)[0] + " fps    ✔");
                break;
            case 1:
                tvSecond.setText("       " + mContext.getResources().getStringArray(R.array.video_frame_rate)[1] + " fps    ✔");
                break;
            case 2:
                tvThird.setText("       " + mContext.getResources().getStringArray(R.array.video_frame_rate)[2] + " fps    ✔");
                break;
        }
    }

    /**
     * Makes a new one-pixel divider on each call; a single view cannot be attached under more than
     * one parent.
     */
    private View vDivider() {
        View v_divider = new View(getContext());
        v_divider.setBackgroundColor(Color.parseColor("#30000000"));
        return v_divider;
    }
}
