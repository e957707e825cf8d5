/*
 * Turns an object graph into a Base64 string with Java serialization and back. serialize writes
 * through an ObjectOutputStream into memory and encodes with Commons Codec; deserialize reverses
 * both steps. Errors are logged or printed, not thrown, so serialize returns an empty string and
 * deserialize returns null when a step fails.
 */
package com.dalretec.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SerializeUtil {
    /**
     * 序列化对象
     */
    public static String serialize(Object object) {
        String result = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // An object that is not Serializable makes writeObject throw NotSerializableException,
            // an IOException, so the result stays empty.
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            byte[] bytes = baos.toByteArray();
            result = encodeBase64(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            CommonUtil.logError("error", e.getMessage());
        }
        return result;
    }

    public static String encodeBase64(byte[] bytes) {
        String encodeBase64 = null;
        try {
            if (bytes != null) {
                // Uses the non-chunked form, so the output has no line breaks; a null array
                // returns null, not an empty string.
                encodeBase64 = new String(org.apache.commons.codec.binary.Base64.encodeBase64(bytes));
            }
        } catch (Exception e) {
        }
        return encodeBase64;
    }
    public static byte[] decodeBase64(String string) {
        byte[] decodeBase64 = null;
        try {
            if (string != null) {
                decodeBase64 = org.apache.commons.codec.binary.Base64.decodeBase64(string.getBytes());
            }
        } catch (Exception e) {
        }
        return decodeBase64;
    }



    /**
     * 反序列化对象
     */
    public static Object deserialize(String str) {
        Object result= null;
        try {
            // Blank input, including the text "null", skips decoding and returns null.
            if (CommonUtil.isNotBlank(str)) {
                byte[] bytes = decodeBase64(str);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                result =  ois.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
