package com.prilefen.api;

import com.prilefen.common.security.MD5Util;
import com.prilefen.hessian.core.SecureHessianProxyFactory;
import com.prilefen.model.account.AccountTrade;
import com.prilefen.security.encrypt.util.EncryptUtil;
import com.prilefen.stubs.gateway.GatewayServer;
import com.prilefen.thirdapi.kuaiqian.util.PropFile;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The pay server as it is started (its web.xml in Jetty, on the MariaDB of bin/db-setup.sh) with the
 * gateway stand-in on its port, once for all tests; its services are called as their callers call
 * them, through signed Hessian.
 */
public final class PayServer {
	public static final String ICBC = "中国工商银行";
	public static final String ID_CARD = "11010519491231002X";
	public static final GatewayServer GATEWAY;
	public static final JdbcTemplate DB;
	private static final int PORT;

	static {
		try {
			GATEWAY = new GatewayServer(18080);
			Server jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
			WebAppContext app = new WebAppContext("src/main/webapp", "/");
			app.setParentLoaderPriority(true);
			jetty.setHandler(app);
			jetty.start();
			PORT = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
			Properties jdbc = PropFile.getProps("/conf/jdbc.properties");
			DB = new JdbcTemplate(new DriverManagerDataSource(jdbc.getProperty("jdbc.url"), jdbc.getProperty("jdbc.username"), jdbc.getProperty("jdbc.password")));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T service(Class<T> api, String name) {
		SecureHessianProxyFactory factory = new SecureHessianProxyFactory();
		factory.setSecureKey(PropFile.getProps("/conf/hessian.properties").getProperty("hessian.secureKey"));
		try {
			return (T) factory.create(api, "http://127.0.0.1:" + PORT + "/remoting/" + name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Inserts a row; columns and values alternate. Returns its id.
	 */
	public static long insert(String table, Object... columnsAndValues) {
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return new SimpleJdbcInsert(DB).withTableName(table).usingColumns(row.keySet().toArray(new String[0])).usingGeneratedKeyColumns("id").executeAndReturnKey(row).longValue();
	}

	public static Map<String, Object> row(String table, long id) {
		return DB.queryForMap("select * from " + table + " where id = ?", id);
	}

	public static int status(String table, long id) {
		return ((Number) row(table, id).get("status")).intValue();
	}

	/**
	 * An account with a real name, an id card, the pay password 123456 and this balance.
	 */
	public static long account(String asset) {
		return insert("account", "realname", "张三", "idcardno", EncryptUtil.encryptOld(ID_CARD), "asset", asset,
				"paypassword", MD5Util.encrypt("123456"), "registtime", new Date());
	}

	/**
	 * A new card number of 中国工商银行 (its check digit right).
	 */
	public static String newCard() {
		String number = "622202" + String.format("%012d", (long) (Math.random() * 1e12));
		for (int check = 0; ; check++) {
			int sum = 0;
			String card = number + check;
			for (int i = 0; i < card.length(); i++) {
				int digit = (card.charAt(card.length() - 1 - i) - '0') * (i % 2 + 1);
				sum += digit > 9 ? digit - 9 : digit;
			}
			if (sum % 10 == 0) {
				return card;
			}
		}
	}

	/**
	 * The account's active card at 中国工商银行 (a new number), bound through the given security channel.
	 */
	public static long card(long accountId, byte securityChannel) {
		return card(accountId, ICBC, securityChannel);
	}

	public static long card(long accountId, String bank, byte securityChannel) {
		return insert("account_bankcard", "accountid", accountId, "bankname", bank, "bankcardno", EncryptUtil.encryptOld(newCard()),
				"bankphone", "13800000000", "tag", 1, "status", 1, "usesecuritytype", securityChannel, "securitypaytype", securityChannel);
	}

	/**
	 * A trade of 100 of a new account, as the pay flow leaves it: order id "ZF" + id, this pay type
	 * and status, last updated the given minutes ago; more columns and values may follow.
	 */
	public static long trade(byte paytype, byte status, int minutesAgo, Object... more) {
		Object[] columns = {"accountid", account("0"), "amount", "100", "status", status, "paytype", paytype, "biztype", AccountTrade.BIZTYPE_ASEET,
				"createtime", ago(minutesAgo), "updatetime", ago(minutesAgo)};
		Object[] all = Arrays.copyOf(columns, columns.length + more.length);
		System.arraycopy(more, 0, all, columns.length, more.length);
		long id = insert("account_trade", all);
		DB.update("update account_trade set orderid = concat('ZF', id) where id = ?", id);
		return id;
	}

	public static long accountOf(long tradeId) {
		return (Long) row("account_trade", tradeId).get("accountid");
	}

	/**
	 * A time the given minutes ago.
	 */
	public static Date ago(int minutes) {
		return new Date(System.currentTimeMillis() - minutes * 60000L);
	}
}
