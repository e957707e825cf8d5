/*
 * Feeds banner images to a gallery of up to three slides. Each of positions 0, 1 and 2 tries the
 * live Banner's imgUrl, then the banner saved in MyApplication.settings for that slot, then a
 * bundled drawable, so the gallery still shows pictures when the list has no image URLs. setItems
 * swaps in a new list only when it is non-empty.
 */
package com.oblerix.mashaluoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.model.Banner;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ViewCache;
import com.dalretec.common.image.SmartImageView;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List items;

	public GalleryAdapter(Context context, List items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * A null or empty list is ignored, so the previous banners stay on screen.
	 */
	public void setItems(List items) {
		if (items != null && items.size() > 0) {
			this.items = items;
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated once and then reused, and ViewCache finds the image view inside the
		// recycled row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gallery_item, null);
		}
		SmartImageView imageView = (SmartImageView) ViewCache.findCachedView(convertView, R.id.imageView);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The list is raw, so every element must be a Banner or this cast throws
		// ClassCastException.
		Banner banner = (Banner) items.get(position);
		String linkUrl = banner.linkUrl;
		String linkId = banner.linkId;

		// Only positions 0 to 2 set an image; any later position returns the row unchanged,
		// showing whatever the recycled view last held.
		switch (position) {
		case 0:
			Banner savedBanner = MyApplication.settings.getImageOne();
			// A non-blank live URL wins, and the saved slot banner's URL is tried only when the
			// live one is blank.
			if (banner != null && CommonUtil.isNotBlank(banner.imgUrl)) {
				imageView.setImageUrl(banner.imgUrl, R.drawable.ic_launcher);
			} else if (savedBanner != null && CommonUtil.isNotBlank(savedBanner.imgUrl)) {
				linkUrl = savedBanner.linkUrl;
				linkId = savedBanner.linkId;
				imageView.setImageUrl(savedBanner.imgUrl, R.drawable.ic_launcher);
			} else {
				imageView.setImageResource(R.drawable.ic_launcher);
			}
			break;
		case 1:
			savedBanner = MyApplication.settings.getImageTwo();
			if (banner != null && CommonUtil.isNotBlank(banner.imgUrl)) {
				imageView.setImageUrl(banner.imgUrl, R.drawable.ic_launcher);
			} else if (savedBanner != null && CommonUtil.isNotBlank(savedBanner.imgUrl)) {
				linkUrl = savedBanner.linkUrl;
				linkId = savedBanner.linkId;
				imageView.setImageUrl(savedBanner.imgUrl, R.drawable.ic_launcher);
			} else {
				// Slot 1 falls back to welcome_bg2, where slot 0 falls back to ic_launcher.
				imageView.setImageResource(R.drawable.welcome_bg2);
			}
			break;
		case 2:
			savedBanner = MyApplication.settings.getImageThree();
			if (CommonUtil.isNotBlank(banner.imgUrl)) {
				imageView.setImageUrl(banner.imgUrl, R.drawable.ic_launcher);
			} else if (savedBanner != null && CommonUtil.isNotBlank(savedBanner.imgUrl)) {
				linkUrl = savedBanner.linkUrl;
				linkId = savedBanner.linkId;
				imageView.setImageUrl(savedBanner.imgUrl, R.drawable.ic_launcher);
			} else {
				imageView.setImageResource(R.drawable.welcome_bg3);
			}
			break;
		}
		return convertView;
	}
}
