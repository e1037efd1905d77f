/*
 * Signs each outgoing Hessian request by appending sign and time query parameters before the
 * connection opens. time is the current milliseconds, and sign is the URL-escaped encode of
 * secureKey, a bar and that time, the form the exporters' static check recomputes.
 */
package com.prilefen.hessian.core;

import com.caucho.hessian.client.HessianConnection;
import com.caucho.hessian.client.HessianURLConnectionFactory;
import com.prilefen.commom.lang.StringEscapeUtil;

import java.io.IOException;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SecureHessianConnectionFacotory extends HessianURLConnectionFactory {
	private static final Logger log = LogManager.getLogger(SecureHessianConnectionFacotory.class.getName());

	private String secureKey;

	@Override
	public HessianConnection open(URL url) throws IOException {
		String signature = null;
		String baseUrl = url.toString();

		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append(baseUrl);
		long timestamp = System.currentTimeMillis();
		// With no key, the sign parameter is sent empty.
		if (secureKey != null) {
			signature = HessianSecureUtil.encode(secureKey + "|" + timestamp);
		}
		// Parameters start with '?', so the service URL must not already carry a query string.
		queryBuilder.append("?sign=");
		if(signature != null){
			queryBuilder.append(StringEscapeUtil.escapeURL(signature));
		}
		queryBuilder.append("&time=");
		queryBuilder.append(timestamp);
		String targetUrl = queryBuilder.toString();
		if(log.isInfoEnabled()){
			log.info("Hessian secureUrl is: {}", targetUrl);
		}
		URL secureUrl = new URL(targetUrl);
		return super.open(secureUrl);
	}

	public void setSecureKey(String secureKey) {
		this.secureKey = secureKey;
	}

	public String getSecureKey() {
		return secureKey;
	}
}
