/*
 * Reads a whole file from the app's assets into a String. Any failure is logged and turned into an
 * empty result.
 */
package com.bravolix.recitewords.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 文件读写
 */
public class File_R_W {

	/** 读取assets中文件的文本内容，读取失败时返回空字符串 */
	public static String readFromAssets(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((count = is.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			is.close();
			// The bytes are decoded only after all of them are read, so a UTF-8 character split
			// across two buffer reads stays whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
