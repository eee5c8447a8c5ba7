/*
 * Produces MD5 digests as hexadecimal text, either for a string or for the installed APK file. md5
 * hashes the string's bytes in the platform default charset and formats the 16-byte digest through
 * toHex and byteToHex as 32 lowercase chars. getApkMd5 streams the package file through fileMd5,
 * whose digest passes through digestToHex, bytesToHexRange and appendHexByte, and then upper-cases
 * the result. The two hex paths use separate lookup tables but give the same lowercase output.
 */
package com.evravex.manager.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * [摘要工具]<br/>
 */
public class Md5Utils {

    /**
     * 十六进制数字对应的字符串
     */
    private final static String[] digitStrings = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e",
            "f" };

    /**
     * 十六进制字符
     */
    private final static char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static String byteToHex(byte b) {
        int n = b;
        // Maps the signed byte into 0..255, e.g. -1 becomes 255, which gives "f" then "f".
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return digitStrings[d1] + digitStrings[d2];
    }

    private static String toHex(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++){
            resultSb.append(byteToHex(b[i]));
        }
        return resultSb.toString();
    }

    /**
     * 字符串摘要的16进制形式
     * @param md5Type 原字符串
     * @return 该字符串摘要的16进制形式
     */
    public static String md5(String md5Type) {
        String resultStr = null;
        try {
            // If MD5 is unavailable, this copy of the input is what gets returned; a null input
            // throws NullPointerException here.
            resultStr = new String(md5Type);
            MessageDigest md = MessageDigest.getInstance("MD5");
            resultStr = toHex(md.digest(md5Type.getBytes()));
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return resultStr;
    }

    public static String getApkMd5(Context context) {
        String resPath = context.getApplicationContext().getPackageResourcePath();
        File apkfile = new File(resPath);
        String apkMD5 = "";
        try {
            // Any failure while reading the file leaves the result as "".
            apkMD5 = fileMd5(apkfile).toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkMD5;
    }

    private static String fileMd5(File apkfile) throws Exception {
        int byteLength = 1024;
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        FileInputStream fis = new FileInputStream(apkfile);
        byte[] buffer = new byte[byteLength];
        int numRead = 0;
        // read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes is
        // fed to the digest as it is read.
        while ((numRead = fis.read(buffer)) > 0) {
            md5.update(buffer, 0, numRead);
        }
        fis.close();
        return digestToHex(md5.digest());
    }

    private static String digestToHex(byte[] digest) {
        String md5Hex = bytesToHexRange(digest, 0, digest.length);
        return md5Hex;
    }

    private static String bytesToHexRange(byte[] bytes, int start, int len) {
        StringBuffer hex = new StringBuffer(2 * len);
        int end = start + len;
        for (int i = start; i < end; i++) {
            appendHexByte(bytes[i], hex);
        }
        return hex.toString();
    }

    /**
     * Appends the hex display of b on sb
     *
     * @param b  byte to append
     * @param sb target buffer
     */
    private static void appendHexByte(byte b, StringBuffer sb) {
        // Masking before the shift keeps a negative byte's sign bits out of the index, e.g. 0xAB
        // gives 'a' then 'b'.
        char high = hexChars[(b & 0xf0) >> 4];
        char low = hexChars[b & 0x0f];
        sb.append(high);
        sb.append(low);
    }

}
