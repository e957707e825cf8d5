package com.fortysevendeg.android.swipelistview;

import android.database.DataSetObserver;

/**
 * This observer keeps a reference to the list for as long as it is registered.
 */
class ListChangeObserver extends DataSetObserver {

    final SwipeListView listView;

    ListChangeObserver(final SwipeListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged () {
        // On each data change it calls onListChanged() and then resetItems(), in that order.
        super.onChanged();
        listView.onListChanged();
        listView.touchListener.resetItems();
    }
}
