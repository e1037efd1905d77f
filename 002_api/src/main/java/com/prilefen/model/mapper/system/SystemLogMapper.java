/*
 * Declares the single MyBatis insert statement for system log rows.
 */
package com.prilefen.model.mapper.system;

import com.prilefen.model.system.SystemLog;

public interface SystemLogMapper {
	int insertSelective(SystemLog record);
}
