/*
 * Converts Baofoo replies: flat XML to JSON text, and JSON text to a Map. Either method returns
 * null instead of throwing when parsing fails.
 */
package com.prilefen.thirdapi.baofoo.util;

import com.alibaba.fastjson.JSONObject;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * 宝付报文格式转换
 */
public class JXMConvertUtil {

	/**
	 * 根元素下各子元素转为json字段, 不能解析时返回null
	 */
	public static String XmlConvertJson(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Documents with a DOCTYPE fail to parse and so produce null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			// The ordered JSONObject keeps fields in document order.
			JSONObject json = new JSONObject(true);
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					// Only direct children of the root become fields. A nested element turns into
					// its descendants' joined text. For duplicate names the last one wins:
					// <r><a>1</a><a>2</a></r> gives {"a":"2"}.
					json.put(node.getNodeName(), node.getTextContent());
				}
			}
			return json.toJSONString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * json文本转为Map, 不能解析时返回null
	 */
	public static Map<String, Object> JsonConvertHashMap(String json) {
		try {
			JSONObject object = JSONObject.parseObject(json);
			// Any text that is not a JSON object, or that cannot be parsed, ends as null through
			// the check or the catch.
			return object == null ? null : new HashMap<String, Object>(object);
		} catch (Exception e) {
			return null;
		}
	}
}
