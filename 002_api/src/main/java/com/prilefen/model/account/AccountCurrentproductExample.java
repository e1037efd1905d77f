/*
 * Builds queries on account current-product records by account and purchase day, joined with and
 * in one group.
 */
package com.prilefen.model.account;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;
import java.util.Date;

public class AccountCurrentproductExample extends BaseExample<AccountCurrentproductExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	public static class Criteria extends BaseCriteria<Criteria> {
		public Criteria andAccountidEqualTo(Long value) {
			return addCriterion("accountid =", value);
		}

		/**
		 * Converts to java.sql.Date so the value binds as an SQL date; a null value throws.
		 */
		public Criteria andPurchasingdayEqualTo(Date value) {
			return addCriterion("purchasingday =", new java.sql.Date(value.getTime()));
		}
	}
}
