/*
 * Runs a single HTTPS GET. execute appends the URL-encoded params to the URL, applies 10-second
 * timeouts and any headers gathered through addHeader, then returns the status code and the UTF-8
 * body as an HttpResponse. Headers only take effect if they are added before execute. Because the
 * connection is cast to HttpsURLConnection, a plain http URL fails that cast.
 */
package http;

import app.logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
	private final String url;
	private final Map params;
	private final Map headers;

	public HttpGetRequest(String url, Map params) {
		this.url = url;
		this.params = params;
		headers = new HashMap();
	}

	/**
	 * Keys are appended as is and only values are UTF-8 encoded; a null value yields "key=". For
	 * example, {a: "x y"} becomes "a=x+y".
	 */
	private String buildQuery(Map params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		Iterator it = params.entrySet().iterator();
		if (!it.hasNext()) {
			return "";
		}

		Map.Entry entry = (Map.Entry) it.next();
		sb.append((String) entry.getKey());
		sb.append("=");
		sb.append((entry.getValue() != null) ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");

		while (it.hasNext()) {
			entry = (Map.Entry) it.next();
			sb.append("&");
			sb.append((String) entry.getKey());
			sb.append("=");
			sb.append((entry.getValue() != null) ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
		}
		return sb.toString();
	}

	private String appendQuery(String url, Map params) throws UnsupportedEncodingException {
		String query = buildQuery(params);
		if (query.isEmpty()) {
			return url;
		}
		// With an existing query string, the pairs are joined with &. For example, "…?x=1" plus
		// "a=b" becomes "…?x=1&a=b", and a trailing & is not doubled.
		if (url.contains("?")) {
			return url + ((url.endsWith("&")) ? query : ("&" + query));
		}
		return url + "?" + query;
	}

	/**
	 * Reads in 8192-char chunks until read returns -1.
	 */
	private String readStream(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		char[] buffer = new char[8192];
		StringBuilder sb = new StringBuilder();
		for (; ; ) {
			int rsz = reader.read(buffer);
			if (rsz < 0) {
				break;
			}
			sb.append(buffer, 0, rsz);
		}
		return sb.toString();
	}

	public HttpResponse execute() throws IOException {
		InputStream is = null;
		String strResp = null;
		HttpsURLConnection conn = null;
		int status;
		try {
			String newUrl = appendQuery(url, params);
			Logger.info("GET Request URL: " + newUrl);

			conn = (HttpsURLConnection) new URL(newUrl).openConnection();
			conn.setReadTimeout(10000); //milliseconds
			conn.setConnectTimeout(10000); // milliseconds
			conn.setRequestMethod("GET");

			Iterator it = headers.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry) it.next();
				conn.addRequestProperty((String) pair.getKey(), (String) pair.getValue());
			}

			conn.connect();
			// For error statuses HttpURLConnection's getInputStream throws, so those end as an
			// IOException rather than an HttpResponse.
			status = conn.getResponseCode();
			is = conn.getInputStream();

			if (is != null) {
				strResp = readStream(is);
			}
		} finally {
			// Runs even when a step throws, so the stream is closed and the connection released.
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return new HttpResponse(status, strResp);
	}

	/**
	 * Returns this so calls can be chained; adding the same name again replaces the earlier value.
	 */
	public HttpGetRequest addHeader(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
