/*
 * Builds a confirmation dialog entirely in code: a bold title, a message, and OK and Cancel rows
 * separated by one-pixel dividers, all inside a column whose size comes from the screen width.
 * Every size is a fraction of the display width in pixels, so the layout scales with the device's
 * pixel width rather than with density units. Each row passes the tap to the OnDialogListener
 * given at construction, if there is one, and then dismisses the dialog. Closing the dialog with
 * the back key reports nothing to the listener.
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

import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.customviews.TextViewBold;
import com.galrifen.ios_control_center.customviews.TextViewMedium;
import com.galrifen.ios_control_center.listener.OnDialogListener;

public class RecordSettingDialog extends BaseDialog {

    Context mContext;
    /**
     * May be null; both row handlers check it and still dismiss the dialog.
     */
    OnDialogListener mListener;

    public RecordSettingDialog(Context context, OnDialogListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);

        // Every pixel size below comes from this value. For example, on a 1080 px wide screen the
        // column is 777 px, the padding is 43 px, the title text is 46.44 px, the message text is
        // 35.64 px and each button row is 124 px.
        int width_phone = mContext.getResources().getDisplayMetrics().widthPixels;

        // The outer layout centres the fixed-width content column. The column's children are added
        // after setContentView and still appear, because they join a view tree that is already
        // attached.
        LinearLayout l = new LinearLayout(mContext);
        l.setGravity(Gravity.CENTER);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        // Integer division truncates: 1080 * 72 / 100 = 77760 / 100 = 777.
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
        // The top margin is a third larger than the padding and the bottom margin is a sixth of
        // it. With padding 43, integer division gives 57 and 7, which keeps the title close to the
        // message below it.
        paramsHeaderTv.setMargins(paddingLayout, paddingLayout * 4 / 3, paddingLayout, paddingLayout / 6);
        content.addView(tvHeader, paramsHeaderTv);
        tvHeader.setText(R.string.record_setting_recording_setup);
        tvHeader.setSingleLine();

        TextViewMedium tvMessageHeader = new TextViewMedium(getContext());
        tvMessageHeader.setText(R.string.record_setting_recording_setup_message);
        tvMessageHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMessageHeader.setTextColor(Color.BLACK);
        tvMessageHeader.setEllipsize(TextUtils.TruncateAt.END);
        tvMessageHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, width_phone * 3.3F / 100);

        LinearLayout.LayoutParams paramsMessageHeader = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsMessageHeader.setMargins(paddingLayout, 0, paddingLayout, paddingLayout * 4 / 3);
        content.addView(tvMessageHeader, paramsMessageHeader);

        // A divider one pixel high and as wide as the column separates the message from the
        // buttons.
        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);


        // The cast drops the fraction: 11.5 * 1080 / 100 = 124.2, which becomes 124.
        int buttonHeight = (int) (11.5F * width_phone / 100);
        final float textSizeDialogInfo = width_phone * 4.3F / 100;

        TextViewMedium tvPositive = new TextViewMedium(getContext());
        tvPositive.setTextColor(Color.parseColor("#3478f6"));
        tvPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        tvPositive.setText(R.string.str_ok);
        tvPositive.setGravity(Gravity.CENTER);
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        tvPositive.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onOkClick();
            }
            dismiss();
        });
        content.addView(tvPositive, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);

        content.addView(vDivider(), LinearLayout.LayoutParams.MATCH_PARENT, 1);

        TextViewMedium tvCancel = new TextViewMedium(getContext());
        tvCancel.setTextColor(Color.parseColor("#3478f6"));
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDialogInfo);
        tvCancel.setText(R.string.str_cancel);
        tvCancel.setGravity(Gravity.CENTER);
        // Works like the OK row but calls onCancelClick. A tap here notifies the listener, while
        // the back key does not.
        tvCancel.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancelClick();
            }
            dismiss();
        });
        content.addView(tvCancel, LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
    }

    /**
     * Returns a new view on every call, because a view can have only one parent. Adding the same
     * divider twice would throw IllegalStateException.
     */
    private View vDivider() {
        View v_divider = new View(getContext());
        v_divider.setBackgroundColor(Color.parseColor("#30000000"));
        return v_divider;
    }

}
