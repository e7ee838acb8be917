/*
 * The panel's record tile calls these, choosing setup, start or stop from the stored setup flag
 * and its recording state.
 */
package com.galrifen.ios_control_center.controlcenter.view.viewone;

/**
 * Taps on the panel's screen-record control.
 */
public interface RecordScreenResult {
    void onRequestPer();

    void onStartRecord();

    void onStopRecord();

    void onSettingRecord();
}
