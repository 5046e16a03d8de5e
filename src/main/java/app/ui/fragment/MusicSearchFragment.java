/*
 * Searches songs by name through MiguMusicApi and lists the first page of results. A tapped song
 * is either sent to a device or, in device-dialog mode, ticked so that its id is reported to the
 * host activity. newInstance stores the serial number, search name and dialog sign as arguments.
 * onAttach reads them and binds the host activity as SongSelectListener, and initView starts the
 * search. The adapter is created only when results arrive and shares voiceBoxList with the click
 * handler; a tap stores the song through MusicDBManager before sending it, and success then calls
 * finish().
 */
package app.ui.fragment;

import app.music.migu.api.MiguMusicApi;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.store.MusicDBManager;
import app.base.BaseFragment;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.MusicDaoBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.rich.czlylibary.bean.SongNewVoiceBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MusicSearchFragment extends BaseFragment<AppActivity> {

    private RecyclerView recyclerView;
    private LinearLayout topLayout;
    /**
     * Refreshed from MusicDBManager on each tap outside device-dialog mode.
     */
    private List<MusicDaoBean> musicDaoList = new ArrayList<>();//本地数据库存储数据
    /**
     * Replaced by the search response; the tap handler and onBindViewHolder index it by position,
     * and they match the adapter's data because the adapter is built from this list.
     */
    private List<SongNewVoiceBox> voiceBoxList = new ArrayList<>();
    private MusicSearchAdapter adapter;
    private String musicName;
    private String dialogSign;
    private String serialNo;
    private boolean deviceDialog = false;

    public interface SongSelectListener {
        void onSongSelected(String songId);
    }

    private SongSelectListener listener;
    /**
     * Defaults to 0, so binding the first row reports that row to the listener before any tap.
     */
    private int selectedIndex;// 当前选中的位置
    private CheckBox checkBox;

    /**
     * The body is {"status":{"songid":musicID}}; on success the fragment calls finish(), and on
     * failure it shows the exec_failure toast and stays open.
     */
    private void operateDevice(String musicID) {
        Map status_map = new HashMap();
        Map hant_map = new HashMap();
        status_map.put("songid", musicID);
        hant_map.put("status", status_map);
        // No listener is given to the callback, so the wait dialog of the host AppActivity is
        // shown and hidden here directly.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), serialNo, hant_map, new HttpCallback<HttpData<Void>>(null) {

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
                finish();
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(R.string.exec_failure);
            }
        });
    }

    /**
     * Called from the search response handler, so it runs only once results exist and after
     * initView has set deviceDialog.
     */
    private void setupRecyclerView() {
        adapter = new MusicSearchAdapter(voiceBoxList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (!deviceDialog){
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    musicDaoList = MusicDBManager.getInstance(getContext()).getAllMusic();
                    MusicDaoBean musicDaoBean = null;
                    if (voiceBoxList.get(position).getComposer() != null && voiceBoxList.get(position).getComposer().size() != 0){
                        musicDaoBean = new MusicDaoBean(null, voiceBoxList.get(position).getName(), voiceBoxList.get(position).getComposer().get(0), false, "migu" + voiceBoxList.get(position).getFullSongs()[0].getCopyrightId());
                    }
                    MusicDBManager.getInstance(getContext()).saveMusic(musicDaoBean);
                    // The device receives the same prefixed id that was stored.
                    operateDevice("migu" + voiceBoxList.get(position).getFullSongs()[0].getCopyrightId());//设备执行
                }
            });
        }
    }

    public static MusicSearchFragment newInstance(String serialNo, String music_name, String dialog_sign) {
        MusicSearchFragment fragment = new MusicSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("serialNo", serialNo); // 存储数据
        bundle.putString("music_name", music_name); // 存储数据
        bundle.putString("dialog_sign", dialog_sign); // 存储数据
        fragment.setArguments(bundle);  // 放置数据
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            serialNo = bundle.getString("serialNo");
            musicName = bundle.getString("music_name");
            dialogSign = bundle.getString("dialog_sign");
        }
        // The host activity must implement SongSelectListener, otherwise this cast throws
        // ClassCastException.
        listener = (SongSelectListener) getAttachActivity();
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.music_Recyclerview);
        topLayout = findViewById(R.id.ll_top_name);
        // dialogSign must be non-null here; it comes from newInstance.
        deviceDialog = dialogSign.equals("deviceDialog");
        //查询第一页20条音乐数据
        MiguMusicApi.getInstance().searchVoiceBoxSongs(musicName, 1, 20,
                new MiguMusicApi.ResponseHandler<List<SongNewVoiceBox>>() {
                    @Override
                    public void handle(List<SongNewVoiceBox> response) {
                        // The response replaces voiceBoxList before setupRecyclerView runs, so the
                        // adapter and the click handler see the results; the top bar appears only
                        // once results arrive.
                        voiceBoxList = response;
                        topLayout.setVisibility(View.VISIBLE);
                        setupRecyclerView();
                    }
                },
                new MiguMusicApi.ResponseHandler<String>() {
                    @Override
                    public void handle(String message) {
                        message.toString();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_text;
    }

    @Override
    public void initData() {
    }

    /**
     * Built with the result list in its constructor, so unlike the favourites adapter it needs no
     * later setNewInstance.
     */
    public class MusicSearchAdapter extends BaseQuickAdapter<SongNewVoiceBox, BaseViewHolder> {
        public MusicSearchAdapter(@Nullable List<SongNewVoiceBox> data) {
            super(R.layout.item_music_list, data);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.setText(R.id.music_id,position+1 + "、");
            TextView music_name = holder.getView(R.id.music_name);
            TextView singer_name = holder.getView(R.id.singer_name);
            // Both labels take the colour of the theme's themeColor attribute, which is resolved
            // again on every bind.
            TypedValue themeColorValue = new TypedValue();
            music_name.getContext().getTheme().resolveAttribute(R.attr.themeColor, themeColorValue, true);
            music_name.setTextColor(themeColorValue.data);
            singer_name.setTextColor(themeColorValue.data);
            if (position == selectedIndex) {
                checkBox.setChecked(true);
                listener.onSongSelected(voiceBoxList.get(position).getFullSongs()[0].getCopyrightId());
            } else {
                checkBox.setChecked(false);
            }
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, SongNewVoiceBox item) {
            holder.setText(R.id.music_name, item.getName());
            // Shows the first composer as the singer, or empty text when there is none.
            if (item.getComposer()!=null && item.getComposer().size() != 0){
                holder.setText(R.id.singer_name, item.getComposer().get(0));
            }else {
                holder.setText(R.id.singer_name, "");
            }
            ImageView music_like = holder.getView(R.id.music_like);
            ImageView music_details = holder.getView(R.id.music_details);
            checkBox = holder.getView(R.id.checkbox_music);
            music_like.setVisibility(View.GONE);
            // In device-dialog mode the like and details icons are hidden, and the checkbox is the
            // only way to choose a song.
            if (deviceDialog) {
                music_like.setVisibility(View.GONE);
                music_details.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = holder.getPosition();//将当前的索引设置为选中索引
                        // The listener hears the tapped item's id at once, before the refresh
                        // redraws the rows.
                        listener.onSongSelected(item.getFullSongs()[0].getCopyrightId());
                        // CheckBox 被点击时更新选中位置
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
