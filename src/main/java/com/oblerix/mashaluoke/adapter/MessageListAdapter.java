package com.oblerix.mashaluoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.model.Message2;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.DateUtil;
import com.dalretec.common.util.ViewCache;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Message list. The checked field on each Message2 serves as its selection flag for batch deletion.
 */
public class MessageListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List items;
	
	private Context context;
	
	private boolean selectionMode;

	public MessageListAdapter(Context context, List items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	/**
	 * Resets the selection flag on every message, whether or not selection mode is on.
	 */
	public void clearSelection() {
		for(Iterator iterator = items.iterator(); iterator.hasNext();) {
			Message2 message = (Message2) iterator.next();
			message.checked = false;
		}
	}
	
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	public void setSelectionMode(boolean selectionMode) {
		clearSelection();
		this.selectionMode = selectionMode;
		notifyDataSetChanged();
	}
	
	/**
	 * Deletes each flagged message by msgId, then reloads through MainActivity. context must be a
	 * MainActivity, or the cast throws.
	 */
	public void deleteChecked() {
		for(Iterator iterator = items.iterator(); iterator.hasNext();) {
			Message2 message = (Message2) iterator.next();
			if (message.checked) {
				DatabaseManager.getInstance(context).deleteInfo(message.msgId);
			}
		}
		
		((MainActivity)context).messageListFragment.loadRecords();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_two_line, null);
		}
		CheckBox checkBox = (CheckBox) ViewCache.findCachedView(convertView, R.id.message_check_box);
		TextView titleView = (TextView) ViewCache.findCachedView(convertView, R.id.message_title);
		TextView contentView = (TextView) ViewCache.findCachedView(convertView, R.id.message_content);
		TextView dateView = (TextView) ViewCache.findCachedView(convertView, R.id.message_date);

		final Message2 message = (Message2) items.get(position);
		if (message != null) {
			if (selectionMode) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
			// The checkbox state comes from checked on every bind, so recycled rows show this
			// message's selection. The listener is attached first, so a reused checkbox reports to
			// this row's message, not to the one the view last showed.
			checkBox.setOnCheckedChangeListener(new MessageCheckListener(this, message));
			if (message.checked) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			
			// Messages marked read get a grey title, and others get black.
			if (message.read) {
				titleView.setTextColor(0xff999999);
			} else {
				titleView.setTextColor(0xff000000);
			}
			// An empty title falls back to the group notification label.
			titleView.setText(CommonUtil.isBlank(message.title) ? context.getString(R.string.group_notify) : message.title);
			contentView.setText(message.content);
			if (CommonUtil.isNotBlank(message.updateTime)) {
				// updateTime is in seconds. Appending "000" turns it into milliseconds, so "12"
				// becomes 12000 ms. A non-numeric value throws NumberFormatException.
				dateView.setText(DateUtil.formatDate(new Date(Long.parseLong(message.updateTime + "000")), DateUtil.MINUTE_FORMAT));
			}
		}
		return convertView;
	}
}
