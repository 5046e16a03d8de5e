/*
 * Static hooks for six player lifecycle events, each taking a play listener and its PlayerView.
 * Every method body is empty, so calling any of them has no effect, and the arguments passed, even
 * null, are never used.
 */
package app.widget.calendar;

import com.elravo.phone.widget.PlayerView;

public final class PlayerCallbacks {
    public static void onPlayerCreated(PlayerView.OnPlayListener player, PlayerView playerView) {
    }

    public static void onPlayerStarted(PlayerView.OnPlayListener player, PlayerView playerView) {
    }

    public static void onPlayerPaused(PlayerView.OnPlayListener player, PlayerView playerView) {
    }
    public static void onPlayerResumed(PlayerView.OnPlayListener player, PlayerView playerView) {
    }
    public static void onPlayerStopped(PlayerView.OnPlayListener player, PlayerView playerView) {
    }
    public static void onPlayerReleased(PlayerView.OnPlayListener player, PlayerView playerView) {
    }
}
