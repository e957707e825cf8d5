/*
 * Keeps the three indicator dots under the banner carousel in step with the gallery. The dot for
 * the selected position gets the selected drawable, and the other two get the plain one.
 */
package com.oblerix.mashaluoke.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.oblerix.mashaluoke.R;

class GalleryIndicatorListener implements AdapterView.OnItemSelectedListener {
    final HomeFragment fragment;
    private final ImageView firstIcon;
    private final ImageView secondIcon;
    private final ImageView thirdIcon;

    GalleryIndicatorListener(HomeFragment fragment, ImageView firstIcon, ImageView secondIcon,
                             ImageView thirdIcon) {
        this.fragment = fragment;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
    }

    @Override
    public void onItemSelected(AdapterView<?> parant, View view, int position, long id) {
        // Only positions 0 to 2 change the dots; any other position, and onNothingSelected, leave
        // them as they were. For example, when the timer moves the gallery to position 1, the
        // second dot turns selected and the first and third turn plain.
        switch (position) {
            case 0:
                firstIcon.setImageResource(R.drawable.icon_g_selected);
                secondIcon.setImageResource(R.drawable.icon_g);
                thirdIcon.setImageResource(R.drawable.icon_g);
                break;
            case 1:
                secondIcon.setImageResource(R.drawable.icon_g_selected);
                firstIcon.setImageResource(R.drawable.icon_g);
                thirdIcon.setImageResource(R.drawable.icon_g);
                break;
            case 2:
                thirdIcon.setImageResource(R.drawable.icon_g_selected);
                secondIcon.setImageResource(R.drawable.icon_g);
                firstIcon.setImageResource(R.drawable.icon_g);

                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parant) {

    }
}
