package com.prilefen.api.system.task;

/**
 * 定时任务 SystemElectronicTaskService
 *
 */
public interface SystemElectronicTaskService {

    /**
     * 定时查询接口申请单状态
     */
    public void queryAccountFddApplyOrders();

    /**
     * 定时查询合同申请单状态
     */
    public void queryAccountFddContractApplyOrders();

    /**
     * 定时签署失败合同
     */
    public void queryFailedAccountFddContractApplyOrders();

    /**
     * 未签署合同上传合同文件
     */
    public void reUploadContractsDocs();
}
