/*
 * Lists candidate image URLs vertically and reports the tapped one to the host activity. The
 * adapter highlights the chosen URL, and each tap moves the highlight and forwards the URL to
 * FloorGalleryActivity or RoomGalleryActivity.
 */
package app.ui.fragment;

import com.hjq.base.BaseRecyclerAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.ui.adapter.RoomGalleryAdapter;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.FloorGalleryActivity;
import com.elravo.phone.ui.activity.RoomGalleryActivity;

import java.util.List;

public class RoomGalleryFragment extends BaseFragment<AppActivity> {

    @Override
    public void initData() {

    }

    private RecyclerView recyclerView;
    private List<String> imageUrls;
    private String selectedPicUrl;

    /**
     * The URL list and initial selection are kept in fields, not in the arguments bundle, which
     * stays empty.
     */
    public static RoomGalleryFragment newInstance(List<String> imageUrls, String selectPicUrl) {
        RoomGalleryFragment fragment = new RoomGalleryFragment();

        Bundle bundle = new Bundle();

        fragment.setSelectedPicUrl(selectPicUrl);
        fragment.setImageUrls(imageUrls);
        fragment.setArguments(bundle);

        return fragment;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getSelectedPicUrl() {
        return selectedPicUrl;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.gallery_recycler_view);
        initRecyclerView();
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setSelectedPicUrl(String selectPicUrl) {
        this.selectedPicUrl = selectPicUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_gallery;
    }

    private void initRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RoomGalleryAdapter adapter = new RoomGalleryAdapter(getContext());
        // Marks the initial selection before the data is set.
        adapter.setSelected(selectedPicUrl);
        recyclerView.setAdapter(adapter);

        //条目点击的回调接口
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                String picUrl = adapter.getData().get(position);
                // Moves the highlight to the tapped image before notifying the host.
                adapter.setSelected(picUrl);
                // A FloorGalleryActivity host is handled here and returns; any other host must be
                // a RoomGalleryActivity for the cast below.
                if (getAttachActivity() instanceof FloorGalleryActivity) {
                    ((FloorGalleryActivity) getAttachActivity()).setSelectedPicUrl(picUrl);
                    return;
                }
                RoomGalleryActivity activity = (RoomGalleryActivity) getAttachActivity();
                activity.setPicUrl(picUrl);
            }
        });
        // Data is set after the listener, using the list given to newInstance.
        adapter.setData(imageUrls);
    }



}
