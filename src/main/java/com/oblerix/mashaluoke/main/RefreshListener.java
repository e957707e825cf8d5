/*
 * Starts a push fetch when the user pulls to refresh, setting the fragment's refreshing flag first
 * and ignoring pulls while that flag is set.
 */
package com.oblerix.mashaluoke.main;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RecordListFragment fragment;

    RefreshListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (!fragment.refreshing) {
            fragment.refreshing = true;
            fragment.fetchPushes();
        }
    }
}
