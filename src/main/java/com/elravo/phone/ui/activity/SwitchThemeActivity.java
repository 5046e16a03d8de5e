/*
 * Feeds the three preview drawables to ThemeSwitchAdapter in a horizontal RecyclerView, then
 * scrolls to a large position whose remainder modulo three is the current AppConfig.style. A
 * tapped position is reduced the same way to a theme index, written to AppConfig.style, and the
 * screen returns RESULT_OK.
 */
package com.elravo.phone.ui.activity;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elravo.phone.R;
import com.elravo.phone.app.AppActivity;

import java.util.ArrayList;
import java.util.List;

import app.config.release.AppConfig;
import app.ui.adapter.ThemeSwitchAdapter;

/**
 * The theme choice that the pager settings open: the three themes' previews in an endless row, the
 * current one first; a tap on one makes it the app's theme (AppConfig.style) and returns.
 */
public final class SwitchThemeActivity extends AppActivity {

    /** The previews in AppConfig.style order: tech blue, black gold, orange. */
    private static final int[] PREVIEWS = {R.drawable.theme_preview_blue, R.drawable.theme_preview_blackgold,
            R.drawable.theme_preview_orange};

    private RecyclerView themeList;
    private ThemeSwitchAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_switch_theme;
    }

    @Override
    public void initView() {
        themeList = findViewById(R.id.theme_list);
        themeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new ThemeSwitchAdapter(this);
        adapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            // Positions repeat every three, so position 7 gives 7 % 3 = 1, black gold.
            AppConfig.style = position % PREVIEWS.length;
            setResult(Activity.RESULT_OK);
            finish();
        });
        themeList.setAdapter(adapter);
    }

    @Override
    public void initData() {
        List<Integer> previews = new ArrayList<>();
        for (int preview : PREVIEWS) {
            previews.add(preview);
        }
        adapter.setData(previews);
        // the row is endless both ways: start in its middle, on the current theme
        int middle = Integer.MAX_VALUE / 2;
        // middle is 1073741823, and middle % 3 is 0, so adding style lands on that theme's
        // preview; for example, style 2 scrolls to 1073741825.
        themeList.scrollToPosition(middle - middle % PREVIEWS.length + AppConfig.style);
    }
}
