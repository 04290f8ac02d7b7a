// Stand-in for the xUtils 2 HTTP client: the result handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * Only result is kept here; xUtils's ResponseInfo also carries the status and headers.
 */
public class ResponseInfo<T> {
	/** Body as text for send(), the written file for download(); null when the response had no body. */
	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
