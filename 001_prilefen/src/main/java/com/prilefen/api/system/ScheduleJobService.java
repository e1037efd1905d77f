package com.prilefen.api.system;

import com.prilefen.model.system.SystemTask;

import java.util.List;

/**
 * 调度任务启动加载
 */
public interface ScheduleJobService {

    /**
     * 加载定时任务
     * 
     * @return
     */
    public List<SystemTask> getAllNeedRunTask();

    /**
     * 获取任务信息
     * 
     * @return
     */
    public SystemTask getTaskById(Long id);

    /**
     * 添加任务
     * 
     * @return
     */
    public boolean createOrUpdate(SystemTask systemTask);

    /**
     * 删除任务
     * 
     * @return
     */
    public boolean deleteTaskById(Long id);
}
