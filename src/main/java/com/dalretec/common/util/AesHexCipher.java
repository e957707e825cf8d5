/*
 * Encrypts and decrypts with AES in ECB mode without padding and converts between byte arrays and
 * uppercase hexadecimal text. Each public entry point turns the key string into bytes and
 * delegates to encryptBlock or decryptBlock, which fit the key to 16 bytes and run one doFinal.
 * The Hex variants add hexEncode on the way out and hexDecode on the way in.
 */
package com.dalretec.common.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {


    /**
     * encryptHex/decryptHex exactly reverse each other for
     * a given key-text and plain-text.
     *
     * key-text can be of any length; it is cut or zero-padded to 16 bytes
     */

    public static String hexEncodeString( String plainText ) {
        return hexEncode( plainText.getBytes() );
    }


    public static String encryptHex(String key,  String text )
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException

    {
        // text.getBytes() must be a multiple of 16 bytes long, such as 16 or 32 ASCII characters;
        // any other length makes doFinal throw IllegalBlockSizeException.
        return hexEncode( encryptBlock( key.getBytes(), text.getBytes() ) );
    }

    public static String hexEncode( byte [] bytes ) {
        if (bytes != null) {
            StringBuffer sb = new StringBuffer ( bytes.length * 2 );
            for ( int i =0; i < bytes.length; ++i ) {
                appendHexByte( sb, bytes[ i ]);
            }
            return sb.toString();
        } else {
            // A null array gives an empty string, the same result as an empty array.
            return "";
        }
    }

    private static void appendHexByte(StringBuffer sb, byte nb) {
        final String nibble = "0123456789ABCDEF";
        // The mask after the shift drops sign extension: byte -1 (0xFF) shifts to -1, masks to 15,
        // and both nibbles map to 'F'.
        sb.append( nibble.charAt( ( nb >> 4 ) & 0x0F) )
                .append( nibble.charAt( nb & 0x0F ));
    }

    public static byte [] encryptAes(String key,  byte [] data )
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException

    {
        return encryptBlock( key.getBytes(), data);
    }


    private static byte[] encryptBlock( byte[] raw, byte[] bytes )
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {


        // key is cut or zero-padded to 16 bytes
        byte raw2[] = new byte[16];
        // A 3-byte key becomes those 3 bytes followed by 13 zero bytes.
        for ( int j = 0; j < 16; ++j ) {
            if (j < raw.length) {
                raw2[j] = raw[j];
            } else {
                raw2[j] = 0;
            }
        }

        SecretKeySpec skeySpec = new SecretKeySpec( raw2, "AES" );
        // With NoPadding the output is exactly as long as the input, and the input must fill whole
        // 16-byte blocks.
        Cipher cipher = Cipher.getInstance( "AES/ECB/NoPadding" );
        cipher.init( Cipher.ENCRYPT_MODE, skeySpec );
        byte[] encrypted = cipher.doFinal( bytes );
        return encrypted;
    }



    public static String decryptHex( String key, String encryptedTextHex )
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException

    {
        // The decrypted bytes become text through the platform default charset, as encryptHex used
        // to encode them.
        byte[] bytes = decryptBlock(key.getBytes(), hexDecode(encryptedTextHex));
        return new String( bytes );
    }

    public static byte[] hexDecode( String txt ) {
        // Integer division drops a trailing odd character, so "ABC" decodes to one byte.
        byte [] result = new byte[ txt.length() / 2 ];
        for ( int j = 0; j < result.length; ++j ) {
            // Each pair is parsed as a base-16 int and then narrowed: "FF" gives 255, then byte
            // -1; a pair that is not hex throws NumberFormatException.
            result[j] = Integer.valueOf(
                    txt.substring( j * 2, ( j * 2 ) + 2 ),
                    16 ).byteValue();
        }
        return result;
    }


    public static byte[] decryptAes( String key, byte[] encrypted )
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        return decryptBlock( key.getBytes(), encrypted);
    }

    private static byte[] decryptBlock( byte[] raw, byte[] encrypted )
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException

    {
        // key is cut or zero-padded to 16 bytes
        byte raw2[] = new byte[16];
        // This must fit the key exactly as encryptBlock does, or decryption runs under a different
        // key and returns unrelated bytes.
        for ( int j = 0; j < 16; ++j ) {
            if (j < raw.length) {
                raw2[j] = raw[j];
            } else {
                raw2[j] = 0;
            }
        }
        SecretKeySpec skeySpec = new SecretKeySpec( raw2, "AES" );
        Cipher cipher = Cipher.getInstance( "AES/ECB/NoPadding" );
        cipher.init( Cipher.DECRYPT_MODE, skeySpec );
        byte[] original = cipher.doFinal( encrypted );
        return original;
    }

}
