/*
 * Switches RecordListFragment's list between normal and selection mode from three buttons: the
 * first enters selection mode and swaps itself for the other two, the second leaves it, and the
 * third deletes checked items and then leaves it through the same steps.
 */
package com.oblerix.mashaluoke.main;

import android.view.View;

import com.oblerix.mashaluoke.R;

class ModeClickListener implements View.OnClickListener{
    ModeClickListener(RecordListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.first_button:
            // Entering selection mode is skipped while no adapter exists.
            if (listFragment.adapter != null) {
                listFragment.adapter.setSelectionMode(true);
                listFragment.secondButton.setVisibility(View.VISIBLE);
                listFragment.thirdButton.setVisibility(View.VISIBLE);
                listFragment.firstButton.setVisibility(View.GONE);
            }
            break;
        case R.id.third_button:
            listFragment.adapter.deleteChecked();
            // 处理完选中项后同样退出编辑状态
        case R.id.second_button:
            listFragment.adapter.setSelectionMode(false);
            listFragment.secondButton.setVisibility(View.GONE);
            listFragment.thirdButton.setVisibility(View.GONE);
            listFragment.firstButton.setVisibility(View.VISIBLE);
        }
    }

    final RecordListFragment listFragment;
}
