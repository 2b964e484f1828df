/*
 * Produces lowercase hexadecimal MD5 digests, either of a string's UTF-8 bytes or of a file's
 * contents. Both paths feed the raw digest into toHex, which gives 32 characters. encode rethrows
 * any failure unchecked, while getFileMD5 returns null on any failure.
 */
package com.dorlavia.nnanquanqi.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 工具(小写十六进制)
 */
public class MD5Utils {

    public static String encode(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // All exceptions here, including the checked ones from getInstance and getBytes, are
            // rethrown wrapped in a RuntimeException.
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // 文件的MD5,读取失败返回null
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is hashed in 8 KB chunks, so large files never need to fit in memory.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            // A missing or unreadable file ends up here and gives null, not an exception.
            return null;
        } finally {
            // The stream is closed in finally, so it is released on both the success path and the
            // null path.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff makes each byte unsigned, and %02x pads it to two digits. For
            // example, −1 gives "ff" and 10 gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
