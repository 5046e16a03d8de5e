/*
 * Starts the camera or gallery picker once in onCreate, takes the returned picture in
 * onActivityResult, cuts it with crop and writes it with save, and finishes with either the saved
 * path or RESULT_CANCELED. The intent's action picks the shape: anything other than action_rect,
 * including no action, gives a square.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera ("ACTION" extra "action-camera") or picks one from the gallery
 * ("action-gallery"), cuts it to a square (intent action "action_square") or a wide rectangle
 * ("action_rect") about its centre, and returns the saved file's path as "crop_image_path".
 */
public final class SelectImageActivity extends AppCompatActivity {

    public static final String ACTION_SQUARE = "action_square";
    public static final String ACTION_RECT = "action_rect";
    public static final String EXTRA_ACTION = "ACTION";
    public static final String ACTION_CAMERA = "action-camera";
    public static final String ACTION_GALLERY = "action-gallery";
    public static final String EXTRA_CROP_IMAGE_PATH = "crop_image_path";

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /** Width to height of the rectangle cut for room and floor pictures. */
    private static final float RECT_RATIO = 16f / 9f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has already launched the picker, and the pending result is
        // delivered to the new instance, so launching again would open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent request;
        int requestCode;
        // Any value other than action-camera, including a missing extra, opens the gallery.
        if (ACTION_CAMERA.equals(getIntent().getStringExtra(EXTRA_ACTION))) {
            request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            requestCode = REQUEST_CAMERA;
        } else {
            request = new Intent(Intent.ACTION_GET_CONTENT);
            request.setType("image/*");
            requestCode = REQUEST_GALLERY;
        }
        try {
            startActivityForResult(request, requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = null;
        if (resultCode == RESULT_OK && data != null) {
            // The capture intent is sent with no output URI, so only the small bitmap in the
            // "data" extra comes back, not a full-size file.
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                picture = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                picture = decode(data.getData());
            }
        }
        // A cancelled capture, an unreadable image and a failed write all leave file null and end
        // as RESULT_CANCELED.
        File file = picture == null ? null : save(crop(picture, !ACTION_RECT.equals(getIntent().getAction())));
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(EXTRA_CROP_IMAGE_PATH, file.getAbsolutePath());
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // openInputStream may return null, and decodeStream returns null for data it can't
            // decode; both reach onActivityResult as no picture.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The largest square, or 16:9 rectangle, about the picture's centre. */
    static Bitmap crop(Bitmap source, boolean square) {
        // Worked cases: square on 4000x3000 gives cropHeight 4000 > 3000, so it becomes 3000x3000
        // at x 500, y 0; 16:9 on portrait 1080x1920 gives round(1080 / 1.778) = 608 high at y 656.
        int width = source.getWidth();
        int height = source.getHeight();
        float ratio = square ? 1f : RECT_RATIO;
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        // If the full width would need more height than the picture has, the height becomes the
        // limit and the width is derived from it.
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        // Integer division centres the piece, and when the sizes are odd the extra pixel is left
        // on the right or bottom edge.
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private File save(Bitmap bitmap) {
        // The millisecond timestamp gives each crop its own name in the app's cache directory.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100; the file is returned once the stream closes without an
            // IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
