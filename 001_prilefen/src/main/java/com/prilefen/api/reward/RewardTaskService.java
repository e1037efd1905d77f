/*
 * Declares one argument-free void operation, so its effect is only a side effect.
 */
package com.prilefen.api.reward;

public interface RewardTaskService {

    /**
     * 根据每月的支付奖励未支付
     */
    void  sendPayScore();
}
