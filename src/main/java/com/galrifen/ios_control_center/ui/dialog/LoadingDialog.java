/*
 * Wraps BaseDialog with a fixed loading layout; showing and dismissing it are left to the caller.
 */
package com.galrifen.ios_control_center.ui.dialog;

import android.app.Activity;

import com.galrifen.ios_control_center.R;

/**
 * A spinner with a loading text, shown while a list loads.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_loading);
    }
}
