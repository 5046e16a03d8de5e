/*
 * Stand-in for the scanner's camera manager (the zxing Android client's camera code is not served; a camera is a
 * device). The camera here looks at a picture: the file named by the setting elravo.camera.picture, whose every
 * preview frame (its luminance, as a camera's YUV frame starts) goes to the decoder. With no such picture there is no
 * camera: openDriver fails as it does on a phone whose camera can't be opened. The frame-to-luminance step is real,
 * over zxing core.
 */
package com.google.zxing.camera;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CameraManager {
    private final Context context;
    private boolean previewing;
    private byte[] frame;
    private int width;
    private int height;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        String picture = System.getProperty("elravo.camera.picture", "");
        BufferedImage image = picture.isEmpty() ? null : ImageIO.read(new File(picture));
        if (image == null) {
            throw new IOException("No camera on this device");
        }
        width = image.getWidth();
        height = image.getHeight();
        // Only the luminance plane; an NV21 camera frame carries width*height/2 more chroma bytes
        // after it.
        frame = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                frame[y * width + x] = (byte) ((((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
            }
        }
    }

    public void closeDriver() {
        previewing = false;
        frame = null;
    }

    public void startPreview() {
        previewing = frame != null;
    }

    public void stopPreview() {
        previewing = false;
    }

    /** Hands the next preview frame to the handler as the message (the frame, its width and height). */
    public void requestPreviewFrame(Handler handler, int message) {
        byte[] next = frame;
        if (previewing && next != null && handler != null) {
            handler.obtainMessage(message, width, height, next.clone()).sendToTarget();
        }
    }

    /**
     * Never sends the message, where the client's camera manager sends it once autofocus finishes.
     */
    public void requestAutoFocus(Handler handler, int message) {
    }

    /** Turns the flashlight on or off; false where there is none. */
    public boolean setTorch(boolean on) {
        return false;
    }

    /** The whole frame of a camera preview as luminance, for the decoder. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The client's camera manager crops to the framing rectangle here.
        return new PlanarYUVLuminanceSource(data, width, height);
    }
}
