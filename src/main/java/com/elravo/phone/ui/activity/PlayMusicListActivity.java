/*
 * Hosts a paged music picker for one device. By default it shows two tabs (now playing and liked
 * songs) under an indicator; while the search box holds text, it shows a single search page built
 * from that text. Each text change calls setupPages, which refills the shared fragments list and
 * fragmentCount and installs a fresh adapter. Child fragments report picks through onSongSelected
 * and onDelete into selectedMusicId, which the title bar's right button returns as the activity
 * result.
 */
package com.elravo.phone.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.data.store.ControllerDBManager;
import com.lxj.xpopup.util.KeyboardUtils;
import app.ui.fragment.MusicLikeFragment;
import app.ui.fragment.MusicListFragment;
import app.ui.fragment.MusicSearchFragment;
import app.music.migu.api.MiguMusicApi;

import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeEditText;
import com.elravo.api.entity.ControllerBean;
import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicListActivity extends AppActivity implements
    MusicListFragment.MusicDeleteListener, MusicSearchFragment.SongSelectListener {

    private ViewPager viewPager;
    private String songName;
    private ViewPagerIndicator viewPagerIndicator;

    private FragmentManager fragmentManager;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Backs the current adapter. getCount reads fragmentCount rather than fragments.size(), so the
     * two must always be set together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int fragmentCount = 0;
    private String[] titles;
    private String serialNo;
    private TitleBar titleBar;
    private ShapeEditText searchEdit;

    private String controllerSerialNo;
    private String selectedMusicId;
    private String dialogSign; // 弹窗标记
    private String searchKeyword;
    private MiguMusicApi miguMusicApi;

    public PlayMusicListActivity() {
        miguMusicApi = MiguMusicApi.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_music_list;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        serialNo = intent.getStringExtra("serialNo");
        songName = intent.getStringExtra("songname");
        controllerSerialNo = intent.getStringExtra("controllerserialNo");
        dialogSign = intent.getStringExtra("dialog_sign");
        viewPager = findViewById(R.id.music_view_pager);
        titleBar = findViewById(R.id.titlebar);
        searchEdit = findViewById(R.id.edit_search);
        viewPagerIndicator = findViewById(R.id.tab_bar);
        titles = new String[] { getResources().getString(R.string.Now_Playing),
            getResources().getString(R.string.I_like) };
        fragmentManager = getSupportFragmentManager();
        // Only "deviceDialog" shows the Save action on the right of the title bar. A missing extra
        // becomes "none_sign", so the fragments never receive a null sign; any other value is kept
        // as it is.
        if (dialogSign != null) {
            if (dialogSign.equals("deviceDialog")) {
                titleBar.setRightTitle(R.string.save);
                titleBar.setRightTitleColor(AppApplication.getInstance().getThemeColor(
                    R.attr.themeColor));
                titleBar.setRightTitleSize(14);
            }
        } else {
            dialogSign = "none_sign";
        }
        setupPages(1);
        setupSearchListener();

        // The music SDK is initialised with the device serial of the controller looked up by the
        // "controllerserialNo" extra. This runs after the pages are already set up.
        ControllerDBManager controllerDBManager = ControllerDBManager.getInstance(getContext());
        ControllerBean controllerBean = controllerDBManager.getControllerBySerialNo(controllerSerialNo);
        miguMusicApi.initSdk(AppApplication.getInstance(), controllerBean.getDeviceSn());
    }

    private void setupPages(int type) {
        // Clearing first stops the list from growing across rebuilds. For example, typing one
        // letter leaves one search fragment and a count of 1, and clearing the box leaves two tab
        // fragments and a count of 2 from titles.length.
        fragments.clear();
        switch (type) {
            case 0:
                fragments.add(MusicSearchFragment.newInstance(serialNo, searchKeyword, dialogSign));
                fragmentCount = 1;
                break;
            case 1:
                viewPagerIndicator.setupViewpager(viewPager);
                viewPagerIndicator.setTitles(titles);
                // 当前播放
                MusicListFragment musicListFragment =
                    MusicListFragment.newInstance(serialNo, songName, type, null,
                        dialogSign);
                fragments.add(musicListFragment);
                // 我喜欢
                MusicLikeFragment musicLikeFragment = MusicLikeFragment.newInstance(serialNo, dialogSign);
                fragments.add(musicLikeFragment);
                fragmentCount = titles.length;
                break;
        }
        // A new adapter is built on every call. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only
        // the visible page reach the resumed state, and POSITION_NONE makes the pager treat every
        // old page as gone instead of reusing it.
        pagerAdapter = new FragmentStatePagerAdapter(fragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragmentCount;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Each rebuild returns the pager to its first page.
        viewPager.setCurrentItem(0);
    }

    // 输入框变化监听
    private void setupSearchListener() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change, each further keystroke included, stores the keyword and
                // rebuilds the single search page. The search fragment is therefore recreated with
                // the latest text each time.
                if (s.toString() != null && !s.toString().equals("")) {
                    searchKeyword = s.toString();
                    viewPagerIndicator.setVisibility(View.GONE);
                    setupPages(0);
                } else {
                    viewPagerIndicator.setVisibility(View.VISIBLE);
                    setupPages(1);
                }
            }
        });
    }

    @Override
    public void onSongSelected(String musicid) {
        selectedMusicId = musicid;
    }

    @Override
    public void onDelete(String music_id) {
        // Ids of four or more characters lose their first four: "abcd123" becomes "123", and a
        // four-character id becomes empty. Shorter ids are kept whole.
        if (music_id.length() < 4) {
            selectedMusicId = music_id;
        } else {
            selectedMusicId = music_id.substring(4);
        }
    }

    @Override
    public void onRightClick(View view) {
        // selectedMusicId is returned under "musicid" as it stands, which is null if no fragment
        // has reported a choice.
        KeyboardUtils.hideSoftInput(view);
        Intent intent = new Intent();
        intent.putExtra("musicid", selectedMusicId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
