/*
 * Parses a banner API response into Banner objects, each holding an image URL, link URL and link
 * id. A missing or nonzero status error_code becomes an ApiException, and any failure, checked or
 * not, is rethrown through sneakyThrow, so parseBanners needs no throws clause.
 */
package com.oblerix.mashaluoke.model;

import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ErrorStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Banner implements Serializable {
	public String imgUrl;
	public String linkUrl;
	public String linkId;

	public static List<Banner> parseBanners(JSONObject response) {
		try {
			JSONObject status = CommonUtil.getJsonObject(response, "status");
			// A missing error_code reads as -1 and so counts as an error.
			int errorCode = CommonUtil.getIntOrDefault(status, "error_code", -1);
			if (errorCode != 0) {
				ErrorStatus error = ErrorStatus.parse(status);
				throw new ApiException(error.getErrorCode(), error.getErrorMessage());
			}
			List<Banner> banners = new ArrayList<Banner>();
			JSONArray array = CommonUtil.getJsonArray(response, "bizobj");
			for (int i = 0; i < array.length(); i++) {
				JSONObject bannerObject = CommonUtil.getJsonObjectAt(array, i);
				Banner b = new Banner();
				b.imgUrl = CommonUtil.getString(bannerObject, "img_url");
				b.linkUrl = CommonUtil.getString(bannerObject, "link_url");
				b.linkId = CommonUtil.getString(bannerObject, "link_id");
				banners.add(b);
			}

			return banners;
		} catch (Throwable thrown) {
			// sneakyThrow never returns; the throw keyword lets the compiler treat this path as
			// ending the method.
			throw sneakyThrow(thrown);
		}
	}

	// 不声明受检异常，原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
