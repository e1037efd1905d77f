/*
 * Part of the payment gateway stand-in (see GatewayServer): reads a form POST, logs the call and
 * writes the text answer of the subclass.
 */
package com.prilefen.stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.codec.digest.DigestUtils;

public abstract class FormHandler implements HttpHandler {

	/**
	 * @param method the path below the handler's own, such as "payment" for /shengfutong/payment
	 */
	protected abstract String answer(String method, Map<String, String> form) throws Exception;

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String path = exchange.getRequestURI().getPath();
		String method = path.substring(Math.min(path.length(), exchange.getHttpContext().getPath().length() + 1));
		String answer;
		int status = 200;
		try {
			answer = answer(method, form);
		} catch (Exception e) {
			status = 500;
			answer = e.toString();
		}
		GatewayServer.LOG.info(path + " " + form.keySet() + " -> " + answer);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * The signed text of a form: "k=v&amp;k=v" sorted by name, without the signature field.
	 */
	static String signedContent(Map<String, String> form, String signField) {
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(form).entrySet()) {
			if (!entry.getKey().equals(signField)) {
				content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return content.toString();
	}

	/**
	 * The MD5 signature of fields with a shared key: upper-case hex of signed content plus key.
	 */
	static String md5Sign(Map<String, String> fields, String signField, String key) {
		return DigestUtils.md5Hex(signedContent(fields, signField) + key).toUpperCase();
	}

	static boolean md5Signed(Map<String, String> form, String signField, String key) {
		return md5Sign(form, signField, key).equals(form.get(signField));
	}
}
