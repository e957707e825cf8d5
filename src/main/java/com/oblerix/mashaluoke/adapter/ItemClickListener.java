/*
 * Deletes the key at the row position captured when the row was bound, by calling
 * KeyListAdapter.removeItem.
 */
package com.oblerix.mashaluoke.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final KeyListAdapter outer;
	private final int position;

	ItemClickListener(KeyListAdapter outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		outer.removeItem(position);
	}
}
