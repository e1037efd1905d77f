/*
 * Builds query conditions for the independent-authentication table. newCriteria supplies the
 * Criteria subclass that BaseExample asks for. Each and-method passes a column-plus-operator
 * fragment and its value to addCriterion. Each returns the result typed as Criteria, so conditions
 * chain.
 */
package com.prilefen.model.account;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;

public class AccountIndependentAuthenticationExample extends BaseExample<AccountIndependentAuthenticationExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	public static class Criteria extends BaseCriteria<Criteria> {
		public Criteria andAccountidEqualTo(Long value) {
			return addCriterion("accountid =", value);
		}

		public Criteria andIdEqualTo(Long value) {
			return addCriterion("id =", value);
		}

		public Criteria andOrderidEqualTo(String value) {
			return addCriterion("orderid =", value);
		}

		public Criteria andSecuritychannelEqualTo(Byte value) {
			return addCriterion("securitychannel =", value);
		}

		public Criteria andStatusEqualTo(Byte value) {
			return addCriterion("status =", value);
		}

		/**
		 * In SQL, a <> test never matches a NULL status, so rows with no status fall outside this
		 * condition as well.
		 */
		public Criteria andStatusNotEqualTo(Byte value) {
			return addCriterion("status <>", value);
		}
	}
}
