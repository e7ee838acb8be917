/*
 * Shows a picker for the recording resolution: a title, a message, one row for each of the first
 * four entries of video_resolutions, and a Cancel row, laid out in a column sized from the screen
 * width. After construction, the row whose index is saved under KEY_INDEX_VIDEO_RES is relabelled
 * with a check mark. Choosing a value row dismisses the dialog and then reports its index, from 0
 * to 3, to the OnItemClickListener. The saved index is read here and never written, so any change
 * to it happens outside this class.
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

public class VideoResolutionDialog extends BaseDialog {
    Context mContext;
    /**
     * Receives the index of the tapped value row, 0 to 3. A null listener turns each row into a
     * plain close button.
     */
    OnItemClickListener mListener;

    public VideoResolutionDialog(Context context, OnItemClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);

        // Every pixel size comes from this width. At 1080 px: column 777, padding 43, title and
        // row text 46.44, message text 35.64 and row height 124.
        int width_phone = mContext.getResources().getDisplayMetrics().widthPixels;

        LinearLayout l = new LinearLayout(mContext);
        l.setGravity(Gravity.CENTER);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        int width = width_phone * 72 / 100;

        // The column is fixed at 72% of the width with its height wrapping its content, and the
        // outer layout centres it inside the dialog window.
        l.addView(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(l);

        int paddingLayout = width_phone / 25;

        final int backgroundColor = Color.parseColor("#eaffffff");

        content.setBackground(Utils.bgLayout(mContext, backgroundColor));

        TextViewBold tvHeader = new TextViewBold(mContext);
        tvHeader.setTextColor(Color.BLACK);
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, width_phone * 4.3F / 100);

        LinearLayout.LayoutParams paramsHeaderTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Integer arithmetic on padding 43 gives a 57 px top margin and a 7 px bottom margin for
        // the title.
        paramsHeaderTv.setMargins(paddingLayout, paddingLayout * 4 / 3, paddingLayout, paddingLayout / 6);
        content.addView(tvHeader, paramsHeaderTv);
        tvHeader.setText(R.string.dialog_record_resolution);
        tvHeader.setSingleLine();

        TextViewMedium tvMessageHeader = new TextViewMedium(getContext());
        tvMessageHeader.setText(R.string.dialog_record_resolution_des);
        tvMessageHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMessageHeader.setTextColor(Color.BLACK);
        tvMessageHeader.setEllipsize(TextUtils.TruncateAt.END);
        tvMessageHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, width_phone * 3.3F / 100);

        LinearLayout.LayoutParams paramsMessageHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsMessageHeader.setMargins(paddingLayout, 0, paddingLayout, paddingLayout * 4 / 3);
        content.addView(tvMessageHeader, paramsMessageHeader);

        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);

        // The row height truncates 11.5% of the width, so a 1080 px screen gives 124 px rows.
        final float textSizeDialogInfo = width_phone * 4.3F / 100;
        int buttonHeight = (int) (11.5F * width_phone / 100);
        TextViewBold tvFirst = new TextViewBold(getContext());
        tvFirst.setTextColor(Color.parseColor("#3478f6"));
        tvFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        // video_resolutions must have at least four entries, since this row and the three after it
        // read indices 0 to 3 directly.
        tvFirst.setText(mContext.getResources().getStringArray(R.array.video_resolutions)[0]);
        tvFirst.setGravity(Gravity.CENTER);
        // Only the first row sets these flags explicitly. The listeners on the other rows make
        // them clickable as well.
        tvFirst.setClickable(true);
        tvFirst.setFocusable(true);
        // dismiss runs before the listener is called, so the callback runs after the dialog has
        // been told to close.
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
        tvSecond.setText(mContext.getResources().getStringArray(R.array.video_resolutions)[1]);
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
        tvThird.setText(mContext.getResources().getStringArray(R.array.video_resolutions)[2]);
        tvThird.setGravity(Gravity.CENTER);
        tvThird.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(2);
            }
        });
        content.addView(tvThird, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);

        // The fourth value row exists only in this dialog and reports index 3.
        TextViewBold tvFourth = new TextViewBold(getContext());
        tvFourth.setTextColor(Color.parseColor("#3478f6"));
        tvFourth.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        tvFourth.setText(mContext.getResources().getStringArray(R.array.video_resolutions)[3]);
        tvFourth.setGravity(Gravity.CENTER);
        tvFourth.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(3);
            }
        });
        content.addView(tvFourth, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);


        TextViewMedium tvCancel = new TextViewMedium(getContext());
        tvCancel.setTextColor(Color.parseColor("#3478f6"));
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        tvCancel.setText(R.string.str_cancel);
        tvCancel.setGravity(Gravity.CENTER);
        // Cancel closes the dialog without reporting any index.
        tvCancel.setOnClickListener(v -> dismiss());
        content.addView(tvCancel, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);


        // A missing value defaults to 0 and marks the first row. Any value outside 0 to 3 leaves
        // all four rows unmarked.
        int index = SharedPreferenceUtils.getInstance(mContext).getInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_RES, 0);
        switch (index) {
            case 0:
                // The label is rebuilt from the array. The leading spaces roughly balance the
                // trailing spaces and check mark, so the resolution text stays near the centre of
                // the row.
                tvFirst.setText("       " + mContext.getResources().getStringArray(R.array.video_resolutions)[0] + "    ✔");
                break;
            case 1:
                tvSecond.setText("       " + mContext.getResources().getStringArray(R.array.video_resolutions)[1] + "    ✔");
                break;
            case 2:
                tvThird.setText("       " + mContext.getResources().getStringArray(R.array.video_resolutions)[2] + "    ✔");
                break;
            case 3:
                tvFourth.setText("       " + mContext.getResources().getStringArray(R.array.video_resolutions)[3] + "    ✔");
                break;
        }
    }

    /**
     * Returns a new divider on each call, because addView throws IllegalStateException for a view
     * that already has a parent.
     */
    private View vDivider() {
        View v_divider = new View(getContext());
        v_divider.setBackgroundColor(Color.parseColor("#30000000"));
        return v_divider;
    }
}
