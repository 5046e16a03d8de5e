/*
 * Supplies fragments to a pager from its own list. setFragments copies the given list into that
 * list, and null becomes an empty list. setFragments does not notify, so the caller must call
 * notifyDataSetChanged. getItemPosition then returns POSITION_NONE, which makes the pager drop and
 * recreate every page.
 */
package app.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home pager's pages: one fragment per room tab. The list is replaced as a whole by
 * setFragments, so every page is rebuilt on notifyDataSetChanged.
 */
public final class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * A private copy, so later changes to the caller's list do not reach the pager until
     * setFragments is called again.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public HomePagerAdapter(@NonNull FragmentManager fm, int behavior, @Nullable List<Fragment> fragments) {
        super(fm, behavior);
        setFragments(fragments);
    }

    public void setFragments(@Nullable List<Fragment> fragments) {
        this.fragments.clear();
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
