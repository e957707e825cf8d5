/*
 * Zeros the all, successful and fail open counters in one commit and redraws the count text from
 * the preferences, so each now reads 0.
 */
package com.oblerix.mashaluoke.main;

import android.view.View;

class ResetCountClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    ResetCountClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // HomeFragment attaches this listener only when counting is on, which is when countEditor
        // and countText exist.
        fragment.countEditor.putInt("all_count", 0).putInt("successful_count", 0).putInt(
                "fail_count", 0).commit();
        fragment.countText.setText(
                "all:\t" + fragment.countPrefs.getInt("all_count", 0) + "\r\n" + "successful:\t" +
                        fragment.countPrefs.getInt("successful_count", 0) + "\r\n" + "fail:\t" +
                        fragment.countPrefs.getInt("fail_count",
                0));
    }
}
