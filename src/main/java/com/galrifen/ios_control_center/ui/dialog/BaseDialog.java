package com.galrifen.ios_control_center.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the content's own background shows.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(0));
        theme();
        // Non-cancelable by default. Subclasses that should close on back press must call
        // setCancelable(true).
        setCancelable(false);
    }

    private void theme() {
        if (getWindow() != null) {
            // Uses the same flag value that theme1 reapplies, so keep the two in step.
            getWindow().getDecorView().setSystemUiVisibility(1536);
            final View decorView = this.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> theme1(decorView, visibility));
        }
    }

    // re-applies the layout flags whenever the status bar is no longer hidden
    public static void theme1(View decorView, int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.setSystemUiVisibility(1536);
        }
    }

}
