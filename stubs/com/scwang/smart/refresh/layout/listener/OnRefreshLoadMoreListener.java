package com.scwang.smart.refresh.layout.listener;

/** Stand-in (see SmartRefreshLayout): both the refresh and the load-more callbacks. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
