/*
 * Builds Hessian client proxies whose connections come from SecureHessianConnectionFacotory, so
 * every call is signed with this factory's secureKey.
 */
package com.prilefen.hessian.core;

import com.caucho.hessian.client.HessianConnectionFactory;
import com.caucho.hessian.client.HessianProxyFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SecureHessianProxyFactory extends HessianProxyFactory {
	private static final Logger log = LogManager.getLogger(SecureHessianProxyFactory.class.getName());
	
	private String secureKey;
	
	@Override
	protected HessianConnectionFactory createHessianConnectionFactory() {
		SecureHessianConnectionFacotory connectionFactory =  new SecureHessianConnectionFacotory();
		// The key is copied when the connection factory is created; a later setSecureKey here does
		// not reach it.
		connectionFactory.setSecureKey(secureKey);
		return connectionFactory;
	}

	public void setSecureKey(String secureKey) {
		this.secureKey = secureKey;
	}

	public String getSecureKey() {
		return secureKey;
	}

}
