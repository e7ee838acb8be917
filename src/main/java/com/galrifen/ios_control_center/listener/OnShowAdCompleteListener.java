/*
 * Single no-argument callback, onShowAdComplete, that carries no result data.
 */
package com.galrifen.ios_control_center.listener;

public interface OnShowAdCompleteListener {
    void onShowAdComplete();
}
