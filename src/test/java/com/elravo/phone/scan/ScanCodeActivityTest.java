package com.elravo.phone.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scanned code goes back to the screen that asked, with that screen's own extras. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    @Test
    public void handsTheDecodedTextBackToTheCaller() {
        // a silent phone: the scanner skips its beep (Robolectric's player can't open the raw resource)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Intent request = new Intent().putExtra("scanType", 1).putExtra("roomSerialNo", "R1");
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class, request).setup().get();

        String text = "https://qr.example?deviceSn=SN100&code=C7&type=2";
        activity.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(text, result.getStringExtra("qr_scan_result"));
        assertEquals("R1", result.getStringExtra("roomSerialNo"));
    }
}
