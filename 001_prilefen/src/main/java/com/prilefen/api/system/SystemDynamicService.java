package com.prilefen.api.system;

import com.prilefen.model.crm.CrmFeedback;
import com.prilefen.model.system.SystemItem;
import com.prilefen.model.system.SystemItemWithBLOBs;
import com.prilefen.model.system.SystemMessage;

import java.util.Date;
import java.util.List;

/**
 * 网站动态、系统消息
 */
public interface SystemDynamicService  {
    /**
     * 查询系统消息
     *
     * @param userId
     * @param beginTime 开始时间
     * @param endTime
     * @return
     */
    List<SystemMessage> getPersonMsg(Long userId, Date beginTime, Date endTime);

    /**
     * 查询新闻动态
     *
     * @param userId
     * @param beginTime 开始时间
     * @param endTime
     * @return
     */
    List<CrmFeedback> getCrmMsg(Long userId, Date beginTime, Date endTime);


    /**
     * No message id is passed, so this call cannot target a single message.
     */
    void setReaded(Long userId);

    SystemItemWithBLOBs getSystemItem(Long id);

    /**
     * Read and like counts are updated through separate calls, each keyed only by the item id.
     */
    void updateSystemItemReadCount(Long id);

    void updateSystemItemLikeCount(Long id);

    /**
     * 保存用户反馈
     *
     * @param crmFeedback
     */
    void addFeedBack(CrmFeedback crmFeedback);

    /**
     * Takes no arguments, so the result is the same for every caller.
     */
    SystemItem getLastSystemItemRecord();
}
