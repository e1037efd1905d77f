/*
 * Stand-in for Baofoo's authenticated-pay API (part of GatewayServer): data_content is AES
 * encrypted with the shared data key, as xml or json. It sends and checks SMS codes, binds and
 * unbinds cards, declines every payment (pay) and answers every payment query as not paid (query).
 */
package com.prilefen.stubs.gateway;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.common.security.AESUtil;

import java.io.StringReader;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class BaofooApi extends FormHandler {
	private static final String KEY = AESUtil.getStandardKey(GatewayServer.SETTINGS.getProperty("baofoo.data.key"));
	/** bind_id → card number */
	private final Map<String, String> binds = new ConcurrentHashMap<String, String>();

	@Override
	protected String answer(String method, Map<String, String> form) throws Exception {
		boolean xml = "xml".equals(form.get("data_type"));
		String plain = AESUtil.decrypt(form.get("data_content"), KEY);
		JSONObject reply;
		if (plain == null) {
			reply = reply("BF00002", "报文解密失败");
		} else {
			reply = answer(xml ? parseXml(plain) : JSONObject.parseObject(plain));
		}
		return AESUtil.encrypt(xml ? toXml(reply) : reply.toJSONString(), KEY);
	}

	private JSONObject answer(JSONObject body) {
		String transId = body.getString("trans_id");
		switch (body.getString("txn_sub_type")) {
		case "05":
			Sms.send("baofoo:" + transId, body.getString("mobile"));
			return reply("0000", "短信发送成功").fluentPut("trans_id", transId);
		case "01":
			if (!Sms.check("baofoo:" + transId, body.getString("sms_code"))) {
				return reply("BF00105", "短信验证失败");
			}
			if (!Cards.valid(body.getString("acc_no"))) {
				return reply("BF00131", "卡号有误，请联系宝付");
			}
			String bindId = "BD" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			// Bindings live only in this in-memory map, so every bind is lost when the stub
			// process restarts, whereas Baofoo keeps card bindings on its own side.
			binds.put(bindId, body.getString("acc_no"));
			return reply("0000", "绑卡成功").fluentPut("bind_id", bindId).fluentPut("trans_id", transId);
		case "03":
			for (Map.Entry<String, String> bind : binds.entrySet()) {
				if (bind.getValue().equals(body.getString("acc_no"))) {
					return reply("0000", "已绑定").fluentPut("bind_id", bind.getKey());
				}
			}
			return reply("BF00128", "无绑定记录");
		case "04":
			if (!binds.containsKey(body.getString("bind_id"))) {
				return reply("BF00140", "绑定关系不存在");
			}
			if (!Sms.check("baofoo:" + transId, body.getString("sms_code"))) {
				return reply("BF00105", "短信验证失败");
			}
			return pay(body);
		case "06":
			return query(body);
		case "02":
			return binds.remove(body.getString("bind_id")) != null ? reply("0000", "解绑成功") : reply("BF00140", "绑定关系不存在");
		default:
			return reply("BF00001", "不支持的交易子类");
		}
	}

	/**
	 * A payment with a bound card and the right SMS code: declined, no money moves.
	 */
	protected JSONObject pay(JSONObject body) {
		return reply("BF00127", "余额不足").fluentPut("trans_id", body.getString("trans_id"));
	}

	/**
	 * A payment query: not paid.
	 */
	protected JSONObject query(JSONObject body) {
		return reply("BF00112", "交易失败，未支付").fluentPut("trans_id", body.getString("orig_trans_id"));
	}

	protected static JSONObject reply(String code, String msg) {
		return new JSONObject().fluentPut("resp_code", code).fluentPut("resp_msg", msg);
	}

	private static JSONObject parseXml(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		JSONObject json = new JSONObject();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				json.put(node.getNodeName(), node.getTextContent());
			}
		}
		return json;
	}

	private static String toXml(JSONObject reply) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>");
		for (Map.Entry<String, Object> entry : reply.entrySet()) {
			xml.append('<').append(entry.getKey()).append('>').append(entry.getValue()).append("</").append(entry.getKey()).append('>');
		}
		return xml.append("</result>").toString();
	}
}
