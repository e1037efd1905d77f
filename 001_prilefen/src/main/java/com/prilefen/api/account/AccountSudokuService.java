/*
 * Returns a JSONObject for a String key, a Byte length and an Integer type.
 */
package com.prilefen.api.account;

import com.alibaba.fastjson.JSONObject;

public interface AccountSudokuService {

	JSONObject getSudoKuResult(String key, Byte length, Integer type);

}
