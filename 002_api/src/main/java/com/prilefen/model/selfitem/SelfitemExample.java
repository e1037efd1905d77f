package com.prilefen.model.selfitem;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;

public class SelfitemExample extends BaseExample<SelfitemExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	/**
	 * Query conditions for self-item rows by id, status and retpcs, chained through the Criteria
	 * returned by each method.
	 */
	public static class Criteria extends BaseCriteria<Criteria> {
		public Criteria andIdEqualTo(Long value) {
			return addCriterion("id =", value);
		}

		public Criteria andRetpcsEqualTo(Integer value) {
			return addCriterion("retpcs =", value);
		}

		/**
		 * Keeps rows with retpcs at or above the value. For example, a value of 1 excludes rows
		 * where retpcs is 0.
		 */
		public Criteria andRetpcsGreaterThanOrEqualTo(Integer value) {
			return addCriterion("retpcs >=", value);
		}

		public Criteria andStatusEqualTo(Byte value) {
			return addCriterion("status =", value);
		}
	}
}
