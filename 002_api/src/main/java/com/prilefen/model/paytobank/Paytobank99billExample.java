/*
 * Builds query conditions for pay-to-bank records. The chained and-methods can combine a
 * createtime window with type and status codes.
 */
package com.prilefen.model.paytobank;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;
import java.util.Date;

public class Paytobank99billExample extends BaseExample<Paytobank99billExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	public static class Criteria extends BaseCriteria<Criteria> {
		/**
		 * Pair this with andCreatetimeLessThan to get a half-open window [start, end). For
		 * example, midnight to the next midnight covers one day. A record made exactly at the end
		 * falls in the next window, never in both.
		 */
		public Criteria andCreatetimeGreaterThanOrEqualTo(Date value) {
			return addCriterion("createtime >=", value);
		}

		public Criteria andCreatetimeLessThan(Date value) {
			return addCriterion("createtime <", value);
		}

		public Criteria andStatusEqualTo(Byte value) {
			return addCriterion("status =", value);
		}

		public Criteria andTypeEqualTo(Byte value) {
			return addCriterion("type =", value);
		}
	}
}
