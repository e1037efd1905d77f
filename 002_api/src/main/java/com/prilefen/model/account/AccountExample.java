/*
 * Builds account queries on id and the balance columns: asset, bonus asset and their frozen
 * amounts. Each method appends an equality condition and returns the criteria, so several
 * conditions combine with and in one group.
 */
package com.prilefen.model.account;

import com.prilefen.model.BaseCriteria;
import com.prilefen.model.BaseExample;
import java.math.BigDecimal;

public class AccountExample extends BaseExample<AccountExample.Criteria> {

	@Override
	protected Criteria newCriteria() {
		return new Criteria();
	}

	public static class Criteria extends BaseCriteria<Criteria> {
		public Criteria andAssetEqualTo(BigDecimal value) {
			return addCriterion("asset =", value);
		}

		public Criteria andBonusassetEqualTo(BigDecimal value) {
			return addCriterion("bonusasset =", value);
		}

		public Criteria andFreezeassetEqualTo(BigDecimal value) {
			return addCriterion("freezeasset =", value);
		}

		public Criteria andFreezebonusassetEqualTo(BigDecimal value) {
			return addCriterion("freezebonusasset =", value);
		}

		public Criteria andIdEqualTo(Long value) {
			return addCriterion("id =", value);
		}
	}
}
