/*
 * Hosts the smart-home page: a two-page pager with the scene list at index 0 and the linkage list
 * at index 1, a tab bar, and three lazily built popups opened from the add button, the edit button
 * and the area label. The area popup's submit callback pushes the filtered scenes to sceneFragment
 * and the filter to linkageFragment, then shows the chosen area's title. EventBus handlers,
 * registered in initView and unregistered in onDestroyView, reload scenes from the database or
 * from the current area selection. The current page index is saved in onSaveInstanceState, read
 * back in onCreate, and applied to the tab bar by setupPages.
 */
package com.elravo.phone.ui.fragment;

import com.lxj.xpopup.XPopup;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.core.base.DisplayUtils;
import com.hjq.base.FragmentPagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.data.store.FloorDBManager;
import app.data.store.SceneDBManager;
import com.elravo.phone.app.BaseFragment2;
import app.ui.fragment.LinkageFragment;
import app.ui.fragment.SceneListFragment2;

import com.elravo.api.entity.FloorBean;
import com.elravo.api.entity.RoomBean;
import com.elravo.api.entity.SceneBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.event.RefreshSceneEvent;
import com.elravo.phone.event.SceneChangeEvent;
import com.elravo.phone.ui.activity.EditLinkageActivity;
import com.elravo.phone.ui.activity.EditSceneActivityNew;
import com.elravo.phone.ui.activity.SceneManageActivity;
import com.elravo.phone.ui.activity.SceneOrderActivity;
import com.elravo.phone.ui.dialog.AreaSelectDialog;
import com.elravo.phone.ui.dialog.OptionDialog;
import com.elravo.phone.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 智能
 */
public class SmartFragment extends BaseFragment2<AppActivity> {
    /**
     * Stays null until the area label is first tapped; onRefreshSceneEvent uses that null to
     * choose between all bound scenes and only the selected area's scenes.
     */
    public AreaSelectDialog areaSelectDialog;
    private OptionDialog addOptionDialog;
    private OptionDialog operationOptionDialog;

    private View addButton;
    private View editButton;
    private TextView selectAreaView;
    private ViewPagerIndicator tabBar;
    /**
     * Holds the tab titles in page order, scene first and linkage second, matching the order the
     * adapter adds the fragments.
     */
    private String[] titles;
    public SceneListFragment2 sceneFragment;
    public LinkageFragment linkageFragment;

    /**
     * Page index to restore, read from the saved state in onCreate and applied in setupPages;
     * stays 0 on a fresh start.
     */
    private int currentItem;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smart;
    }

    @Override
    public void initView() {


        // Registration here is paired with unregister in onDestroyView, so each view lifetime has
        // exactly one subscription.
        EventBus.getDefault().register(this);
        selectAreaView = findViewById(R.id.select_area);
        tabBar = findViewById(R.id.tab_bar);

        addButton = findViewById(R.id.btn_add);
        editButton = findViewById(R.id.btn_edit);
        viewPager = findViewById(R.id.view_pager);
        selectAreaView.setText(getString(R.string.unlimited_area));
        // The edit button opens the scene operation menu, so it is only shown while the scene page
        // (index 0) is selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    editButton.setVisibility(View.VISIBLE);
                } else {
                    editButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        // All three clicks route to onClick, which picks the menu by comparing the clicked view
        // against these fields.
        setOnClickListener(addButton, editButton, selectAreaView);
        // Must run after viewPager and tabBar are looked up above, because it binds the adapter to
        // them.
        setupPages();
    }

    @Override
    public void initData() {

    }

    /**
     * The order of addFragment calls fixes the page indexes that onPageSelected and currentItem
     * rely on: 0 is scenes and 1 is linkage.
     */
    private void setupPages() {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter<>(this);
        titles = new String[]{getString(R.string.scene), getString(R.string.linkage)};
        sceneFragment = SceneListFragment2.newInstance(false, true, 0);
        linkageFragment = new LinkageFragment();
        adapter.addFragment(sceneFragment);
        adapter.addFragment(linkageFragment);

        viewPager.setAdapter(adapter);
        tabBar.setupViewpager(viewPager);
        // currentItem is already set here because onCreate runs before the view is built.
        tabBar.setCurrentItem(currentItem);
        tabBar.setTitles(titles);
    }

    /**
     * Builds the add menu once and reuses it, so the anchor and offset from the first call apply
     * to every later show.
     */
    private void showAddMenu(View anchorView) {
        if (addOptionDialog == null) {
            List<OptionDialog.OptionItem> items = new ArrayList<>();
            items.add(new OptionDialog.OptionItem(R.attr.icon_home_addscenes, "添加场景"));
            items.add(new OptionDialog.OptionItem(R.attr.icon_home_addlinkage, "添加联动"));
            addOptionDialog = new OptionDialog(getContext())
            .setOptions(items)
            .setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View itemView, int position) {
                    addOptionDialog.dismiss();


                    // Dispatch uses the item title, so each case label must match the literal text
                    // added to items above, or the tap only dismisses the menu.
                    String title = items.get(position).title;
                    switch (title) {
                        case "添加场景":
                            startActivity(EditSceneActivityNew.class);
                            break;
                        case "添加联动":
                            startActivity(EditLinkageActivity.class);
                            break;
                    }
                }
            });
            new XPopup.Builder(getContext())
            .dismissOnBackPressed(true)
            .atView(anchorView)
            .offsetX(getResources().getDimensionPixelSize(R.dimen.dp_10))
            .asCustom(addOptionDialog);
        }

        addOptionDialog.show();
    }

    /**
     * The operation menu dispatches by position: 0 opens scene management and 1 opens scene
     * ordering, in the order the items are added; the menu is dismissed after the launch.
     */
    private void showOperationMenu(View anchorView) {
        if (operationOptionDialog == null) {
            List<OptionDialog.OptionItem> list = new ArrayList<>();
            list.add(new OptionDialog.OptionItem(R.attr.icon_navigationbar_edit_black, getString(R.string.scene_operation)));
            list.add(new OptionDialog.OptionItem(R.attr.icon_intelligent_sort, getString(R.string.scene_order)));
            operationOptionDialog = new OptionDialog(getContext())
            .setOptions(list)
            .setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View itemView, int position) {
                    if (position == 0) {
                        startActivity(SceneManageActivity.class);
                    } else if (position == 1) {
                        startActivity(SceneOrderActivity.class);
                    }
                    operationOptionDialog.dismiss();
                }
            });
            new XPopup.Builder(getContext())
            .dismissOnBackPressed(true)
            .atView(anchorView)
            .offsetX(DisplayUtils.dp2px(getContext(), 16))
            .asCustom(operationOptionDialog);
        }
        operationOptionDialog.show();
    }

    /**
     * The dialog is created once in multi-select scene mode, but its floor list is reloaded from
     * the database on every open.
     */
    private void showAreaSelect(View anchorView) {
        if (areaSelectDialog == null) {
            areaSelectDialog = new AreaSelectDialog(getContext(), AreaSelectDialog.MODE_SCENE_MULTI) {
                @Override
                public void onSelectionSubmitted(List<SceneBean> allSceneFromSelectArea, boolean isAllSelected, boolean isHasSelected, Map<String, RoomBean> commonMap) {
                    sceneFragment.updateScenes(allSceneFromSelectArea);
                    linkageFragment.updateFilter(isAllSelected, isHasSelected, commonMap);
                    selectAreaView.setText(areaSelectDialog.getTitle());
                }
            };
            // The negative Y offset of 50dp lifts the popup over the anchor.
            new XPopup.Builder(getContext())
            .dismissOnBackPressed(true)
            .atView(anchorView)
            .offsetX(DisplayUtils.dp2px(getContext(), 0))
            .offsetY(-DisplayUtils.dp2px(getContext(), 50))
            .asCustom(areaSelectDialog);
        }

        List<FloorBean> floorBeanList = FloorDBManager.getInstance(getContext()).getFloorsForDisplay();
        // The first entry returned by getFloorsForDisplay is dropped before the floors are handed
        // to the dialog.
        floorBeanList.remove(0);
        areaSelectDialog.setFloors(floorBeanList);
        areaSelectDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the status bar font colour from the theme attribute whenever the page becomes
        // visible again; onHiddenChanged repeats this for show/hide switches.
        if (!isHidden()) {////状态栏字体颜色
            getAttachActivity().getImmersionBar().statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont)).init();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            showAddMenu(view);
        } else if (view == editButton) {
            showOperationMenu(view);
        } else if (view == selectAreaView) {
            showAreaSelect(selectAreaView);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {//状态栏字体颜色
            getAttachActivity().getImmersionBar().statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont)).init();
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The saved index is read before super.onCreate, so it is in place when initView and
        // setupPages later run.
        if (savedInstanceState != null) {
            currentItem = savedInstanceState.getInt("currentItem", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // viewPager is null if the view was never created; then no index is saved and restore
        // falls back to 0.
        if (viewPager != null){
            outState.putInt("currentItem", viewPager.getCurrentItem());
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    //刷新场景
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSceneEvent(RefreshSceneEvent event) {
        // Before any area choice, all bound scenes are shown; afterwards, the refresh keeps the
        // user's area filter by asking the dialog for its current scenes.
        List<SceneBean> scenes;
        if (areaSelectDialog == null) {
            scenes = SceneDBManager.getInstance(getContext()).getAllBindSceneList();
        } else {
            scenes = areaSelectDialog.getAllSceneFormSelectArea();
        }
        sceneFragment.updateScenes(scenes);
    }

    //刷新场景信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneChangeEvent(SceneChangeEvent event) {
        // Looks up only the changed scene by serial number and passes that single record to the
        // scene page.
        SceneBean sceneBean = SceneDBManager.getInstance(getContext()).getSceneBySerialNo(event.sceneSerialNo);
        sceneFragment.updateScene(sceneBean);
    }

}
