/*
 * Shows the gesture actions from GesturesAdapter as a four-column grid in a fixed-size panel,
 * built in onCreate. When an item is tapped, the adapter's callback passes the chosen type to the
 * caller's GesturesClickListener. The dialog then closes, whether or not a listener was given.
 * Nothing is stored here, so the caller decides what the chosen type does.
 */
package com.galrifen.ios_control_center.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.Utils;
import com.galrifen.ios_control_center.adapter.GesturesAdapter;
import com.galrifen.ios_control_center.customviews.TextViewBold;
import com.galrifen.ios_control_center.listener.GesturesClickListener;

public class GesturesDialog extends BaseDialog {

    GesturesClickListener mListener;
    Context mContext;

    public GesturesDialog(Context context, GesturesClickListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        // Sizes come from the pixel width. On a 1080-pixel screen the panel is 777 by 1080 * 11 /
        // 10 = 1188 pixels, the spacing unit is 36, and the title is 43.2 px.
        int dpW = mContext.getResources().getDisplayMetrics().widthPixels;

        LinearLayout root = new LinearLayout(mContext);
        root.setGravity(Gravity.CENTER);

        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        // Unlike the other option panels, the height here is fixed rather than wrapped, so the
        // grid has a bounded area to scroll in.
        root.addView(view, dpW * 72 / 100, dpW * 11 / 10);

        setContentView(root);

        int pH = dpW / 30;
        TextViewBold tvTitle = new TextViewBold(getContext());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpW * 4f / 100);
        tvTitle.setPadding(pH, pH, pH, pH);
        tvTitle.setText(R.string.gesture_select_action);
        view.addView(tvTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = new RecyclerView(getContext());

        LinearLayout.LayoutParams rv = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rv.setMargins(0, 0, 0, pH);
        // A MATCH_PARENT height inside this vertical layout gives the grid whatever panel height
        // is left after the title and its bottom margin. Items beyond that scroll.
        view.addView(recyclerView, rv);
        // The listener is null-checked because the constructor accepts null. The dialog is
        // dismissed in either case.
        GesturesAdapter adapter = new GesturesAdapter(mContext, (type) -> {
            if (mListener != null) {
                mListener.onGesture(type);
            }
            dismiss();
        });
        recyclerView.setAdapter(adapter);
        // Four columns per row, scrolling vertically and not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(
                getContext(),
                4,
                GridLayoutManager.VERTICAL,
                false));
        view.setBackground(Utils.bgLayout(getContext(), Color.parseColor("#eaffffff")));

        tvTitle.setTextColor(Color.BLACK);

    }


}
