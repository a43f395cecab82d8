/*
 * Each public method builds a POST body and hands it to send. send posts the body with a form
 * content type, a 5 s connect timeout and a 10 s read timeout, then reads the whole answer. post
 * and submitPostData form-encode a map, and upload posts a file's raw bytes.
 */
package com.obvivan.chinavideo.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP to the server that Utils.SERVER names. Every method returns the answer's text, or "" when
 * the request fails.
 */
public class HttpUtils {

	/** Submits a recharge card to the card gateway. */
	public static String submitPostData(Map<String, String> params, String encode) {
		return send(Utils.SERVER + "/card_submit", encodeForm(params, encode), encode);
	}

	public static String post(String api, Map<String, String> params) {
		return send(Utils.SERVER + "/" + api, encodeForm(params, "utf-8"), "utf-8");
	}

	/** Posts a file's bytes as the body of the request. */
	public static String upload(String url, String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			byte[] body = read(in);
			in.close();
			return send(url, body, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Only values are URL-encoded; keys go in as they are, a null value becomes empty, and pairs
	 * follow the map's iteration order. E.g. {a: "x y"} becomes "a=x+y". An unsupported encoding
	 * gives an empty body.
	 */
	private static byte[] encodeForm(Map<String, String> params, String encode) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encode));
			}
			return sb.toString().getBytes(encode);
		} catch (Exception e) {
			return new byte[0];
		}
	}

	private static String send(String url, byte[] body, String encode) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// upload's raw file bytes also go out under this form content type.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			// The answer is decoded with the same charset as the request.
			String result = new String(read(in), encode);
			in.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
