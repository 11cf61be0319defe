/*
 * Declares one callback that receives a load-more flag.
 */
package com.sellelia.sleep.listeners;

/**
 * 描述:加载更多监听
 */

public interface OnLoadMoreListener {
    void onLoadMore(boolean isLoadMore);
}
