// Stand-in for the xUtils 2 HTTP client: the exception handed to RequestCallBack.onFailure.
// Serializable (as an Exception), because BaseActivity puts it in a Bundle.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/** HTTP status code, or 0 when no response came (I/O error). */
	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
