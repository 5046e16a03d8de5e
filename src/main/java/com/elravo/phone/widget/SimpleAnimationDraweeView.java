package com.elravo.phone.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import c.h.h.b.a.f_2;
import c.h.h.d.d_2;
import c.h.h.g.b_2;
import c.h.j.a.c.a_2;
import c.h.j.a.c.c_2;
import c.h.l.l.h_2;
import c.h.l.u.e_2;
import app.config.release.AppConfig;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;

public class SimpleAnimationDraweeView extends SimpleDraweeView {
    private boolean canStop = false;
    private boolean playing = false;
    private String url;
    private View parentClickView;
    /**
     * 按url缓存已加载的动画
     */
    public HashMap<String, a_2> animations = new HashMap<>();
    private b_2 hierarchyBuilder;
    private d_2 imageListener;


    private c_2 animationCallback = new c_2() {
        @Override
        public void a(a_2 drawable) {

        }

        @Override
        public void b(a_2 drawable) {
            Log.i("devxdevx", "onAnimationStart");
        }

        @Override
        public void c(a_2 drawable) {
            // When the animation stops, both flags are reset so a later frame callback cannot stop
            // a fresh run and playAnimation must be called again.
            playing = false;
            canStop = false;
            Log.i("devxdevx", "onAnimationStop");
        }

        @Override
        public void d(a_2 drawable, int frameNumber) {
            // Stops only when the last frame is reached (frame count minus one) while running and
            // manual stop is allowed, so the animation finishes a whole loop before halting and
            // re-enables the parent click view.
            if (frameNumber == drawable.f() - 1 && drawable.isRunning()) {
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
        public void e(a_2 drawable) {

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

    public SimpleAnimationDraweeView(Context context, c.h.h.g.a_2 hierarchy) {
        super(context, hierarchy);
    }

    /**
     * Reuses a cached animation for the current url as the placeholder, so it shows immediately
     * while the controller reloads.
     */
    private void applyAnimationHierarchy() {
        if (animations.get(url) != null) {
            if (hierarchyBuilder == null) {
                hierarchyBuilder = new b_2(getResources());
            }
            setHierarchy(hierarchyBuilder
                    .L(animations.get(url))
                    .B(0)
                    .a());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the current animation on detach so it does not keep running off screen.
        if (animations.get(url) != null) {
            animations.get(url).stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // Reapplies the cached animation when the view becomes visible again.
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
        // An empty uri leaves the current url and animation untouched.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Resets play state so a stop request from the previous url does not carry over to the new
        // animation.
        playing = false;
        canStop = false;
        String ext;
        if (AppConfig.sceneType == 0 || AppConfig.sceneType == 1 || AppConfig.sceneType == 2) {
            ext = ".png";
        } else {
            ext = "";
        }
        // Resource URIs are used as given; any other value is treated as a scene asset name whose
        // extension is replaced by the scene-type extension, e.g. "a.webp" becomes "a.png" when
        // sceneType is 0 to 2.
        if(uri.contains("res:/")) {
            url = uri;
        }else {
            if (uri.lastIndexOf(".") > 0) {
                url = "https://scene-assets.example/production/platform-config/scene/" + AppConfig.getScenePath() + uri.substring(0, uri.lastIndexOf(".")) + ext;
            } else {
                url = "https://scene-assets.example/production/platform-config/scene/" + AppConfig.getScenePath() + uri + ext;
            }
        }
        applyAnimationHierarchy();
        if (imageListener == null) {
            imageListener = new c.h.h.d.c_2<h_2>() {
                @Override
                public void c(String id, @Nullable h_2 imageInfo, @Nullable Animatable anim) {
                    if (anim != null) {
                        a_2 animatable = (a_2) anim;
                        animatable.p(animationCallback);
                        // The load completes asynchronously; if playAnimation was called before
                        // the drawable existed, playing is already true and the animation starts
                        // here instead.
                        if (playing) {
                            animatable.start();
                        }
                        // 记录当前url对应的动画
                        animations.put(url, animatable);
                    }
                }
            };
        }
        c.h.l.u.d_2 request = e_2
                .x(Uri.parse(url))
                .a();
        // Auto-play is turned off so playback is driven only by playing, playAnimation and
        // stopAnimation; the old controller is passed in for reuse.
        setController(((f_2) ((f_2) ((f_2) getControllerBuilder())
                .Q(request)
                .I(false))
                .L(imageListener)
                .e(getController()))
                .a());
    }

    public void setParentClickView(View v){
        parentClickView = v;
    }

    /**
     * 从头播放当前url的动画
     */
    public void playAnimation() {
        playing = true;
        if (animations.get(url) != null) {
            // The parent stays disabled until the frame callback stops the animation after a full
            // loop; if canStop is false, nothing re-enables it.
            if(parentClickView!=null){
                parentClickView.setEnabled(false);
            }
            // Stopping before starting restarts the animation from the first frame.
            animations.get(url).stop();
            animations.get(url).start();
        }
    }

    public void stopAnimation() {
        playing = false;
        if (animations.get(url) != null) {
            animations.get(url).stop();
        }
    }
}
