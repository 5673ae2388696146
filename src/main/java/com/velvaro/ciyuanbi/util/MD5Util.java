package com.velvaro.ciyuanbi.util;

import java.security.MessageDigest;

public class MD5Util {
    /**
     * Lower-case hex MD5 of the text's bytes in the given charset (the platform's when null or
     * empty).
     */
    public static String MD5Encode(String origin, String charset) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = charset == null || charset.isEmpty() ? origin.getBytes() : origin.getBytes(charset);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
