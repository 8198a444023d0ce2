/*
 * Sends HTTP POSTs on the calling thread. execute form-encodes an HttpRequest's params and passes
 * them, with its headers, to post. post writes the body as UTF-8, reads the whole response as
 * UTF-8 and disconnects. execute turns an IOException into null, while post lets it propagate to
 * its caller.
 */
package com.tortatix.sdk.core.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends an HttpRequest on the calling thread.
 */
public class RequestSerializer {

	/**
	 * POSTs the params form-encoded with the headers and returns the response body, or null when
	 * the request fails.
	 */
	public String execute(HttpRequest req) {
		try {
			StringBuilder form = new StringBuilder();
			// Null params send an empty body. Entries are joined in the map's iteration order, so
			// {a=1, b=x y} gives a=1&b=x+y.
			if (req.getParams() != null) {
				for (Map.Entry<String, String> e : req.getParams().entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			return post(req.getUrl(), "application/x-www-form-urlencoded", form.toString(), req.getHeaders());
		} catch (IOException e) {
			return null;
		}
	}

	/** A blocking POST of the body; a status of 400 or more throws. */
	static String post(String url, String contentType, String body, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// A header of the same name in the map replaces this value, since setRequestProperty
			// overwrites and the map is applied afterwards.
			conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// For a status of 400 or more, this call throws before anything is read, so an error
			// body is never returned.
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				return new String(bytes.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Runs on success and on failure alike, after the input stream has been closed.
			conn.disconnect();
		}
	}
}
