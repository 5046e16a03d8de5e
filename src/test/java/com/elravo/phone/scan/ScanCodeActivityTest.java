/*
 * Exercises ScanCodeActivity's handling of decoded codes in three ways. A QR text is fed straight
 * to handleDecode for a caller that passed its own extras. A code of the app's shape has a key
 * with no value. In a full run, the camera reads a picture named by a system property.
 * AppStart.sounds is called before every activity is built, and the property is cleared after each
 * test.
 */
package com.elravo.phone.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.elravo.phone.AppStart;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.AddDevice2Activity;
import com.elravo.phone.ui.activity.StandInHouse;
import com.elravo.phone.ui.activity.StubServerRule;

import java.util.Collections;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A scanned code goes back to the screen that asked, with that screen's own extras. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void handsTheDecodedTextBackToTheCaller() {
        AppStart.sounds(RuntimeEnvironment.getApplication());
        // scanType and roomSerialNo are the caller's extras. The test expects roomSerialNo copied
        // into the result intent beside the decoded text.
        Intent request = new Intent().putExtra("scanType", 1).putExtra("roomSerialNo", "R1");
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class, request).setup().get();

        String text = "https://qr.example?deviceSn=SN100&code=C7&type=2";
        // Only the text and the format are filled in. The other Result fields and handleDecode's
        // second argument are null.
        activity.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(text, result.getStringExtra("qr_scan_result"));
        assertEquals("R1", result.getStringExtra("roomSerialNo"));
    }

    /** A code of ours with a key lacking its value is refused with a hint, not a crash. */
    @Test
    public void aCodeMissingAValueIsRefused() {
        AppStart.sounds(RuntimeEnvironment.getApplication());
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // Unlike code=C7 in the first test, the code key has no '=' and no value. The expected
        // outcome is the note_scan_failed toast rather than an exception.
        activity.handleDecode(new Result("https://qr.example?deviceSn=SN100&code&type=1", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals(activity.getString(R.string.note_scan_failed), ShadowToast.getTextOfLatestToast());
    }

    @After
    public void noCamera() {
        // Clearing the property keeps this picture out of tests that run later in the same JVM.
        System.clearProperty("elravo.camera.picture");
    }

    /** The camera sees a device's code: the product it names is looked up, and its add steps open with its serial number. */
    @Test
    public void aScannedCodeOpensTheAddStepsOfItsProduct() throws Exception {
        StandInHouse home = new StandInHouse(server, "13800000065", Collections.singletonList("Hall"));
        // Registers GW0002 with model 0x1503, the two values the started AddDevice2Activity must
        // carry.
        home.server.onSite("GW0002", "Gateway", "0x1503", null);
        System.setProperty("elravo.camera.picture", getClass().getResource("/scan/gateway-GW0002.png").getPath());
        AppStart.sounds(home.app);
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.scanner_view);
        // Robolectric's fake holder never reports a surface by itself, so every registered
        // callback is called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder()); // the display makes the preview's surface
        }

        // The decode is awaited in real time. The loop alternates idling the main looper with 20
        // ms sleeps until an activity is started or 15 seconds pass.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent steps = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddDevice2Activity.class.getName(), steps.getComponent().getClassName());
        assertEquals("GW0002", steps.getStringExtra("deviceSn"));
        assertEquals("0x1503", steps.getStringExtra("productModel"));
    }
}
