/*
 * Declares MyBatis statements to fetch and update one current-product row by id.
 */
package com.prilefen.model.mapper.selfitem;

import com.prilefen.model.selfitem.Currentproduct;

public interface CurrentproductMapper {
	Currentproduct selectByPrimaryKey(Long id);
	int updateByPrimaryKeySelective(Currentproduct record);
}
