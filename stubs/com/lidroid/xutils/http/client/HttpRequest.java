// Stand-in for the xUtils 2 HTTP client: holds the request method enum used with HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET and POST; xUtils has more.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
