/*
 * Stand-in for the scanner's camera manager (the zxing Android client's camera code is not served; a camera is a
 * device). This machine has no camera: openDriver fails as it does on a phone whose camera can't be opened, and the
 * scanner then reads codes only from pictures. The frame-to-luminance step is real, over zxing core.
 */
package com.google.zxing.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    public CameraManager(Context context) {
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("No camera on this device");
    }

    public void closeDriver() {
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void requestPreviewFrame(Handler handler, int message) {
    }

    public void requestAutoFocus(Handler handler, int message) {
    }

    /** Turns the flashlight on or off; false where there is none. */
    public boolean setTorch(boolean on) {
        return false;
    }

    /** The whole frame of a camera preview as luminance, for the decoder. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height);
    }
}
