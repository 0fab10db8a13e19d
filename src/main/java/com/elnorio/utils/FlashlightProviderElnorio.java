/*
 * Turns the torch of the first camera id that CameraManager reports on or off.
 */
package com.elnorio.utils;

import android.content.Context;
import android.hardware.camera2.CameraManager;

/** Torch of the first camera, when the device has one. */
public class FlashlightProviderElnorio {
    private final CameraManager cameraManager;

    public FlashlightProviderElnorio(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public void turnFlashlightOn() {
        setTorch(true);
    }

    public void turnFlashlightOff() {
        setTorch(false);
    }

    /**
     * With no cameras nothing happens. Access errors, or a first camera without a flash unit,
     * throw inside the try and are only printed.
     */
    private void setTorch(boolean on) {
        try {
            String[] ids = cameraManager.getCameraIdList();
            if (ids.length > 0) cameraManager.setTorchMode(ids[0], on);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
