/*
 * Shows a picker for the recording bitrate: a title, a message, one row for each of the first
 * three entries of video_bitrate_array, and a Cancel row, all sized from the screen width. After
 * the rows are built, the row whose index is stored in shared preferences under
 * KEY_INDEX_VIDEO_BITRATE is relabelled with a trailing check mark. Tapping a value row dismisses
 * the dialog and then passes that row's index to the OnItemClickListener. This class only reads
 * the stored index and never writes it.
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

public class VideoBitrateDialog extends BaseDialog {

    Context mContext;
    /**
     * Receives the tapped row's index, 0, 1 or 2. If it is null, a tap only dismisses the dialog.
     */
    OnItemClickListener mListener;

    public VideoBitrateDialog(Context context, OnItemClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);

        int width_phone = mContext.getResources().getDisplayMetrics().widthPixels;

        LinearLayout l = new LinearLayout(mContext);
        l.setGravity(Gravity.CENTER);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        // The column is 72% of the screen width, truncated, inside an outer layout that centres
        // it. A 1080 px screen gives 777 px.
        int width = width_phone * 72 / 100;

        l.addView(content, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(l);

        int paddingLayout = width_phone / 25;

        final int backgroundColor = Color.parseColor("#eaffffff");

        content.setBackground(Utils.bgLayout(getContext(), backgroundColor));

        TextViewBold tvHeader = new TextViewBold(mContext);
        tvHeader.setTextColor(Color.BLACK);
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, width_phone * 4.3F / 100);

        LinearLayout.LayoutParams paramsHeaderTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With padding 43 px, the title gets a top margin of 57 px and a bottom margin of 7 px,
        // after integer division.
        paramsHeaderTv.setMargins(paddingLayout, paddingLayout * 4 / 3, paddingLayout, paddingLayout / 6);
        content.addView(tvHeader, paramsHeaderTv);
        tvHeader.setText(R.string.dialog_record_bitrate);
        tvHeader.setSingleLine();

        TextViewMedium tvMessageHeader = new TextViewMedium(getContext());
        tvMessageHeader.setText(R.string.dialog_record_bitrate_des);
        tvMessageHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMessageHeader.setTextColor(Color.BLACK);
        tvMessageHeader.setEllipsize(TextUtils.TruncateAt.END);
        tvMessageHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, width_phone * 3.3F / 100);

        LinearLayout.LayoutParams paramsMessageHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsMessageHeader.setMargins(paddingLayout, 0, paddingLayout, paddingLayout * 4 / 3);
        content.addView(tvMessageHeader, paramsMessageHeader);

        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);


        // The value rows use the title's text size. The row height truncates 11.5% of the width,
        // for example 124 px on a 1080 px screen.
        final float textSizeDialogInfo = width_phone * 4.3F / 100;
        int buttonHeight = (int) (11.5F * width_phone / 100);
        TextViewBold tvFirst = new TextViewBold(getContext());
        tvFirst.setTextColor(Color.parseColor("#3478f6"));
        tvFirst.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        // The resource array must hold at least three entries, or this lookup and the next two
        // throw ArrayIndexOutOfBoundsException.
        tvFirst.setText(mContext.getResources().getStringArray(R.array.video_bitrate_array)[0]);
        tvFirst.setGravity(Gravity.CENTER);
        // Only this row sets these flags explicitly. Setting a click listener also makes the other
        // rows clickable.
        tvFirst.setClickable(true);
        tvFirst.setFocusable(true);
        // dismiss is requested before the callback, the reverse of the OK row in
        // RecordSettingDialog. The listener therefore runs after the dialog has been told to
        // close.
        tvFirst.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClick(0);
            }
        });
        content.addView(tvFirst, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);

        TextViewBold tvSecond = new TextViewBold(getContext());
        tvSecond.setTextColor(Color.parseColor("#3478f6"));
        tvSecond.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        tvSecond.setText(mContext.getResources().getStringArray(R.array.video_bitrate_array)[1]);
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
        tvThird.setText(mContext.getResources().getStringArray(R.array.video_bitrate_array)[2]);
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
        // Cancel only dismisses the dialog and reports no index.
        tvCancel.setOnClickListener(v -> dismiss());
        content.addView(tvCancel, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        // The default of 0 marks the first row when nothing has been saved. A stored value outside
        // 0 to 2 matches no case and leaves every row unmarked.
        int index = SharedPreferenceUtils.getInstance(mContext).getInt(GlobalConstant.RECORDING_SCREEN.KEY_INDEX_VIDEO_BITRATE, 0);
        switch (index) {
            case 0:
                // The label is rebuilt from the array rather than appended to the current text.
                // The leading spaces roughly balance the trailing spaces and check mark, so the
                // value stays near the centre of the row.
                tvFirst.setText("       " + mContext.getResources().getStringArray(R.array.video_bitrate_array)[0] + "    ✔");
                break;
            case 1:
                tvSecond.setText("       " + mContext.getResources().getStringArray(R.array.video_bitrate_array)[1] + "    ✔");
                break;
            case 2:
                tvThird.setText("       " + mContext.getResources().getStringArray(R.array.video_bitrate_array)[2] + "    ✔");
                break;
        }
    }

    /**
     * Creates a new divider on each call, because one view cannot be added to two parents.
     */
    private View vDivider() {
        View v_divider = new View(getContext());
        v_divider.setBackgroundColor(Color.parseColor("#30000000"));
        return v_divider;
    }

}
