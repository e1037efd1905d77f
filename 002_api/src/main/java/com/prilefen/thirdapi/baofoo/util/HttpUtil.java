/*
 * Sends form-encoded POST requests over HttpURLConnection and returns the body as UTF-8 text.
 * Network failures and non-200 replies are raised as UncheckedIOException. It also builds a sorted
 * k=v signing string and can send a form signed with MD5 over that string plus a key.
 */
package com.prilefen.thirdapi.baofoo.util;

import com.prilefen.common.security.MD5Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付网关的HTTP请求
 */
public class HttpUtil {
	/**
	 * Connect and read timeouts in milliseconds, 30 seconds each.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * 以表单(UTF-8)POST参数, 返回响应正文
	 *
	 * @throws UncheckedIOException 网络错误或超时(cause为原IOException)
	 */
	public static String RequestForm(String url, Map<String, String> params) {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Entries with a null value are left out of the form. Keys and values are URL-encoded,
			// and the order follows the map's iteration.
			if (entry.getValue() != null) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
						.append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			// A reply other than 200 is raised as an IOException, so it reaches callers wrapped
			// like any network failure.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 签名原文: 按字段名排序的 k=v&amp;k=v, 空值不计
	 */
	public static String joinSorted(Map<String, String> params) {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (entry.getValue() != null) {
				content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return content.toString();
	}

	/**
	 * 加上MD5签名(签名原文加密钥)后以表单POST, 返回响应正文
	 */
	public static String RequestMd5SignedForm(String url, Map<String, String> params, String signField, String key) {
		// The signature is computed before signField is added, and it goes into the caller's map.
		// For example, a=1, b=2 with key K signs "a=1&b=2K". An older value already under
		// signField would enter the signing text.
		params.put(signField, MD5Util.encrypt(joinSorted(params) + key));
		return RequestForm(url, params);
	}
}
