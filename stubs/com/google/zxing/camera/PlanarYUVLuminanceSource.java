/* Stand-in for the zxing Android client's preview-frame source (not served): zxing core's, plus the frame as a grey picture. */
package com.google.zxing.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class PlanarYUVLuminanceSource extends LuminanceSource {
    private final com.google.zxing.PlanarYUVLuminanceSource source;

    public PlanarYUVLuminanceSource(byte[] data, int width, int height) {
        super(width, height);
        // Always the whole frame from its corner, never cropped or mirrored; the client's class
        // takes a crop rectangle.
        source = new com.google.zxing.PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    public Bitmap renderCroppedGreyscaleBitmap() {
        byte[] luminance = getMatrix();
        int[] pixels = new int[getWidth() * getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            int grey = luminance[i] & 0xff;
            pixels[i] = 0xFF000000 | grey * 0x00010101;
        }
        return Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }
}
