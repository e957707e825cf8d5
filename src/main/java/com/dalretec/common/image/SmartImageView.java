package com.dalretec.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView that loads its picture from a URL on a background thread.
 */
public class SmartImageView extends ImageView {

	// The banner carousel binds the same few pictures again on every turn; they are fetched once.
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8);

	/** The URL this view shows now; a late answer for an earlier URL is dropped. */
	private String currentUrl;

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the picture at url once it has loaded, or fallbackResource (when not null) if it
	 * cannot be loaded.
	 */
	public void setImageUrl(final String url, final Integer fallbackResource) {
		currentUrl = url;
		Bitmap cached = cache.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(currentUrl)) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else if (fallbackResource != null) {
							setImageResource(fallbackResource.intValue());
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void setImageResource(int resId) {
		// A picture set directly replaces any URL still loading.
		currentUrl = null;
		super.setImageResource(resId);
	}

	private static Bitmap load(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
