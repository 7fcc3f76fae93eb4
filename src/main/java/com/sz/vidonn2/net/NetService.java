package com.sz.vidonn2.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends one request to the server in plain text and returns the reply body, read as UTF-8.
 * Any network failure or error status gives "-3"; the result is never null.
 */
public class NetService {
	private static final String NET_ERROR = "-3";
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	private String url;
	private List<? extends NameValuePair> param;

	/**
	 * xmlstr is accepted for the callers' sake; every caller passes "" and nothing is sent for it.
	 */
	public NetService(String url, String xmlstr, List<? extends NameValuePair> param) {
		this.url = url;
		this.param = param;
	}

	/** Posts the parameters as an application/x-www-form-urlencoded UTF-8 form. */
	public String HttpToService() {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			if (param != null) {
				for (NameValuePair p : param) {
					if (sb.length() > 0)
						sb.append('&');
					sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
					sb.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
				}
			}
			byte[] body = sb.toString().getBytes("UTF-8");
			conn = open();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			return read(conn);
		} catch (Exception e) {
			return NET_ERROR;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public String HttpToServiceGet() {
		HttpURLConnection conn = null;
		try {
			conn = open();
			conn.setRequestMethod("GET");
			return read(conn);
		} catch (Exception e) {
			return NET_ERROR;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private HttpURLConnection open() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private String read(HttpURLConnection conn) throws Exception {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			return NET_ERROR;
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0)
			out.write(buf, 0, n);
		is.close();
		return new String(out.toByteArray(), "UTF-8");
	}
}
