package com.oblerix.mashaluoke.main;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread because Timer ticks come from a background thread; what 1000 moves the
 * gallery to galleryIndex.
 */
class GallerySelectHandler extends Handler {
    final HomeFragment m;

    GallerySelectHandler(HomeFragment m) {
        this.m = m;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            m.gallery.setSelection(m.galleryIndex);
        }
    }
}
