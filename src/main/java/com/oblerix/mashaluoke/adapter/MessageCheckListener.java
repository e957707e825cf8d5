/*
 * Keeps one message's checked flag in step with its row's checkbox. MessageListAdapter attaches a
 * new listener on each bind, so the flag follows the message rather than the recycled view.
 */
package com.oblerix.mashaluoke.adapter;

import android.widget.CompoundButton;

import com.oblerix.mashaluoke.model.Message2;

/**
 * Writes the checkbox state into Message2.checked, which deleteChecked reads.
 */
class MessageCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MessageListAdapter outer;
	private final Message2 item;
	

	MessageCheckListener(MessageListAdapter outer, Message2 item) {
		this.outer = outer;
		this.item = item;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		item.checked = isChecked;
	}
}
