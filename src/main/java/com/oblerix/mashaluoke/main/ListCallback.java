/*
 * Finishes a message fetch for RecordListFragment: preUiChange shows a wait dialog unless the
 * fragment is in pull-to-refresh, and lateUiChange closes whichever indicator is showing, stores
 * any returned messages, updates the unread count and redraws the list. Both methods read and
 * write the fragment's refreshing flag and progressDialog field.
 */
package com.oblerix.mashaluoke.main;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.model.Message2;
import com.oblerix.mashaluoke.task.TaskCallback;
import com.dalretec.common.util.CommonUtil;

import java.util.List;

class ListCallback implements TaskCallback{
    ListCallback(RecordListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void lateUiChange(Object result) {
        if (listFragment.progressDialog != null) {
            listFragment.progressDialog.dismiss();
        }
        if (listFragment.refreshing) {
            listFragment.refreshLayout.setRefreshing(false);
        }
        // Unchecked cast; a null result skips the database write, but the list is still reloaded
        // below.
        List<Message2> list = (List<Message2>) result;
        if (list != null) {
            DatabaseManager.getInstance(listFragment.getActivity()).insertNewInfos(list);
            // Counted after the insert, so the stored unread number includes the messages just
            // added.
            MyApplication.settings.setInfoNum(DatabaseManager.getInstance(listFragment.getActivity()).countUnread());
        }
        // The key tab may have replaced this one while the fetch ran; onResume shows the stored
        // messages when it comes back.
        if (listFragment.isAdded()) {
            listFragment.loadRecords();
        }
        // Cleared last, so the next fetch that is not a pull-to-refresh shows the wait dialog
        // again.
        listFragment.refreshing = false;
    }

    @Override
    public void preUiChange() {
        if (!listFragment.refreshing) {
            listFragment.progressDialog = CommonUtil.showWaitDialog(listFragment.getActivity());
        }
    }

    final RecordListFragment listFragment;
}
