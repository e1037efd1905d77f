/*
 * Holds one immutable yes/no authorization outcome, set once at construction.
 */
package com.prilefen.hessian.core;

/**
 * 认证结果, 由AuthorizationService.login返回
 */
public class Authorization {
	private final boolean authorized;

	public Authorization(boolean authorized) {
		this.authorized = authorized;
	}

	public boolean isAuthorized() {
		return authorized;
	}
}
