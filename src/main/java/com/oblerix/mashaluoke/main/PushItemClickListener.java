package com.oblerix.mashaluoke.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblerix.mashaluoke.activity.BaseActivity;
import com.oblerix.mashaluoke.activity.PushInfoActivity;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.model.Message2;

class PushItemClickListener implements AdapterView.OnItemClickListener {
    final RecordListFragment m;

    PushItemClickListener(RecordListFragment m) {
        this.m = m;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flags the info before it is passed to the detail screen, then marks it read in the
        // database.
        Message2 info = (Message2) m.adapter.getItem(position);
        info.deleted = true;
        Intent intent = new Intent(m.getActivity(), PushInfoActivity.class);
        intent.putExtra("push_info", info);
        ((BaseActivity) m.getActivity()).start_activity(intent);
        DatabaseManager.getInstance(m.getActivity()).markInfoRead(info);

    }
}
