package com.oblerix.mashaluoke.main;

import java.util.TimerTask;

/**
 * Advances galleryIndex through 0, 1, 2 and back to 0, then asks the UI-thread handler to apply
 * it.
 */
class GalleryTimerTask extends TimerTask {
    final HomeFragment m;

    GalleryTimerTask(HomeFragment m) {
        this.m = m;
    }

    @Override
    public void run() {
        // cycle through the three banners
        if (m.galleryIndex < 2) {
            m.galleryIndex++;
        } else {
            m.galleryIndex = 0;
        }
        m.gallerySelectHandler.sendEmptyMessage(1000);
    }
}
