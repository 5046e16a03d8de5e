/*
 * Runs on the decode thread and turns each preview frame into one ZXing decode attempt. On
 * R.id.decode it rotates the luminance bytes a quarter turn, builds a binary bitmap and asks the
 * MultiFormatReader for a result. It then posts decode_succeeded, with the Result and a cropped
 * greyscale bitmap, or decode_failed to the activity's handler. R.id.quit ends this thread's
 * looper.
 */
package app.scan.decode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import com.google.zxing.R;
import com.elravo.phone.scan.ScanCodeActivity;

import java.util.Hashtable;

public final class DecodeHandler extends Handler {
	private final ScanCodeActivity activity;
	private final MultiFormatReader reader;
	private static final String TAG = DecodeHandler.class.getSimpleName();

	public DecodeHandler(ScanCodeActivity activity,
			Hashtable<DecodeHintType, Object> hints) {
		reader = new MultiFormatReader();
		reader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			// The frame's width and height come in arg1 and arg2.
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		// The start time is used only for the duration in the success log.
		long start = System.currentTimeMillis();
		Result rawResult = null;
		// Pixel (x, y) moves to row x, column height-1-y of a frame that is height wide, which is
		// a clockwise turn. For width 4 and height 2, data[0] lands at index 1 and data[4] at
		// index 0. Bytes past width*height stay zero.
		byte[] rotatedData = new byte[data.length];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}

		// After the turn, the rotated frame's width is the old height.
		int tmp = width; // Here we are swapping for the rotated frame
		width = height;
		height = tmp;

		com.google.zxing.camera.PlanarYUVLuminanceSource source = activity.getCameraManager().buildLuminanceSource(rotatedData, width, height);

		com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(new HybridBinarizer(source));
		// A ReaderException means nothing was found in this frame and leaves rawResult null. reset
		// runs in every case so the next frame starts fresh.
		try {
			rawResult = reader.decodeWithState(bitmap);

		} catch (ReaderException re) {
		} finally {
			reader.reset();
		}

		if (rawResult != null) {
			long end = System.currentTimeMillis();
			Log.d(TAG, (new StringBuilder()).append("Found barcode (")
					.append(end - start).append(" ms):\n")
					.append(rawResult.toString()).toString());
			// The Result goes in obj, and the bitmap goes under the key that CaptureHandler reads.
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
		}
	}

}
