package com.prilefen.api.message;

/**
 * Trade and security notifications, keyed by account id.
 */
public interface TradeMessageService {

    /**
     * messageContentId is a boxed Integer, so null can reach the implementation.
     */
    public void sendTradeMessage(Long accountId,Integer messageContentId);

    /**
     * 安全提示消息
     *
     * @param accountId
     */
    public void sendSecurityMessage(Long accountId);
}
