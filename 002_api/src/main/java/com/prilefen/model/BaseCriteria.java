/*
 * Collects one group of conditions that are joined with and. Subclasses add typed methods that
 * append a column-and-operator text with its value.
 */
package com.prilefen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组以and连接的条件
 */
public abstract class BaseCriteria<C extends BaseCriteria<C>> {
	private final List<Criterion> criteria = new ArrayList<Criterion>();

	/**
	 * A group with no conditions reports itself as not valid.
	 */
	public boolean isValid() {
		return !criteria.isEmpty();
	}

	public List<Criterion> getCriteria() {
		return criteria;
	}

	/**
	 * The self-type parameter C lets this cast return the concrete subclass, so calls such as
	 * andAccountidEqualTo then andTagEqualTo chain.
	 */
	@SuppressWarnings("unchecked")
	protected C addCriterion(String condition, Object value) {
		criteria.add(new Criterion(condition, value));
		return (C) this;
	}

	/**
	 * 条件: 列与运算符, 及其值(in/not in时为列表)
	 */
	public static class Criterion {
		private final String condition;
		private final Object value;

		Criterion(String condition, Object value) {
			this.condition = condition;
			this.value = value;
		}

		public String getCondition() {
			return condition;
		}

		public Object getValue() {
			return value;
		}

		/**
		 * True for in and not in conditions, whose value is a list.
		 */
		public boolean isListValue() {
			return value instanceof List;
		}
	}
}
