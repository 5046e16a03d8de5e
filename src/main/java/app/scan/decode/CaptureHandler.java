/*
 * Drives the scan screen's decode loop from the thread that creates it. It starts a DecodeThread,
 * keeps a PREVIEW, SUCCESS or DONE state and reacts to the message codes in handleMessage. Each
 * preview frame is sent to the decode thread's handler. A failed decode requests the next frame,
 * while a success hands the Result and a cropped bitmap to the activity and stops requesting
 * frames until restartPreviewAndDecode runs again. quitSynchronously stops the worker thread and
 * drops pending results.
 */
package app.scan.decode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.Result;

import com.google.zxing.R;
import com.elravo.phone.scan.ScanCodeActivity;

import java.util.Vector;

public final class CaptureHandler extends Handler {
	private final ScanCodeActivity activity;
	private final DecodeThread decodeThread;
	private State state;
	private static final String TAG = CaptureHandler.class.getSimpleName();

	public CaptureHandler(ScanCodeActivity activity,
						  Vector<com.google.zxing.BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
				new com.google.zxing.view.ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread.start();
		// The state is set to SUCCESS before the restart call because restartPreviewAndDecode acts
		// only from SUCCESS. Without it, the first frame would never be requested.
		state = State.SUCCESS;

		activity.getCameraManager().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		int what = message.what;
		// Focus is requested again only while in PREVIEW, so focusing stops once a result arrives
		// or the handler quits.
		if (what == R.id.auto_focus) {
			if (state == State.PREVIEW)
				activity.getCameraManager().requestAutoFocus(this, R.id.auto_focus);
		} else if (what == R.id.restart_preview) {
			Log.d(TAG, "Got restart preview message");
			restartPreviewAndDecode();
		} else if (what == R.id.decode_succeeded) {
			Log.d(TAG, "Got decode succeeded message");
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			// The bitmap is read under the same key that DecodeHandler uses when it puts the
			// bitmap in the bundle.
			Bitmap barcode = bundle == null ? null : (Bitmap)bundle
					.getParcelable("barcode_bitmap");
			activity.handleDecode((Result)message.obj, barcode);
		} else if (what == R.id.decode_failed) {
			// Nothing found in this frame; request the next one
			state = State.PREVIEW;
			// Failure keeps the loop going by asking the camera for another frame on the decode
			// thread's handler.
			activity.getCameraManager().requestPreviewFrame(decodeThread.getHandler(),
					R.id.decode);
		} else if (what == R.id.return_scan_result) {
			Log.d(TAG, "Got return scan result message");
			activity.setResult(Activity.RESULT_OK, (Intent)message.obj);
			activity.finish();
		} else if (what == R.id.launch_product_query) {
			Log.d(TAG, "Got product query message");
			String url = (String)message.obj;
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			activity.startActivity(intent);
		}
	}

	public void quitSynchronously() {
		// Setting DONE first means later auto_focus messages are ignored and
		// restartPreviewAndDecode does nothing.
		state = State.DONE;
		activity.getCameraManager().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			// join waits until the decode thread's looper quits on R.id.quit. If this thread is
			// interrupted, it stops waiting and goes on.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		// Removing these after join drops any results the decode thread posted before it stopped.
		removeMessages(R.id.decode_failed);
	}

	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			// The frame request runs on its own thread because decodeThread.getHandler blocks
			// until the decode thread has made its handler. post then brings refreshViewfinder
			// back to this handler's thread.
			Thread thread = new Thread() {
				@Override
				public void run() {
					activity.getCameraManager().requestPreviewFrame(decodeThread.getHandler(),
							R.id.decode);
					post(new Runnable() {
						@Override
						public void run() {
							activity.refreshViewfinder();
						}
					});
				}
			};
			thread.start();
			activity.getCameraManager().requestAutoFocus(this, R.id.auto_focus);
		}
	}

	public enum State {
		PREVIEW, SUCCESS, DONE
	}

	/**
	 * The static accessors return the private activity and decode thread fields of the given
	 * handler.
	 */
	public static ScanCodeActivity getActivity(CaptureHandler handler) {
		return handler.activity;
	}

	public static DecodeThread getDecodeThread(CaptureHandler handler) {
		return handler.decodeThread;
	}

}
