/*
 * Receives the banner list loaded by HomeFragment.loadBanners and stores it on the fragment. When
 * at least three banners arrive, it saves the first three to settings and redraws the carousel.
 */
package com.oblerix.mashaluoke.main;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.model.Banner;
import com.oblerix.mashaluoke.task.TaskCallback;

import java.util.List;

class BannerTaskCallback implements TaskCallback{
    final HomeFragment fragment;

    BannerTaskCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void preUiChange() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void lateUiChange(Object taskResult) {
        // The result is stored even when it is null or has fewer than three items.
        // BannerClickListener checks the size, and the next showBanners refills a null list with
        // placeholders.
        fragment.banners = (List) taskResult;
        if (fragment.banners != null && fragment.banners.size() >= 3) {
            MyApplication.settings.setImageOne((Banner) fragment.banners.get(0));
            MyApplication.settings.setImageTwo((Banner) fragment.banners.get(1));
            MyApplication.settings.setImageThree((Banner) fragment.banners.get(2));
            fragment.showBanners();
        }
    }
}
