/*
 * Stores and reads string values as files under a cache subfolder, one file per key. get builds an
 * instance over that folder, and both put and getAsString map the key through file(). I/O errors
 * are printed and never thrown to the caller.
 */
package com.galvibex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;

/**
 * 字符串缓存：每个key一个文件，放在应用缓存目录的 ACache 文件夹下 (context.getCacheDir()/ACache)。
 * A string cache: one UTF-8 file per key, named by the URL-encoded key.
 */
public class ACache {
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
		// The result of mkdirs is ignored. If the folder cannot be made, later writes fail with an
		// IOException that is only logged.
		cacheDir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/** 保存字符串 */
	public void put(String key, String value) {
		OutputStream out = null;
		try {
			// FileOutputStream truncates the file, so put replaces any earlier value. A null value
			// throws a NullPointerException in getBytes, and it is not caught here.
			out = new FileOutputStream(file(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 读取字符串，没有时返回null */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			// The buffer is sized from the file length. The loop is needed because read may return
			// fewer bytes than asked. If the file shrinks, the loop stops at -1 and only the bytes
			// read are decoded.
			byte[] data = new byte[(int) f.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n == -1) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private File file(String key) {
		try {
			// URL-encoding makes any key a single flat file name. For example, "a/b c" becomes
			// "a%2Fb+c".
			return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
