/*
 * Shows a consent dialog that cannot be cancelled and whose OK action works only once a checkbox
 * is ticked. A ticked OK calls the listener's onOkClick and then dismisses the dialog, while NO
 * dismisses it without any callback.
 */
package com.galrifen.ios_control_center.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.galrifen.ios_control_center.R;
import com.galrifen.ios_control_center.customviews.checkbox.SmoothCheckBox;
import com.galrifen.ios_control_center.listener.OnDialogListener;

public class AccessibilityDialog extends BaseDialog implements SmoothCheckBox.OnCheckedChangeListener {

    private final OnDialogListener listener;
    private  TextView tvOk;
    private SmoothCheckBox mCheckBox;

    public AccessibilityDialog(Context context, OnDialogListener l) {
        super(context);
        listener = l;
        setContentView(R.layout.dialog_accessibility);
        // With both cancel paths off, only the NO button or an accepted OK can close this dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Must follow setContentView, because initViews looks up its views in the inflated layout.
        initViews();
        // Runs after initViews because mCheckBox is only assigned there.
        mCheckBox.setChecked(false);
    }

    private void initViews() {
        mCheckBox = findViewById(R.id.cbAccept);
        mCheckBox.setOnCheckedChangeListener(this);
        tvOk = findViewById(R.id.dialogButtonOK);
        // Tapping the row view toggles the box, so the tap target is larger than the box itself.
        findViewById(R.id.checkbox).setOnClickListener(v -> mCheckBox.setChecked(!mCheckBox.isChecked()));
        findViewById(R.id.dialogButtonNO).setOnClickListener(v -> dismiss());
        // ok
        tvOk.setOnClickListener(v -> {
            // If the box is unticked or the listener is null, the tap does nothing and the dialog
            // stays open.
            if (mCheckBox.isChecked() && listener != null) {
                listener.onOkClick();
                dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // Only recolours OK to show whether it will act; the label stays clickable either way, and
        // its click handler checks the box again.
        if (isChecked) {
            tvOk.setTextColor(Color.parseColor("#158FE1"));
        } else {
            tvOk.setTextColor(Color.parseColor("#60555555"));
        }
    }
}
