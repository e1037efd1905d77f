/*
 * Holds the condition groups and the row limit that a mapper query is built from; subclasses
 * supply their Criteria type through newCriteria.
 */
package com.prilefen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询条件(MyBatis Generator风格): 以or连接的多组条件, 以及limit
 */
public abstract class BaseExample<C extends BaseCriteria<C>> {
	private final List<C> oredCriteria = new ArrayList<C>();
	private Integer limitStart;
	private Integer limitEnd;

	public C createCriteria() {
		C criteria = newCriteria();
		// Only the first group created is registered; later calls return a new group that is not
		// added to oredCriteria.
		if (oredCriteria.isEmpty()) {
			oredCriteria.add(criteria);
		}
		return criteria;
	}

	protected abstract C newCriteria();

	public List<C> getOredCriteria() {
		return oredCriteria;
	}

	/**
	 * Resets the conditions and both limits so the example can be reused.
	 */
	public void clear() {
		oredCriteria.clear();
		limitStart = null;
		limitEnd = null;
	}

	public Integer getLimitStart() {
		return limitStart;
	}

	public void setLimitStart(Integer limitStart) {
		this.limitStart = limitStart;
	}

	public Integer getLimitEnd() {
		return limitEnd;
	}

	public void setLimitEnd(Integer limitEnd) {
		this.limitEnd = limitEnd;
	}
}
