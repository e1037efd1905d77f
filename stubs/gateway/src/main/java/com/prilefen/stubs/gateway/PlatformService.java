/*
 * Stand-in for one of the platform's other servers (rewards, site messages, e-contract signing),
 * which the pay server reaches over signed Hessian: served by GatewayServer, it checks the
 * caller's signature and records each call it gets (the method and its arguments, such as the
 * trade and the account) in its log; it keeps nothing and answers nothing.
 */
package com.prilefen.stubs.gateway;

import com.caucho.hessian.server.HessianSkeleton;
import com.prilefen.hessian.core.HessianSecureUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PlatformService implements HttpHandler {
	private static final String SECURE_KEY = GatewayServer.SETTINGS.getProperty("platform.secureKey");
	private final HessianSkeleton skeleton;

	public PlatformService(Class<?> api) {
		Object service = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("toString") ? api.getSimpleName() : method.invoke(this, args);
			}
			GatewayServer.LOG.info(api.getSimpleName() + "." + method.getName() + Arrays.toString(args));
			return null;
		});
		skeleton = new HessianSkeleton(service, api);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int status = 200;
		if (!HessianSecureUtil.encode(SECURE_KEY + "|" + query.get("time")).equals(query.get("sign"))) {
			GatewayServer.LOG.warning(exchange.getRequestURI().getPath() + ": signature does not match, call refused");
			status = 403;
		} else {
			try {
				skeleton.invoke(exchange.getRequestBody(), out);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		exchange.sendResponseHeaders(status, out.size() == 0 ? -1 : out.size());
		try (OutputStream body = exchange.getResponseBody()) {
			out.writeTo(body);
		}
	}
}
