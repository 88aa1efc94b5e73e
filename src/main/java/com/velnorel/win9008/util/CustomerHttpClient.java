/*
 * Lazily created singleton that sends GET and POST requests built from maps. Each map value is
 * turned into text with String.valueOf. Every call builds a client from HttpClientHelper and
 * attaches the shared HttpClientHelper.cookieStore, so all requests carry the same cookies, and it
 * shuts the connection manager down in finally. On an I/O failure, POST throws
 * AppException.network, while GET prints the error and returns null.
 */
package com.velnorel.win9008.util;

import com.velnorel.win9008.common.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 以Map传参的GET/POST请求，连接和登录cookie与HttpClientHelper共用
 */
public class CustomerHttpClient {

	private static CustomerHttpClient instance;

	private CustomerHttpClient() {
	}

	/**
	 * The method is synchronized so that two threads cannot both see null and create separate
	 * instances.
	 */
	public static synchronized CustomerHttpClient getInstance() {
		if (instance == null) {
			instance = new CustomerHttpClient();
		}
		return instance;
	}

	/**
	 * POST表单
	 * @return 返回内容(按响应声明的字符集解码，未声明时为ISO-8859-1，GBK内容由调用处自行转换)，响应码不是200时为null
	 */
	public String doPost(String url, Map<String, ?> params) throws AppException {
		DefaultHttpClient httpClient = HttpClientHelper.getDefaultHttpClient("utf8");
		httpClient.setCookieStore(HttpClientHelper.cookieStore);
		try {
			HttpPost httpPost = new HttpPost(url);
			// The form body is encoded as UTF-8. params must not be null, because toParams
			// iterates over it.
			httpPost.setEntity(new UrlEncodedFormEntity(toParams(params), "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (IOException e) {
			throw AppException.network(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Reached for any status other than 200, after the finally block has already shut the
		// client down.
		return null;
	}

	/** GET，失败时为null */
	public String doGet(String url) {
		return doGet(url, null);
	}

	/**
	 * GET，参数拼在url后
	 * @return 返回内容，失败或响应码不是200时为null
	 */
	public String doGet(String url, Map<String, String> params) {
		if (params != null && !params.isEmpty()) {
			// Uses & when the url already has a query and ? otherwise. For example, a url ending
			// in ?a=1 with the map {b=2} gives ?a=1&b=2.
			url = url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(toParams(params), "UTF-8");
		}
		DefaultHttpClient httpClient = HttpClientHelper.getDefaultHttpClient("utf8");
		httpClient.setCookieStore(HttpClientHelper.cookieStore);
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Unlike doPost, this passes UTF-8 as the fallback charset, used only when the
				// response declares none.
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	private List<NameValuePair> toParams(Map<String, ?> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			// String.valueOf turns a null value into the text "null" instead of skipping the pair.
			list.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
		}
		return list;
	}
}
