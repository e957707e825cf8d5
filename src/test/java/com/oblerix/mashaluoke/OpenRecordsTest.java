/*
 * Checks the open-records screen in two states. With nothing stored it shows its empty layout and
 * hides the list. With stored opens it shows an expandable list with one group per day, the later
 * day first and, within a day, the later open first. The helper open writes one record per open
 * into the database and returns its open time, so each listed child can be matched to the open it
 * came from.
 */
package com.oblerix.mashaluoke;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalretec.common.util.DateUtil;
import com.oblerix.mashaluoke.activity.OpenRecordsListActivity;
import com.oblerix.mashaluoke.model.KeyInfo;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.network.ServerApi;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The stored opens, grouped by day, newest first. */
public class OpenRecordsTest extends AppTest {

    /** Stores an open of this key made at this time, as HomeFragment.open_success does. */
    private static String open(Lock key, String time) throws Exception {
        // The record is built from the same key each time, so only the times tell the three opens
        // apart.
        KeyInfo record = Lock.buildRecord(key);
        // The minute-precision text is parsed in the JVM's default time zone and kept as epoch
        // milliseconds in text form.
        record.openTime = String.valueOf(new SimpleDateFormat(DateUtil.MINUTE_FORMAT).parse(time).getTime());
        // Both times carry the same value, so the order set here holds whichever of the two the
        // screen sorts or groups by.
        record.systemTime = record.openTime;
        db().insertRecord(record);
        return record.openTime;
    }

    @Test
    public void opensAreGroupedByDayNewestFirst() throws Exception {
        login();
        // Started before any open is stored, so this instance has only an empty table to show.
        OpenRecordsListActivity empty = start(OpenRecordsListActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.list_null_layout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.list).getVisibility());

        // All three opens use the first key the server returns for the logged-in user.
        Lock key = new ServerApi(RuntimeEnvironment.getApplication()).getDevices().get(0);
        // The older day is inserted first, so newest-first grouping cannot come from insertion
        // order.
        String dayBefore = open(key, "2025-01-01 20:00");
        String latest = open(key, "2025-01-02 10:00");
        String earlier = open(key, "2025-01-02 09:00");
        // A second instance is started after the inserts, because the first one read the empty
        // table.
        OpenRecordsListActivity records = start(OpenRecordsListActivity.class);
        assertEquals(View.GONE, records.findViewById(R.id.list_null_layout).getVisibility());
        ExpandableListAdapter adapter = ((ExpandableListView) records.findViewById(R.id.list))
                .getExpandableListAdapter();
        // The three opens fall on two days, hence two groups.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("2025年01月02日",
                ((TextView) adapter.getGroupView(0, false, null, null).findViewById(R.id.group_date)).getText().toString());
        // Within the later day, the 10:00 open comes before the 09:00 one.
        assertEquals(latest, ((KeyInfo) adapter.getChild(0, 0)).openTime);
        assertEquals(earlier, ((KeyInfo) adapter.getChild(0, 1)).openTime);
        // The day before forms a group of its own, holding only its single open.
        assertEquals(dayBefore, ((KeyInfo) adapter.getChild(1, 0)).openTime);
    }
}
