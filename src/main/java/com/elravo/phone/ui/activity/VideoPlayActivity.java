/*
 * Full-screen video screen configured entirely by a Parcelable Builder carried in the intent
 * extras. initView wires the PlayerView and registers this activity as its listener. initData then
 * reads the Builder and applies title, source, gesture and autoplay settings, so the view lookup
 * must come first. Every progress callback writes the position back into the Builder, which is
 * saved with the instance state and restored so playback can resume from it. Builder.start picks
 * which of three activity classes to launch from the requested orientation.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.widget.PlayerView;

import java.io.File;

public class VideoPlayActivity extends AppActivity implements PlayerView.OnPlayListener {

    /**
     * Key for the Builder in both the launch intent and the saved instance state.
     */
    public static final String EXTRA_PARAMETERS = "parameters";

    private PlayerView playerView;

    private Builder builder;

    /**
     * Empty subclasses let the Builder launch separate activity entries for landscape and
     * portrait.
     */
    public static final class Landscape extends VideoPlayActivity {
    }

    public static final class Portrait extends VideoPlayActivity {
    }

    @Override
    public void initData() {
        builder = (Builder) getParcelable(EXTRA_PARAMETERS);
        if (builder == null) {
            // A missing Builder makes the screen unusable, so startup fails right away.
            throw new IllegalArgumentException("are you ok?");
        }
        playerView.setVideoTitle(builder.getTitle());
        playerView.setVideoSource(builder.getUrl());
        playerView.setGestureEnabled(builder.isGestureEnabled());
        if (builder.isAutoPlay()) {
            playerView.start();
        }
    }

    @Override
    public void initView() {
        playerView = findViewById(R.id.pv_video_play_view);
        playerView.setLifecycleOwner(this);
        playerView.setOnPlayListener(this);
    }

    @NonNull
    @Override
    public ImmersionBar createImmersionBar() {
        return super.createImmersionBar().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate, so it applies from the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPlayProgress(PlayerView view) {
        // Keeping the live position in the Builder is what lets onSaveInstanceState carry it
        // across recreation.
        builder.setProgress(view.getProgress());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_PARAMETERS, builder);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored Builder replaces the one from the intent, including its last saved
        // progress.
        builder = savedInstanceState.getParcelable(EXTRA_PARAMETERS);
    }

    @Override
    public void onPlayStart(PlayerView view) {
        // A stored position above zero is treated as a resume point, and the player seeks to it
        // once playback starts.
        int progress = builder.getProgress();
        if (progress > 0) {
            playerView.setProgress(progress);
        }
    }

    @Override
    public void onPlayEnd(PlayerView view) {
        // Restarting takes precedence over finishOnEnd; when both are false, the screen stays open
        // at the end of the video.
        if (builder.isRestartOnComplete()) {
            playerView.setProgress(0);
            playerView.start();
            return;
        }
        if (builder.isFinishOnEnd()) {
            finish();
        }
    }

    @Override
    public void onClickBack(PlayerView view) {
        // The player's own back control takes the same path as the system back key.
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_play_activity;
    }

    /**
     * Holds the launch settings and also the current playback position, which the activity updates
     * while playing.
     */
    public static final class Builder implements Parcelable {


        private boolean autoPlay = true;

        private int progress;

        private String url;

        private String title;

        private boolean finishOnEnd = true;

        /**
         * -1 matches neither orientation case in start, so the base VideoPlayActivity is launched.
         */
        private int orientation = -1;

        private boolean gestureEnabled = true;

        private boolean restartOnComplete = false;

        public Builder setAutoPlay(final boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setGestureEnabled(boolean gestureEnabled) {
            this.gestureEnabled = gestureEnabled;
            return this;
        }

        public Builder setRestartOnComplete(boolean restartOnComplete) {
            this.restartOnComplete = restartOnComplete;
            return this;
        }

        public Builder setProgress(final int progress) {
            this.progress = progress;
            return this;
        }

        /**
         * The file path becomes the source. Its name becomes the title only if none is set yet, so
         * a setTitle call made before setFile is kept.
         */
        public Builder setFile(File file) {
            this.url = file.getPath();
            if (this.title == null) {
                this.title = file.getName();
            }
            return this;
        }

        public Builder setUrl(final String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        private int getProgress() {
            return progress;
        }

        private String getUrl() {
            return url;
        }

        private String getTitle() {
            return title;
        }

        private boolean isFinishOnEnd() {
            return finishOnEnd;
        }

        private boolean isGestureEnabled() {
            return gestureEnabled;
        }

        private boolean isRestartOnComplete() {
            return restartOnComplete;
        }

        public Builder setFinishOnEnd(boolean finishOnEnd) {
            this.finishOnEnd = finishOnEnd;
            return this;
        }

        /**
         * Chooses the target class from orientation and passes itself as the parameters extra. A
         * non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
         */
        public void start(final Context context) {
            Intent intent = new Intent();
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    intent.setClass(context, Landscape.class);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    intent.setClass(context, Portrait.class);
                    break;
                default:
                    intent.setClass(context, VideoPlayActivity.class);
                    break;
            }
            intent.putExtra(EXTRA_PARAMETERS, this);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.title);
            dest.writeInt(this.orientation);
            dest.writeInt(this.progress);
            dest.writeByte(this.gestureEnabled ? (byte) 1 : (byte) 0);
            dest.writeByte(this.restartOnComplete ? (byte) 1 : (byte) 0);
            dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
            dest.writeByte(this.finishOnEnd ? (byte) 1 : (byte) 0);
        }

        /**
         * Any nonzero byte reads back as true.
         */
        public Builder(Parcel in) {
            this.url = in.readString();
            this.title = in.readString();
            this.orientation = in.readInt();
            this.progress = in.readInt();
            this.gestureEnabled = in.readByte() != 0;
            this.restartOnComplete = in.readByte() != 0;
            this.autoPlay = in.readByte() != 0;
            this.finishOnEnd = in.readByte() != 0;
        }

        /**
         * Android looks up CREATOR to rebuild the Builder from the intent extras and the saved
         * state.
         */
        public static final Parcelable.Creator<Builder> CREATOR = new Parcelable.Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {
                return new Builder(source);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
    }
}
