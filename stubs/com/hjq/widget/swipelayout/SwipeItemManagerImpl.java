package com.hjq.widget.swipelayout;

import android.view.View;

import com.hjq.widget.swipelayout.adapter.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ui.choice.ChoiceModes;
import ui.swipe.SwipeItemManager;

/**
 * Stand-in for the com.hjq.widget library: keeps which rows of a {@link BaseSwipeAdapter} are
 * open, by position, so a recycled row shows its own state; in Single mode opening a row closes
 * the others.
 */
public class SwipeItemManagerImpl implements SwipeItemManager {

    private final BaseSwipeAdapter adapter;
    private ChoiceModes.ChoiceMode choiceMode = ChoiceModes.ChoiceMode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    private final List<SwipeLayout> openLayouts = new ArrayList<>();

    public SwipeItemManagerImpl(BaseSwipeAdapter adapter) {
        this.adapter = adapter;
    }

    /** Called from onBindViewHolder: ties the row's swipe layout to its position. */
    public void bindView(View itemView, int position) {
        SwipeLayout layout = itemView.findViewById(adapter.getSwipeViewId(position));
        if (layout == null) {
            return;
        }
        Tracker tracker = (Tracker) layout.getTag(adapter.getSwipeViewId(position));
        if (tracker == null) {
            tracker = new Tracker();
            layout.addSwipeListener(tracker);
            layout.setTag(adapter.getSwipeViewId(position), tracker);
        }
        tracker.position = -1;
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        tracker.position = position;
    }

    @Override
    public ChoiceModes.ChoiceMode getChoiceMode() {
        return choiceMode;
    }

    @Override
    public void setChoiceMode(ChoiceModes.ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
        openPositions.clear();
        openLayouts.clear();
    }

    @Override
    public void openItem(int position) {
        if (choiceMode == ChoiceModes.ChoiceMode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        adapter.notifyDataSetChanged();
    }

    public void closeItem(int position) {
        if (openPositions.remove(position)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void toggleItem(int position) {
        if (isItemOpen(position)) {
            closeItem(position);
        } else {
            openItem(position);
        }
    }

    @Override
    public void closeAll() {
        openPositions.clear();
        for (SwipeLayout layout : new ArrayList<>(openLayouts)) {
            layout.close();
        }
        openLayouts.clear();
    }

    /** Closes every open row but the given one. */
    public void closeAllExcept(SwipeLayout keep) {
        for (SwipeLayout layout : new ArrayList<>(openLayouts)) {
            if (layout != keep) {
                layout.close();
            }
        }
    }

    @Override
    public boolean isItemOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public List<Integer> getSelectedPositions() {
        return new ArrayList<>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return new ArrayList<>(openLayouts);
    }

    @Override
    public void addOpenLayout(SwipeLayout swipeLayout) {
        if (!openLayouts.contains(swipeLayout)) {
            openLayouts.add(swipeLayout);
        }
    }

    @Override
    public void removeOpenLayout(SwipeLayout swipeLayout) {
        openLayouts.remove(swipeLayout);
    }

    private final class Tracker implements SwipeListener {
        int position = -1;

        @Override
        public void onOpen(SwipeLayout layout) {
            addOpenLayout(layout);
            if (position < 0) {
                return;
            }
            if (choiceMode == ChoiceModes.ChoiceMode.Single) {
                closeAllExcept(layout);
                openPositions.clear();
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            removeOpenLayout(layout);
            if (position >= 0) {
                openPositions.remove(position);
            }
        }
    }
}
