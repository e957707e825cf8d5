/*
 * Cancel listener set by CommonUtil.showProgressDialog; when the dialog is cancelled it shows the
 * Strings.auto_transferred message through the shared CommonUtil toast.
 */
package com.dalretec.common.util;

import android.content.Context;
import android.content.DialogInterface;

import com.dalretec.common.Strings;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	private final Context context;

	DialogCancelListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		CommonUtil.showToast(context, context.getString(Strings.auto_transferred));
	}

}
