package com.prilefen.api.submitcode;

import java.math.BigDecimal;

/**
 * 防重复提交
 */
public interface SubmitcodeService {
    /**
     * 验证提交码
     * 
     * @param submitcode
     *            提交码
     * @param cacheKey
     *            user/paypwd/userplat缓存key
     * @return Boolean
     */
    public boolean verifySubmitcode(String submitcode, byte cacheKey);

    /**
     * 生产提交码
     * 
     * @param cacheKey
     *            user/paypwd缓存key
     * @return String
     */
    public String createSubmitcode(String cacheKey, byte submitcodetype);

    /**
     * 随机生成指定长度的字符
     * 
     * @param length
     *            字符长度
     * @param hasLetters
     *            是否包含字母
     * @param hasDigits
     *            是否包含数字
     * @return
     */
    public String createRandomCode(int length, boolean hasLetters, boolean hasDigits);

    /**
     * 生产验证码
     * 
     * @return
     */
    String getVerCode();

    /**
     * Takes no input. Note that verifySubmitcode takes cacheKey as a byte while createSubmitcode
     * takes it as a String, so the two keys are not interchangeable.
     */
    BigDecimal getOne();
}
