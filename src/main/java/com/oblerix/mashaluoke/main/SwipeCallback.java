/*
 * Turns swipe-list gestures on HomeFragment's key list into selection mode or the key detail
 * screen. Starting a rightward swipe with action 0, or long-pressing a row, enters selection mode
 * and shows the action buttons. Tapping a row toggles its selection while selecting, and otherwise
 * opens that key's details.
 */
package com.oblerix.mashaluoke.main;

import android.content.Intent;

import com.oblerix.mashaluoke.activity.BaseActivity;
import com.oblerix.mashaluoke.activity.KeyDetailActivity;
import com.oblerix.mashaluoke.activity.MainActivity;
import com.oblerix.mashaluoke.model.Lock;
import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;

class SwipeCallback extends BaseSwipeListViewListener {

    final HomeFragment fragment;

    SwipeCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
        if (action == 0 && right) {
            fragment.keyAdapter.setSelectionMode(true);
            fragment.setButtonsVisible(true);
        }
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onClickFrontView(int position) {
        // A null item is ignored, and the casts below need the host activity to be both a
        // MainActivity and a BaseActivity.
        Lock key = (Lock) fragment.keyAdapter.getItem(position);
        if (key != null) {
            ((MainActivity) fragment.getActivity()).closeSatelliteMenu();
            if (fragment.keyAdapter.isSelectionMode()) {

                if (key.selected) {
                    key.selected = false;
                } else {
                    key.selected = true;
                }
                // notifyDataSetChanged redraws the rows so the flipped flag shows.
                fragment.keyAdapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(fragment.getActivity(), KeyDetailActivity.class);
                intent.putExtra("key", key);
                ((BaseActivity) fragment.getActivity()).start_activity(intent);
            }
        }
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    @Override
    public void onMove(int position, float x) {
    }

    @Override
    public void onClickBackView(int position) {
    }

    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onLongClickFrontView(int position) {
        // A long press enters selection mode whatever the swipe state, just as a rightward swipe
        // does.
        fragment.keyAdapter.setSelectionMode(true);
        fragment.setButtonsVisible(true);
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

}
