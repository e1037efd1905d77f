/*
 * Builds coupon queries by id and status; each method adds one condition to the group and returns
 * it for chaining.
 */
package com.prilefen.model.account;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;

public class AccountCouponsExample extends BaseExample<AccountCouponsExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	public static class Criteria extends BaseCriteria<Criteria> {
		public Criteria andIdEqualTo(Long value) {
			return addCriterion("id =", value);
		}

		public Criteria andStatusEqualTo(Byte value) {
			return addCriterion("status =", value);
		}
	}
}
