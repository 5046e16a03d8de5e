/*
 * Holds fixed, read-only sets of barcode formats for the decoder. There are three: the product
 * codes, every one-dimensional code (the product set plus five more), and QR alone.
 */
package app.scan.decode;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * The barcode formats the scanner's decode thread asks for when its caller names none: the
 * product codes, the other one-dimensional codes, and QR codes.
 */
final class DecodeFormatManager {
    static final Collection<BarcodeFormat> PRODUCT_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
    static final Collection<BarcodeFormat> ONE_D_FORMATS;
    static final Collection<BarcodeFormat> QR_FORMATS = Collections.singleton(BarcodeFormat.QR_CODE);

    static {
        // PRODUCT_FORMATS is declared above this block, so it is already set when this runs.
        // copyOf needs a non-empty collection here, and this one has six formats.
        EnumSet<BarcodeFormat> oneD = EnumSet.copyOf(PRODUCT_FORMATS);
        oneD.addAll(Arrays.asList(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        ONE_D_FORMATS = Collections.unmodifiableSet(oneD);
    }

    private DecodeFormatManager() {
    }
}
