/*
 * Shows room-type sections in a vertical list, read from the bundled JSON asset
 * RoomTypeSection.json. The flags and room type passed to newInstance are copied into fields in
 * onCreate. initView then hands those fields to a new RoomSectionAdapter, so any change to them
 * after initView does not reach the list. initData parses the asset into that adapter, so it must
 * run after initView.
 */
package com.elravo.phone.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.ui.adapter.RoomSectionAdapter;
import app.utils.AssetReader;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RoomIconFragment extends BaseFragment<AppActivity> {

    private RecyclerView iconList;
    private RoomSectionAdapter adapter;
    private boolean select = true;
    private boolean singleSelect = true;
    private String roomType;

    /**
     * The argument keys must match the ones onCreate reads back.
     */
    public static RoomIconFragment newInstance(boolean isSelect, boolean isSingleSelect, String roomType) {
        RoomIconFragment fragment = new RoomIconFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelect", isSelect);
        args.putBoolean("isSingleSelect", isSingleSelect);
        args.putString("roomType", roomType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter only receives this value when initView builds it, so it must be set before then.
     * When arguments are present, onCreate overwrites it with the stored flag.
     */
    public void setSelectable(boolean select) {
        this.select = select;
    }

    public void setSingleSelect(boolean single) {
        this.singleSelect = single;
    }

    @Override
    public void initData() {
        AssetReader assetReader = new AssetReader();
        String json = assetReader.readAsset(getContext(), "RoomTypeSection.json");
        Gson parser = new Gson();
        // Each JSON object in the top-level array becomes one raw Map, and Gson reads numeric
        // values as Double.
        List<Map> data = parser.fromJson(json, new TypeToken<List<Map>>() {
        }.getType());
        // This relies on initView having already created the adapter.
        adapter.setData(data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getBoolean returns false for a missing key, so arguments without these keys
            // turn the default true into false.
            select = getArguments().getBoolean("isSelect");
            singleSelect = getArguments().getBoolean("isSingleSelect");
            roomType = getArguments().getString("roomType");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        iconList = (RecyclerView) findViewById(R.id.room_icon_list);
        iconList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RoomSectionAdapter(getContext(), select, singleSelect, roomType);
        iconList.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frame_room_icon;
    }

}
