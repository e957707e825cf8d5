/*
 * Static helpers that keep no state of their own. They cover an expiry check on a Lock's validity,
 * a mobile-number match, byte slicing and joining, and a padding count. They also include a fixed
 * character shuffle handed to AesHexCipher and a lookup in the shared MyApplication.keys.
 */
package com.oblerix.mashaluoke.util;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.model.Lock;
import com.dalretec.common.util.AesHexCipher;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.DateUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Math.random() is below 1, so the formatted value runs from 0000 to FFFE.
     */
    public static String randomHex()
    {
        return String.format("%04X", (int)(Math.random()*0xFFFF));
    }

    /**
     * Compares, as numbers, the first eight characters of the current time in
     * COMPACT_MINUTE_FORMAT with the first eight of validity. Equal values count as not expired,
     * and a blank validity never expires. A non-numeric prefix makes parseLong throw.
     */
    public static boolean isExpired(Lock user)
    {
        String date = DateUtil.formatDate(new Date(System.currentTimeMillis()),
                DateUtil.COMPACT_MINUTE_FORMAT).substring(0, 8);

        String validity = user.validity;
        if(user.validity != null && user.validity.length() > 8)
        {
            validity = user.validity.substring(0, 8);
        }

        if(CommonUtil.isNotBlank(user.validity))
        {
            return Long.parseLong(date) > Long.parseLong(validity);
        }
        return false;
    }

    // 验证手机号码 Check Mobile Phone Fomat
    public static boolean isPhoneNumber(String value) {

        // Eleven digits in all: a listed three-digit prefix, then eight more digits, with 15
        // followed by any digit but 4; 13812345678 matches.
        String regEx = "^((13[0-9])|(14[5,7])|(15[^4,\\D])|(17[0,6-8])|(18[0-9]))\\d{8}$";

        Pattern VALID_CHARS =
                Pattern.compile(regEx);

        Matcher matcher = VALID_CHARS.matcher(value);
        return matcher.matches();
    }

    /** 截取byte数组   不改变原数组
     * @param b 原数组
     * @param off 偏差值（索引）
     * @param length 长度
     * @return 新数组
     */
    public static byte[] subBytes(byte[] b,int off,int length){
        byte[] result = null;
        // A negative length or an index past the end is caught and yields null; b = {1,2,3,4}, off
        // 1, length 2 gives {2,3}.
        try {
            result = new byte[length];
            for(int i = off;i < off+length;i++){
                result[i-off] = b[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    public static byte[] concat(byte[] first, byte[] second) {
        // A null first array returns the second array itself, not a copy.
        if(first != null){
            byte[] result = new byte[first.length + second.length];
            System.arraycopy(first, 0, result, 0, first.length);
            System.arraycopy(second, 0, result, first.length, second.length);
            return result;
        }
        return second;
    }

    /**
     * Nulls are skipped both when sizing and when copying, so {1,2}, null, {3} gives {1,2,3}; only
     * a null or empty argument list gives null.
     */
    public static byte[] concatAll(byte[] ... arrays) {

        byte[] result = null;
        if(arrays != null && arrays.length > 0){
            int length = 0;
            for(int i=0; i<arrays.length; i++){
                byte[] tmp = arrays[i];
                if(tmp != null){
                    length += tmp.length;
                }
            }

            result = new byte[length];

            length = 0;
            for(int i=0; i<arrays.length; i++){
                if(arrays[i] == null){
                    continue;
                }
                System.arraycopy(arrays[i], 0, result, length, arrays[i].length);
                length += arrays[i].length;
            }
        }
        return result;
    }

    /**
     * Counts characters up to the next 16 or 32 boundary: 5 gives 11, 20 gives 12, and 0, 16 or 32
     * give 0; anything over 32 gives 0, since its 32-character prefix has length 32.
     */
    public static int paddingLength(String srcData) {
        int length = 0;
        if(srcData.length() > 32){
            length = 32 - srcData.substring(0,32).length();
        }else{
            int num = srcData.length();
            if(num % 16 != 0){
                if(num < 16){
                    length = 16 - num;
                }else{
                    length = 32 - num;
                }
            }
        }
        return length;
    }

    /**
     * Needs a non-blank string of at least eight characters, else returns null. The string is
     * reversed, and its first eight reversed characters are reordered by index 4,2,3,0,5,7,6,1, so
     * only the last eight input characters matter. ABCDEFGH reverses to HGFEDCBA and becomes
     * DFEHCABG before hex encoding.
     */
    public static String decrypt(String index)
    {

        if(CommonUtil.isNotBlank(index) && index.length() >= 8)
        {
            char[] head = new char[index.length()];
            char[] tail = new char[8];

            // reverse the input
            for(int i=0; i<index.length(); i++)
            {
                head[i] = index.charAt(index.length()-i-1);
            }


            tail[0] = head[4];
            tail[1] = head[2];
            tail[2] = head[3];
            tail[3] = head[0];

            tail[4] = head[5];
            tail[5] = head[7];
            tail[6] = head[6];
            tail[7] = head[1];

            return AesHexCipher.hexEncodeString(new String(tail));
        }

        return null;
    }

    /**
     * True on the first non-null entry whose non-blank lockValidity equals the given key's.
     */
    public static boolean containsKey(Lock key)
    {
        boolean result = false;
        for(int i=0; i<MyApplication.keys.size(); i++)
        {
            Lock stored = MyApplication.keys.get(i);
            if(stored == null)
            {
                continue;
            }
            if(CommonUtil.isNotBlank(stored.lockValidity) &&
                    stored.lockValidity.equals(key.lockValidity))
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 格式化mac地址
     * 
     * @param mac
     * @return
     */
    public static String formatAddress(String mac) {
        StringBuilder builder = new StringBuilder();
        if (CommonUtil.isNotBlank(mac) && mac.length() >= 12 && mac.indexOf(":") == -1) {
            mac = builder.append(mac.substring(0, 2)).append(":").append(mac.substring(2, 4)).append(":").append(mac.substring(4, 6)).append(":").append(mac.substring(6, 8)).append(":").append(mac.substring(8, 10)).append(":").append(mac.substring(10, 12)).toString();
            return mac;
        } else {
            return null;
        }
    }

}
