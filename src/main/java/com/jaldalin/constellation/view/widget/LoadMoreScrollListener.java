/*
 * Calls loadMore() on downward scrolls while the last item is visible.
 */
package com.jaldalin.constellation.view.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 滑动到最后一项时调用 loadMore()
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Throws ClassCastException unless the list uses a LinearLayoutManager; every qualifying
        // scroll event calls loadMore again.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            loadMore();
        }
    }

    protected abstract void loadMore();
}
