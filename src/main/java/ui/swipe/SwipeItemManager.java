/*
 * Declares operations for tracking swipe rows by position (open, toggle, close all, query open
 * state and list selected positions), along with the list of open SwipeLayouts and a ChoiceMode
 * setting.
 */
package ui.swipe;

import com.hjq.widget.swipelayout.SwipeLayout;

import java.util.List;

import ui.choice.ChoiceModes;

public interface SwipeItemManager {
    ChoiceModes.ChoiceMode getChoiceMode();
    void setChoiceMode(ChoiceModes.ChoiceMode choiceMode);
    void openItem(int position);
    void closeAll();
    void toggleItem(int position);
    boolean isItemOpen(int position);
    List<Integer> getSelectedPositions();
    List<SwipeLayout> getOpenLayouts();

    void addOpenLayout(SwipeLayout swipeLayout);
    void removeOpenLayout(SwipeLayout swipeLayout);
}
