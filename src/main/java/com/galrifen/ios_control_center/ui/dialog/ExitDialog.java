/*
 * Asks the user to confirm leaving: OK dismisses the dialog and then finishes the given activity,
 * and NO only dismisses.
 */
package com.galrifen.ios_control_center.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.galrifen.ios_control_center.R;

public class ExitDialog extends Dialog {

    public ExitDialog(Activity activity) {
        super(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_exit, null);
        setContentView(view);
        // Dismissing first keeps the dialog from staying attached to the window of an activity
        // that is finishing.
        view.findViewById(R.id.dialogButtonOK).setOnClickListener(v -> {
            dismiss();
            activity.finish();
        });
        view.findViewById(R.id.dialogButtonNO).setOnClickListener(v -> ExitDialog.this.dismiss());
    }
}
