/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the digest as hex.
 */
package com.bravolix.recitewords.util;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5Test {

	/** 返回字符串UTF-8字节的MD5值，32位小写十六进制 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// With %02x, a byte is padded to two unsigned digits: 10 becomes "0a" and -1
				// becomes "ff", so the 16 bytes always give 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
