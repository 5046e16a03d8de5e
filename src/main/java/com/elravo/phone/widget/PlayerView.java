/*
 * Builds its child views in code: a VideoView filling the frame, with a title bar and a time label
 * laid over it. One self-rescheduling task on the main thread refreshes the time label and calls
 * the listener's progress hook. start and the prepared callback post this task, pause and
 * completion remove it, and it stops rescheduling itself once the video is not playing. Taps and
 * lifecycle events reuse the same start and pause, with a flag so that only playback the lifecycle
 * paused is resumed.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Locale;

/**
 * A video player: the video, its title with a back arrow above it, and the played and total time
 * below. A tap pauses or resumes it (when gestures are on); it pauses with its lifecycle owner
 * and reports start, progress (every second), end and the back arrow to its listener.
 */
public class PlayerView extends FrameLayout implements LifecycleEventObserver {

    private final VideoView videoView;
    private final TextView titleView;
    private final TextView timeView;
    /**
     * Bound to the main looper so the progress task touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayListener listener;
    private boolean gestureEnabled = true;
    /**
     * Set only when ON_PAUSE found the video playing, so a video the user paused stays paused on
     * ON_RESUME.
     */
    private boolean pausedByLifecycle;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Example: at 65 s of a 3725 s video the label reads 01:05 / 01:02:05.
            timeView.setText(formatTime(getProgress()) + " / " + formatTime(videoView.getDuration()));
            if (listener != null) {
                listener.onPlayProgress(PlayerView.this);
            }
            // Reschedules only while playing, so once playback stops the label keeps its last
            // value and the task ends on its own.
            if (videoView.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // Added first so the title and time views, added later, draw on top of the video.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        // The back arrow sits on the start side, and a tap anywhere on the title bar counts as
        // back.
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(android.R.drawable.ic_media_rew, 0, 0, 0);
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickBack(this);
            }
        });
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setPadding(padding, padding, padding, padding);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // Preparing does not start playback. It reports start and runs one progress tick, which
        // reschedules itself only if playback is already running.
        videoView.setOnPreparedListener(mp -> {
            if (listener != null) {
                listener.onPlayStart(this);
            }
            handler.post(progressTask);
        });
        videoView.setOnCompletionListener(mp -> {
            // Ticks stop at the end so the last time stays shown when onPlayEnd runs.
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onPlayEnd(this);
            }
        });
    }

    /** Milliseconds as "mm:ss", or "hh:mm:ss" from an hour on. */
    public static String formatTime(int time) {
        // Negative input counts as zero and the sub-second remainder is dropped; e.g. 3725000
        // gives 01:02:05 and 65000 gives 01:05.
        int seconds = Math.max(0, time) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setVideoTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setVideoSource(String path) {
        videoView.setVideoPath(path);
    }

    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void start() {
        videoView.start();
        // Removed before posting so repeated starts never run two tick chains at once.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        videoView.pause();
        handler.removeCallbacks(progressTask);
    }

    /** The played time in milliseconds. */
    public int getProgress() {
        return videoView.getCurrentPosition();
    }

    /** Moves to this time in milliseconds. */
    public void setProgress(int progress) {
        videoView.seekTo(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Toggles on finger up, not down, so one tap toggles once.
        if (gestureEnabled && event.getAction() == MotionEvent.ACTION_UP) {
            if (videoView.isPlaying()) {
                pause();
            } else {
                start();
            }
            return true;
        }
        // With gestures on, every event is consumed; taking ACTION_DOWN is what makes ACTION_UP
        // arrive here. With gestures off, FrameLayout's own handling decides.
        return gestureEnabled || super.onTouchEvent(event);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE && videoView.isPlaying()) {
            // Marks the pause as the lifecycle's before pausing, for the ON_RESUME branch.
            pausedByLifecycle = true;
            pause();
        } else if (event == Lifecycle.Event.ON_RESUME && pausedByLifecycle) {
            pausedByLifecycle = false;
            start();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Stops the ticks before stopping playback so no tick reads a stopped video.
            handler.removeCallbacks(progressTask);
            videoView.stopPlayback();
        }
    }

    /** Told of the player's start, progress, end and back arrow. */
    public interface OnPlayListener {
        /**
         * All hooks are empty defaults, so a listener overrides only those it needs.
         */
        default void onPlayStart(PlayerView view) {
        }

        default void onPlayProgress(PlayerView view) {
        }

        default void onPlayEnd(PlayerView view) {
        }

        default void onClickBack(PlayerView view) {
        }
    }
}
