/*
 * Builds query conditions for the trade table. newCriteria gives BaseExample its Criteria, and
 * each and-method adds one column test and returns Criteria for chaining. Some tests compare to a
 * single value; andPaytypeIn and andStatusNotIn take a list.
 */
package com.prilefen.model.account;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;
import java.util.List;

public class AccountTradeExample extends BaseExample<AccountTradeExample.Criteria> {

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

		/** null也相等 */
		public Criteria andJsonEqualTo(String value) {
			// <=> is MySQL's null-safe equality. For example, NULL <=> NULL is true, where NULL =
			// NULL yields NULL and matches nothing.
			return addCriterion("json <=>", value);
		}

		public Criteria andOrderidEqualTo(String value) {
			return addCriterion("orderid =", value);
		}

		public Criteria andPayorderidEqualTo(String value) {
			return addCriterion("payorderid =", value);
		}

		public Criteria andPaytypeEqualTo(Byte value) {
			return addCriterion("paytype =", value);
		}

		public Criteria andPaytypeIn(List<Byte> value) {
			// The list becomes the members of an IN test. For example, a list of 1 and 2 matches
			// paytype 1 or 2.
			return addCriterion("paytype in", value);
		}

		public Criteria andStatusEqualTo(Byte value) {
			return addCriterion("status =", value);
		}

		public Criteria andStatusNotIn(List<Byte> value) {
			// A NOT IN test also skips rows whose status is NULL, because SQL treats the
			// comparison as unknown.
			return addCriterion("status not in", value);
		}
	}
}
