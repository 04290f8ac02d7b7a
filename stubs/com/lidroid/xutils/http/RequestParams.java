// Stand-in for the xUtils 2 HTTP client: the parameters of one request.
// Body: the entity given to setBodyEntity if any; else multipart when a File was added;
// else a UTF-8 form body. Query parameters are appended to the URL.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Unlike xUtils's RequestParams, this class has no headers, no charset setting and no name/value
 * form of addQueryStringParameter.
 */
public class RequestParams {
	private List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private HttpEntity bodyEntity;

	public void addQueryStringParameter(NameValuePair nameValuePair) {
		queryStringParams.add(nameValuePair);
	}

	public void addBodyParameter(NameValuePair nameValuePair) {
		bodyParams.add(nameValuePair);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** For HttpUtils: the query parameters, in the order added. */
	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	/** For HttpUtils: the request body, or null when there is none. */
	public HttpEntity getEntity() throws UnsupportedEncodingException {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		if (!fileParams.isEmpty()) {
			Charset utf8 = Charset.forName("UTF-8");
			MultipartEntity multipart = new MultipartEntity();
			for (NameValuePair pair : bodyParams) {
				multipart.addPart(pair.getName(), new StringBody(
						pair.getValue() == null ? "" : pair.getValue(), utf8));
			}
			for (Map.Entry<String, File> entry : fileParams.entrySet()) {
				multipart.addPart(entry.getKey(), new FileBody(entry.getValue()));
			}
			return multipart;
		}
		if (!bodyParams.isEmpty()) {
			return new UrlEncodedFormEntity(bodyParams, "UTF-8");
		}
		return null;
	}
}
