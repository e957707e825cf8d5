/*
 * Advances the carousel each time the fragment's Timer fires, wrapping 0, 1, 2 back to 0, and then
 * asks the fragment's handler to apply the new index.
 */
package com.oblerix.mashaluoke.main;

import java.util.TimerTask;

class GalleryTimerTask extends TimerTask {
    final HomeFragment fragment;

    GalleryTimerTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // cycle through the three banners
        if (fragment.galleryIndex < 2) {
            fragment.galleryIndex++;
        } else {
            fragment.galleryIndex = 0;
        }
        fragment.gallerySelectHandler.sendEmptyMessage(1000);
    }
}
