/*
 * Declares contract-signing steps keyed by account, trade or record ids, plus argument-free batch
 * operations. submitAccountApplication takes its account id as a String, unlike the Long ids used
 * elsewhere.
 */
package com.prilefen.api.system;

public interface SystemElectronicContractService {
    void submitAccountApplication(String accountid);

    void createAccountPersonalCA(Long id);

    /**
     * type and isupdatefile are adjacent boxed Bytes, so swapping them compiles.
     */
    void submitContractApply(Long accountid, Long tradeid, String signKeyword, Byte type, Byte isupdatefile);

    void finishContractApply(Long id);

    void confirmContractApply(String accountName, String idCard, String accountPhone, String accountPhoneCode, String applyNo);

    void dealFailedFDDApply();

    void reUploadDocs();
}
