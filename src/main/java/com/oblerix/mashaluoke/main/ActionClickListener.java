/*
 * Routes clicks from the home screen's second and third title buttons and its empty-list area to
 * the HomeFragment it holds, acting on the fragment's key adapter and button visibility.
 */
package com.oblerix.mashaluoke.main;

import android.content.Intent;
import android.view.View;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.activity.BindActivity;
import com.oblerix.mashaluoke.activity.MainActivity;

class ActionClickListener implements View.OnClickListener {
    final HomeFragment fragment;

    ActionClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // second_button leaves selection mode and keeps the keys as they are, while third_button
        // first deletes the selected keys. Both then hide the two buttons again, so the buttons
        // show only while selecting.
        switch (v.getId()) {
            case R.id.second_button:
                fragment.keyAdapter.setSelectionMode(false);
                fragment.setButtonsVisible(false);
                break;
            case R.id.third_button:
                fragment.keyAdapter.deleteSelected();
                fragment.setButtonsVisible(false);
                break;
            case R.id.empty_layout:
                // no keys yet: open the bind screen
                ((MainActivity) fragment.getActivity()).closeSatelliteMenu();
                Intent bindIntent = new Intent(fragment.getActivity(), BindActivity.class);
                // started by the activity, whose onActivityResult takes the bound key's community
                fragment.getActivity().startActivityForResult(bindIntent, 1002);
                break;
        }
    }
}
