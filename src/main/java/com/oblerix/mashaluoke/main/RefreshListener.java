package com.oblerix.mashaluoke.main;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Starts a fetch only when none is running; the refreshing flag is expected to be reset when the
 * fetch finishes.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RecordListFragment m;

    RefreshListener(RecordListFragment m) {
        this.m = m;
    }

    @Override
    public void onRefresh() {
        if (!m.refreshing) {
            m.refreshing = true;
            m.fetchPushes();
        }
    }
}
