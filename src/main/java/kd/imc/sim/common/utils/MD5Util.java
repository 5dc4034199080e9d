/*
 * Returns the lowercase hexadecimal MD5 of the text's UTF-8 bytes, always 32 characters; a null
 * text throws NullPointerException.
 */
package kd.imc.sim.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class MD5Util {
    public static String md5Hex(String text) throws NoSuchAlgorithmException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }
}
