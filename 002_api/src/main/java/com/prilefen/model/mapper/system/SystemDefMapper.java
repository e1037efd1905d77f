/*
 * Declares MyBatis statements for key/value settings: read a row by its string key, or update the
 * rows an example matches.
 */
package com.prilefen.model.mapper.system;

import com.prilefen.model.system.SystemDef;
import com.prilefen.model.system.SystemDefExample;
import org.apache.ibatis.annotations.Param;

public interface SystemDefMapper {
	SystemDef selectByPrimaryKey(String systemkey);
	int updateByExampleSelective(@Param("record") SystemDef record, @Param("example") SystemDefExample example);
}
