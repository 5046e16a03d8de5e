/*
 * Controls a music player device with a play/stop toggle, a play-mode icon that cycles through
 * modes 2, 3, 5 and 6, a collapsible volume bar, a progress bar with mm:ss labels, and a button
 * that opens a song search screen. refreshState reads "playstate", "volume", "progress",
 * "playmode" and "songinfo" and updates the widgets. User input writes the same keys back with
 * putValue. setMusicID_view supplies new song info as a JSON string and redraws. The progress bar
 * counts seconds: its maximum is the song length and its progress is the elapsed time.
 */
package com.elravo.phone.ui.shotview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.hjq.toast.ToastUtils;
import com.elravo.phone.glide.ImageLoader;

import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.ui.activity.PlayMusicSearchActivity;
import com.rich.czlylibary.bean.MusicInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.FactoryConfigurationError;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicShotView extends BaseDeviceActView implements View.OnClickListener {
    private ImageView coverImage;
    private TextView songNameText;
    private ImageView playModeIcon;
    private ImageView playlistIcon;
    private ImageView volumeIcon;
    private LinearLayout volumeLayout;
    private SeekBar volumeSeekBar;
    private SeekBar progressSeekBar;
    private TextView currentProgressText;
    private TextView totalDurationText;
    private ImageView playStopIcon;
    private MusicInfo musicInfo;
    /**
     * True means the next volume-icon click shows the bar; the flag flips after every click.
     */
    private boolean volumeExpanded = true;
    /**
     * Last mode picked from the icon, starting at 2. refreshState does not update it, so the click
     * cycle continues from this field rather than from the mode shown.
     */
    private int playMode = 2;
    /**
     * Request code for the song search screen; the hosting activity receives the result under it.
     */
    public static int musicListRequestCode =126;
    /**
     * Set through setDevice; the playlist click reads its serial number, so it must be set before
     * that click.
     */
    private DeviceBean device;
    private int volume;
    /**
     * Formats elapsed seconds as minutes:seconds. Its zone is set to GMT before each use so an
     * epoch-based Date shows no offset.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
    /**
     * Latest progress in seconds and its mm:ss text; the text is what a finished drag sends.
     */
    private int progressSeconds;
    private String progressText;
    public MusicShotView(Context context){
        super(context);
    }

    @Override
    public void initViews() {
        coverImage = (ImageView) findViewById(R.id.icon_music_tacitlyapprove);
        songNameText = (TextView) findViewById(R.id.tv_musicName);
        playModeIcon = (ImageView) findViewById(R.id.icon_music_randomcycle);
        playlistIcon = (ImageView) findViewById(R.id.icon_music_list);
        volumeIcon = (ImageView) findViewById(R.id.icon_music_sound);
        volumeLayout = (LinearLayout) findViewById(R.id.ll_seekbar_volume);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_length);
        progressSeekBar = (SeekBar) findViewById(R.id.progress_length);
        currentProgressText = (TextView) findViewById(R.id.tv_Current_progress);
        totalDurationText = (TextView) findViewById(R.id.tv_aggregate_scheduling);
        playStopIcon = (ImageView) findViewById(R.id.iv_stop_playing);
        volumeIcon.setOnClickListener(this);
        playStopIcon.setOnClickListener(this);
        playModeIcon.setOnClickListener(this);
        playlistIcon.setOnClickListener(this);
        setupVolumeSeekBar();
        setupProgressSeekBar();
    }

    @Override
    public void refreshState() {
        // Defaults when nothing is stored: stopped, volume 0, progress 0, mode 2 and the "noState"
        // marker for songinfo.
        String playstate = getValue("playstate", "0");
        boolean isPlayState = "1".equals(playstate);
        setplaying_state(isPlayState);

        String volume = getValue("volume", "0");
        setVolumeLength(volume);

        String filters = getValue("progress", "0");
        setprogressLength(filters);

        String playmode = getValue("playmode", "2");
        setPlayMode(playmode);

        String songinfo = getValue("songinfo", "noState");
        setSongName(songinfo);


        // The remaining steps need musicInfo. They read its length as colon-separated parts and
        // show it from the fourth character, so "00:03:25" shows "03:25".
        if (musicInfo == null) return;
            ImageLoader.with(this)
                    .load(musicInfo.getPicUrl())
                    .placeholder(R.mipmap.icon_music_tacitlyapprove)
                    .error(R.mipmap.icon_music_tacitlyapprove)
                    .transform(new CenterCrop(), new RoundedCorners(20))
                    .into(coverImage);

            songNameText.setText(musicInfo.getMusicName());
            String[] split = musicInfo.getLength().split(":");
            Integer minute = Integer.valueOf(split[1]);
            Integer second = Integer.valueOf(split[2]);
            progressSeekBar.setMax(60 * 6);
            totalDurationText.setText(musicInfo.getLength().substring(3));

    }

    /**
     * Maps stored mode codes to icons; any other code leaves the icon as it is.
     */
    private void setPlayMode(String playmode){
        switch (playmode){
            case "2":
                playModeIcon.setImageResource(R.mipmap.icon_music_singlecycle);
                break;
            case "3":
                playModeIcon.setImageResource(R.mipmap.icon_music_listloop);
                break;
            case "5":
                playModeIcon.setImageResource(R.mipmap.icon_music_randomcycle);
                break;
            case "6":
                playModeIcon.setImageResource(R.mipmap.icon_music_loopplayback);
                break;
        }
    }

    /**
     * songname is either the "noState" marker, which resets name, cover and duration, or a JSON
     * object with songname, songpicurl and songprogress. songprogress "00:03:25" sets the bar
     * maximum to 3·60+25 = 205 seconds and the label to "03:25". A missing key is caught and
     * logged, leaving earlier steps applied; a non-numeric part throws NumberFormatException,
     * which is not caught here.
     */
    private void setSongName(String songname){
        if (songname.equals("noState")){
            songNameText.setText(R.string.music_name);
            coverImage.setImageResource(R.mipmap.icon_music_tacitlyapprove);
            totalDurationText.setText("00:00");
        }else {
            try {
                JSONObject jsonObject = new JSONObject(songname);
                songNameText.setText(jsonObject.getString("songname"));
                ImageLoader.with(this)
                        .load(jsonObject.getString("songpicurl"))
                        .placeholder(R.mipmap.icon_music_tacitlyapprove)
                        .error(R.mipmap.icon_music_tacitlyapprove)
                        .transform(new CenterCrop(), new RoundedCorners(20))
                        .into(coverImage);
                String songprogress = jsonObject.getString("songprogress");
                String[] split = songprogress.split(":");
                Integer minute = Integer.parseInt(split[1]);
                Integer second = Integer.parseInt(split[2]);
                progressSeekBar.setMax(60 * minute +second);
                totalDurationText.setText(jsonObject.getString("songprogress").substring(3));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * volume must be an integer string; SeekBar clamps the progress to its own range.
     */
    private void setVolumeLength(String volume){
        int length = Integer.valueOf(volume);
        volumeSeekBar.setProgress(length);
    }

    /**
     * Skips setSelected when the state already matches.
     */
    private void setplaying_state(boolean isPlayState){
        if(playStopIcon.isSelected() == isPlayState) return;
        playStopIcon.setSelected(isPlayState);
    }

    /**
     * Accepts "0" or mm:ss, so "02:15" gives 2·60+15 = 135 seconds. Any other text without a colon
     * leaves the bar unchanged.
     */
    private void setprogressLength(String filters){
        if (filters.equals("0")){
            progressSeekBar.setProgress(0);
        }else {
            String[] split = filters.split("[:]");
            if (split.length>1){
                int length = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
                progressSeekBar.setProgress(length);
            }
        }



    }


    @Override
    public int getLayoutId() {
        return R.layout.shot_music;
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.icon_music_sound:
                // After muting, which is dragging the volume to 0, the icon is selected. Clicking
                // it then deselects the icon and forces the bar to show. Otherwise each click
                // toggles the bar.
                if(volumeIcon.isSelected()){
                    volumeIcon.setSelected(false);
                    volumeExpanded = true;
                }
                if (volumeExpanded) {
                    volumeLayout.setVisibility(View.VISIBLE);
                } else {
                    volumeLayout.setVisibility(View.GONE);
                }
                volumeExpanded = !volumeExpanded;
                break;
            case R.id.iv_stop_playing:
                // Flips the icon first, then sends the new state it shows.
                playStopIcon.setSelected(!playStopIcon.isSelected());
                if (playStopIcon.isSelected()){
                    putValue("playstate", "1");
                }else {
                    putValue("playstate", "0");
                }
                break;
            case R.id.icon_music_randomcycle:
                // Cycles 2 → 3 → 5 → 6 → 2, drawing the icon for the new mode before storing it.
                if (playMode ==2) {
                    playModeIcon.setImageResource(R.mipmap.icon_music_listloop);
                    playMode = 3;
                }else if (playMode ==3) {
                    playModeIcon.setImageResource(R.mipmap.icon_music_randomcycle);
                    playMode = 5;
                }else if (playMode ==5) {
                    playModeIcon.setImageResource(R.mipmap.icon_music_loopplayback);
                    playMode = 6;
                }else if (playMode ==6) {
                    playModeIcon.setImageResource(R.mipmap.icon_music_singlecycle);
                    playMode = 2;
                }
                putValue("playmode", String.valueOf(playMode));
                break;
            case R.id.icon_music_list:
                // Opens song search with this device's serial number and a dialog_sign marker. It
                // is started from the hosting activity so the result goes back there under
                // musicListRequestCode.
                Intent intent = new Intent(getContext(), PlayMusicSearchActivity.class);
                intent.putExtra("serialNo",device.getDeviceSerialNo());
                intent.putExtra("dialog_sign","deviceDialog");
                getActivity().startActivityForResult(intent,musicListRequestCode);
                break;
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is reached, such as a themed wrapper around
     * the activity. It throws an error when the chain ends without one.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        throw new FactoryConfigurationError("Unable to get Activity.");
    }

    private void setupVolumeSeekBar() {
        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops parent views from taking over the drag while the volume bar is touched;
                // returning false lets the SeekBar still handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the latest volume; reaching 0 marks the icon muted and collapses the bar.
                volume = progress;
                if(progress == 0){
                    volumeIcon.setSelected(true);
                    volumeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Volume is sent once when the drag ends, not on every change.
                ToastUtils.show(volume +"");
                putValue("volume", String.valueOf(volume));

            }
        });
    }

    private void setupProgressSeekBar() {

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for programmatic setProgress, so refreshState updates the label too.
                // For example, 135 becomes Date(135000 ms) and formats as "02:15".
                progressSeconds = progress;
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                progressText = timeFormat.format(new Date(progress * 1000));
                currentProgressText.setText(progressText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the mm:ss text, the same form setprogressLength parses.
                putValue("progress", progressText);
            }
        });


    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    /**
     * Stores the JSON under "songinfo" and redraws at once; null input only reaches the superclass
     * call.
     */
    @Override
    public void setMusicID_view(JSONObject musicID_view) {
        super.setMusicID_view(musicID_view);

        if (musicID_view == null) return;
        putValue("songinfo", musicID_view.toString());
        refreshState();
    }
}
