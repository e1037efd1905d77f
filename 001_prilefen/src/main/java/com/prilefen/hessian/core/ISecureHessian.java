/*
 * Declares the checks a secure Hessian exporter runs on a request: parameter validation, login,
 * static or time-slot signature checks, client IP whitelist and timestamp expiry.
 */
package com.prilefen.hessian.core;

import java.util.Map;

public interface ISecureHessian {
	public boolean validate(final Map<?, ?> parameters);

	public boolean authorize(final String userName, final String passwd);

	public boolean checkStaticKeyAndToken(final String signature, final String strTimestamp);

	public boolean checkDynamicKeyAndToken(final String signature, final String strTimestamp);

	public boolean isAllowedClientIp(final String ip);

	public boolean isRequestExpired(long timestamp);

}
