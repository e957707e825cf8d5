/*
 * Static helpers for reading JSON values without exceptions, showing progress dialogs and toasts,
 * sleeping and logging. The JSON readers swallow errors and fall back to a default, an empty
 * string, an empty container or null.
 */
package com.dalretec.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.dalretec.common.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

	/**
	 * Made on the first showToast call with the application context, then reused; later calls
	 * change its text and show it again.
	 */
	private static Toast toast = null;

	public static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
		try {
			if (json != null && json.has(key)) {
				// A value that cannot be read as an int falls through the empty catch to
				// defaultValue.
				return json.getInt(key);
			}
		} catch (Exception e) {}
		return defaultValue;
	}

	public static ProgressDialog showWaitDialog(Context context) {
		return showProgressDialog(context, context.getString(Strings.wait));
	}

	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog dialog = ProgressDialog.show(context, "", message);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogCancelListener(context));
		return dialog;
	}

	public static String getString(JSONObject json, String key) {
		return getStringOrDefault(json, key, "");
	}

	public static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
		try {
			if (json != null && json.has(key)) {
				String result = json.getString(key).trim();
				// A missing key gives defaultValue, but a stored JSON null or the text "null"
				// gives an empty string.
				return result.equals("null") ? "" : result;
			}
		} catch (Exception e) {}
		return defaultValue;
	}


	public static JSONObject getJsonObjectAt(JSONArray json, int position) {
		try {
			// Positions out of range and elements that are not objects both return null.
			if (json != null && position >= 0 && position < json.length()) {
				return json.getJSONObject(position);
			}
		} catch (JSONException e) {}
		return null;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void showToast(Context context, CharSequence text) {
		if(text!=null && text.length()>0){
			if (toast == null) {
				toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * 当字符串为NULL、字符串去空格后长度为0、字符串为"null"均为true
	 */
	public static boolean isBlank(String input) {
		// Trims before both checks, so "  null " counts as blank, as does "   ".
		return (null == input
				|| 0 == input.trim().length() 
				|| input.trim().equals("null"));
	}

	public static int getIntOrZero(JSONObject json, String key) {
		return getIntOrDefault(json, key, 0);
	}
	/**
	 * 当字符串不为NULL、去空格后长度不为0且不为"null"时为true
	 */
	public static boolean isNotBlank(String input) {
		return !isBlank(input);
	}
	/**
	 * 获取一个对象的内置对象
	 */
	public static JSONObject getJsonObject(JSONObject json, String key) {
		try {
			if (json != null && json.has(key)) {
				// A value that is not an object also ends in an empty JSONObject, so callers
				// cannot tell it from a missing key.
				return json.getJSONObject(key);
			}
		} catch (Exception e) {
			return new JSONObject();
		}
		return new JSONObject();
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		try {
			if (json != null && json.has(key)) {
				return json.getJSONArray(key);
			}
		} catch (Exception e) {
			logError("test", json.toString());
			return new JSONArray();
		}
		return new JSONArray();
	}

}
