// Stand-in for the xUtils 2 HTTP client: the callback of HttpUtils.send/download.
// Every method is called on the Android main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * xUtils's class also has onCancelled, which this stub lacks.
 */
public abstract class RequestCallBack<T> {

	/** Before the request is made. */
	public void onStart() {
	}

	/** Progress of a download (called once the file is written). */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** Status 2xx. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** Any other status, or an I/O error. msg is never null. */
	public abstract void onFailure(HttpException error, String msg);
}
