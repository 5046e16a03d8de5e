/*
 * Plays a bundled video full screen and, once playback passes 8000 ms, slides a hint line and the
 * congratulation lines into place before enabling the start button. A SurfaceHolder callback owns
 * the MediaPlayer: it creates and prepares the player when the surface appears and releases it
 * when the surface goes. On first preparation, playback starts and the animationRunner poll is
 * scheduled. The poll reads the shared player's position and fires the entrance animations once,
 * guarded by transferTriggered. buildTextLines runs at the end of initView and must run before the
 * poll fires, because it creates textViews and resets targetTranslationY. Clicking start sends the
 * chosen house serial number to the server, then makes it the app's current house.
 */
package com.elravo.phone.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elravo.phone.helper.TextSplitter;

import app.core.base.DisplayUtils;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.elravo.api.entity.HouseBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TransferAnimationActivity extends AppActivity {
    /**
     * 轮询间隔（毫秒）
     */
    private static final int POLL_INTERVAL_MS = 990;

    /**
     * Parent that the extra congratulation line views are inserted into.
     */
    private ConstraintLayout contentView;

    private TextView hintView;

    private TextView congratulationsView;

    /**
     * The layout's congratulationsView comes first, followed by one created view for each further
     * line; it is filled only by buildTextLines.
     */
    private List<TextView> textViews;

    private View startButton;

    /**
     * Pixel step between the resting positions of consecutive lines; it also lengthens the shared
     * start offset in buildTextLines.
     */
    private int lineSpacing;

    /**
     * 动画起始 TranslationY
     */
    private float targetTranslationY;
    /**
     * 提示文字最终 TranslationY
     */
    private float initialTranslationY;
    /**
     * 第一行恭喜语最终 TranslationY
     */
    private float baseTranslationY;

    private String congratulationsText;

    /**
     * Left and right padding in pixels for created line views.
     */
    private int textPadding;

    private SurfaceView surfaceView;

    private MediaPlayer mediaPlayer;

    private String videoUri;

    /**
     * Surface 销毁后为 true，重新准备完成时跳到 10000ms 而不从头播放
     */
    private boolean pendingSeek = false;
    /**
     * 转场动画是否已触发，防止轮询重复触发
     */
    private boolean transferTriggered = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_animation;
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return false;
    }

    /**
     * Plays the same fade transition on exit as the one set when the screen opens.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_fade_in,
                R.anim.anim_fade_out);
    }

    /**
     * The empty body does not call super, so the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initView() {
        overridePendingTransition(R.anim.anim_fade_in,
                R.anim.anim_fade_out);
        contentView = findViewById(R.id.content_view);
        hintView = findViewById(R.id.tv_hint1);
        congratulationsView = findViewById(R.id.tv_congratulations1);
        surfaceView = findViewById(R.id.surface_view);

        startButton = findViewById(R.id.btn_start);
        // The button stays disabled until the last entrance animation ends.
        startButton.setEnabled(false);
        setOnClickListener(R.id.btn_start);

        // An empty value here makes buildTextLines return early, so only the hint animates.
        congratulationsText = getString("congratulations");
        targetTranslationY = getResources().getDimension(R.dimen.dp_195);
        initialTranslationY = getResources().getDimension(R.dimen.dp_88);
        baseTranslationY = getResources().getDimension(R.dimen.dp_125);
        textPadding = getResources().getDimensionPixelSize(R.dimen.dp_18);
        lineSpacing = getResources().getDimensionPixelSize(R.dimen.dp_20);

        // Points the player at a raw resource inside this app's own package.
        videoUri = "android.resource://" + getPackageName() + "/2131689475";

        // Surface callbacks drive the player lifecycle, so the video follows the surface rather
        // than activity callbacks.
        surfaceView.getHolder()
                .addCallback(new SurfaceHolder.Callback() {

                    @Override
                    public void surfaceCreated(@NonNull SurfaceHolder holder) {
                        // The null check stops a second player from being built while one exists.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(TransferAnimationActivity.this, Uri.parse(videoUri));
                            } catch (IOException e) {
                                // A failed setDataSource is only printed, and setup continues with
                                // the same player.
                                e.printStackTrace();
                            }
                            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // The first preparation starts playback and polling. A
                                    // preparation after the surface was recreated seeks to 10000
                                    // ms instead.
                                    if (!mediaPlayer.isPlaying()) {
                                        if (pendingSeek) {
                                            pendingSeek = false;
                                            //API 26 起可指定 seekTo 模式
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                mediaPlayer.seekTo(10000L, MediaPlayer.SEEK_CLOSEST);
                                            } else {
                                                mediaPlayer.seekTo(10000);
                                            }
                                        } else {
                                            // Integer division makes the first poll run 495 ms
                                            // after preparation; later polls are 990 ms apart.
                                            postDelayed(animationRunner, POLL_INTERVAL_MS / 2);
                                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    //播放完成后移除轮询
                                                    removeCallbacks(animationRunner);
                                                }
                                            });
                                            mediaPlayer.start();
                                        }
                                    }
                                }
                            });
                            // The display is attached before the asynchronous prepare, and
                            // onPrepared fires once the source is ready.
                            mediaPlayer.setDisplay(holder);
                            mediaPlayer.prepareAsync();
                        }

                    }

                    @Override
                    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

                    }

                    @Override
                    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                        if (mediaPlayer != null) {
                            // The flag is set before release, so the player rebuilt in the next
                            // surfaceCreated seeks past the intro instead of replaying it.
                            pendingSeek = true;
                            mediaPlayer.release();
                            mediaPlayer = null;

                        }
                    }
                });
        buildTextLines();
    }

    /**
     * The runnable reschedules itself before any check, so polling continues even on early returns
     * and stops only through removeCallbacks in onCompletion. For example, polls land near 495,
     * 1485 … 7425 and 8415 ms, so the animations fire at the first poll past 8000 ms, about 8415
     * ms.
     */
    private final Runnable animationRunner = new Runnable() {
        @Override
        public void run() {
            postDelayed(this, POLL_INTERVAL_MS);
            // mediaPlayer is null between surface destruction and recreation.
            if (transferTriggered || mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.getCurrentPosition() > 8000) {
                transferTriggered = true;
                AnimatorSet hintAnimation = new AnimatorSet();
                hintAnimation.setInterpolator(new LinearInterpolator());
                hintAnimation.setDuration(650);
                // Over 650 ms the hint moves linearly from targetTranslationY up to
                // initialTranslationY while fading in from transparent.
                hintAnimation.playTogether(
                        ObjectAnimator.ofFloat(hintView, "translationY", targetTranslationY, initialTranslationY),
                        ObjectAnimator.ofFloat(hintView, "alpha", 0f, 1f));
                hintAnimation.start();

                // With congratulation text, the final line's animation enables the button;
                // otherwise the hint's end does.
                if (!TextUtils.isEmpty(congratulationsView.getText())) {
                    animateLines();
                } else {
                    hintAnimation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            startButton.setEnabled(true);
                        }
                    });
                }
            }
        }
    };

    /**
     * Index of the next line for animateLines, shared across its chained calls and reset to 0
     * after the last line.
     */
    private int textIndex = 0;

    private void buildTextLines() {
        if (TextUtils.isEmpty(congratulationsText)) {
            return;
        }
        // The full text is set first so that TextSplitter measures it with this view against the
        // screen width.
        congratulationsView.setText(congratulationsText);
        // 按屏幕宽度把恭喜语拆成多行
        String[] split = TextSplitter.splitLines(congratulationsView,
                DisplayUtils.getScreenWidth(getContext()));
        // The first piece stays in the layout's own view, and each later piece gets a new view
        // styled to match.
        congratulationsView.setText(split[0]);
        textViews = new ArrayList<>();
        textViews.add(congratulationsView);
        for (int i = 1; i < split.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setPadding(textPadding, 0, textPadding, 0);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // New lines start transparent so they stay hidden until animateLines fades them in.
            textView.setAlpha(0f);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(split[i]);

            ConstraintLayout.LayoutParams params = new ConstraintLayout
                    .LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            // Insertion index i + 2 keeps the added lines in order among contentView's children,
            // which requires the layout to already hold at least i + 1 children.
            contentView.addView(textView, i + 2, params);
            textViews.add(textView);
        }
        // The initialTranslationY terms cancel, leaving base + dp_30 + lineSpacing × lines. For
        // example, with base 125 px, dp_30 as 30 px, a spacing of 20 px and 3 lines, the result is
        // 125 + 30 + 60 = 215 px.
        targetTranslationY = initialTranslationY + (baseTranslationY - initialTranslationY) + getResources()
                .getDimensionPixelSize(R.dimen.dp_30) + lineSpacing * split.length;
    }

    private void animateLines() {
        getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                TextView textView = textViews.get(textIndex);
                AnimatorSet animation = new AnimatorSet();
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(500 + textIndex * 100);
                animation.playTogether(
                        ObjectAnimator.ofFloat(textView, "translationY", targetTranslationY,
                                baseTranslationY + textIndex * lineSpacing),
                        ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f)
                );
                animation.start();
                textIndex++;
                if (textIndex < textViews.size() && !TextUtils
                        .isEmpty(textViews.get(textIndex).getText())) {
                    animateLines();
                } else {
                    textIndex = 0;
                    // Only the last animated line enables the button, when its animation ends.
                    animation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            startButton.setEnabled(true);
                        }
                    });
                }
            }
        }, 300);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_start) {
            // The serial number is read under the "houseSerialNo" key.
            final String houseSerialNo = getString("houseSerialNo");
            // The token is sent only when a login bean exists; otherwise null is passed.
            LLHttpManager.editDefaultHouse(this,
                    AppApplication.getInstance().getLoginBeanValue() != null ?
                            AppApplication.getInstance().getLoginBeanValue().getToken() : null, houseSerialNo,
                    new HttpCallback<HttpData<Void>>(this) {

                        @Override
                        public void onStart(Call call) {
                            showWaitDialog();
                        }

                        @Override
                        public void onEnd(Call call) {
                            hideWaitDialog();
                        }

                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            // On success, a HouseBean holding only the serial number becomes the
                            // current house, and reloadHouses then runs with the init_house_info
                            // text.
                            HouseBean houseBean = new HouseBean();
                            houseBean.setHouseSerialNo(houseSerialNo);
                            AppApplication.getInstance().setCurrentHouse(houseBean);
                            AppApplication.getInstance().reloadHouses(getActivity(),
                                    getString(R.string.init_house_info));
                        }

                        @Override
                        public void onFail(Exception e) {
                            // The button stays enabled after a failure, so the user can send the
                            // request again.
                            ToastUtils.show(e.getMessage());
                        }
                    });

        }
    }
}
