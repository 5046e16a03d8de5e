/*
 * Owns the worker thread on which frames are decoded. The constructor builds the ZXing hint table,
 * run creates a DecodeHandler on the thread's own Looper, and getHandler gives that handler to
 * other threads. A latch of count one makes getHandler block until run has created the handler.
 */
package app.scan.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import com.elravo.phone.scan.ScanCodeActivity;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

	public static final String BARCODE_BITMAP_KEY = "barcode_bitmap";

	private final ScanCodeActivity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private Handler handler;
	private final CountDownLatch handlerLatch;

	public DecodeThread(ScanCodeActivity activity,
			Vector<com.google.zxing.BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.activity = activity;
		handlerLatch = new CountDownLatch(1);

		hints = new Hashtable<DecodeHintType, Object>(3);

		// A null or empty format list is replaced by the union of the 1D, QR and product format
		// sets.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<com.google.zxing.BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		// A character set hint is added only when one is given.
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}

		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);

	}

	public Handler getHandler() {

		try {
			// If the wait is interrupted, the current handler is returned, which is null if run
			// has not yet reached countDown.
			handlerLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;

	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		// The count drops only after the handler is assigned, so released callers see it.
		// Looper.loop then blocks until R.id.quit makes the looper quit.
		handlerLatch.countDown();
		Looper.loop();

	}

}
