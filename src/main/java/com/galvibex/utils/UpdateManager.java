/*
 * Offers an app update and, if it is accepted, downloads an APK and hands it to the system
 * installer. checkUpdateInfo_2 shows the prompt. Its positive button calls downloadApk, which
 * opens a progress dialog held in mProgressDialog and starts an HttpUtils download. The download
 * callbacks update and then dismiss that dialog, and on success installApk launches a view intent
 * for the file. getVersionInfo is an independent static helper.
 */
package com.galvibex.utils;

import java.io.File;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 版本更新：询问是否更新，同意后下载安装包（带进度），下载完交给系统安装。
 */
public class UpdateManager {

	private static final String APK_NAME = "update.apk";

	private Context mContext;
	private String mDownUrl;
	private String mMessage;
	private ProgressDialog mProgressDialog;

	public UpdateManager(Context context, String url, String message) {
		mContext = context;
		mDownUrl = url;
		mMessage = message;
	}

	/** 本应用的包信息（versionCode、versionName），取不到时为 null。 */
	public static PackageInfo getVersionInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 弹出对话框询问是否更新。 */
	public void checkUpdateInfo_2() {
		new AlertDialog.Builder(mContext)
				.setTitle("版本更新")
				.setMessage(mMessage)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void downloadApk() {
		// getExternalFilesDir can return null when external storage is unavailable, so the
		// internal cache folder is used instead. Every download targets the same fixed file name.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		File target = new File(dir, APK_NAME);

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle("正在下载");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		// The dialog cannot be dismissed by the user, so only the success or failure callback
		// closes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		new HttpUtils().download(mDownUrl, target.getAbsolutePath(), false, false,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Skips updates when the total size is unknown or zero, which avoids a
						// division by zero. The multiplication is done in long, so large files do
						// not overflow. For example, 2,500,000 of 10,000,000 bytes gives 25.
						if (total > 0) {
							mProgressDialog.setProgress((int) (current * 100 / total));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						mProgressDialog.dismiss();
						installApk(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mProgressDialog.dismiss();
						Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void installApk(File apk) {
		// Does nothing if the download gives no file or the file is missing.
		if (apk == null || !apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is needed because mContext may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
