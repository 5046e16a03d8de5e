/*
 * Drives the control panel for a music-playing device. refreshView copies the device's stored
 * status into the song text, cover, times, play/pause icon, mode icon and volume. Each user action
 * sends one status field through LLHttpManager.operationDevice; on success it updates the local
 * status, saves the device and posts a local change. A Timer started in initView ticks once a
 * second and, while the playing flag is set, advances a local seconds counter so the progress bar
 * moves between refreshes. Dragging the bar pauses that counter, sends the chosen second and
 * resumes it unless the panel shows paused. initView must run first: it finds the views, creates
 * the timer that onDestroy cancels, and does the first refresh.
 */
package app.device.control.panel;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import app.data.store.DeviceDBManager;
import com.elravo.phone.glide.ImageLoader;

import com.elravo.api.entity.DeviceState;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.PlayMusicSearchActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public final class MusicDeviceFragment extends BaseDeviceFragment
        implements View.OnClickListener {

    private String songName; // 歌名
    private String picUrl; // 专辑封面
    private String singer; // 歌手名
    /**
     * Formats a second count by multiplying it by 1000 into a Date. refreshView switches it to GMT
     * when a length or progress exists, so 125 s prints 02:05 instead of being shifted by the
     * local zone. Hours are dropped, so 3725 s also prints 02:05.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
    /**
     * Status snapshot taken by refreshView. The timer reads its length and setFavouriteRemote
     * reads its song id, so both rely on a refresh having found a non-null status.
     */
    private DeviceState.StatusDTO status;
    private TextView musicNameView;
    private TextView singerNameView;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private ImageView listIcon;     // 播放列表
    private ImageView playModeIcon; // 切换播放模式
    private ImageView coverView;
    private LinearLayout volumeLayout;// 调节音量父布局
    private ImageView soundIcon;    // 静音按钮
    private SeekBar volumeSeekBar;  // 调节音量
    private SeekBar progressSeekBar; // 调节播放进度
    private ImageView likeIcon;     // 是否喜欢音乐
    private ImageView playIcon;     // 播放/暂停
    /**
     * True means the next sound-icon click shows the volume layout; false means it hides it.
     */
    private boolean volumeVisible = true;   // 表示 音量布局 是否显示
    private int progressSeconds = 0;    // 进度 单位s   用于累加器，与progress记录不一致
    private int pendingProgress; // 待发送进度 单位s
    private boolean playing = false;    // 由于进度累加器动画，需要手动控制是否累加
    /**
     * Holds one of the mode codes 2, 3, 5 or 6 that refreshView and onClick map to icons; any
     * other value leaves the icon unchanged and is sent back as is.
     */
    private int playMode = 0;   // 记录当前播放模式
    /**
     * Created in initView before startProgressTimer schedules on it, and cancelled in onDestroy.
     */
    private Timer timer;

    public static MusicDeviceFragment newInstance() {
        return new MusicDeviceFragment();
    }

    /**
     * Sends {"status": {"playmode": mode}} for this device. On success it only saves the device
     * record and posts a local change, because the click has already set the icon and playMode.
     */
    private void setPlayModeRemote(int mode) {
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> status = new HashMap<>();
        status.put("playmode", mode);
        body.put("status", status);
        // The hosting context is cast to LifecycleOwner, so the host activity must be one; every
        // operationDevice call in this class uses the same request shape.
        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(),
                device.getDeviceSerialNo(),
                body,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }

                    // The delayed wait dialog is shown only when the host is an AppActivity, and
                    // onEnd hides it under the same check.
                    @Override
                    public void onStart(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                });
    }

    /**
     * Sends playstate, which onClick sets to 1 when the icon shows paused and 0 otherwise. On
     * success it stores the state, re-derives the icon so that 0 shows selected (paused), and
     * persists the device.
     */
    private void setPlayStateRemote(int state) {
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> status = new HashMap<>();
        status.put("playstate", state);
        body.put("status", status);
        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(),
                device.getDeviceSerialNo(),
                body,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        device.getStateData().getStatus().setPlaystate(state);
                        playIcon.setSelected(device.getStateData().getStatus().getPlaystate() == 0);
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                });
    }

    /**
     * Sends the dragged position in seconds. On success it stores the value and moves the bar
     * there, which fires the progress listener and refreshes the current-time text.
     */
    private void setProgressRemote(int progress) {
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> status = new HashMap<>();
        status.put("progress", progress);
        body.put("status", status);
        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(),
                device.getDeviceSerialNo(),
                body,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        device.getStateData().getStatus().setProgress(progress);
                        progressSeekBar.setProgress(device.getStateData().getStatus().getProgress());
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                });
    }

    /**
     * Marks or unmarks the current song as a favourite, using the song id from the status
     * snapshot. Unlike the operationDevice calls, it passes this fragment as lifecycle owner and
     * callback host, and each override defers to the base callback.
     */
    private void setFavouriteRemote(Boolean favourite) {
        String[] songIDs = {status.getSongid()};
        LLHttpManager.setFavouriteMusic(
                this,
                device.getDeviceSerialNo(),
                songIDs,
                favourite,
                new HttpCallback<HttpData<Void>>(this) {
                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }

                    @Override
                    public void onStart(Call call) {
                        super.onStart(call);
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Replaces any earlier volume listener. The last position seen during a drag is kept in a
     * one-element array so the anonymous listener can write to it, and that value is sent once
     * when the touch ends.
     */
    private void bindVolumeListener() {
        final int[] startSeekBarLen = new int[1];
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                startSeekBarLen[0] = progress;

                // A position of 0 marks the sound icon as muted and hides the volume layout. This
                // happens whether the 0 comes from a drag or from a later refresh calling
                // setProgress.
                if (progress == 0) {
                    // 当前音量为0则静音
                    soundIcon.setSelected(true);
                    volumeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setVolumeRemote(startSeekBarLen[0]);
                ToastUtils.show("" + startSeekBarLen[0]);
            }
        });
    }

    /**
     * Replaces any earlier progress listener. Every position change, including those made by the
     * timer and refreshView, is copied to pendingProgress and shown as mm:ss, so dragging and
     * playback share one text view.
     */
    private void bindProgressListener() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pendingProgress = progress;

                // 手动更新进度时间
                String time = timeFormat.format(new Date(progress * 1000));
                currentTimeView.setText(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 避免进度条拉动时累加器还在累加
                playing = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 记录进度条手动拖动进度
                progressSeconds = pendingProgress;
                // The local counter jumps to the drop point before the request is sent, so the bar
                // keeps moving from there even if the request later fails.
                setProgressRemote(pendingProgress);   // 向服务器发送进度
                // 如果是非暂停状态，则恢复进度累加
                if (!playIcon.isSelected()) {
                    playing = true;
                }
            }
        });
    }

    /**
     * Runs on the Timer thread every 1000 ms after a 660 ms delay and posts each tick to the UI
     * thread. A tick is skipped when the fragment has no attached activity.
     */
    private void startProgressTimer() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getAttachActivity() == null) {
                    return;
                }
                getAttachActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (playing) {
                            progressSeconds++;
                            // Stops at the track length. With a length of 180, the tick that
                            // reaches 181 clears playing and leaves the bar at 180 until a refresh
                            // or a drag restarts the counter.
                            if (progressSeconds > status.getLength()) {
                                playing = false;
                                return;
                            }
                            // 动态显示进度
                            progressSeekBar.setProgress(progressSeconds);
                            String time = timeFormat.format(new Date(progressSeconds * 1000));
                            currentTimeView.setText(time);
                        }
                    }
                });
            }
        }, 660, 1000);
    }

    /**
     * Sends the next field: 1 from the previous-track button and 0 from the next-track button. On
     * success it clears the like icon and saves the device; song details are not changed here.
     */
    private void skipTrack(int skipType) {
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> status = new HashMap<>();
        status.put("next", skipType);
        body.put("status", status);
        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(),
                device.getDeviceSerialNo(),
                body,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        likeIcon.setSelected(false);
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                });
    }

    /**
     * Decodes the URL-encoded name, cover URL and singer as GBK. A null field raises
     * NullPointerException, which is caught, so the fields after it keep their previous values.
     */
    private void decodeSongInfo() {
        try {
            songName = URLDecoder.decode(status.getSongname(), "gbk");
            picUrl = URLDecoder.decode(status.getSongpicurl(), "gbk");
            singer = URLDecoder.decode(status.getSongauth(), "gbk");
        } catch (UnsupportedEncodingException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the volume the drag stopped at. On success it stores the value, resets the bar to it
     * and persists the device; that setProgress call fires the volume listener again.
     */
    private void setVolumeRemote(int volume) {
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> status = new HashMap<>();
        status.put("volume", volume);
        body.put("status", status);
        LLHttpManager.operationDevice(
                (LifecycleOwner) getContext(),
                device.getDeviceSerialNo(),
                body,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onEnd(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).hideWaitDialog();
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                        if (getContext() != null && getContext() instanceof AppActivity) {
                            ((AppActivity) getContext()).showWaitDialogDelayed("执行中...");
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        super.onSucceed(data);
                        device.getStateData().getStatus().setVolume(volume);
                        volumeSeekBar.setProgress(device.getStateData().getStatus().getVolume());
                        DeviceDBManager.getInstance(getContext()).saveDevice(device);
                        postLocalChange();
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show(R.string.exec_failure);
                    }
                });
    }

    /**
     * Copies the device's current status into every view and resets the local counter and playing
     * flag. If the status is null it returns early and leaves the views as they were.
     */
    @Override
    public void refreshView() {
        super.refreshView();
        status = device.getStateData().getStatus();
        if (status == null) {
            return;
        }
        decodeSongInfo();
        musicNameView.setText(songName);
        singerNameView.setText(singer);

        // 显示总时间和当前播放时间
        if (status.getLength() == 0 && status.getProgress() == 0) {
            // 无时长和进度时固定显示 00:00
            currentTimeView.setText("00:00");
            totalTimeView.setText("00:00");
        } else {
            // 将 0时区的时间戳 转换成 mm:ss 格式的时间字符串
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            // Example: a length of 245 gives Date(245000), which prints 04:05 in GMT.
            String upTime = timeFormat.format(new Date(status.getLength() * 1000));
            totalTimeView.setText(upTime);
            String downTime = timeFormat.format(new Date(status.getProgress() * 1000));
            currentTimeView.setText(downTime);

            // 获取当前时间实现定位时间走
            String progressTime = timeFormat.format(new Date(status.getProgress() * 1000));
            currentTimeView.setText(progressTime);

            // 设置时间进度
            progressSeekBar.setProgress(status.getProgress());
            progressSeconds = status.getProgress();    // 服务器下发的进度给累加器赋值
        }

        // 专辑图片
        ImageLoader.with(this).load(picUrl)
                .placeholder(R.mipmap.icon_music_tacitlyapprove)
                .error(R.mipmap.icon_music_tacitlyapprove)
                .transform(new CenterCrop(), new RoundedCorners(20))
                .into(coverView);

        // 刷新播放开始/暂停显示
        playIcon.setSelected(status.getPlaystate() == 0);
        // The selected icon means paused, so playing starts true exactly when playstate is not 0;
        // the timer advances only while it is true.
        playing = !playIcon.isSelected();
        // 播放模式
        playMode = status.getPlaymode();
        switch (status.getPlaymode()) {
            case 6:
                // 顺序播放
                playModeIcon.setImageResource(R.mipmap.icon_music_loopplayback);
                break;
            case 5:
                // 随机播放
                playModeIcon.setImageResource(R.mipmap.icon_music_randomcycle);
                break;
            case 3:
                // 列表循环
                playModeIcon.setImageResource(R.mipmap.icon_music_listloop);
                break;
            case 2:
                // 单曲循环
                playModeIcon.setImageResource(R.mipmap.icon_music_singlecycle);
                break;
            default:
                break;
        }

        volumeSeekBar.setProgress(status.getVolume());
        // Max is set before the progress so positions beyond the previous maximum are not clamped.
        // These setProgress calls also fire the listeners bound by the previous refresh, so a
        // volume of 0 hides the volume layout.
        progressSeekBar.setMax(status.getLength());
        progressSeekBar.setProgress(status.getProgress());
        // Bound after the setProgress calls, so on the first refresh none of those calls reaches
        // these listeners.
        bindVolumeListener();
        bindProgressListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_musicName:
                break;
            case R.id.icon_music_list:
                Intent i = new Intent(getContext(), PlayMusicSearchActivity.class);
                i.putExtra("serialNo", device.getDeviceSerialNo());
                startActivity(i);
                break;
            case R.id.iv_last_music:
                skipTrack(1);
                break;
            case R.id.iv_next_music:
                skipTrack(0);
                break;
            // Cycles single loop 2, then list loop 3, then random 5, then sequential 6, then back
            // to 2, updating the icon at once. An unknown mode is sent unchanged.
            case R.id.icon_music_randomcycle:
                switch (playMode) {
                    case 6:
                        playModeIcon.setImageResource(R.mipmap.icon_music_singlecycle);
                        playMode = 2;
                        break;
                    case 5:
                        playModeIcon.setImageResource(R.mipmap.icon_music_loopplayback);
                        playMode = 6;
                        break;
                    case 3:
                        playModeIcon.setImageResource(R.mipmap.icon_music_randomcycle);
                        playMode = 5;
                        break;
                    case 2:
                        playModeIcon.setImageResource(R.mipmap.icon_music_listloop);
                        playMode = 3;
                        break;
                    default:
                        break;
                }
                // 向服务器发送要切换的模式
                setPlayModeRemote(playMode);
                break;
            // A muted state forces the layout open; otherwise each click alternates. Starting from
            // volumeVisible true, the first click shows the layout and sets false, and the second
            // hides it and sets true.
            case R.id.icon_music_sound:
                if (soundIcon.isSelected()) {
                    soundIcon.setSelected(false);
                    volumeVisible = true;
                }
                if (volumeVisible) {
                    volumeLayout.setVisibility(View.VISIBLE);
                } else {
                    volumeLayout.setVisibility(View.GONE);
                }
                volumeVisible = !volumeVisible;
                break;
            // The new selection is applied locally first and then sent; the request's outcome does
            // not revert it.
            case R.id.iv_music_like:
                likeIcon.setSelected(!likeIcon.isSelected());
                if (likeIcon.isSelected()) {
                    ToastUtils.show(R.string.music_like);
                    setFavouriteRemote(likeIcon.isSelected());
                } else {
                    ToastUtils.show(R.string.music_dislike);
                    setFavouriteRemote(likeIcon.isSelected());
                }
                break;
            // The icon is read before it is toggled. A selected (paused) icon sends 1 and starts
            // the counter, and an unselected one sends 0 and stops it. The icon then flips at
            // once, and onSucceed sets it again from the stored state.
            case R.id.iv_stop_playing:
                // 通知服务端切换播放状态
                setPlayStateRemote(playIcon.isSelected() ? 1 : 0);
                // 根据当前状态开始或停止进度累加
                playing = playIcon.isSelected() ? true : false;

                playIcon.setSelected(!playIcon.isSelected());
                break;
        }
    }

    /**
     * Cancelling stops the timer thread from scheduling further ticks for this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 关闭保持进度累加的定时器
        timer.cancel();
    }

    /**
     * Views are found before the timer starts and before refreshView, which writes to them. The
     * playing value set here is replaced by refreshView whenever a status exists.
     */
    @Override
    public void initView() {
        super.initView();
        musicNameView = findViewById(R.id.tv_musicName);                    // 歌名
        singerNameView = findViewById(R.id.tv_singerName);                  // 歌手
        totalTimeView = findViewById(R.id.tv_aggregate_scheduling);         // 总时长
        currentTimeView = findViewById(R.id.tv_Current_progress);            // 当前时间
        listIcon = findViewById(R.id.icon_music_list);                      // 歌曲列表
        playModeIcon = findViewById(R.id.icon_music_randomcycle);           // 播放模式
        coverView = findViewById(R.id.icon_music_tacitlyapprove);           // 专辑封面
        volumeLayout = findViewById(R.id.ll_seekbar_volume);                // 调节音量父布局
        soundIcon = findViewById(R.id.icon_music_sound);                    // 静音按钮
        volumeSeekBar = findViewById(R.id.volume_length);                   // 调节音量进度条
        progressSeekBar = findViewById(R.id.progress_length);               // 调节播放进度条
        likeIcon = findViewById(R.id.iv_music_like);                        // 喜欢/取消喜欢
        playIcon = findViewById(R.id.iv_stop_playing);                      // 暂停/播放

        // 设置点击监听
        setOnClickListener(
                R.id.tv_musicName,
                R.id.icon_music_list,
                R.id.iv_next_music,
                R.id.iv_last_music,
                R.id.icon_music_sound,
                R.id.iv_music_like,
                R.id.iv_stop_playing,
                R.id.icon_music_randomcycle
        );

        timer = new Timer();
        playing = playIcon.isSelected();
        startProgressTimer();   // 动画控制播放进度

        refreshView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_device;
    }
}
