/*
 * Declares one argument-free void operation, so its work shows only as side effects.
 */
package com.prilefen.api.pay.task;

public interface KuaiqianAutoPayTaskService {
    /**
     * 快钱自动投标结果查询
     */
	void queryKuaiqianAutoPayOrders();
}
