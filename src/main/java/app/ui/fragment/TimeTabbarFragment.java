/*
 * Time tab that hosts a ViewPager with a single TimeFragment page and an add button that opens
 * EditTimeActivity. The current page index is saved under "currentItem" and read back into
 * savedPageIndex before super.onCreate runs. The status bar font colour is reapplied from the
 * theme whenever the fragment is resumed or unhidden while visible.
 */
package app.ui.fragment;

import com.hjq.base.FragmentPagerAdapter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elravo.phone.app.BaseFragment2;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.ui.activity.EditTimeActivity;

/**
 *    时间界面
 */
public final class TimeTabbarFragment extends BaseFragment2<AppActivity> {
    /** ViewPager 对象 */
    private ViewPager viewPager;

    /** 记录上一次位置 */
    private int savedPageIndex;

    private View addButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tabbar_time;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.view_pager);
        addButton = findViewById(R.id.btn_add);
        // Clicks on the add button reach onClick below.
        setOnClickListener(addButton);
        setupPager();
    }

    @Override
    public boolean isStatusBarEnabled(){
        return true;
    }

    @Override
    public void initData() {
    }

    private void setupPager(){
        FragmentPagerAdapter<TimeFragment> pagerAdapter = new FragmentPagerAdapter<>(this);
        // The adapter holds exactly one page.
        pagerAdapter.addFragment(TimeFragment.newInstance());
        viewPager.setAdapter(pagerAdapter);

    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view == addButton){
            startActivity(EditTimeActivity.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The saved index is read before super.onCreate, so it is set before any view is created.
        if (savedInstanceState != null) {
            // 记录当前页的位置
            savedPageIndex = savedInstanceState.getInt("currentItem", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view may not exist yet when state is saved, in which case no index is written.
        if (viewPager != null) {
            // 保存当前页的位置
            outState.putInt("currentItem", viewPager.getCurrentItem());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The dark-font flag comes from the statusBarChangeIsDarkFont theme attribute; it is
        // applied only when the fragment becomes visible.
        if (!isHidden()) {
            getAttachActivity().getImmersionBar()
                    .statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont))
                    .init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the status bar setup on resume, but only while the fragment is not hidden.
        if (!isHidden()) {
            getAttachActivity().getImmersionBar()
                    .statusBarDarkFont(AppApplication.getInstance().getThemeBoolean(R.attr.statusBarChangeIsDarkFont))
                    .init();
        }
    }
}
