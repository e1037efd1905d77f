/*
 * Builds queries on card signing records by account, security channel and status. unBind uses it
 * to find an account's signs still in the normal state.
 */
package com.prilefen.model.account;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;

public class AccountBankcardSignExample extends BaseExample<AccountBankcardSignExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	/**
	 * Each method appends one equality condition and returns this criteria for chaining.
	 */
	public static class Criteria extends BaseCriteria<Criteria> {
		public Criteria andAccountidEqualTo(Long value) {
			return addCriterion("accountid =", value);
		}

		public Criteria andSecuritychannelEqualTo(Byte value) {
			return addCriterion("securitychannel =", value);
		}

		public Criteria andStatusEqualTo(Byte value) {
			return addCriterion("status =", value);
		}
	}
}
