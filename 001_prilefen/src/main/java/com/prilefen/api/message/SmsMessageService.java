package com.prilefen.api.message;

/**
 * 短信服务
 */
public interface SmsMessageService {
    /**
     * 发送注册时候的短信验证码
     * 
     * @param phone
     *            手机号码
     * @param isSendVoice
     *            是否发送语音验证码
     * @return Boolean
     */
    public Boolean sendRegistSms(String phone, boolean isSendVoice);

    /**
     * 验证短信验证码是否有效
     * 
     * @param phone
     *            手机号码
     * @param verifyCode
     *            验证码
     * @param verifyCodeType 验证码类型 0:注册 1:忘记登录密码 2:绑定银行卡 3: 4: 5: 6: 7: 8: 9: 10:忘记支付密码 11:修改手机号码
     * @return Boolean
     */
    public Boolean verifySmsCode(String phone, String verifyCode, Byte verifyCodeType, int delSmsCode);

    /**
     * 发送忘记登录密码的短信验证码
     * 
     * @param phone
     *            手机号码
     * @param isSendVoice
     *            是否发送语音验证码
     * @return Boolean
     */
    public Boolean sendForgetLoginSms(String phone, boolean isSendVoice);
    
    /**
     * 修改登录密码
     * @param telephone
     * @return
     */
    Boolean sedUpdateLoginpwdsms(String telephone);
    
    /**
     * 修改支付密码
     * @param telephone
     * @return
     */
    Boolean sedUpdatePaypwdsms(String telephone);
    /**
     * 解绑账户之前发送短信
     * @param telephone
     * @param isSendVoice
     * @return
     */
    Boolean sendchangeBankcardSms(String telephone, boolean isSendVoice);

    /**
     * 添加短信发送记录
     * 
     * @param phone
     *            手机号码
     * @param verifyCode
     *            验证码
     * @param sendSmsResult
     *            发送结果
     * @param smstype
     *            短信类型 0:注册 1:忘记密码 2:绑定银行卡 3: 4: 5: 6: 7: 8: 9: 10:忘记支付密码 11:修改手机号码
     */
    public void createSms(String phone, String verifyCode, String sendSmsResult, byte smstype);

    /**
     * 发送忘记支付密码的短信验证码
     * @param phone
     * @param isSendVoice
     * @return
     */
    public Boolean sendForgetPaypwdSms(String phone, boolean isSendVoice);
    
}
