/*
 * Adds interceptors to a Spring ProxyFactory by fetching each named bean from the BeanFactory in
 * array order and registering it as an Advisor or as plain Advice.
 */
package com.prilefen.hessian.core;

import org.aopalliance.aop.Advice;
import org.springframework.aop.Advisor;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.framework.adapter.UnknownAdviceTypeException;
import org.springframework.beans.factory.BeanFactory;

public class CustomProxySupport {
	/**
	 * Initialize the Advice chain for this proxy.
	 */
	static void initAdvice(ProxyFactory proxyFactory, BeanFactory beanFactory, String[] interceptorNames) {
		// A null name array adds nothing.
		if (interceptorNames == null) {
			return;
		}
		for (int i = 0; i < interceptorNames.length; i++) {
			try {
				Object nextAdvice = beanFactory.getBean(interceptorNames[i]);
				Class clazz = nextAdvice.getClass();
				if (Advisor.class.isAssignableFrom(clazz)) {
					proxyFactory.addAdvisor((Advisor) nextAdvice);
				}
				else if (Advice.class.isAssignableFrom(clazz)) {
					proxyFactory.addAdvice((Advice) nextAdvice);
				}
				else {
					throw new UnknownAdviceTypeException(interceptorNames[i]);
				}
			} catch (Exception e) {
				// Every failure, including the UnknownAdviceTypeException above, is rethrown
				// unchecked with the bean name and stops the loop; entries added before it stay on
				// the factory.
				throw new RuntimeException("Interceptor :" + interceptorNames[i] + " init error", e);
			}
		}
	}
}
