/*
 * Lists devices from the local device store in a two-column grid and passes a tapped device to a
 * PanelBingingActivity. Which devices appear depends on selectType: initData filters the sorted
 * device list, and onResume repeats that only while the adapter holds no data. The receiving
 * activity comes either from newInstance or, on the first tap, from the fragment's own host.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseRecyclerAdapter;
import app.data.store.DeviceDBManager;
import com.elravo.api.control.ControlDataLoader;
import app.base.BaseFragment;

import app.ui.adapter.DeviceSelectAdapter;

import com.elravo.api.entity.DeviceBaseConfigInfo;
import com.elravo.api.entity.DeviceBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.PanelBingingActivity;

import java.util.ArrayList;
import java.util.List;

public class SceneListFragment extends BaseFragment<AppActivity> {
    private RecyclerView recyclerView;
    private DeviceSelectAdapter adapter;
    /**
     * Held only in a field, not in the argument Bundle, so a fragment built without it falls back
     * to its host activity when a device is tapped.
     */
    private PanelBingingActivity activity;
    /**
     * 0 keeps devices whose type config has binding data. 1 keeps the listed dimmable types and
     * curtains. Any other value gives an empty list.
     */
    private int selectType;
    private boolean flag = false;

    /**
     * Leaves activity null and selectType at 0.
     */
    public static SceneListFragment newInstance() {
        SceneListFragment fragment = new SceneListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static SceneListFragment newInstance(PanelBingingActivity activity, int selectType) {
        SceneListFragment fragment = new SceneListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.activity = activity;
        fragment.selectType = selectType;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scene_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.scene_list);
        //设置布局管理器
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mGridLayoutManager);
        //设置适配器
        adapter = new DeviceSelectAdapter(getContext());
        adapter.setDeviceAction(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // position indexes the adapter's current data, so it follows the last list given
                // to setDevices.
                DeviceBean deviceBean = adapter.getData().get(position);
                // If no activity was passed in and the host is not a PanelBingingActivity, the tap
                // is ignored.
                if (activity == null && getActivity() instanceof PanelBingingActivity) {
                    activity = (PanelBingingActivity) getActivity();
                }
                if (activity != null) {
                    activity.onDeviceSelected(deviceBean);
                }

            }
        });
    }

    /**
     * The adapter is created in initView, so this must not be called before then. The given list
     * replaces the one shown.
     */
    public void setDevices(List<DeviceBean> list) {
        adapter.setDevices(list);
    }

    @Override
    public void initData() {
        List<DeviceBean> allDevices = DeviceDBManager.getInstance(getContext()).getAllDevicesSorted();
        List<DeviceBean> deviceBeans = new ArrayList<>();
        if (selectType == 0) {
            for (DeviceBean deviceBean : allDevices) {
                // Loads the base config for each device's type. The device is kept when the
                // config's binding data list is non-empty.
                DeviceBaseConfigInfo deviceData = ControlDataLoader.load(getContext(), deviceBean.getDeviceType(), DeviceBaseConfigInfo.class);
                if (deviceData.getBingingData().size() != 0) {
                    deviceBeans.add(deviceBean);
                }
            }
        }else if(selectType == 1){
            for (DeviceBean deviceBean : allDevices) {
                // The first two names are matched against getDeviceType, while "curtain" is
                // matched against getType.
                if (deviceBean.getDeviceType().equals("tctdl") || deviceBean.getDeviceType().equals("adjustLight") || deviceBean.getType().equals("curtain")) {
                    deviceBeans.add(deviceBean);
                }
            }
        }
        adapter.setDevices(deviceBeans);
    }

    @Override
    public void onResume() {
        super.onResume();
        //数据重新获取应该为每次都加载吗？
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            initData();
        }
    }
}
