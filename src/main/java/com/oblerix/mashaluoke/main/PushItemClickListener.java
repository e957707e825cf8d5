/*
 * Opens a tapped push message in the detail screen and marks it read, both on the object passed
 * along and in the database.
 */
package com.oblerix.mashaluoke.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblerix.mashaluoke.activity.BaseActivity;
import com.oblerix.mashaluoke.activity.PushInfoActivity;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.model.Message2;

class PushItemClickListener implements AdapterView.OnItemClickListener {
    final RecordListFragment fragment;

    PushItemClickListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message2 info = (Message2) fragment.adapter.getItem(position);
        // read is set before the extra is added, so the detail screen receives the message already
        // marked read; markInfoRead then stores that state.
        info.read = true;
        Intent intent = new Intent(fragment.getActivity(), PushInfoActivity.class);
        intent.putExtra("push_info", info);
        ((BaseActivity) fragment.getActivity()).start_activity(intent);
        DatabaseManager.getInstance(fragment.getActivity()).markInfoRead(info);

    }
}
