/*
 * Runs the scheduled Kuaiqian auto-pay order query: it logs the start to the shared taskLog
 * logger, hands the whole query to KuaiqianAutoPayService, and logs success only if queryOrders
 * returns without throwing.
 */
package com.prilefen.api.pay.task.impl;

import com.prilefen.api.pay.service.KuaiqianAutoPayService;
import com.prilefen.api.pay.task.KuaiqianAutoPayTaskService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 快钱代付任务服务
 * 
 */
@Service("kuaiqianAutoPayTaskService")
public class KuaiqianAutoPayTaskServiceImpl implements KuaiqianAutoPayTaskService {

	protected static Logger taskLog = LogManager.getLogger("taskLog");

	@Autowired
	private KuaiqianAutoPayService kuaiqianAutoPayService;

	public void queryKuaiqianAutoPayOrders() {
		taskLog.info("queryKuaiqianAutoPayOrders execute");
		kuaiqianAutoPayService.queryOrders();
		taskLog.info("queryKuaiqianAutoPayOrders success");
	}

}
