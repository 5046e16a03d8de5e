package com.hjq.widget.swipelayout;

/**
 * Stand-in for the com.hjq.widget library: told when a swipe row has opened or closed.
 */
public interface SwipeListener {
    void onOpen(SwipeLayout layout);

    void onClose(SwipeLayout layout);
}
