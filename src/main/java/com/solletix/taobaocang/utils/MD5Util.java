/*
 * Computes the MD5 digest of a byte array and formats bytes as lowercase hex, with an optional
 * separator after each byte.
 */
package com.solletix.taobaocang.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String toMd5(byte[] bytes) {
        try {
            //1.创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            //2.重置并传入消息的二进制数组
            digest.reset();
            digest.update(bytes);
            //3.获取消息摘要--完成摘要算法，得到密文
            byte[] md5ByteArr = digest.digest();
            //4.将MD5二进制数组按照十六进制得到字符串形式
            return toHexString(md5ByteArr, "");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so the checked exception is wrapped in an unchecked
            // one instead of being declared.
            throw new RuntimeException(e);
        }
    }

    /**
     * 把二进制数组按照十六进制得到字符串形式，每个字节后追加指定的分隔符
     *
     * @param bytes :二进制数据
     * @return 结果
     */
    public static String toHexString(byte[] bytes, String separator) {
        StringBuilder hexString = new StringBuilder();
        for (byte oneByte : bytes) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff". Single digits get a leading zero, so 0x0A becomes "0a". The separator is
            // also appended after the last byte.
            String hex = Integer.toHexString(0xFF & oneByte);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex).append(separator);
        }
        return hexString.toString();
    }

}
