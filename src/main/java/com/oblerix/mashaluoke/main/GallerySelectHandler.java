/*
 * Applies, on the handler's looper, the carousel move that GalleryTimerTask requests from its
 * timer thread, by selecting the fragment's current galleryIndex.
 */
package com.oblerix.mashaluoke.main;

import android.os.Handler;
import android.os.Message;

class GallerySelectHandler extends Handler {
    final HomeFragment fragment;

    GallerySelectHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            fragment.gallery.setSelection(fragment.galleryIndex);
        }
    }
}
