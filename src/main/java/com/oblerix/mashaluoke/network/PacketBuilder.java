/*
 * Assembles and splits framed packets for the lock. Each build method stores the message type,
 * body length and AES-encrypted body in fields, then calls buildPacket. buildPacket frames them
 * with header, terminal ID, a minute-resolution timestamp and trailer, and encrypts the whole
 * frame when a key was given. These fields are overwritten on every build, so buildPacket depends
 * on them being set first. The static helpers cut a byte array into 20-byte blocks marked with
 * "DA" and a sequence code, strip such blocks back to 16-byte payloads, and add outer start and
 * end markers.
 */
package com.oblerix.mashaluoke.network;

import android.annotation.SuppressLint;

import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.AesHexCipher;
import com.dalretec.common.util.CommonUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 封包发包协议
 *
 */
@SuppressLint("SimpleDateFormat")
public class PacketBuilder {
	private String header = "B8C1"; // 包头的固定数
	private String footer = "76B7"; // 包尾的固定数
	private String protocolCode = "22";
	private String terminalId; // 终端ID
	private String messageType;
	private String timestamp; // 时间戳
	private String reserved = "000000";
	private String deviceNo = "00000000";
	private String bodyLength; // 正文长度（有效数据长度）
	/**
	 * Stays null until a build method encrypts a body; buildPacket then leaves the body section
	 * out.
	 */
	private byte[] encryptedBody; // 正文部分AES加密后的数据
	private String checksum; // 校验位0000
	private String encryptionKey = null; // AES加密用的key

	/**
	 * @param tId   // 终端ID
	 * @param key  // AES密钥
	 */
	public PacketBuilder(String tId, String key) {
		// A null key makes buildPacket return the frame without the outer encryption.
		terminalId = tId;
		encryptionKey = key;
	}

	
	// 添加起止标志
	public static byte[] wrapPacket(byte[] data) {
		// The wrapped array is 8 bytes longer than the input, with 4 marker bytes on each side.
		byte[] header = "A8D3".getBytes();
		byte[] footer = "95B4".getBytes();
		return AppUtils.concatAll(header, data, footer);
	}

	
	// 根据包的序号返回包内容（16进制），同时在包头添加DA，同时在包末尾添加序号
	public static byte[] getBlock(byte[] keyPatInfoArray, int iBlockIndex) {
		//计算有多少个包
		int iBlockMax = keyPatInfoArray.length / 16;
		
		// 如果序号超出了包数量则返回null
		if (iBlockIndex > iBlockMax - 1) {
			// Only whole 16-byte blocks count, so trailing bytes past the last multiple of 16 are
			// never returned.
			return null;
		}
		// Every block is 20 bytes: "DA", 16 data bytes and a two-character code. Example: a
		// 48-byte array gives indexes 0..2, where index 1 ends in "01" and index 2, the last, ends
		// in "FF".
		byte[] dataArr;
		// 最后一个包
		if (iBlockIndex == --iBlockMax) {
			byte[] data = AppUtils.subBytes(keyPatInfoArray, iBlockIndex * 16,16);
			dataArr = AppUtils.concatAll("DA".getBytes(), data,"FF".getBytes());
		} else {
			byte[] data = AppUtils.subBytes(keyPatInfoArray, iBlockIndex * 16,16);

			// 将当前包序号转换为16进制码
			String blockNum = Integer.toHexString(iBlockIndex);
			// 不足两位的在序号前补0
			if (blockNum.length() <= 1){
				blockNum = "0" + blockNum;
			}

			dataArr = AppUtils.concatAll("DA".getBytes(), data,blockNum.getBytes());
		}
		return dataArr;
	}

	/**
	 * Collects payloads from received blocks. A null block leaves data unchanged, a block that
	 * extractKey rejects makes the whole result null, and the first accepted payload starts the
	 * array.
	 */
	public static byte[] appendBlock(byte[] data, byte[] result) {
		if (result == null) {
			return data;
		}

		byte[] strKey = extractKey(result);

		if (strKey != null) {
			if (data == null)
				data = strKey;
			else {
				data = AppUtils.concatAll(data, strKey);
			}
		} else {
			return null;
		}

		return data;
	}

	
	
	
	// 用0补齐到16字节的整数倍
	private String padToBlock(String data) {
		// Appends '0' characters up to the next multiple of 16 bytes, leaving an aligned or empty
		// string unchanged. Example: 21 bytes gives wantLen 32, so 11 zeros are added. The pad
		// string is longer than the at most 15 characters ever needed.
		int wantLen = data.getBytes().length % 16 == 0 ? data.getBytes().length
				: (data.getBytes().length / 16 + 1) * 16;
		String zeroStr = "00000000000000000000000000000000000000000000000000000000";
		data += zeroStr.substring(0, wantLen - data.getBytes().length);
		return data;
	}
	
	
	// 从包中获取密钥
	public static byte[] extractKey(byte[] packet) {
		// A "DA" packet shorter than 20 bytes yields null, the same as a packet without the
		// marker.
		byte[] data = null;
		String revPatStr = new String(packet);
		if (CommonUtil.isNotBlank(revPatStr) && revPatStr.startsWith("DA")) {
			if(packet.length>=20){
				data = AppUtils.subBytes(packet, 2, 16);
			} 
			return data;
		} else {
			return null;
		}
	}
	
	
	// 取出包末尾的两位序号
	public static String extractCode(byte[] packet) {
		// Bytes 18-19 hold the block index or the "FF" written by getBlock.
		String result = null;
		String revPatStr = new String(packet);
		if (CommonUtil.isNotBlank(revPatStr) && revPatStr.startsWith("DA")) {
			result = new String(AppUtils.subBytes(packet, 18, 2));
		}
		return result;
	}

	
	/**
	 * The body is the counter in decimal text padded to 16 characters. bodyLength stays "01"
	 * whatever the number of digits, and the inner key is the hex-encoded current MMddHHmm.
	 */
	public byte[] buildCounterPacket(int number) {
		messageType = "20";
		String devCode = AesHexCipher.hexEncodeString(new SimpleDateFormat("MMddHHmm").format(new Date(System.currentTimeMillis())));
		bodyLength = "01";
		byte[] result = null;
		try {
			String numberStr = padToBlock(number + "");
			encryptedBody = AesHexCipher.encryptAes(devCode,numberStr.getBytes());
			result = buildPacket(numberStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 参数为补齐后的正文
	 * 
	 * @param paddedBody
	 */
	public byte[] buildPacket(String paddedBody) {
		// Frame order is header, protocol code, terminal ID, type, yyyyMMddHHmm timestamp,
		// reserved, body length, encrypted body, device number, "0000" checksum and footer. Text
		// parts use the platform default charset. If the outer encryption throws, the exception is
		// printed and the unencrypted frame is returned.
		timestamp = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(
				System.currentTimeMillis()));

		String checkStr = protocolCode + terminalId + messageType + timestamp
				+ reserved + bodyLength + paddedBody + deviceNo;
		checksum = "0000";
		byte[] wrapData = null;
		if (null == encryptedBody) {
			wrapData = AppUtils.concatAll((header + protocolCode + terminalId
					+ messageType + timestamp + reserved + bodyLength).getBytes(),
					(deviceNo + checksum + footer).getBytes());
		} else {
			wrapData = AppUtils.concatAll((header + protocolCode + terminalId
					+ messageType + timestamp + reserved + bodyLength)
					.getBytes(), encryptedBody,
					(deviceNo + checksum + footer).getBytes());
		}
		if (null != encryptionKey)
			try {
				wrapData = AesHexCipher.encryptAes(encryptionKey, wrapData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return wrapData;
	}

	
	/**
	 * 消息类型 0F
	 * 
	 * @param password
	 * @param lockId
	 * @param userKey
	 */
	public byte[] buildKeyPacket(String password, String lockId, String userKey) {
		messageType = "0F";
		// 当前时间MMddHHmm的十六进制编码
		String devCode = AesHexCipher.hexEncodeString(new SimpleDateFormat("MMddHHmm").format(new Date(System.currentTimeMillis())));
		// Integer.toHexString adds no leading zeros, so a 10-character body is written as "a" and
		// a 26-character one as "1a".
		bodyLength = Integer.toHexString((password + lockId + userKey).length());
		byte[] result = null;
		try {

			String bodyStr = padToBlock(password+ lockId+ userKey);
			encryptedBody = AesHexCipher.encryptAes(devCode,bodyStr.getBytes());
			result = buildPacket(bodyStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 批量添加钥匙
	 * 
	 * @param serialNumber
	 * @param lockId
	 * @param deviceNum
	 * @param key
	 */
	public byte[] buildDataPacket(String serialNumber, String lockId,
			String deviceNum, String key) {

		messageType = "09";
		// 当前时间MMddHHmm的十六进制编码
		String devCode = AesHexCipher.hexEncodeString(new SimpleDateFormat("MMddHHmm").format(new Date(System.currentTimeMillis())));
		// The 20 counts the device number once it has been padded to 20 bytes below.
		bodyLength = Integer.toHexString((serialNumber + lockId + key).length() + 20);
		byte[] result = null;
		try {
			// 设备号不足20字节时补0
			if((deviceNum.getBytes()).length<20){
				deviceNum+= "00000000000000000000000000000000000000000000000000000000"
						.substring(0, (20 - (deviceNum.getBytes()).length));
			}

			String bodyStr = padToBlock(serialNumber + lockId + deviceNum+ key);
			encryptedBody = AesHexCipher.encryptAes(devCode,bodyStr.getBytes());
			result = buildPacket(bodyStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 消息类型 0C
	 * 
	 * @param startTimeCode
	 * @param lockId
	 * @param validKeyCode
	 * @param deviceNum
	 */
	public byte[] buildTimedPacket(String startTimeCode, String lockId,
			String validKeyCode, String deviceNum) {
		messageType = "0C";
		String currentTimeCode = new SimpleDateFormat("MMddHHmm")
				.format(new Date(System.currentTimeMillis()));
		// Unlike the other builders, the inner key is the plain MMddHHmm text followed by
		// deviceNum, with no hex encoding.
		String devCode = currentTimeCode + deviceNum;
		bodyLength = Integer.toHexString((startTimeCode + lockId + validKeyCode)
				.length());
		byte[] result = null;
		try {
			String data = padToBlock(startTimeCode + lockId + validKeyCode);
			encryptedBody = AesHexCipher.encryptAes(devCode,data.getBytes());
			result = buildPacket(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
