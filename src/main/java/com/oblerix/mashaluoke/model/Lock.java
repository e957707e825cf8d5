/*
 * Models a lock sent by the server and holds three operations on it. parseLocks turns a lock list
 * response into Lock objects for the current user only, saving each lock's id and community under
 * its MAC in two SharedPreferences files. buildRecord makes a KeyInfo open record from a lock, and
 * buildPassword interleaves serial number and validity into a password.
 */
package com.oblerix.mashaluoke.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.AesHexCipher;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ErrorStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Lock implements Serializable {
    public String serialNum; // 序列号
    public String lockId; // 锁的ID
    public String ssid;
    public String validity; // 有效期
    public String lockValidity; // 有效期(用于开锁)
    public String privateKey; // 密钥
    public String serialNums;
    public String mac; // MAC地址
    public String openPassword; // 开锁密码
    public String lockName; // 锁的名字
    public String community; // 社区
    /**
     * Set by parseLocks to 2 when android_open is "1" and to 4 otherwise.
     */
    public int openType; // 开启的类型
    public boolean selected;
    public boolean enabled = true;
    /**
     * True when the server's status field for the lock is 1.
     */
    public boolean online = false;

    public Lock() {
    }

    public static KeyInfo buildRecord(Lock lock) { // 得到开门记录
        if (lock != null) {
            try {
                // Takes the first AppUtils.paddingLength(serialNum) characters of the zero run; a
                // length longer than that literal, or negative, makes substring throw, which the
                // catch below turns into a null return.
                String padding = "0000000000000000000000000000000000000000000000000".substring(0, AppUtils.paddingLength(lock.serialNum));
                String paddedSerial = lock.serialNum + padding;

                KeyInfo record = new KeyInfo();
                record.macAddress = lock.mac;
                record.name = lock.lockName;
                // lockValidity encrypted with the padded serial, as the key table stores it.
                record.serverId = AesHexCipher.encryptHex(paddedSerial, lock.lockValidity);
                // Needs MyApplication.currentUser set; if it is null the NullPointerException is
                // caught and null is returned.
                record.userId = MyApplication.currentUser.userId;
                // openTime and systemTime come from two separate clock reads, so they may differ
                // slightly.
                record.openTime = String.valueOf(System.currentTimeMillis());
                record.systemTime = String.valueOf(System.currentTimeMillis());
                return record;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null when the lock is null or when building the record throws.
        return null;
    }

    public static List<Lock> parseLocks(JSONObject jsonObject, Context context) throws ApiException {
        // Without a status member the response counts as no result: null is returned, not an empty
        // list.
        if (!jsonObject.has("status")) {
            return null;
        }
        // Both preference files are keyed by lock MAC and are written for each matching lock
        // below.
        SharedPreferences keyIdPrefs = context.getSharedPreferences("keyid_list", Context.MODE_PRIVATE);
        SharedPreferences communityPrefs = context.getSharedPreferences("community_list", Context.MODE_PRIVATE);
        JSONObject status = CommonUtil.getJsonObject(jsonObject, "status");
        // Unlike the other parsers here, a missing error_code reads as 0 and so passes as success.
        int errorCode = CommonUtil.getIntOrZero(status, "error_code");
        if (errorCode != 0) {
            ErrorStatus error = ErrorStatus.parse(status);
            throw new ApiException(error.getErrorCode(), error.getErrorMessage());
        }
        List<Lock> list = new ArrayList<Lock>();
        JSONArray array = CommonUtil.getJsonArray(jsonObject, "bizobj");
        for (int i = 0; i < array.length(); i++) {
            JSONObject lockObject = CommonUtil.getJsonObjectAt(array, i);
            String userId = CommonUtil.getString(lockObject, "user_id");
            // MyApplication.currentUser must be set before this runs, or this line throws
            // NullPointerException.
            if (MyApplication.currentUser.userId.equals(userId)) {
                // Entries whose user_id differs are skipped, so the list can be shorter than
                // bizobj, or empty.
                Lock lock = new Lock();
                lock.serialNum = CommonUtil.getString(lockObject, "serial_num");
                lock.lockId = CommonUtil.getString(lockObject, "id");
                lock.validity = CommonUtil.getString(lockObject, "validity");
                lock.ssid = CommonUtil.getString(lockObject, "ssid");
                lock.lockValidity = CommonUtil.getString(lockObject, "lock_validity");
                lock.privateKey = CommonUtil.getString(lockObject, "private_key");
                lock.serialNums = CommonUtil.getString(lockObject, "serial_nums");
                lock.mac = CommonUtil.getString(lockObject, "mac");
                lock.openPassword = CommonUtil.getString(lockObject, "open_pwd");
                lock.lockName = CommonUtil.getString(lockObject, "lock_name");
                lock.community = CommonUtil.getString(lockObject, "community");
                lock.online = CommonUtil.getIntOrZero(lockObject, "status") == 1;
                String android_open = CommonUtil.getString(lockObject, "android_open");
                // Compared as a string, so a missing android_open or any value other than "1"
                // gives type 4.
                if ("1".equals(android_open)) {
                    lock.openType = 2;
                } else {
                    lock.openType = 4;
                }
                // commit writes synchronously, once per lock; a repeated MAC overwrites the
                // earlier lock's id and community.
                keyIdPrefs.edit().putString(lock.mac, lock.lockId).commit();
                communityPrefs.edit().putString(lock.mac, lock.community).commit();
                list.add(lock);
            }
        }
        // Returns an empty list, not null, when status is present but no entry matches the current
        // user.
        return list;
    }

    /*
     * 序列号与有效期各8位时，逐字符交替组成16位密码，否则返回空串
     */
    public String buildPassword() {
        String str = "";
        if (CommonUtil.isNotBlank(this.serialNum) && this.serialNum.length() == 8 && CommonUtil.isNotBlank(this.validity) && this.validity.length() == 8) {
            char[] serialChars = this.serialNum.toCharArray();
            char[] validityChars = this.validity.toCharArray();
            char[] passwordChars = new char[16];
            // Example: serialNum "ABCDEFGH" and validity "12345678" give "A1B2C3D4E5F6G7H8".
            passwordChars[0] = serialChars[0];
            passwordChars[1] = validityChars[0];
            passwordChars[2] = serialChars[1];
            passwordChars[3] = validityChars[1];
            passwordChars[4] = serialChars[2];
            passwordChars[5] = validityChars[2];
            passwordChars[6] = serialChars[3];
            passwordChars[7] = validityChars[3];
            passwordChars[8] = serialChars[4];
            passwordChars[9] = validityChars[4];
            passwordChars[10] = serialChars[5];
            passwordChars[11] = validityChars[5];
            passwordChars[12] = serialChars[6];
            passwordChars[13] = validityChars[6];
            passwordChars[14] = serialChars[7];
            passwordChars[15] = validityChars[7];
            str = new String(passwordChars);
        }
        return str;
    }
}
