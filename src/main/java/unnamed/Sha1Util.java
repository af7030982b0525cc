/*
 * Computes the SHA-1 digest of a string's UTF-8 bytes and returns it as uppercase hex, 40
 * characters for the 20-byte digest. sha1 returns null when SHA-1 or UTF-8 is unavailable.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1摘要工具
 *
 */
public class Sha1Util {

    private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    private static String toHex(byte[] bytes) {

        final char[] hex = new char[bytes.length * 2];

        for (int i = 0; i < bytes.length; i++) {

            // Masking with 0xFF keeps bytes of 0x80 and above from turning into negative indexes.
            // For example, 0xAF gives 175, then 175>>>4 = 10 gives 'A' and 175&0x0F = 15 gives
            // 'F'.
            int value = bytes[i] & 0xFF;

            hex[i * 2] = hexDigits[value >>> 4];
            hex[i * 2 + 1] = hexDigits[value & 0x0F];
        }

        return new String(hex);
    }

    public static String sha1(String value) {

        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = value.getBytes("UTF-8");
            digest.update(bytes, 0, bytes.length);
            result = toHex(digest.digest());

        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }
        return result;
    }

}
