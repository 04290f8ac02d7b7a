// Stand-in for the xUtils 2 HTTP client: real HTTP over Apache HttpClient 4.1.
// Requests run one after another on a background thread; the callbacks are posted to the
// Android main looper. The cookie store given to configCookieStore is the client's store,
// so every request sends and keeps cookies there (the store in force when it was sent).
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Unlike xUtils 2, send and download return void rather than an HttpHandler, so a request cannot
 * be cancelled. Requests also run one at a time instead of on xUtils's pool of three threads, and
 * GET answers are never taken from a cache.
 */
public class HttpUtils {

	/** One background thread for all requests, so they run in the order they were sent. */
	private static final ExecutorService EXECUTOR = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils");
					t.setDaemon(true);
					return t;
				}
			});

	private final DefaultHttpClient httpClient;

	public HttpUtils() {
		httpClient = new DefaultHttpClient();
		// 15 s to connect and between reads, so a silent server gives onFailure instead of a hang.
		httpClient.getParams().setIntParameter("http.connection.timeout", 15000);
		httpClient.getParams().setIntParameter("http.socket.timeout", 15000);
		// 301/302/303 are followed with a GET, for POST too (the login answers with a redirect).
		httpClient.setRedirectStrategy(new DefaultRedirectStrategy() {
			@Override
			public boolean isRedirected(org.apache.http.HttpRequest request,
					HttpResponse response, HttpContext context) {
				int status = response.getStatusLine().getStatusCode();
				return (status == 301 || status == 302 || status == 303)
						&& response.containsHeader("Location");
			}
		});
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/** From now on every request uses this store (null: a new empty one). */
	public HttpUtils configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
		return this;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/** The body is read as UTF-8 text; callBack gets a ResponseInfo<String>. */
	public <T> void send(final HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final HttpContext context = cookieContext();
		postStart(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpEntity entity = null;
				try {
					HttpResponse response = httpClient.execute(
							buildRequest(method, url, params), context);
					entity = response.getEntity();
					int status = response.getStatusLine().getStatusCode();
					String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
					if (status >= 200 && status < 300) {
						postSuccess(handler, callBack, body);
					} else {
						postFailure(handler, callBack, new HttpException(status,
								response.getStatusLine().getReasonPhrase()),
								response.getStatusLine().toString());
					}
				} catch (Exception e) {
					postFailure(handler, callBack, new HttpException(e), String.valueOf(e));
				} finally {
					consume(entity);
				}
			}
		});
	}

	/**
	 * GETs url into the file target. With autoResume and a non-empty target, only the missing
	 * bytes are asked for and appended. autoRename is not supported (the file keeps the name target).
	 */
	public void download(final String url, final String target, final boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final HttpContext context = cookieContext();
		postStart(handler, callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpEntity entity = null;
				try {
					File file = new File(target);
					HttpGet get = new HttpGet(url);
					long have = autoResume && file.exists() ? file.length() : 0;
					if (have > 0) {
						get.addHeader("Range", "bytes=" + have + "-");
					}
					HttpResponse response = httpClient.execute(get, context);
					entity = response.getEntity();
					int status = response.getStatusLine().getStatusCode();
					if (status == 416) {
						postFailure(handler, callBack, new HttpException(status,
								response.getStatusLine().getReasonPhrase()),
								"maybe the file has downloaded completely");
						return;
					}
					if (status < 200 || status >= 300) {
						postFailure(handler, callBack, new HttpException(status,
								response.getStatusLine().getReasonPhrase()),
								response.getStatusLine().toString());
						return;
					}
					boolean append = status == 206;
					long current = append ? have : 0;
					OutputStream out = new FileOutputStream(file, append);
					try {
						if (entity != null) {
							InputStream in = entity.getContent();
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
								current += n;
							}
						}
					} finally {
						out.close();
					}
					final long done = current;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Both total and current get the final size here, whereas xUtils
							// reports progress repeatedly while the file is read.
							callBack.onLoading(done, done, false);
						}
					});
					postSuccess(handler, callBack, file);
				} catch (Exception e) {
					postFailure(handler, callBack, new HttpException(e), String.valueOf(e));
				} finally {
					consume(entity);
				}
			}
		});
	}

	/** The cookie store in force when the request is sent, even if it is changed before it runs. */
	private HttpContext cookieContext() {
		HttpContext context = new BasicHttpContext();
		context.setAttribute(ClientContext.COOKIE_STORE, httpClient.getCookieStore());
		return context;
	}

	private static HttpRequestBase buildRequest(HttpMethod method, String url,
			RequestParams params) throws IOException {
		HttpEntity body = null;
		if (params != null) {
			List<NameValuePair> query = params.getQueryStringParams();
			if (!query.isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, "UTF-8");
			}
			body = params.getEntity();
		}
		if (method == HttpMethod.POST) {
			HttpPost post = new HttpPost(url);
			post.setEntity(body);
			return post;
		}
		if (body == null) {
			return new HttpGet(url);
		}
		// A GET that carries a body (BaseActivity's JSON GET requests).
		HttpEntityEnclosingRequestBase get = new HttpEntityEnclosingRequestBase() {
			@Override
			public String getMethod() {
				return "GET";
			}
		};
		get.setURI(java.net.URI.create(url));
		get.setEntity(body);
		return get;
	}

	private static void consume(HttpEntity entity) {
		try {
			EntityUtils.consume(entity);
		} catch (IOException ignored) {
		}
	}

	private static void postStart(Handler handler, final RequestCallBack<?> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> void postSuccess(Handler handler, final RequestCallBack<T> callBack,
			Object result) {
		final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private static void postFailure(Handler handler, final RequestCallBack<?> callBack,
			final HttpException error, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
