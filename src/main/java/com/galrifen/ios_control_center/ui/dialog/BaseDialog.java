/*
 * Base for the app's dialogs. It drops the title bar, makes the window background transparent so
 * each layout draws its own card, lets the layout extend behind the system bars and starts the
 * dialog as non-cancelable.
 */
package com.galrifen.ios_control_center.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is set, so it stays first, ahead of
        // any subclass's setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        applyLayoutFlags();
        setCancelable(false);
    }

    private void applyLayoutFlags() {
        if (getWindow() != null) {
            // Uses the same flags that reapplyLayoutFlags reapplies, so keep the two in step.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            final View decorView = this.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> reapplyLayoutFlags(decorView, visibility));
        }
    }

    // re-applies the layout flags whenever the status bar is no longer hidden
    public static void reapplyLayoutFlags(View decorView, int visibility) {
        // Example: visibility 0 has no FULLSCREEN bit, so the flags are set again; a value with
        // FULLSCREEN set is left alone.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

}
