/*
 * Shows a device's favourite songs as a numbered list and, outside device-dialog mode, sends a
 * tapped song to that device. newInstance packs the serial number and dialog sign into arguments,
 * and onAttach copies them into fields. initView picks the mode and builds the list. Every
 * onResume refetches the favourites, hands them to MusicLikeAdapter and updates the song count. In
 * device-dialog mode rows show a checkbox instead, and selectedIndex records the checked row;
 * likeList, selectedIndex and checkBox are shared between the fragment and its inner adapter.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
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

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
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

public class MusicLikeFragment extends BaseFragment<AppActivity> {
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by each favourites response; the item click handler indexes it by adapter
     * position, so it must be the same list the adapter shows.
     */
    private ArrayList<MusiclikeListBean.MusiclikeList> likeList = new ArrayList<>();
    private MusicLikeAdapter adapter;
    private String dialogSign;
    private String serialNo;
    /**
     * Starts at 0, so before any checkbox click the first row counts as the checked one.
     */
    private int selectedIndex; // 当前选中的位置
    /**
     * Holds the checkbox of whichever row convert handled last; onBindViewHolder sets its checked
     * state.
     */
    private CheckBox checkBox;
    /**
     * True when dialogSign equals "deviceDialog"; it is set in initView before the adapter is
     * built, since the click handler and the row layout both depend on it.
     */
    private boolean deviceDialog = false;

    private TextView numText;


    /**
     * Sends one song to the device with the body {"status": {"songid": musicID}}, so musicID "42"
     * goes out as {"status":{"songid":"42"}}. The host context is cast to LifecycleOwner, so the
     * fragment must sit in such an activity.
     */
    private void operateDevice(String musicID) {
        Map status_map = new HashMap();
        Map hant_map = new HashMap();
        status_map.put("songid", musicID);
        hant_map.put("status", status_map);
        // The callback gets no listener and drives the host activity's wait dialog itself in
        // onStart and onEnd; a failure only shows the exec_failure toast.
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
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(R.string.exec_failure);
            }
        });
    }


    /**
     * Must run after initView has set deviceDialog; taps send a song only outside device-dialog
     * mode, while in that mode selection goes through the row checkboxes.
     */
    private void setupRecyclerView() {
        adapter = new MusicLikeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (!deviceDialog) {
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    operateDevice(likeList.get(position).getMusicId());//设备执行
                }
            });
        }
    }

    /**
     * The only place the arguments read in onAttach are stored; dialog_sign must be non-null
     * because initView calls equals on it.
     */
    public static MusicLikeFragment newInstance(String serialNo, String dialog_sign) {
        MusicLikeFragment fragment = new MusicLikeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("serialNo", serialNo); // 存储数据
        bundle.putString("dialog_sign", dialog_sign); // 存储数据
        fragment.setArguments(bundle);  // 放置数据
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Copying the arguments here sets serialNo and dialogSign before initView and before the
        // first load in onResume.
        Bundle bundle = getArguments();
        if (bundle != null) {
            serialNo = bundle.getString("serialNo");
            dialogSign = bundle.getString("dialog_sign");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the list and the count are rebuilt each time the fragment
        // returns to the foreground.
        loadFavouriteMusic();
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.music_like_Recyclerview);
        numText = findViewById(R.id.music_num);
        deviceDialog = dialogSign.equals("deviceDialog");
        setupRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_like_list;
    }

    @Override
    public void initData() {
    }
    /**
     * Rows come only from setNewInstance in loadFavouriteMusic; the adapter starts with no data.
     */
    public class MusicLikeAdapter extends BaseQuickAdapter<MusiclikeListBean.MusiclikeList, BaseViewHolder> {
        public MusicLikeAdapter() {
            super(R.layout.item_music_list);
        }

        @Override
        public void setNewInstance(@Nullable List<MusiclikeListBean.MusiclikeList> data) {
            super.setNewInstance(data);
        }


        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Numbers rows from 1: position 0 shows "1、" and position 4 shows "5、".
            holder.setText(R.id.music_id,position+1 + "、");
            TextView music_name = holder.getView(R.id.music_name);
            TextView singer_name = holder.getView(R.id.singer_name);
            // Compares against selectedIndex, which a checkbox click updates before all rows are
            // refreshed.
            if (position == selectedIndex) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, MusiclikeListBean.MusiclikeList item) {
            holder.setText(R.id.music_name, item.getMusicName());
            holder.setText(R.id.singer_name, item.getSingerName());
            ImageView music_like = holder.getView(R.id.music_like);
            ImageView music_details = holder.getView(R.id.music_details);
            checkBox = holder.getView(R.id.checkbox_music);
            // The like icon is hidden in both modes; the details icon is hidden and the checkbox
            // shown only in device-dialog mode.
            music_like.setVisibility(View.GONE);
            if (deviceDialog) {
                music_details.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the clicked row and redraws every row so that the checked state
                        // follows it.
                        selectedIndex = holder.getPosition();
                        // CheckBox 被点击时更新选中位置
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    private void loadFavouriteMusic() {
        // Passing the fragment as both lifecycle owner and listener ties the request to it;
        // onStart, onEnd and onFail only defer to the base callback.
        LLHttpManager.getfavouritemusicinfo(MusicLikeFragment.this, serialNo, new HttpCallback<HttpData<MusiclikeListBean>>(MusicLikeFragment.this) {
            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }

            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<MusiclikeListBean> data) {
                super.onSucceed(data);
                likeList = data.getData().getMusiclikeLists();
                // The list is handed to the adapter before the null check, so a null list reaches
                // setNewInstance as it is.
                adapter.setNewInstance(likeList);
                // Count text example: three songs give "（共3首歌曲）", and a null or empty list gives
                // "（共0首歌曲）".
                if (likeList != null && likeList.size() != 0) {
                    numText.setText("（共" + likeList.size() + "首歌曲）");
                } else {
                    numText.setText("（共0首歌曲）");
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }
}
