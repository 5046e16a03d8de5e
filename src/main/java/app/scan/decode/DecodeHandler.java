package app.scan.decode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import c.k.c.a0.j_2;
import c.k.c.e_2;
import c.k.c.k_2;
import c.k.c.q;
import c.k.c.r;

import com.google.zxing.R;
import com.elravo.phone.scan.ScanCodeActivity;

import java.util.Hashtable;

public final class DecodeHandler extends Handler {
	private final ScanCodeActivity activity;
	private final k_2 reader;
	private static final String TAG = DecodeHandler.class.getSimpleName();

	public DecodeHandler(ScanCodeActivity activity,
			Hashtable<e_2, Object> hints) {
		reader = new k_2();
		reader.e(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		long start = System.currentTimeMillis();
		r rawResult = null;
		byte[] rotatedData = new byte[data.length];
		// The frame is rotated by 90 degrees. With width 4 and height 2, the pixel at x=1, y=0
		// lands at index 1*2+2-0-1 = 3.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}

		// After the rotation the row length equals the old height, so the two sizes must be
		// swapped before the source is built.
		int tmp = width; // Here we are swapping for the rotated frame
		width = height;
		height = tmp;

		c.k.c.y.e_2 source = activity.getCameraManager().a(rotatedData, width, height);

		c.k.c.c_2 bitmap = new c.k.c.c_2(new j_2(source));
		try {
			rawResult = reader.d(bitmap);

		} catch (q re) {
		} finally {
			// The reader is reset in every case, so state left by one frame does not carry over to
			// the next.
			reader.reset();
		}

		// A result of null means this frame held no readable code. The capture handler then asks
		// for another frame.
		if (rawResult != null) {
			long end = System.currentTimeMillis();
			Log.d(TAG, (new StringBuilder()).append("Found barcode (")
					.append(end - start).append(" ms):\n")
					.append(rawResult.toString()).toString());
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The bitmap travels in the bundle under the same key that the capture handler reads.
			bundle.putParcelable("barcode_bitmap", source.m());
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
		}
	}

}
