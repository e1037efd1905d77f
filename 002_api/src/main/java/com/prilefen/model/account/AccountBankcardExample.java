/*
 * Builds bank card queries by account, card number, status and tag. PayService chains these to
 * find active bound cards (status 1, tag 1) for an account or a card number.
 */
package com.prilefen.model.account;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;

public class AccountBankcardExample extends BaseExample<AccountBankcardExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	/**
	 * Each method appends one condition and returns the same criteria.
	 */
	public static class Criteria extends BaseCriteria<Criteria> {
		public Criteria andAccountidEqualTo(Long value) {
			return addCriterion("accountid =", value);
		}

		public Criteria andAccountidNotEqualTo(Long value) {
			return addCriterion("accountid <>", value);
		}

		public Criteria andBankcardnoEqualTo(String value) {
			return addCriterion("bankcardno =", value);
		}

		public Criteria andStatusEqualTo(Byte value) {
			return addCriterion("status =", value);
		}

		public Criteria andTagEqualTo(Byte value) {
			return addCriterion("tag =", value);
		}
	}
}
