/*
 * Builds query conditions for bank rows by name and paytype, either one paytype or a list of them.
 */
package com.prilefen.model.system;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;
import java.util.List;

public class SystemBankExample extends BaseExample<SystemBankExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	public static class Criteria extends BaseCriteria<Criteria> {
		public Criteria andNameEqualTo(String value) {
			return addCriterion("name =", value);
		}

		public Criteria andPaytypeEqualTo(Byte value) {
			return addCriterion("paytype =", value);
		}

		/**
		 * Matches any paytype in the list. For example, a list of 1 and 3 returns both kinds of
		 * bank row in one query.
		 */
		public Criteria andPaytypeIn(List<Byte> value) {
			return addCriterion("paytype in", value);
		}
	}
}
