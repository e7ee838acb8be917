/*
 * The constructor picks the camera and listens for torch changes; setFlash drives the torch, and
 * isFlashOn reads a flag kept by both the setter and the system callback, so a torch switched
 * elsewhere is reflected too.
 */
package com.galrifen.ios_control_center.helper;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

/**
 * Turns the torch of the first camera with a flash on and off, and follows its state.
 */
public class FlashlightProvider {
    private final CameraManager cameraManager;
    private String cameraId;
    private boolean flashOn;

    public FlashlightProvider(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // A missing flash entry counts as no flash; with no match cameraId stays null.
                if (Boolean.TRUE.equals(flash)) {
                    cameraId = id;
                    break;
                }
            }
            // A null handler delivers callbacks on the constructing thread's looper.
            cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String id, boolean enabled) {
                    if (id.equals(cameraId)) flashOn = enabled;
                }
            }, null);
        } catch (CameraAccessException | RuntimeException e) {
            // Any failure is only logged; the provider stays usable with whatever camera it found.
            Log.e(FlashlightProvider.class.getName(), e.toString());
        }
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * Returns whether the torch took the new state; false without a flash or on an error.
     */
    public boolean setFlash(boolean on) {
        if (cameraId == null) return false;
        try {
            cameraManager.setTorchMode(cameraId, on);
            // Set at once so isFlashOn is right before the callback arrives.
            flashOn = on;
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(FlashlightProvider.class.getName(), e.toString());
            return false;
        }
    }
}
