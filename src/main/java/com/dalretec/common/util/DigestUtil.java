package com.dalretec.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

	/**
	 * MD5 摘要，32 位大写十六进制（与 AesHexCipher.hexEncode 一致）
	 */
	public static String digest(String input) {
		try {
			return AesHexCipher.hexEncode(MessageDigest.getInstance("MD5").digest(input.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			// 每个 Java 平台都带有 MD5
			throw new IllegalStateException(e);
		}
	}
}
