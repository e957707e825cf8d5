/*
 * Parses a message list response into Message2 objects. The bizobj array holds groups, each with a
 * msglists array of messages, a com_name copied onto every message in that group, and a server
 * time now that is saved as both info times in MyApplication.settings. When the array has no
 * entries, bizobj is read as an object instead, only its now is saved, and null is returned.
 */
package com.oblerix.mashaluoke.model;

import com.oblerix.mashaluoke.MyApplication;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ErrorStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message2 implements Serializable {
	public String comId;
	/**
	 * msgSeq, comId, checked and read are not filled by parseMessages.
	 */
	public String msgSeq; // 本地存储的序号
	public String msgId; // 消息ID
	public String operId; // 操作人
	public String community; // 所属的社区
	public String content; // 消息内容
	public String toUserIds; // 要收消息的账号
	public String addTime; // 加入的时间
	public String updateTime; // 更新的时间
	public String title; // 消息标题
	public String comName; // 小区名称
	public boolean checked;
	public boolean read;

	public Message2() {
	}

	public static List<Message2> parseMessages(JSONObject response)
			throws ApiException {
		JSONObject status = CommonUtil.getJsonObject(response, "status");
		// A missing error_code reads as -1 and is thrown as an error.
		int errorCode = CommonUtil.getIntOrDefault(status, "error_code", -1);
		if (errorCode != 0) {
			ErrorStatus error = ErrorStatus.parse(status);
			throw new ApiException(error.getErrorCode(), error.getErrorMessage());
		}
		List<Message2> list = new ArrayList<Message2>();
		JSONArray array = CommonUtil.getJsonArray(response, "bizobj");
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = CommonUtil.getJsonObjectAt(array, i);
				JSONArray messages = CommonUtil.getJsonArray(jsonObject,
						"msglists");

				// Each group with a nonblank now overwrites the saved times, so the last such
				// group wins.
				String now = CommonUtil.getString(jsonObject, "now");
				// 更新时间
				if (CommonUtil.isNotBlank(now)) {
					MyApplication.settings.setInfoTime(now);
					MyApplication.settings.setInfoNumTime(now);
				}

				for (int j = 0; j < messages.length(); j++) {
					JSONObject infoObject = CommonUtil.getJsonObjectAt(
							messages, j);
					Message2 message = new Message2();
					message.msgId = CommonUtil.getString(infoObject, "msg_id");
					message.operId = CommonUtil.getString(infoObject, "oper_id");
					message.community = CommonUtil.getString(infoObject, "community");
					message.content = CommonUtil.getString(infoObject, "content");
					message.toUserIds = CommonUtil
							.getString(infoObject, "to_user_ids");
					message.addTime = CommonUtil.getString(infoObject, "add_time");
					message.updateTime = CommonUtil.getString(infoObject,
							"update_time");
					message.title = CommonUtil.getString(infoObject, "title");
					// com_name comes from the enclosing group object, not from the message object.
					message.comName = CommonUtil.getString(jsonObject, "com_name");
					list.add(message);
				}
			}
		} else {
			// 没有数据时也更新当前时间
			JSONObject bizobj = CommonUtil.getJsonObject(response, "bizobj");
			String now = CommonUtil.getString(bizobj, "now");
			// 更新时间
			if (CommonUtil.isNotBlank(now)) {
				MyApplication.settings.setInfoTime(now);
				MyApplication.settings.setInfoNumTime(now);
			}
			// Callers get null, not an empty list, when there are no groups; ListCallback skips
			// its database write on null.
			return null;
		}
		return list;
	}
}
