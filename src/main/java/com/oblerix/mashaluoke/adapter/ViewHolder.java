/*
 * Holds the child views of one key row, stored as the row's tag so that KeyListAdapter finds them
 * on reuse without searching.
 */
package com.oblerix.mashaluoke.adapter;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView titleView;
	TextView contentView;
	TextView dateView;
	TextView statusView;
	ImageView iconView;
	ViewGroup container;
	CheckBox checkBox;
}
