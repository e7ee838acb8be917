/*
 * ViewControlCenter calls one method per tap on a connectivity tile, and only while the panel is
 * not closing.
 */
package com.galrifen.ios_control_center.controlcenter.view.connect;

/**
 * Taps on the panel's connectivity tiles.
 */
public interface ConnectClickResult {
    void onAirClick();

    void onBlueClick();

    void onDataClick();

    void onHotClick();

    void onSyncClick();

    void onWifiClick();
}
