package com.prilefen.hessian.core;

/**
 * 安全认证服务接口
 */
public interface AuthorizationService {
	/**
	 * 所有的认证必须实现这个方法。
	 * 
	 * @param id 用户名
	 * @param passwd 密码
	 * @return 认证结果
	 */
	Authorization login(final String id, final String passwd);
}
