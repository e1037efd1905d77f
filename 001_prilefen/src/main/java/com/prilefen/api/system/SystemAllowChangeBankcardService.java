/*
 * Declares one yes-or-no check on a primitive account id, which cannot be null.
 */
package com.prilefen.api.system;

public interface SystemAllowChangeBankcardService {
    public boolean checkAllow(long accountId);
}
