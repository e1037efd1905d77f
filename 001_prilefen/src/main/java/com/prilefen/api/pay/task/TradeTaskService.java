package com.prilefen.api.pay.task;

/**
 * TradeTaskService
 *
 */
public interface TradeTaskService {

    /**
     * 快钱投标结果查询
     */
    void queryKuaiqianOrders();
    
    /**
     * 快钱掉单修正服务
     */
    void correctKuaiqianOrders();

    /**
     * 定投到期
     */
    void finishSelfitems();

    /**
     * 盛付通查询投标结果
     */
    void queryShengfutongOrders();

    /**
     * 宝付授权结果
     */
    void queryBaofooAuthOrders();

    /**
     * 宝付支付结果查询
     */
    void queryBaofooPayOrders();
    
    /**
     * 宝付PC充值结果查询
     */
    void queryBaofooPcOrders();
    
    /**
     * 快钱PC充值结果查询
     */
    void queryKuaiqianPcOrders();
}
