/*
 * Creates the Kuaiqian batch-pay client from the batchpay.url setting.
 */
package com.prilefen.thirdapi.kuaiqian.autopay.batchpayws;

import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import javax.xml.rpc.ServiceException;

/**
 * 快钱批量付款服务的定位: 地址为conf/kuaiqian_auto_pay.properties的batchpay.url
 */
public class BatchPayServiceLocator {

	public BatchPayWS getBatchPayWS() throws ServiceException {
		// The file is read on every call. A missing file raises UncheckedIOException rather than
		// ServiceException.
		String url = PropFile.getProps("/conf/kuaiqian_auto_pay.properties").getProperty("batchpay.url");
		if (url == null) {
			throw new ServiceException("batchpay.url未配置");
		}
		return new BatchPayWS(url);
	}
}
