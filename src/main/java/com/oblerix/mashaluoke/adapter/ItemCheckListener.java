/*
 * Copies a key row's checkbox state into that Lock's selected flag, which
 * KeyListAdapter.deleteSelected reads to choose the keys to delete.
 */
package com.oblerix.mashaluoke.adapter;

import android.widget.CompoundButton;

import com.oblerix.mashaluoke.model.Lock;

class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final Lock item;
	final KeyListAdapter outer;

	ItemCheckListener(KeyListAdapter outer, Lock item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.item.selected = true;
		} else {
			this.item.selected = false;
		}
	}
}
