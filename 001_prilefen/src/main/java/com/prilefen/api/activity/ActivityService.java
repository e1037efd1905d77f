package com.prilefen.api.activity;

import com.alibaba.fastjson.JSONObject;

/**
 * Activity operations keyed by account id. Apart from sendFlow and integrawall, results come back
 * as fastjson JSONObject.
 */
public interface ActivityService {
    /**
     * Returns a plain int, unlike the JSONObject-returning cdkey methods.
     */
    int sendFlow(Long accountId, String phone, Byte userChannel);

    JSONObject exchangeCdkey(Long accountId, String cdkey);
    
    /**
     * cdkey充值查询
     * @param accountId
     * @param phone
     * @param cdversion
     * @return
     */
    JSONObject exchangeCdkeyRecords(Long accountId,String phone,String cdversion);
    
    /**
     * integrawall积分墙
     * @param userChannel
     * @param registChannel
     */
	void integrawall(String userChannel, String registChannel);
}
