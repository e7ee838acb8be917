/*
 * Runs the system's screen-capture consent dialog, which needs an activity result, and passes a
 * granted result to the ScreenShotController singleton. It finishes right after the answer,
 * whatever that answer is.
 */
package com.galrifen.ios_control_center.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.galrifen.ios_control_center.BaseActivity;
import com.galrifen.ios_control_center.helper.ScreenShotController;

/**
 * Below Android 9: asks for screen-capture consent and hands it to ScreenShotController, which
 * takes the screenshot. No content of its own.
 */
public class ScreenShotActivity extends BaseActivity {
    /**
     * The value only tells this activity's result apart from any other result it might receive.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a decline, or a result for another request, setData is not called and no screenshot
        // starts.
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode == RESULT_OK) {
            ScreenShotController controller = ScreenShotController.getInstance(this);
            // The consent must be stored before startScreenshot runs, because the screenshot uses
            // it.
            controller.setData(resultCode, data);
            controller.startScreenshot();
        }
        // Finishing on every path keeps this screen, which has no content, from staying on top.
        finish();
    }
}
