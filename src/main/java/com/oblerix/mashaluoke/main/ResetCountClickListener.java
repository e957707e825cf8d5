package com.oblerix.mashaluoke.main;

import android.view.View;

/**
 * Tapping the counter sets all three tallies to zero and redraws the counter text.
 */
class ResetCountClickListener implements View.OnClickListener {
    final HomeFragment m;

    ResetCountClickListener(HomeFragment m) {
        this.m = m;
    }

    @Override
    public void onClick(View v) {
        m.countEditor.putInt("all_count", 0).putInt("successful_count", 0).putInt(
                "fail_count", 0).commit();
        m.countText.setText(
                "all:\t" + m.countPrefs.getInt("all_count", 0) + "\r\n" + "successful:\t" +
                        m.countPrefs.getInt("successful_count", 0) + "\r\n" + "fail:\t" +
                        m.countPrefs.getInt("fail_count",
                0));
    }
}
