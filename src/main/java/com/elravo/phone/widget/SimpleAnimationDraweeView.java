/*
 * Loads an animated image through Fresco into this drawee view and controls its playback by hand.
 * setImageURI turns the given name into a full URL and builds a controller with auto-play off. Its
 * listener stores each loaded AnimatedDrawable2 in the animations map under the url field, and the
 * play, stop, visibility and detach paths all look the drawable up there. The playing and canStop
 * flags are shared with the frame callbacks: playing decides whether a freshly loaded animation
 * starts, and canStop decides whether it halts on its last frame.
 */
package com.elravo.phone.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import app.config.release.AppConfig;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

public class SimpleAnimationDraweeView extends SimpleDraweeView {
    /**
     * When true, the frame callback stops the animation on its last frame; it is cleared by
     * setImageURI and by every stop.
     */
    private boolean canStop = false;
    /**
     * Marks that playback was requested; onFinalImageSet starts a newly loaded animation only when
     * this is set, so a playAnimation call made before the load finishes still takes effect.
     */
    private boolean playing = false;
    private String url;
    /**
     * Disabled while a cached animation replays, and enabled again when that run halts on its last
     * frame.
     */
    private View parentClickView;
    /**
     * 按url缓存已加载的动画
     */
    public HashMap<String, AnimatedDrawable2> animations = new HashMap<>();
    private GenericDraweeHierarchyBuilder hierarchyBuilder;
    private ControllerListener<ImageInfo> imageListener;


    /**
     * One instance serves every animation this view loads; onFinalImageSet attaches it.
     */
    private AnimationListener animationCallback = new AnimationListener() {
        @Override
        public void onAnimationReset(AnimatedDrawable2 drawable) {

        }

        @Override
        public void onAnimationStart(AnimatedDrawable2 drawable) {
            Log.i("devxdevx", "onAnimationStart");
        }

        // Any stop, whether from stopAnimation, detaching or the restart in playAnimation, clears
        // both flags, so a later run needs them set again.
        @Override
        public void onAnimationStop(AnimatedDrawable2 drawable) {
            playing = false;
            canStop = false;
            Log.i("devxdevx", "onAnimationStop");
        }

        @Override
        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
            // Only the last frame of a running drawable counts; e.g. with 24 frames the check
            // passes at frameNumber 23. Without canStop the drawable is left running.
            if (frameNumber == drawable.getFrameCount() - 1 && drawable.isRunning()) {
                if (canStop) {
                    drawable.stop();
                    if(parentClickView != null) {
                        parentClickView.setEnabled(true);
                    }
                    Log.i("devxdevx", "onAnimationFrame frameNumber:" + frameNumber);
                }
            }
        }

        @Override
        public void onAnimationRepeat(AnimatedDrawable2 drawable) {

        }
    };

    public SimpleAnimationDraweeView(Context context) {
        super(context);
    }

    public SimpleAnimationDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleAnimationDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleAnimationDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SimpleAnimationDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * Puts the cached animation for the current url in as the placeholder with no fade, so the
     * known drawable shows at once while the controller fetches again. Does nothing until the
     * first load of that url has completed. The builder is created once and then reused.
     */
    private void applyAnimationHierarchy() {
        if (animations.get(url) != null) {
            if (hierarchyBuilder == null) {
                hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
            }
            setHierarchy(hierarchyBuilder
                    .setPlaceholderImage(animations.get(url))
                    .setFadeDuration(0)
                    .build());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops only the drawable cached for the current url; other entries in the map keep their
        // state.
        if (animations.get(url) != null) {
            animations.get(url).stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // Applies the placeholder again on becoming visible, so the cached frame shows straight
        // away.
        if (visibility == View.VISIBLE) {
            applyAnimationHierarchy();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 是否允许手动停止，是的话可以在播放完一遍后停止帧动画
     *
     * @param can 是否允许
     */
    public void setCanStop(boolean can) {
        canStop = can;
    }

    @Override
    public void setImageURI(String uri) {
        // An empty or null uri returns early, leaving the previous url, flags and controller in
        // place.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Both flags are reset here, so setCanStop and playAnimation have to come after this call.
        playing = false;
        canStop = false;
        String ext;
        // Styles 0, 1 and 2 replace the file extension with .png; any other style drops it.
        if (AppConfig.style == 0 || AppConfig.style == 1 || AppConfig.style == 2) {
            ext = ".png";
        } else {
            ext = "";
        }
        // Resource URIs are used unchanged. Otherwise a name such as "loading.gif" under style 0
        // becomes the base path plus the theme path plus "loading.png". A dot at index 0, as in
        // ".gif", is not taken as an extension, so the whole name is kept and ext is appended.
        if(uri.contains("res:/")) {
            url = uri;
        }else {
            if (uri.lastIndexOf(".") > 0) {
                url = "https://scene-assets.example/production/platform-config/scene/" + AppConfig.getThemePath() + uri.substring(0, uri.lastIndexOf(".")) + ext;
            } else {
                url = "https://scene-assets.example/production/platform-config/scene/" + AppConfig.getThemePath() + uri + ext;
            }
        }
        applyAnimationHierarchy();
        // The listener is built on the first call and reused by every later controller.
        if (imageListener == null) {
            imageListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // Still images pass a null Animatable and are not cached.
                    if (anim != null) {
                        AnimatedDrawable2 animatable = (AnimatedDrawable2) anim;
                        animatable.setAnimationListener(animationCallback);
                        if (playing) {
                            animatable.start();
                        }
                        // 记录当前url对应的动画
                        animations.put(url, animatable);
                    }
                }
            };
        }
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .build();
        // Auto-play is off, so starting depends only on the playing flag. Passing the old
        // controller lets Fresco reuse it.
        setController(((PipelineDraweeControllerBuilder) getControllerBuilder())
                .setImageRequest(request)
                .setAutoPlayAnimations(false)
                .setControllerListener(imageListener)
                .setOldController(getController())
                .build());
    }

    public void setParentClickView(View v){
        parentClickView = v;
    }

    /**
     * 从头播放当前url的动画
     */
    public void playAnimation() {
        boolean stopAllowed = canStop;
        playing = true;
        // Without a cached animation only the playing flag is set, and onFinalImageSet starts
        // playback once loading ends.
        if (animations.get(url) != null) {
            if(parentClickView!=null){
                parentClickView.setEnabled(false);
            }
            // Stopping before start() restarts the run instead of continuing a running one.
            animations.get(url).stop();
            // stop() may fire onAnimationStop, which clears both flags; restore them for this run.
            canStop = stopAllowed;
            playing = true;
            animations.get(url).start();
        }
    }

    public void stopAnimation() {
        // Clearing playing also stops a load that is still in progress from starting when it
        // arrives.
        playing = false;
        if (animations.get(url) != null) {
            animations.get(url).stop();
        }
    }
}
