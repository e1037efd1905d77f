/*
 * Entry points for scheduled trade tasks. Most methods wrap one payment-provider service call
 * between start and success messages on the taskLog logger, so a missing success line marks a run
 * that threw. finishSelfitems does its own work: it selects selfitems in sale status with retpcs
 * zero and marks stale ones successful, one row at a time.
 */
package com.prilefen.api.pay.task.impl;

import com.prilefen.api.pay.service.BaofooPcService;
import com.prilefen.api.pay.service.BaofooService;
import com.prilefen.api.pay.service.KuaiqianPcService;
import com.prilefen.api.pay.service.KuaiqianService;
import com.prilefen.api.pay.service.ShengfutongService;
import com.prilefen.api.pay.task.TradeTaskService;
import com.prilefen.model.mapper.selfitem.SelfitemMapper;
import com.prilefen.model.selfitem.Selfitem;
import com.prilefen.model.selfitem.SelfitemExample;

import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tradeTaskService")
public class TradeTaskServiceImpl implements TradeTaskService {

	/**
	 * This named logger is also used by KuaiqianAutoPayTaskServiceImpl, so task runs from both
	 * classes land in one log.
	 */
	protected static Logger taskLog = LogManager.getLogger("taskLog");

	@Autowired
	private KuaiqianService kuaiqianService;
	@Autowired
	private BaofooService baofooService;
	@Autowired
	private SelfitemMapper selfitemMapper;
	@Autowired
	private ShengfutongService shengfutongService;
	@Autowired
	private BaofooPcService baofooPcService;
	@Autowired
	private KuaiqianPcService kuaiqianPcService;

	@Override
	public void queryKuaiqianOrders() {
		taskLog.info("queryKuaiqianOrdersTask execute");
		kuaiqianService.queryOrders();
		taskLog.info("queryKuaiqianOrdersTask success");
	}

	@Override
	public void correctKuaiqianOrders() {
		taskLog.info("correctKuaiqianOrders execute");
		kuaiqianService.correctOrders();
		taskLog.info("correctKuaiqianOrders success");
	}

	@Override
	public void queryShengfutongOrders() {
		taskLog.info("queryShengfutongOrders execute");
		shengfutongService.queryOrders();
		taskLog.info("queryShengfutongOrders success");
	}

	@Override
	public void finishSelfitems() {
		taskLog.info("finishSelfitemTask execute");
		SelfitemExample sale_example = new SelfitemExample();
		sale_example.createCriteria().andStatusEqualTo(Selfitem.STATUS_SALE)
				.andRetpcsEqualTo(0);
		// Loads every matching row at once. Each row's age is then checked in Java rather than in
		// the query.
		List<Selfitem> list = selfitemMapper.selectByExample(sale_example);
		// Example: a row last updated 22 minutes ago is 1,320,000 ms old, above the 1,260,000 ms
		// limit, so it is finished. A row updated 20 minutes ago (1,200,000 ms) is left for a
		// later run.
		for (Selfitem item : list) {
			// finish items not updated for more than 21 minutes
			if (new Date().getTime() - item.getUpdatetime().getTime() > 1260000) {
				// Builds a sparse record holding only the id and the changed fields, so
				// updateByPrimaryKeySelective writes just these columns and leaves the rest of the
				// row untouched.
				Selfitem si = new Selfitem();
				si.setId(item.getId());
				si.setUpdatetime(new Date());
				si.setStatus(Selfitem.STATUS_SUCCESS);
				si.setEndtime(new Date());
				si.setTopindex(Selfitem.TOPINDEX_INIT_VALUE);
				selfitemMapper.updateByPrimaryKeySelective(si);
			}
		}
		taskLog.info("finishSelfitemTask success");
	}

	@Override
	public void queryBaofooAuthOrders() {
		taskLog.info("queryBaofooAuthOrdersTask execute");
		baofooService.queryAuthOrders();
		taskLog.info("queryBaofooAuthOrdersTask success");
	}

	@Override
	public void queryBaofooPayOrders() {
		taskLog.info("queryBaofooPayOrdersTask execute");
		baofooService.queryPayOrders();
		taskLog.info("queryBaofooPayOrdersTask success");
	}

	@Override
	public void queryBaofooPcOrders() {
		taskLog.info("queryBaofooPaypcOrdersTask execute");
		baofooPcService.queryOrders();
		taskLog.info("queryBaofooPaypcOrdersTask success");

	}

	@Override
	public void queryKuaiqianPcOrders() {
		taskLog.info("queryKuaiqianPaypcOrdersTask execute");
		kuaiqianPcService.queryOrders();
		taskLog.info("queryKuaiqianPaypcOrdersTask success");

	}

}
