/*
 * Shows the stored opening records as a grouped, expandable list. init reads the groups from
 * DatabaseManager once, when the activity is created. It either binds them to an
 * OpenRecordsAdapter or, when the result is null or empty, hides the list and shows the
 * empty-state layout.
 */
package com.oblerix.mashaluoke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.adapter.OpenRecordsAdapter;
import com.oblerix.mashaluoke.database.DatabaseManager;

import java.util.List;

public class OpenRecordsListActivity extends BaseActivity {

    private ExpandableListView mListView;

    private void init() {
        initActionBar(getString(R.string.opening_records), true);

        mListView = (ExpandableListView) findViewById(R.id.list);
        LinearLayout listNullLayout = (LinearLayout) findViewById(R.id.list_null_layout);

        List groups = DatabaseManager.getInstance(mContext).getRecordGroups();

        // After this check, exactly one of the list and the empty layout is visible.
        if (groups != null && groups.size() > 0) {
            listNullLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            OpenRecordsAdapter adapter = new OpenRecordsAdapter(mContext, groups);
            mListView.setAdapter(adapter);
        } else {
            listNullLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_records_list);

        init();
    }
}
