/*
 * File helpers that create, list and delete files and directories, each guarded by existSDCard,
 * which checks whether external storage is mounted. In createDir, getFile, getFiles and both
 * delete methods, the mounted and unmounted branches run identical code, so their result does not
 * depend on that check. Only the createFile overloads skip work, returning null, when storage is
 * not mounted. getFile asks createFile to create a missing file. deleteDir empties a directory
 * depth-first through getFiles before removing the directory itself.
 */
package com.galvibex.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SDCardUtils {

	/*
	 * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 */
	public static boolean existSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	public static File createFile(String path, String name) {
		File file = null;
		if (existSDCard()) {
			file = new File(path, name);
			try {
				// The boolean result of createNewFile is ignored and an IOException is only
				// printed, so the returned File may name a file that does not exist.
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static File createFile(String path) {
		File file = null;
		if (existSDCard()) {
			file = new File(path);
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 创建目录
	 * */
	public static File createDir(String dirPath) {
		File dir = null;
		if (existSDCard()) {
			dir = new File(dirPath);
			// mkdirs also creates missing parent directories. Its result is not checked, so the
			// returned File may still not exist.
			if (!dir.exists()) {
				dir.mkdirs();
				Log.e("#####dir.exists()", "dir.exists()");
			}
		} else {
			dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
				Log.e("#####dir.exists()", "dir.exists()");
			}
		}
		return dir;
	}

	/**
	 * 获取指定的文件
	 * */
	public static File getFile(String path, String fileName) {
		File file = null;
		if (existSDCard()) {
			file = new File(path, fileName);
			if (!file.exists()) {
				// The File built above is returned whether or not this creation succeeds. When
				// storage is unmounted, createFile creates nothing.
				createFile(path, fileName);
			}
		} else {
			file = new File(path, fileName);
			if (!file.exists()) {
				createFile(path, fileName);
			}
		}
		return file;
	}

	/**
	 * 获取指定目录中的所有文件
	 * */
	public static File[] getFiles(File dir) {
		File[] files = null;
		if (existSDCard()) {
			if (dir.exists()) {
				if (dir.isDirectory()) {
					// files stays null when dir is missing or is not a directory, and listFiles
					// itself can also return null on an I/O error.
					files = dir.listFiles();
				}
			}
		} else {
			if (dir.exists()) {
				if (dir.isDirectory()) {
					files = dir.listFiles();
				}
			}
		}
		return files;
	}

	/**
	 * 获取指定目录中的所有文件
	 * */
	public static File[] getFiles(String dirPath) {
		File dir = new File(dirPath);
		return getFiles(dir);
	}

	/**
	 * 删除文件
	 * */
	public static boolean deleteFile(File file) {
		boolean flag = false;
		if (existSDCard()) {
			if (file.exists()) {
				if (file.isFile()) {
					// Only plain files are deleted; a directory path returns false and needs
					// deleteDir instead.
					flag = file.delete();
				}
			}
		} else {
			if (file.exists()) {
				if (file.isFile()) {
					flag = file.delete();
				}
			}
		}
		return flag;
	}

	/**
	 * 删除文件
	 * */
	public static boolean deleteFile(String dirPath, String fileName) {
		File file = new File(dirPath, fileName);
		return deleteFile(file);
	}

	/**
	 * 删除目录
	 * */
	public static boolean deleteDir(File dir) {
		boolean flag = false;
		if (existSDCard()) {
			if (dir.exists()) {
				if (dir.isDirectory()) {
					// Files are deleted first and subdirectories are emptied recursively, so that
					// dir.delete runs on an empty directory. Failures on children are not
					// reported; they show only as false from that final delete.
					File[] files = SDCardUtils.getFiles(dir);
					for (File file : files) {
						if (file.isFile()) {
							file.delete();
						} else if (file.isDirectory()) {
							deleteDir(file);
						}
					}
					flag = dir.delete();
				}
			}
		} else {
			if (dir.exists()) {
				if (dir.isDirectory()) {
					File[] files = SDCardUtils.getFiles(dir);
					for (File file : files) {
						if (file.isFile()) {
							file.delete();
						} else if (file.isDirectory()) {
							deleteDir(file);
						}
					}
					flag = dir.delete();
				}
			}
		}
		return flag;
	}

	/**
	 * 删除目录
	 * */
	public static boolean deleteDir(String dirPath) {
		File dir = new File(dirPath);
		return deleteDir(dir);
	}

}
