/*
 * Keeps extra fields as one JSON object text. getField parses that text again on every read, and
 * addField rebuilds it from a base object.
 */
package com.prilefen.model;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.commom.lang.StringUtil;

/**
 * 在json文本列中保存附加字段的实体
 */
public abstract class JsonFieldModel {
	private String json;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * @return 附加字段的值, 没有时为null
	 */
	public String getField(String name) {
		return StringUtil.isBlank(json) ? null : JSONObject.parseObject(json).getString(name);
	}

	/**
	 * 以只含该字段的新json替换附加字段
	 */
	public void addField(String name, String value) {
		addField(name, value, null);
	}

	/**
	 * 以给定json加上该字段替换附加字段
	 */
	public void addField(String name, String value, String json) {
		// Example: base {"b":"2"} with ("a","1") stores an object holding both a and b; the
		// object's current json is not used as the base.
		JSONObject fields = StringUtil.isBlank(json) ? new JSONObject() : JSONObject.parseObject(json);
		fields.put(name, value);
		this.json = fields.toJSONString();
	}
}
