package com.prilefen.api.third.cifc;

import com.prilefen.model.cifc.CifcDaily;
import com.prilefen.model.cifc.CifcDailyBasic;
import com.prilefen.model.cifc.CifcMonthlyBasic;

import java.util.List;

/**
 * @Description cifc服务
 */
public interface CifcService {

    /***
     * 获取基金的基本信息(每日)
     * @param code 基金编码(前端传过来的标的信息的编码)
     * @return 基本信息
     */
    public CifcDailyBasic getCifcDailyBasic(String code);

    /***
     * 获取基金的基本信息(每月)
     * @param code 基金编码(前端传过来的标的信息的编码)
     * @return 基本信息
     */
    public CifcMonthlyBasic getCifcMonthlyBasic(String code);

    /***
     * 获取基金的详细信息
     * @param code 基金编码(前端传过来的标的信息的编码)
     * @param queryTime 查询时间(YYYYMMDD)
     * @param size 查询条数
     * @param page 第几页
     * @return 信息列表
     */
    public List<CifcDaily> getCifcDaily(String code, String queryTime, int page, int size);

}
