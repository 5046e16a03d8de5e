package app.activity.launch;

import com.elravo.phone.ui.activity.ImageCropActivity;

/**
 * Holds a no-op handler for the crop callback.
 */
public final class ImageCropListenerStub {

    // Empty default handler for the callback.
    public static void defaultCallback(ImageCropActivity.ImageCropCallback callback) {
    }
}
