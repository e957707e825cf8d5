/*
 * Opens a tapped banner's link in the in-app web screen and reports the banner's link id to the
 * server through a CheckTask.
 */
package com.oblerix.mashaluoke.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.oblerix.mashaluoke.activity.InfoActivity;
import com.oblerix.mashaluoke.model.Banner;
import com.oblerix.mashaluoke.network.ServerApi;
import com.oblerix.mashaluoke.task.CheckTask;
import com.dalretec.common.util.CommonUtil;

class BannerClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment fragment;

    BannerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Only the three gallery slots that the banner list holds react, and a banner with a
        // blank link does nothing.
        if (position <= 2 && fragment.banners != null && fragment.banners.size() > position) {
            Banner banner = (Banner) fragment.banners.get(position);
            if (CommonUtil.isNotBlank(banner.linkUrl)) {
                // The web screen gets an empty title and the banner's linkUrl, passed in the
                // extras bundle under the keys "title" and "url".
                Intent commonWeb = new Intent(fragment.getActivity(), InfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "");
                bundle.putString("url", banner.linkUrl);
                commonWeb.putExtras(bundle);
                fragment.getActivity().startActivity(commonWeb);
                // The CheckTask has no callback, so its result changes nothing on screen. It runs
                // after the web screen is started and takes the banner's linkId.
                new CheckTask(null, new ServerApi(fragment.getActivity())).execute(banner.linkId);
            }
        }
    }
}
