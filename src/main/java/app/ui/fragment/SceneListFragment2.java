/*
 * Shows every bound scene from the local scene database in a two-column grid, in one of two modes
 * set by selectType. In TYPE_SELECT mode a tap hands the scene to the PanelBingingActivity given
 * through setPanelActivity, and the settings button is hidden; in any other mode a tap opens a
 * shared ScenePopup. A long press scrolls to the item and asks the hosting HomeActivity to show a
 * menu at its screen position. The list reloads on every resume, and other classes can replace it
 * through updateScenes or change one scene through updateScene.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.data.store.SceneDBManager;
import app.popup.ScenePopup;
import app.ui.adapter.SceneSelectAdapter;
import app.utils.SceneNavigator;

import com.hjq.base.BaseRecyclerAdapter;

import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.ui.activity.EditSceneActivityNew;
import com.elravo.phone.ui.activity.HomeActivity;
import com.elravo.phone.ui.activity.PanelBingingActivity;

import java.util.List;

/**
 *    desc   : 场景列表
 */
public class  SceneListFragment2 extends BaseFragment<AppActivity> {

    private RecyclerView sceneRecyclerView;
    private SceneSelectAdapter sceneAdapter;
    //无场景
    private LinearLayout emptyView;
    private TextView emptyButton;
    /**
     * Written only by newInstance; read when initView configures the adapter and on each tap.
     */
    private int selectType;
    /**
     * Receives the tapped scene in TYPE_SELECT mode, so setPanelActivity must be called before the
     * first tap in that mode.
     */
    private PanelBingingActivity panelActivity;
    private ScenePopup scenePopup;
    private Handler handler ;
    private ViewGroup container;
    /**
     * Read once in initView, where it is passed to the adapter's setSingleSelect; changes made
     * after initView do not reach the adapter.
     */
    private boolean multiSelect = false;

    public static SceneListFragment2 newInstance(boolean isSelectAct, boolean showFloorRoom,int selectType) {
        SceneListFragment2 fragment = new SceneListFragment2();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // selectType is stored on the field, and the arguments bundle stays empty.
        fragment.selectType = selectType;
        return fragment;
    }

    public void scrollToPosition(int position) {
        if (sceneRecyclerView != null) {
            sceneRecyclerView.scrollToPosition(position);
        }
    }

    public void setPanelActivity(PanelBingingActivity panelActivity) {
        this.panelActivity = panelActivity;
    }

    //设置为单选模式
    public void setMultiSelect(boolean multiSelect){
        this.multiSelect = multiSelect;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scene_list;
    }

    public static final int TYPE_NORMAL = 1; // 1:普通模式 2:选择模式
    public static final int TYPE_SELECT = 2;

    @Override
    public void initView() {
        sceneRecyclerView = findViewById(R.id.scene_list);
        emptyView = findViewById(R.id.ll_Noequipment);
        emptyButton = findViewById(R.id.btn);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        sceneRecyclerView.setLayoutManager(gridLayoutManager);
        sceneAdapter = new SceneSelectAdapter(getContext())
                .setSelectAct(false)
                .setShowFloorRoom(true)
                .setSingleSelect(multiSelect);
        sceneAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                SceneBean sceneBean = sceneAdapter.getData().get(position);
               // Any selectType other than TYPE_SELECT, including TYPE_NORMAL, takes the popup
               // path.
               if(selectType == TYPE_SELECT){
                   panelActivity.onSceneSelected(sceneBean);
               }else{
                   if( scenePopup == null){
                       scenePopup = new ScenePopup(getContext());
                   }
                   scenePopup.show(itemView,sceneBean.getSceneSerialNo());
               }
            }
        });
        sceneAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position) {
                // 确保场景视图可见
                scrollToPosition(position);
                // Created on the first long press, on the main thread, and reused for later posts.
                if (handler == null){
                    handler = new Handler();
                }

                // 延迟后显示菜单
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);

                        // The host is cast to HomeActivity, so this menu needs that activity as
                        // its host.
                        SceneBean sceneBean = sceneAdapter.getData().get(position);

                        ((HomeActivity)getAttachActivity()).showSceneLongClickMenu(location[0], location[1],
                                view.getWidth(), view.getHeight(), sceneBean, false);
                    }
                }, 50);

                return true;
            }
        });
        // Checked only once, so the settings button follows the selectType set before initView.
        if(selectType == TYPE_SELECT){
            //选择模式不显示编辑按钮
            sceneAdapter.setShowSettingButton(false);
        }
        sceneAdapter.setOnChildClickListener(R.id.setting, new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                SceneNavigator.fetchSceneDetail(SceneListFragment2.this, SceneListFragment2.this.getAttachActivity(),
                        sceneAdapter.getData().get(position).getSceneSerialNo());
            }
        });

        sceneRecyclerView.setAdapter(sceneAdapter);
    }

    @Override
    public void initData() {
        // Loads all bound scenes, not filtered by room. A null or empty result shows the empty
        // view without clearing the adapter.
        List<SceneBean> sceneBeanList = SceneDBManager.getInstance(getContext()).getAllBindSceneList();
        if(sceneBeanList != null && sceneBeanList.size() != 0){
            showContent();
            sceneAdapter.setScenes(sceneBeanList);
        }else {
            showEmptyView();
        }
    }

    public void updateScenes(List<SceneBean> sceneBeanList){
        // A null list, or a call before initView has created the adapter, is ignored. The empty
        // view is not toggled here, so its visibility follows the last initData.
        if(sceneBeanList == null){
            return;
        }
        if(sceneAdapter == null){
            return;
        }
        sceneAdapter.setScenes(sceneBeanList);
    }

    public void updateScene(SceneBean sceneBean){
        // Passes the scene to the adapter, which exists only after initView.
        sceneAdapter.updateScene(sceneBean);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every resume, so changes made on other screens appear when
        // the user returns.
        initData();

    }


    /**
     * Static entry point used by the empty-view button to open the scene editor.
     */
    public static void launchEditScene(SceneListFragment2 sceneListFragment){
        sceneListFragment.startEditSceneActivity();
    }
    private void startEditSceneActivity() {
        startActivity(EditSceneActivityNew.class);
    }
    private void showEmptyView() {
        sceneRecyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchEditScene(SceneListFragment2.this);
            }
        });
    }

    private void showContent() {
        sceneRecyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * These static accessors expose the private state; each setter returns the value it stored.
     */
    public static SceneSelectAdapter getSceneAdapter(SceneListFragment2 sceneListFragment) {
        return sceneListFragment.sceneAdapter;
    }

    public static int getSelectType(SceneListFragment2 sceneListFragment) {
        return sceneListFragment.selectType;
    }

    public static PanelBingingActivity getPanelActivity(SceneListFragment2 sceneListFragment) {
        return sceneListFragment.panelActivity;
    }

    public static ScenePopup getScenePopup(SceneListFragment2 sceneListFragment) {
        return sceneListFragment.scenePopup;
    }

    public static ScenePopup setScenePopup(SceneListFragment2 sceneListFragment, ScenePopup scenePopup) {
        sceneListFragment.scenePopup = scenePopup;
        return scenePopup;
    }

    public static Handler getHandler(SceneListFragment2 sceneListFragment) {
        return sceneListFragment.handler;
    }

    public static Handler setHandler(SceneListFragment2 sceneListFragment, Handler handler) {
        sceneListFragment.handler = handler;
        return handler;
    }

}
