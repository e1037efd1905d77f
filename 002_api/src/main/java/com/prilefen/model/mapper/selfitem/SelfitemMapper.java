/*
 * Declares MyBatis statements for self-item rows, filtered by SelfitemExample for listing and
 * bounded updates.
 */
package com.prilefen.model.mapper.selfitem;

import com.prilefen.model.selfitem.Selfitem;
import com.prilefen.model.selfitem.SelfitemExample;
import java.util.List;
import org.apache.ibatis.annotations.Param;

public interface SelfitemMapper {
	List<Selfitem> selectByExample(SelfitemExample example);
	Selfitem selectByPrimaryKey(Long id);
	/**
	 * Combining the id with a retpcs condition in the example bounds the update, and the returned
	 * count shows whether it applied.
	 */
	int updateByExampleSelective(@Param("record") Selfitem record, @Param("example") SelfitemExample example);
	int updateByPrimaryKeySelective(Selfitem record);
}
