/*
 * Lists the songs of one device, identified by serialNo, from a local music database. It syncs
 * that list from the server and merges in favourites. Normally tapping a row plays that song on
 * the device; when opened from the device dialog, each row instead shows a checkbox that hands the
 * song ID to the host activity. onAttach reads the arguments set by newInstance, initView picks
 * the mode and builds the adapter, and initData calls loadData, which shows stored rows and then
 * chains the song-list request and the favourites request. playingIndex is shared by header
 * matching, clicks and binding to decide which row is highlighted.
 */
package app.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.data.store.MusicDBManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elravo.api.entity.MusicDaoBean;
import com.elravo.api.entity.MusicListBean;
import com.elravo.api.entity.MusiclikeListBean;
import com.elravo.api.http.LLHttpManager;
import com.elravo.api.http.model.HttpData;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MusicListFragment extends BaseFragment<AppActivity> {
    private String serialNo;
    private String songName;
    private String musicName;
    private TextView musicNum;
    private RecyclerView musicRecyclerView;
    private TextView topName;
    private CheckBox musicCheckBox;
    private ImageView musicDetails;

    private MusicAdapter musicAdapter;
    private List<MusicDaoBean> musicList = new ArrayList<>();
    private MusicDeleteListener listener;

    /**
     * True only when dialog_sign equals "deviceDialog". It hides the like and details icons, shows
     * the checkbox and disables play-on-tap.
     */
    private boolean  fromDevice = false;
    private String dialogSign;
    private int type;
    /**
     * -1 means no row is highlighted; it is set by updateHeader's name match, by a row tap or by a
     * checkbox tap.
     */
    private int playingIndex = -1;

    @Override
    public int getLayoutId() {return R.layout.fragment_music_list;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            serialNo = arguments.getString("serialNo");
            songName = arguments.getString("songname");
            musicName  = arguments.getString("music_name");
            dialogSign = arguments.getString("dialog_sign");
            type = arguments.getInt("type",0);
        }


        // The host activity must implement MusicDeleteListener, or this cast throws
        // ClassCastException.
        listener = (MusicDeleteListener) getAttachActivity();
    }


    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void initView() {
        musicRecyclerView = findViewById(R.id.music_Recyclerview);
        musicNum = findViewById(R.id.music_num);
        topName = findViewById(R.id.tv_top_name);
        // The dialog_sign argument must be present, since calling equals on a null dialogSign
        // throws NullPointerException.
        fromDevice = dialogSign.equals("deviceDialog")?true:false;

        initAdapter();

    }

    /**
     * Sends the body {status:{songid:ID}} to the device identified by serialNo. A wait dialog
     * shows on start and hides on end when the context is an AppActivity, and a failure shows a
     * toast. The context is cast to LifecycleOwner for the request.
     */
    private void sendSongStatus(String musicID){
        Map status = new HashMap();
        Map<String, Object> datas = new HashMap<String, Object>();
        status.put("songid", musicID);
        datas.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), serialNo, datas, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onSucceed(HttpData<Void> info) {
                super.onSucceed(info);
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(R.string.exec_failure);

            }

            @Override
            public void onStart(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity)getContext()).showWaitDialogDelayed("执行中...");
                }
            }

            @Override
            public void onEnd(Call call) {
                if (getContext() != null && getContext() instanceof AppActivity) {
                    ((AppActivity)getContext()).hideWaitDialog();
                }
            }
        });

    }

    /**
     * If the server returns more songs than are in musicList, each one is saved without clearing
     * the table; otherwise the table is cleared and refilled. For example, 5 stored and 8 returned
     * saves all 8, while 8 stored and 6 returned clears and saves 6. Every new bean starts with
     * iflike false, so favourites must be merged afterwards.
     */
    private void requestMusicList() {
        LLHttpManager.getMusicList(this, serialNo, new HttpCallback<HttpData<MusicListBean>>(this) {
            @Override
            public void onSucceed(HttpData<MusicListBean> result) {
                super.onSucceed(result);
                if (result.getData().getMiguMusicDtos().size() > musicList.size()) {
                    for (MusicListBean.MiguMusicDtos dtos: result.getData().getMiguMusicDtos()) {
                        MusicDaoBean bean = new MusicDaoBean(null,dtos.getMusicName(),dtos.getSingerName(),false,dtos.getMusicID());
                        MusicDBManager.getInstance(getContext()).saveMusic(bean);
                    }
                }else{
                    MusicDBManager.getInstance(getContext()).clearAll();
                    for (MusicListBean.MiguMusicDtos dtos: result.getData().getMiguMusicDtos()) {
                        MusicDaoBean bean = new MusicDaoBean(null,dtos.getMusicName(),dtos.getSingerName(),false,dtos.getMusicID());
                        MusicDBManager.getInstance(getContext()).saveMusic(bean);
                    }
                }
                // Re-reads the list so that the adapter and the item-click handler index the same
                // list object.
                musicList = MusicDBManager.getInstance(getContext()).getAllMusic();
                musicAdapter.setNewInstance(musicList);
                refreshHeader();
                refreshFavourites();

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }
        });
    }

    /**
     * For each liked ID, marks the matching rows in musicList as liked and saves them. This only
     * ever sets likes to true and never clears one that the server no longer lists.
     */
    private void requestFavouriteList(){
        LLHttpManager.getfavouritemusicinfo(this, serialNo, new HttpCallback<HttpData<MusiclikeListBean>>(this) {
            @Override
            public void onSucceed(HttpData<MusiclikeListBean> result) {
                super.onSucceed(result);
                for (MusiclikeListBean.MusiclikeList list: result.getData().getMusiclikeLists()) {
                    for (MusicDaoBean bean: musicList) {
                        if (bean.getMusicID().equals(list.getMusicId())) {
                            bean.setIflike(true);
                            MusicDBManager.getInstance(getContext()).saveMusic(bean);
                        }
                    }
                }
                // The adapter gets its data again here, after favourites are merged; a failed
                // favourites request keeps the stored rows shown.
                musicAdapter.setNewInstance(musicList);
                refreshHeader();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }
        });
    }

    /**
     * Wraps the single ID in a one-element array. The result is ignored, so the local like state
     * stays as toggled even when the request fails.
     */
    private void requestSetFavourite(Boolean isSetFavourite,String musicID){
        String[] musicIds = new String[1];
        musicIds[0] = musicID;
        LLHttpManager.setFavouriteMusic(this, serialNo, musicIds,isSetFavourite, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }
        });
    }
    /**
     * Thin wrapper, called only after the song list has been rebuilt.
     */
    private void refreshFavourites(){
        requestFavouriteList();
    }

    /**
     * Thin wrapper over updateHeader.
     */
    private void refreshHeader(){
        updateHeader();
    }

    private void initAdapter() {
        musicAdapter = new MusicAdapter();
        musicRecyclerView.setAdapter(musicAdapter);
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Play-on-tap is registered only outside device-dialog mode; position indexes musicList,
        // which is the list handed to the adapter.
        if (!fromDevice) {
            musicAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    sendSongStatus(musicList.get(position).getMusicID());
                    playingIndex = position;
                    // Rebinds every row, so the old highlight is cleared and the new one is drawn.
                    musicAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * BaseQuickAdapter's onBindViewHolder calls convert, which fills the text, the like state and
     * the listeners; the override below runs after that to add numbering and the highlight.
     */
    public class MusicAdapter extends BaseQuickAdapter<MusicDaoBean, BaseViewHolder> {

        public MusicAdapter() {
            super(R.layout.item_music_list);
        }

        @Override
        public void setNewInstance(@Nullable List<MusicDaoBean> data) {
            super.setNewInstance(data);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Row numbers are 1-based with a "、" suffix; position 0 shows "1、".
            holder.setText(R.id.music_id, position + 1+"、");
            TextView nameView = (TextView) holder.getView(R.id.music_name);
            TextView singerView = (TextView) holder.getView(R.id.singer_name);
            if(position == playingIndex){
                // 主题色属性需先解析成颜色值
                TypedValue themeColor = new TypedValue();
                getContext().getTheme().resolveAttribute(R.attr.themeColor, themeColor, true);
                nameView.setTextColor(themeColor.data);
                singerView.setTextColor(themeColor.data);
                // musicCheckBox holds the view from the most recently bound row in convert, not
                // necessarily the one at this position.
                musicCheckBox.setChecked(true);
            }else {
                // Rows that are not playing use fixed name and singer colours.
                nameView.setTextColor(Color.parseColor("#536077"));
                singerView.setTextColor(Color.parseColor("#989FAD"));
                musicCheckBox.setChecked(false);
            }
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, MusicDaoBean bean) {
            holder.setText(R.id.music_name, bean.getMusic_name());
            holder.setText(R.id.singer_name, bean.getSinger_name());
            ImageView likeView = (ImageView) holder.getView(R.id.music_like);
            musicDetails = (ImageView) holder.getView(R.id.music_details);
            musicCheckBox = (CheckBox) holder.getView(R.id.checkbox_music);
            // The like icon's selected state mirrors the stored iflike flag.
            likeView.setSelected(bean.getIflike());

            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the icon, copies the new state into the bean, saves it locally, then
                    // sends it to the server.
                    likeView.setSelected(!likeView.isSelected());
                    bean.setIflike(likeView.isSelected());
                    MusicDBManager.getInstance(getContext()).saveMusic(bean);
                    setFavourite(likeView.isSelected(),bean.getMusicID());
                }
            });

            if(fromDevice){
                likeView.setVisibility(View.GONE);
                musicDetails.setVisibility(View.GONE);
                musicCheckBox.setVisibility(View.VISIBLE);

                musicCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped row becomes the highlighted row, and its music ID goes to the
                        // host through onDelete.
                        playingIndex = holder.getPosition();
                        listener.onDelete(bean.getMusicID());
                        musicAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Shows stored rows at once, before any network reply; musicAdapter must already exist from
     * initAdapter.
     */
    private void loadData() {
        musicList = MusicDBManager.getInstance(getContext()).getAllMusic();
        musicAdapter.setNewInstance(musicList);
        refreshHeader();
        requestMusicList();
    }


    /**
     * The bundle keys must match those read in onAttach.
     */
    public static MusicListFragment newInstance(String serialNo, String songName,int type ,String musicName,String dialogSign) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("serialNo", serialNo);
        bundle.putString("songname", songName);
        bundle.putString("music_name", musicName);
        bundle.putInt("type", type);
        bundle.putString("dialog_sign", dialogSign);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the song count text, then points playingIndex at the last row whose name equals
     * songName. If no row matches, playingIndex keeps its previous value.
     */
    private void updateHeader() {
        if(musicList.size()==0||musicList==null){
            musicNum.setText("（共0首歌曲）");
        }else{
            musicNum.setText("（共" + musicList.size() + "首歌曲）");
        }

        for (int i = 0; i < musicList.size(); i++) {
            if(musicList.get(i).getMusic_name().equals(songName)){
                playingIndex = i;
            }
        }

    }

    private void setFavourite(Boolean isSetFavourite,String musicID){
        requestSetFavourite(isSetFavourite,musicID);
    }

    /**
     * Implemented by the host activity and called with a music ID when a checkbox is tapped in
     * device-dialog mode.
     */
    public interface MusicDeleteListener {
        void onDelete(String musicID);
    }
}
