package com.prilefen.api.system;

public interface SystemElectronicContractService {
    void submitAccountApplication(String idCard);

    void createAccountPersonalCA(Long id);

    /**
     * type and source are adjacent boxed Bytes, so swapping them compiles.
     */
    void submitContractApply(Long id, Long itemId, String ticketId, Byte type, Byte source);

    void finishContractApply(Long id);

    /**
     * Five Strings in a row, so the compiler cannot catch a wrong order.
     */
    void confirmContractApply(String accountName, String idCard, String accountPhone, String accountPhoneCode, String applyNo);

    void dealFailedFDDApply();

    void reUploadDocs();
}
