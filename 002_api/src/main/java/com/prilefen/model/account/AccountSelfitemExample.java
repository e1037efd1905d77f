/*
 * Builds query conditions for the self-item link table. newCriteria gives BaseExample its
 * Criteria, and the two and-methods add equality tests on accountid and itemid that chain.
 */
package com.prilefen.model.account;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;

public class AccountSelfitemExample extends BaseExample<AccountSelfitemExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	public static class Criteria extends BaseCriteria<Criteria> {
		public Criteria andAccountidEqualTo(Long value) {
			return addCriterion("accountid =", value);
		}

		public Criteria andItemidEqualTo(Long value) {
			return addCriterion("itemid =", value);
		}
	}
}
