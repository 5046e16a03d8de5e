/*
 * Declares two hooks: a refresh request and a view-type lookup by position.
 */
package ui.swipe;

public interface SwipeCallback {
    void refresh();
    int getViewType(int position);
}
