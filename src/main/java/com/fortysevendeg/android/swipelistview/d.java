package com.fortysevendeg.android.swipelistview;

import android.database.DataSetObserver;

/**
 * This observer keeps a reference to the list for as long as it is registered.
 */
class d extends DataSetObserver {

    final SwipeListView a;

    d(final SwipeListView listView) {
        this.a = listView;
    }

    @Override
    public void onChanged () {
        // On each data change it calls a.e() and then a.h.d(), in that order.
        super.onChanged();
        a.e();
        a.h.d();
    }
}
