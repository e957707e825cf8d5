/*
 * Handles a tap on a key row's content. A usable key goes to the screen that opens it, and a
 * disabled key opens a password dialog instead. outer supplies the context that picks the screen:
 * a KeyListActivity scans the key itself, and any other context hands it to the shared
 * HomeFragment instance.
 */
package com.oblerix.mashaluoke.adapter;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.activity.BaseActivity;
import com.oblerix.mashaluoke.activity.KeyListActivity;
import com.oblerix.mashaluoke.main.HomeFragment;
import com.oblerix.mashaluoke.main.PasswordDialogFragment;
import com.oblerix.mashaluoke.model.Lock;

class DetailClickListener implements View.OnClickListener {
	final KeyListAdapter outer;
	private final Lock item;

	DetailClickListener(KeyListAdapter outer, Lock item) {
		this.outer = outer;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (item.enabled) {
			// openType 2 is refused below API 18 (Jelly Bean MR2), with a log line and a long
			// toast showing the no_ble_tip text.
			if ((item.openType == 2) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)) {
				Log.i("Zhang", this.getClass().getSimpleName() + "_ERROR : " + "key.type==2&&sdk_int<18");
				Toast.makeText(outer.context, this.getClass().getSimpleName() + ".onClick_ERROR:" + outer.context.getString(R.string.no_ble_tip), Toast.LENGTH_LONG).show();
			} else if (outer.context instanceof KeyListActivity) {
				((KeyListActivity) outer.context).scan(item);
			} else {
				HomeFragment.instance.handleKey(item);
			}

		} else {
			// The key travels serialized under "key", and the cast requires outer's context to be
			// a BaseActivity.
			Bundle args = new Bundle();
			args.putSerializable("key", this.item);
			PasswordDialogFragment dialog = new PasswordDialogFragment();
			dialog.setArguments(args);
			dialog.show(((BaseActivity) outer.context).getSupportFragmentManager().beginTransaction(), "openDialog");
		}
	}
}
