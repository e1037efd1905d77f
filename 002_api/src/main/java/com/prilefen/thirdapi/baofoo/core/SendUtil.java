/*
 * Builds Baofoo request messages. Head form fields and body fields are filled in from the loaded
 * properties. The body map is serialized with keys in sorted order, as XML under data_content or
 * as JSON. The result is AES-encrypted with the data.key setting, and responses are decrypted with
 * the same key. BaofooPropertiesUtil.loadProperties must have run first, because every config
 * lookup here reads from it.
 */
package com.prilefen.thirdapi.baofoo.core;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.common.security.AESUtil;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 宝付认证支付报文: 公共参数、封装(xml/json)与加解密
 */
public class SendUtil {

	/**
	 * 请求头(表单)公共参数
	 */
	public static Map<String, String> addPublicHeadPostParams(Map<String, String> headPostParam, String txn_sub_type) {
		// Adds the values to the caller's map in place and returns that same map. The head field
		// data_type is read from the property named data.type.
		headPostParam.put("version", BaofooPropertiesUtil.getValueByKey("version"));
		headPostParam.put("member_id", BaofooPropertiesUtil.getValueByKey("member_id"));
		headPostParam.put("terminal_id", BaofooPropertiesUtil.getValueByKey("terminal_id"));
		headPostParam.put("txn_type", BaofooPropertiesUtil.getValueByKey("txn_type"));
		headPostParam.put("txn_sub_type", txn_sub_type);
		headPostParam.put("data_type", BaofooPropertiesUtil.getValueByKey("data.type"));
		return headPostParam;
	}

	/**
	 * 报文体公共参数
	 */
	public static Map<String, String> addPublicXMLParams(Map<String, String> xmlArray, String txn_sub_type, String trade_date) {
		xmlArray.put("txn_sub_type", txn_sub_type);
		xmlArray.put("biz_type", "0000");
		xmlArray.put("terminal_id", BaofooPropertiesUtil.getValueByKey("terminal_id"));
		xmlArray.put("member_id", BaofooPropertiesUtil.getValueByKey("member_id"));
		// A new serial number on every call: TSN plus the UUID's 32 hex digits with the four
		// hyphens removed, 35 characters in all.
		xmlArray.put("trans_serial_no", "TSN" + UUID.randomUUID().toString().replace("-", ""));
		xmlArray.put("trade_date", trade_date);
		return xmlArray;
	}

	/**
	 * 按数据类型封装报文: "xml"为&lt;data_content&gt;下的元素, 其余为json
	 */
	public static String packagingRequestParams(Map<String, String> xmlArray, String dataType) {
		// Both branches copy into a TreeMap, so fields come out sorted by key whatever order the
		// caller's map uses.
		if (!"xml".equals(dataType)) {
			return new JSONObject(new TreeMap<String, Object>(xmlArray)).toJSONString();
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data_content>");
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(xmlArray).entrySet()) {
			// Keys are written unescaped, and a null value gives an empty element. For example,
			// a=null and b="x&y" produce <a></a><b>x&amp;y</b>.
			xml.append('<').append(entry.getKey()).append('>').append(escape(entry.getValue()))
					.append("</").append(entry.getKey()).append('>');
		}
		return xml.append("</data_content>").toString();
	}

	private static String escape(String value) {
		// & is replaced first, so the & inside the later &lt; and &gt; is not escaped twice.
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 以商户数据密钥(data.key)加密报文
	 */
	public static String encryptRequestData(String data) {
		return AESUtil.encrypt(data, dataKey());
	}

	/**
	 * 解密宝付响应
	 */
	public static String decryptResponseData(String data) {
		// A null from AESUtil.decrypt is turned into an exception, so callers never receive null.
		String plain = AESUtil.decrypt(data, dataKey());
		if (plain == null) {
			throw new IllegalArgumentException("宝付响应不能解密");
		}
		return plain;
	}

	private static String dataKey() {
		// The key is read and normalized again on every call, so a reload of the properties takes
		// effect at once.
		return AESUtil.getStandardKey(BaofooPropertiesUtil.getValueByKey("data.key"));
	}
}
