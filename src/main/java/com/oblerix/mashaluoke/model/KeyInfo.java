package com.oblerix.mashaluoke.model;

import java.io.Serializable;

/**
 * 一条开门记录：Lock.buildRecord 生成，DatabaseManager 存取，开门记录列表显示
 */
public class KeyInfo implements Serializable {
	public String id; // 本地记录ID
	public String userId; // 开门的用户
	public String macAddress; // 锁的MAC地址
	public String serverId; // 用序列号加密的锁有效期，同钥匙表的serverID
	public String name; // 锁的名称
	public String openTime; // 开门时间（毫秒），也是待上传记录的标识
	public String systemTime; // 记录时间（毫秒），按天分组
	public String community; // 所属的社区
}
