/*
 * Shows the language choices from LanguageAdapter in a scrolling list, between a title and prompt
 * above and a Cancel row below, all sized from the screen width. Tapping an item passes its
 * adapter position to the caller's OnItemClickListener and closes the dialog. Which language a
 * position stands for is decided by the adapter and the listener, not here.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.adapter.LanguageAdapter;
import com.galrifen.ios_control_center.customviews.TextViewBold;
import com.galrifen.ios_control_center.customviews.TextViewMedium;
import com.galrifen.ios_control_center.listener.OnItemClickListener;

public class LanguageDialog extends BaseDialog {

    OnItemClickListener mListener;
    Context mContext;

    public LanguageDialog(Context context, OnItemClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        int dpW = mContext.getResources().getDisplayMetrics().widthPixels;
        LinearLayout root = new LinearLayout(mContext);
        root.setGravity(Gravity.CENTER);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // Unlike the wallpaper and night shift panels, the height is MATCH_PARENT. The white
        // background therefore fills the full height given to root instead of wrapping the rows.
        root.addView(content, dpW * 72 / 100, ViewGroup.LayoutParams.MATCH_PARENT);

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
        tvTitle.setText(R.string.str_main_language);
        tvTitle.setSingleLine();

        TextViewMedium tvContent = new TextViewMedium(getContext());
        tvContent.setText(R.string.dialog_choose_language);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.3f * dpW / 100);
        // On a 1080-pixel screen this is 124.2, and the casts below use 124.
        float buttonHeight = 11.5f * dpW / 100;
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pH, 0, pH, pH * 4 / 3);
        content.addView(tvContent, lp);

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        RecyclerView recyclerView = new RecyclerView(getContext());

        // The list is eight rows tall. The cast applies to buttonHeight before multiplying, so on
        // a 1080-pixel screen this is 8 * 124 = 992 px, not 993.6. More than eight entries scroll;
        // fewer leave blank space above Cancel.
        LinearLayout.LayoutParams rv = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                8 * (int) buttonHeight);
        rv.setMargins(0, 0, 0, 0);
        content.addView(recyclerView, rv);
        // The raw position is passed on and the dialog always dismisses, even when no listener was
        // given.
        LanguageAdapter adapter = new LanguageAdapter(mContext, (position) -> {
            if (mListener != null) {
                mListener.onClick(position);
            }
            dismiss();
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.VERTICAL,
                false));

        content.addView(vDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TextViewMedium tvCancel = new TextViewMedium(getContext());
        tvCancel.setTextColor(Color.parseColor("#3478f6"));
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvCancel.setText(R.string.str_cancel);
        tvCancel.setGravity(Gravity.CENTER);
        // Cancel closes the dialog without calling the listener, so the caller sees no selection.
        tvCancel.setOnClickListener(v -> LanguageDialog.this.dismiss());
        content.addView(tvCancel, ViewGroup.LayoutParams.MATCH_PARENT, (int) buttonHeight);

    }

    /**
     * Returns a new translucent line on each call, because one view cannot be added twice.
     */
    private View vDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#30000000"));
        return view;
    }


}
