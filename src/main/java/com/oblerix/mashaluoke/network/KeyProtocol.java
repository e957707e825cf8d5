/*
 * Parses and builds the encrypted packets exchanged with a lock. Incoming responses go through
 * decryptResponse, which removes an outer AES layer keyed by the decrypted SSID, checks a
 * two-character message type, then decrypts an inner body whose key comes from the device ID.
 * parseKeyData, parseOpenResult and parseCheckResult each slice the resulting string. Outgoing
 * packets come from a fresh PacketBuilder per call, with a random terminal ID. The lazily created
 * single instance shares retryEnabled with ProtocolHandler, which turns it back on 1.2 seconds
 * after decryptResponse turns it off.
 */
package com.oblerix.mashaluoke.network;

import android.os.Handler;
import android.util.Log;

import com.oblerix.mashaluoke.activity.BindActivity;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.AesHexCipher;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.DigestUtil;

public class KeyProtocol {
	/**
	 * While true, a failed decode of a 16-byte response may return the "0" fallback once, and
	 * ProtocolHandler sets it back afterwards.
	 */
	boolean retryEnabled=true;
	private static KeyProtocol instance;
	private KeyProtocol(){
		
	}
	/**
	 * A Handler built without a Looper argument binds to the creating thread's Looper, so the
	 * first getInstance call must come from a thread that has one.
	 */
	Handler retryHandler=new ProtocolHandler(this
			);
	public static KeyProtocol getInstance(){
		if(instance==null){
			instance=new KeyProtocol();
		}
		return instance;
	}
	/**
	 * Fixed-width layout: 1 code character, 8 serial, 8 validity, a variable SSID field, 32 lock
	 * validity, 8 private key, then the rest as community. The SSID length is what remains after
	 * reserving 89 characters, so the community is taken to be 32 characters. Example: a
	 * 120-character string gives a 31-character SSID field at 17..47.
	 */
	private Lock parseKeyInfo(String data, String can, int codeVersion) {
		Lock lock = new Lock();
		lock.serialNum = data.substring(1, 9).toUpperCase();
		lock.validity = data.substring(9, 17);
		int ssidLen = data.length() - 1 - 8 - 8 - 32 - 8 - 32;
		String ssidStr = data.substring(17, 17 + ssidLen);
		String ss[] = ssidStr.split("_");
		// With four or more underscore parts, the first three form the SSID, the fourth is the MAC
		// and an optional fifth is the lock name; otherwise the whole field is the SSID.
		if (ss.length > 3) {
			lock.ssid = ss[0] + "_" + ss[1] + "_" + ss[2];
			lock.mac = ss[3];
			if (lock.mac.equals("XXXXXXXXXXXX")){
				lock.mac = "";
			}
			if (ss.length >= 5){
				lock.lockName = ss[4];
			}
		} else{
			lock.ssid = ssidStr;
		}
		lock.lockValidity = data.substring(17 + ssidLen,
				17 + ssidLen + 32);
		lock.privateKey = data.substring(17 + ssidLen + 32,
				17 + ssidLen + 32 + 8);
		lock.serialNums = lock.buildPassword();
		// Starts where the private key ends and runs to the end of the string.
		lock.community = data.substring(17 + ssidLen + 8 + 32);
		// Codes 0 and 3 match no case, so openType keeps the value Lock gave it. A can of "1"
		// selects 2 for codes 4 and 5 and 3 for codes 6 and 7, while 8 and 9 always get 4.
		switch (codeVersion) {
		case 4:
		case 5:
			if (CommonUtil.isNotBlank(can) && can.equals("1")){
				lock.openType = 2;
			}else {
				lock.openType = 0;
			}
			break;

		case 6:
		case 7:
			if (CommonUtil.isNotBlank(can) && can.equals("1")){
				lock.openType = 3;
			}else {
				lock.openType = 0;
			}
			break;
		case 8:
		case 9:
			lock.openType = 4;
			break;
		}
		return lock;
	}
	/**
	 * The first character selects single-key mode (0, 4, 6, 8) or multi-key mode (3, 5, 7, 9) and
	 * stores it in BindActivity.multiKey before parsing. Any other code, a non-digit first
	 * character or a parse exception yields null. The one-character "0" fallback sets multiKey to
	 * false and then fails inside parseKeyInfo, so it also returns null.
	 */
	public Lock parseKeyData(byte[] pat, String ssid, String can) {
		String data = decryptResponse (pat, ssid, "19", "");
		if (CommonUtil.isNotBlank(data)) {
			try {
				switch (Integer.valueOf(data.substring(0, 1))) {
				case 0:
				case 4:
				case 6:
				case 8:
					BindActivity.multiKey = false;
					return parseKeyInfo(data, can, Integer.valueOf(data.substring(0, 1)));
				case 3:
				case 5:
				case 7:
				case 9:
					BindActivity.multiKey = true;
					return parseKeyInfo(data, can, Integer.valueOf(data.substring(0, 1)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public String parseOpenResult(byte[] pat, Lock lock) {
		String result=null;
		// Type "1C" makes decryptResponse append the lock's private key to the inner key; the "0"
		// fallback comes back here as a result of "0".
		String data = decryptResponse(pat, lock.ssid, "1C", lock.privateKey);
		if (CommonUtil.isNotBlank(data)) {
			result = data.substring(0, 1);
		} else {
			Log.i("Morgan", "---------------------------------NewkeyProtocal.parseOpen_ERROR:revPatStr==null;getData() throw\u3000Exception------------------------------------");
		}
		return result;
	}
	public String parseCheckResult(byte[] pat, String ssid) {
		String data = decryptResponse (pat, ssid, "1F", "");
		if (CommonUtil.isNotBlank(data)) {
			String code = data.substring(0, 1);
			// decryptResponse's one-character "0" fallback holds no result
			if (code.equals("0") && data.length() >= 17) {
				return data.substring(9, 17);
			}
		}
		return null;
	}
	/**
	 * Returns the inner plaintext cut to its declared length, or null on a null packet, a type
	 * mismatch or a failure. The ssid argument is decrypted first to get the outer AES key.
	 */
	public String decryptResponse(byte[] pat, String ssid, String type,
			String privateKey) {
		ssid = AppUtils.decrypt(ssid);
		String result = null;
		int dataLength = 0;
		if (pat != null) {
			try {
				byte[] data = AesHexCipher.decryptAes(ssid, pat);
				// dataLength is set only after the outer decryption succeeds, so the fallback
				// below can fire only for a 16-byte plaintext that then fails a later step.
				dataLength = data.length;
				// Decrypted layout: bytes 10-11 are the message type, 12-23 the device ID, 30-31
				// the body length in hex, and the body runs from byte 32 up to the final 16 bytes.
				String dataType = new String(AppUtils.subBytes(data, 10, 2));
				if (type.equals(dataType)) {
					String devId = new String(AppUtils.subBytes(data, 12, 12));
					// The inner key is the hex encoding of the device ID from its fifth character
					// on. For "1C", those characters are used unencoded with the private key
					// appended.
					String devCode = AesHexCipher.hexEncodeString(devId.substring(4));
					if (type.equals("1C")) {
						devCode = devId.substring(4) + privateKey;
					}
					String dataLen = new String(AppUtils.subBytes(data, 30, 2));
					// Read as hex, so "1A" keeps 26 characters of the inner plaintext.
					int dataIntLen = Integer.parseInt(dataLen, 16);
					int dataWantLen = dataIntLen % 16 != 0 ? (dataIntLen / 16 + 1) * 16
							: dataIntLen;
					byte[] wantData = AppUtils.subBytes(data, 32,data.length - 32 - 16);
					result = new String(AesHexCipher.decryptAes(devCode, wantData)).substring(0, dataIntLen);
				}
			} catch (Exception e) {
				// 16字节的响应首次解密失败时返回"0"，1.2秒后才允许再次这样处理
				if(dataLength==16 && retryEnabled){
					retryEnabled=false;
					retryHandler.sendEmptyMessageDelayed(0, 1200);
					return "0";
				}
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * The digest of lock validity plus serial numbers becomes the start-time field. The decrypted
	 * SSID is the outer key, and the lock's private key ends the inner key.
	 */
	public byte[] buildOpenPacket(Lock lock) {
		String can = DigestUtil.digest(lock.lockValidity+lock.serialNums);
		String publicKey = AppUtils.decrypt(lock.ssid);
		PacketBuilder builder = new PacketBuilder(AppUtils.randomHex(), publicKey);
		return builder.buildTimedPacket(can, lock.serialNums,lock.validity, lock.privateKey);
	}
	public byte[] buildCounterRequest(String ssid, int counter) {
		String privateKey = AppUtils.decrypt(ssid);
		PacketBuilder builder = new PacketBuilder(AppUtils.randomHex(), privateKey);
		return builder.buildCounterPacket(counter);
	}
	public byte[] buildRecordPacket(String ssid, Lock lock) {
		String privateKey = AppUtils.decrypt(ssid);
		PacketBuilder builder = new PacketBuilder(AppUtils.randomHex(), privateKey);
		return builder.buildKeyPacket(lock.lockValidity, lock.serialNums,lock.validity);
	}
	/**
	 * The arguments map in order onto buildDataPacket's parameters, so userId is the value padded
	 * to 20 bytes.
	 */
	public byte[] buildAddPacket(String ssid, String phone,
			String openType, String userId, String time) {
		String privateKey = AppUtils.decrypt(ssid);
		PacketBuilder builder = new PacketBuilder(AppUtils.randomHex(), privateKey);

		return builder.buildDataPacket(phone, openType, userId, time);
	}
}
