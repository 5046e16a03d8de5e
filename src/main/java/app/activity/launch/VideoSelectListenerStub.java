package app.activity.launch;

import com.elravo.phone.ui.activity.VideoSelectActivity;

/**
 * Holds a no-op handler for the video-select callback.
 */
public final class VideoSelectListenerStub {

    // Empty default handler for the callback.
    public static void defaultCallback(VideoSelectActivity.VideoSelectCallback callback) {
    }
}
