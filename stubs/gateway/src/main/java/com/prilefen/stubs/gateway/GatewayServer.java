/*
 * Stand-in for the payment gateways (Baofoo app and PC, Kuaiqian quick pay, PC and payout,
 * Shengfutong, Yibao, UnionPay), which are billing services and are not rebuilt: one JDK HTTP server with an endpoint
 * for each call the pay server's clients make. It does the work that moves no money (SMS codes,
 * binds, card checks, signatures) and answers every charge, debit or payout as declined and every
 * query about one as not paid. It also serves, over Hessian, the stand-ins of the platform's other
 * servers (PlatformService). A test may register a handler of its own in place of one of these.
 */
package com.prilefen.stubs.gateway;

import com.prilefen.api.message.TradeMessageService;
import com.prilefen.api.reward.RewardService;
import com.prilefen.api.system.SystemElectronicContractService;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

public class GatewayServer {
	static final Logger LOG = Logger.getLogger("gateway-stub");
	static final Properties SETTINGS = load();

	private final HttpServer server;

	private static Properties load() {
		try (InputStream in = GatewayServer.class.getResourceAsStream("/gateway.properties")) {
			Properties props = new Properties();
			props.load(in);
			return props;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Starts the server on 127.0.0.1 with every gateway's endpoints.
	 */
	public GatewayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		register("/baofoo/api", new BaofooApi());
		register("/baofoo/pc/query", new BaofooPcQuery());
		register("/kuaiqian/batchpay", new KuaiqianBatchPay());
		register("/kuaiqian", new Kuaiqian());
		register("/shengfutong", new Shengfutong());
		register("/yibao", new Yibao());
		register("/unionpay", new UnionPay());
		register("/hessian/rewardService", new PlatformService(RewardService.class));
		register("/hessian/tradeMessageService", new PlatformService(TradeMessageService.class));
		register("/hessian/systemElectronicContractService", new PlatformService(SystemElectronicContractService.class));
		server.start();
		LOG.info("gateway stand-in listening on 127.0.0.1:" + getPort());
	}

	/**
	 * Serves path (and what lies below it) with handler, in place of any handler it had.
	 */
	public void register(String path, HttpHandler handler) {
		try {
			server.removeContext(path);
		} catch (IllegalArgumentException e) {
			// no handler on that path yet
		}
		server.createContext(path, handler);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Port: system property gateway.port, else the port of gateway.properties.
	 */
	public static void main(String[] args) throws IOException {
		new GatewayServer(Integer.parseInt(System.getProperty("gateway.port", SETTINGS.getProperty("port"))));
	}
}
