/*
 * Shows a short night shift explanation with one button that opens NighShiftActivity for schedule
 * settings. The panel is built in code in onCreate, with every size a fraction of the screen width
 * in pixels. It stores nothing and returns nothing to the caller; the activity it opens holds the
 * actual settings. Back press or an outside tap simply closes it.
 */
package com.galrifen.ios_control_center.ui.dialog;

import android.content.Context;
import android.content.Intent;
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
import com.galrifen.ios_control_center.ui.activities.NighShiftActivity;

public class NighShiftDialog extends BaseDialog {

    Context mContext;


    public NighShiftDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        // On a 1080-pixel screen the panel is 777 wide and the spacing unit is 43. The title is
        // 46.44 px and the description 35.64 px.
        int dpW = mContext.getResources().getDisplayMetrics().widthPixels;

        LinearLayout root = new LinearLayout(mContext);
        root.setGravity(Gravity.CENTER);

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // WRAP_CONTENT lets the panel be exactly as tall as the title, the description and the
        // single button row.
        root.addView(content, dpW * 72 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(root);

        int pH = dpW / 25;
        content.setBackground(Utils.bgLayout(getContext(), Color.parseColor("#eaffffff")));

        TextViewBold tvTitle = new TextViewBold(mContext);
        tvTitle.setTextColor(Color.BLACK);
        float textSize = 4.3f * dpW / 100;
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lp.setMargins(pH, pH * 4 / 3, pH, pH / 6);
        content.addView(tvTitle, lp);
        tvTitle.setText(R.string.str_night_shift);
        tvTitle.setSingleLine();

        TextViewMedium tvContent = new TextViewMedium(getContext());
        tvContent.setText(R.string.str_night_shift_des_dialog);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.3f * dpW / 100);
        // The button height is 124.2 on a 1080-pixel screen and is used only by the schedule row,
        // cast to 124.
        float buttonHeight = 11.5f * dpW / 100;
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pH, 0, pH, pH * 4 / 3);
        content.addView(tvContent, lp);

        // The divider separates the description from the button, matching the other option panels.
        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewBold tvSchedule = new TextViewBold(getContext());
        tvSchedule.setTextColor(Color.parseColor("#3478f6"));
        tvSchedule.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvSchedule.setText(R.string.str_schedule_setting);
        tvSchedule.setGravity(Gravity.CENTER);
        tvSchedule.setClickable(true);
        tvSchedule.setFocusable(true);
        // Starts the schedule screen first and then closes the dialog. The dialog gets no result
        // back from that screen.
        tvSchedule.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, NighShiftActivity.class);
            mContext.startActivity(intent);
            dismiss();
        });
        content.addView(tvSchedule, ViewGroup.LayoutParams.MATCH_PARENT, (int) buttonHeight);

    }

    /**
     * Returns a new one-pixel translucent line on each call, because a view can belong to only one
     * parent.
     */
    private View vDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#30000000"));
        return view;
    }


}
