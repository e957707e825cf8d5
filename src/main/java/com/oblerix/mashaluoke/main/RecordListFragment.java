/*
 * Shows the push messages stored in the database, with pull-to-refresh fetching new ones from the
 * server. Creating the view starts a fetch, and each onResume reloads the list from the database
 * and saves the unread count in settings. The pull gesture, item taps and the three title buttons
 * go to helper listeners in this package, which reach the fragment through its package-private
 * fields.
 */
package com.oblerix.mashaluoke.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.adapter.MessageListAdapter;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.network.ServerApi;
import com.oblerix.mashaluoke.task.ListByKeyTask;
import com.oblerix.mashaluoke.task.TaskCallback;

import java.util.List;

@SuppressLint("InlinedApi")
public class RecordListFragment extends Fragment {
    private ListView list;
    private LinearLayout emptyLayout;
    SwipeRefreshLayout refreshLayout;
    MessageListAdapter adapter;
    private List records;
    TextView firstButton;
    TextView secondButton;
    TextView thirdButton;
    /**
     * Set by RefreshListener when a pull starts a fetch; while it is true, further pulls start no
     * fetch.
     */
    boolean refreshing;
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshListener(this);
    ProgressDialog progressDialog;
    private AdapterView.OnItemClickListener itemClickListener = new PushItemClickListener(this);
    private View.OnClickListener buttonClickListener = new ModeClickListener(this);
    private TaskCallback taskCallback = new ListCallback(this);

    private void showEmpty() {
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is created once and then given each new list, while the list view gets the
     * adapter and the item listener again on every call.
     */
    private void showRecords() {
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new MessageListAdapter(getActivity(), records);
        } else {
            adapter.setItems(records);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);

    }

    /**
     * Queries pushes newer than the stored info time, the server's "now" at the last fetch (blank
     * before the first one, so that one brings all).
     */
    final void fetchPushes() {
        new ListByKeyTask(taskCallback, new ServerApi(getActivity())).execute(MyApplication.settings.getInfoTime()
                + "");
    }


    /**
     * Reads every stored message and the unread count, and saves the count with setInfoNum. The
     * list shows only when it holds at least one message; a null or empty result shows the empty
     * layout.
     */
    public void loadRecords() {
        records = DatabaseManager.getInstance(getActivity()).getAllInfos();
        int unreadCount = DatabaseManager.getInstance(getActivity()).countUnread();
        MyApplication.settings.setInfoNum(unreadCount);
        if (records != null && records.size() > 0) {
            showRecords();
        }
        if (records == null || records.size() <= 0) {
            showEmpty();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_push_like_schedule, null);
        View titleBar = parent.findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.navigator_bar_green);
        TextView title = (TextView) parent.findViewById(R.id.title);
        title.setText(R.string.tab_record);

        firstButton = (TextView) parent.findViewById(R.id.first_button);
        secondButton = (TextView) parent.findViewById(R.id.second_button);
        thirdButton = (TextView) parent.findViewById(R.id.third_button);

        // All three title buttons share one ModeClickListener.
        firstButton.setOnClickListener(buttonClickListener);
        secondButton.setOnClickListener(buttonClickListener);
        thirdButton.setOnClickListener(buttonClickListener);

        list = (ListView) parent.findViewById(R.id.schedule_list);
        emptyLayout = (LinearLayout) parent.findViewById(R.id.schedule_empty_layout);

        refreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.ptr_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // This first fetch runs without setting refreshing, so a pull made while it runs still
        // starts a second fetch.
        fetchPushes();

        return parent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume means read flags set by PushItemClickListener show when the
        // user returns from the detail screen.
        loadRecords();
    }

}
