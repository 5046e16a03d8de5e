/*
 * Lists recommended scenes read from SceneRecommendCache and opens
 * RecommendSceneDeviceActionActivity with the tapped scene. initView finds the status layout and
 * the list and builds the adapter. initData then fills the adapter from the cache, so it depends
 * on initView having run first. The status layout is exposed through StatusCallback.
 */
package app.ui.fragment;

import com.hjq.base.BaseRecyclerAdapter;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.action.StatusCallback;
import app.base.BaseFragment;
import app.ui.adapter.RecommendSceneAdapter;
import app.utils.SceneRecommendCache;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.bean.RecommendSceneBean;
import com.elravo.phone.ui.activity.RecommendSceneDeviceActionActivity;
import com.elravo.phone.widget.StatusLayout;

import java.util.List;

public class RecommendSceneFragment extends BaseFragment<AppActivity> implements StatusCallback {

    private RecyclerView recyclerView;
    private RecommendSceneAdapter adapter;
    private StatusLayout statusLayout;

    /**
     * Creates the adapter that initData fills later; the click handler reads the clicked bean from
     * adapter.getData() by position.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecommendSceneAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                Intent intent = new Intent(getContext(), RecommendSceneDeviceActionActivity.class);
                // The whole RecommendSceneBean goes into the "data" extra, so it must be a type
                // Intent.putExtra accepts, such as Serializable or Parcelable.
                intent.putExtra("data", adapter.getData().get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    public void initData() {
        // Reads from the cache each time initData runs; no network call is made here.
        List<RecommendSceneBean> sceneRecommends = SceneRecommendCache.loadSceneRecommends(getContext());
        adapter.setData(sceneRecommends);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        statusLayout = findViewById(R.id.status_layout);
        statusLayout.setBackgroundResource(R.drawable.top_round_16dp_secondary_color3);
        recyclerView = findViewById(R.id.recycler_view);
        initRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_scene;
    }
}
