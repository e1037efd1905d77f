/*
 * Declares one MyBatis query that lists bank rows matching a SystemBankExample.
 */
package com.prilefen.model.mapper.system;

import com.prilefen.model.system.SystemBank;
import com.prilefen.model.system.SystemBankExample;
import java.util.List;

public interface SystemBankMapper {
	List<SystemBank> selectByExample(SystemBankExample example);
}
