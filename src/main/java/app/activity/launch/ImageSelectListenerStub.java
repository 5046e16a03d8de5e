package app.activity.launch;

import com.elravo.phone.ui.activity.ImageSelectActivity;

/**
 * Holds a no-op handler for the image-select callback.
 */
public final class ImageSelectListenerStub {

    // Empty default handler for the callback.
    public static void defaultCallback(ImageSelectActivity.ImageSelectCallback callback) {
    }
}
