package com.prilefen.model.system;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;

public class SystemDefExample extends BaseExample<SystemDefExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	/**
	 * Conditions on systemkey and ver. Used together in an update example, they turn the update
	 * into a check-and-set on ver.
	 */
	public static class Criteria extends BaseCriteria<Criteria> {
		public Criteria andSystemkeyEqualTo(String value) {
			return addCriterion("systemkey =", value);
		}

		public Criteria andVerEqualTo(String value) {
			return addCriterion("ver =", value);
		}
	}
}
