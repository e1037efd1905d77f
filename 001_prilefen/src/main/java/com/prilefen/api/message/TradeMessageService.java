package com.prilefen.api.message;

/**
 * Trade and security notifications, keyed by trade id.
 */
public interface TradeMessageService {

    /**
     * oldTradeCount is a boxed Integer, so null can reach the implementation.
     */
    public void sendTradeMessage(Long tradeid,Integer oldTradeCount);

    /**
     * 安全提示消息
     *
     * @param tradeid
     */
    public void sendSecurityMessage(Long tradeid);
}
