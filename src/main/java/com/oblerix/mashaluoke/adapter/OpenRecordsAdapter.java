/*
 * Shows open records as an expandable list. Each group is a ListResult whose summary holds a day
 * and whose items are KeyInfo records. Group rows show the summary as a date, next to an arrow
 * that flips with expansion, and child rows show the lock name and the formatted openTime. groups
 * is read on every call and is neither copied nor changed here.
 */
package com.oblerix.mashaluoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.model.KeyInfo;
import com.oblerix.mashaluoke.model.ListResult;
import com.dalretec.common.util.DateUtil;
import com.dalretec.common.util.ViewCache;

import java.util.List;

public class OpenRecordsAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private List groups;

	public OpenRecordsAdapter(Context context, List groups) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are looked up through the group's ListResult.items, so both positions must be
		// in range.
		return ((ListResult) groups.get(groupPosition)).items.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.open_records_child_item, null);
		}
		TextView lockNameView = (TextView) ViewCache.findCachedView(convertView, R.id.lock_name);
		TextView timeView = (TextView) ViewCache.findCachedView(convertView, R.id.time);

		KeyInfo keyInfo = (KeyInfo) ((ListResult) groups.get(groupPosition)).items.get(childPosition);
		if (keyInfo != null) {
			lockNameView.setText(keyInfo.name);
			// openTime must be a numeric string, because Long.parseLong throws
			// NumberFormatException on anything else; the parsed value goes to
			// DateUtil.formatMillis.
			timeView.setText(DateUtil.formatMillis(Long.parseLong(keyInfo.openTime), DateUtil.TIME_FORMAT));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((ListResult) groups.get(groupPosition)).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.open_records_group_item, null);
		}
		ImageView signView = (ImageView) ViewCache.findCachedView(convertView, R.id.sign);
		TextView dateView = (TextView) ViewCache.findCachedView(convertView, R.id.group_date);

		// sign_top marks an expanded group and sign_bottom a collapsed one.
		if (isExpanded) {
			signView.setImageResource(R.drawable.sign_top);
		} else {
			signView.setImageResource(R.drawable.sign_bottom);
		}
		ListResult result = (ListResult) groups.get(groupPosition);
		if (result != null) {
			String summary = result.summary;
			// A summary shorter than eight characters leaves the date text unset, so a recycled
			// row keeps its old date. Longer summaries show their first four characters as the
			// year, then two for the month and two for the day, each with its 年/月/日 label. A null
			// summary throws NullPointerException.
			if (summary.length() >= 8) {
				dateView.setText(summary.substring(0, 4) + "年" + summary.substring(4, 6) + "月" + summary.substring(6, 8) + "日");
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
