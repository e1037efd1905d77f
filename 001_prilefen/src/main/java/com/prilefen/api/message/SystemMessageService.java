package com.prilefen.api.message;

import java.util.Date;
import java.util.Map;

/**
 * 系统消息
 *
 */
public interface SystemMessageService {
    /**
     * 根据用户id、阅读状态以及时间获取消息条数
     *
     * @param userId
     * @param status
     * @param date
     * @return
     */
    public Long selectCountByAccountTimeStatus(Long userId, byte status, Date date);

    /**
     * 保存系统消息
     *
     * @param userId
     * @param type    (0系统消息 1信用消息 2自选基金 3红币 4公告/自营产品)
     * @param content
     */
    public void insertSystemMessage(long userId, byte type, String content);

    /**
     * 保存推送消息
     *
     * @param userId
     * @param title
     * @param content
     * @param clientId
     */
    void insertPushMessage(long userId, String title, String content, String clientId);

    /**
     * Both arguments are boxed, so either may be null at the call site. insertSystemMessage takes
     * a primitive long instead.
     */
    public int getSystemNoticeByAccountid(Long accountid, Byte loginChannel);

    /**
     * Returns an untyped map, so callers must agree on its keys with the implementation.
     */
    public Map<String, Object> getScrollMessage(Long accountid);

}
