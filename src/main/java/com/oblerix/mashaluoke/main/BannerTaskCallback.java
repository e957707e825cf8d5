package com.oblerix.mashaluoke.main;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.model.Banner;
import com.oblerix.mashaluoke.task.TaskCallback;

import java.util.List;

/**
 * Receives the banner query result; fewer than three banners leaves the gallery as it is.
 */
class BannerTaskCallback implements TaskCallback{
    final HomeFragment m;

    BannerTaskCallback(HomeFragment m) {
        this.m = m;
    }

    @Override
    public void preUiChange() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void lateUiChange(Object taskResult) {
        // The field is assigned even on a short or null result, so a later click reads this list
        // and not the displayed one.
        m.banners = (List) taskResult;
        if (m.banners != null && m.banners.size() >= 3) {
            MyApplication.settings.setImageOne((Banner) m.banners.get(0));
            MyApplication.settings.setImageTwo((Banner) m.banners.get(1));
            MyApplication.settings.setImageThree((Banner) m.banners.get(2));
            m.notifyKeyBlocks();
        }
    }
}
