/*
 * Runs the secure Hessian exporters behind an embedded Jetty server on a free local port and calls
 * them over real HTTP the way their clients do. start builds four exporters with different keys,
 * allow lists and authorization services and mounts each one at its own path. The tests then check
 * signed, stale, foreign-address and login calls against them. The servlet wrapper also writes
 * what is left in the authorization context after a login request into a shared queue, which the
 * test thread reads.
 */
package com.prilefen.hessian.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.caucho.hessian.client.HessianProxyFactory;
import com.prilefen.commom.lang.StringEscapeUtil;
import com.prilefen.common.security.AESUtil;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.remoting.caucho.HessianServiceExporter;

/**
 * The secure exporters over real HTTP, called as their clients call them.
 */
public class SecureHessianTest {
	/**
	 * Every exporter serves this same supplier, so any accepted call returns "pong" and any
	 * refused call fails on the client.
	 */
	private static final Supplier<String> SERVICE = () -> "pong";
	private static Server server;
	private static String base;
	/**
	 * Filled by Jetty request threads and read by the test thread; a LinkedBlockingQueue lets poll
	 * wait for an entry that is added after the response has already reached the client.
	 */
	private static final BlockingQueue<Optional<Authorization>> leftOnThread = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void start() throws Exception {
		SecureHessianServiceExporter secure = new SecureHessianServiceExporter();
		secure.setSecureKey("key1");
		secure.setTimeout(60);
		secure.setAllowedClients("127.0.0.1");
		SecureHessianServiceExporter foreign = new SecureHessianServiceExporter();
		foreign.setSecureKey("key1");
		foreign.setAllowedClients("10.0.0.1");
		MultipleSecureHessianServiceExporter multiple = new MultipleSecureHessianServiceExporter();
		multiple.setSecureKeyList(Arrays.asList("key1", "key2"));
		multiple.setTimeout(60);
		multiple.setAllowedClients("127.0.0.1-127.0.0.9");
		multiple.setAuthorizationService((id, passwd) -> new Authorization("alice".equals(id) && "secret".equals(passwd)));

		// Has no key list, and its authorization service refuses every login.
		MultipleSecureHessianServiceExporter keyless = new MultipleSecureHessianServiceExporter();
		keyless.setAuthorizationService((id, passwd) -> new Authorization(false));

		// Port 0 lets the operating system pick a free port; the real port is read back after
		// start, once the connector is bound.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(servlet(secure)), "/secure");
		context.addServlet(new ServletHolder(servlet(foreign)), "/foreign");
		context.addServlet(new ServletHolder(servlet(multiple)), "/multiple");
		context.addServlet(new ServletHolder(servlet(keyless)), "/keyless");
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/**
	 * Gives the exporter its service and interface, then calls afterPropertiesSet by hand, because
	 * no Spring container runs here to do it.
	 */
	private static HttpServlet servlet(HessianServiceExporter exporter) {
		exporter.setService(SERVICE);
		exporter.setServiceInterface(Supplier.class);
		exporter.afterPropertiesSet();
		return new HttpServlet() {
			@Override
			protected void service(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
				try {
					exporter.handleRequest(request, response);
					// Only requests that carry a passwd parameter are recorded, so the login test
					// can find its own entry; the context is read after handleRequest returns,
					// which shows whether the login was left on the Jetty thread.
					if (request.getParameter("passwd") != null) {
						leftOnThread.add(Optional.ofNullable(AuthorizationContextHolder.getContext()));
					}
				} catch (javax.servlet.ServletException e) {
					// handleRequest throws ServletException, and the service signature used here
					// declares only IOException, so the exception is wrapped.
					throw new java.io.IOException(e);
				}
			}
		};
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Builds a client proxy for the URL and calls get once; a refusal from the server reaches the
	 * caller as a RuntimeException.
	 */
	private static Object call(HessianProxyFactory factory, String url) throws Exception {
		return ((Supplier<?>) factory.create(Supplier.class, url)).get();
	}

	/**
	 * Lets SecureHessianProxyFactory add the signature for the given key, so this sends a call
	 * exactly as a secure client would.
	 */
	private static Object callSigned(String key, String path) throws Exception {
		SecureHessianProxyFactory factory = new SecureHessianProxyFactory();
		factory.setSecureKey(key);
		return call(factory, base + path);
	}

	/**
	 * Builds by hand the same kind of sign value a secure client sends: the key and a time joined
	 * by a bar, encoded, then URL-escaped.
	 */
	private static String sign(String key, long time) {
		return StringEscapeUtil.escapeURL(HessianSecureUtil.encode(key + "|" + time));
	}

	@Test
	public void secureExporterAnswersOnlySignedTimelyAllowedCalls() throws Exception {
		assertEquals("pong", callSigned("key1", "/secure"));
		assertThrows(RuntimeException.class, () -> callSigned("other", "/secure"));
		// A time ten minutes (600,000 ms) in the past, which the exporter must refuse even though
		// it is signed with the right key.
		long old = System.currentTimeMillis() - 600_000;
		assertThrows(RuntimeException.class,
				() -> call(new HessianProxyFactory(), base + "/secure?sign=" + sign("key1", old) + "&time=" + old));
		assertThrows(RuntimeException.class, () -> callSigned("key1", "/foreign"));
	}

	@Test
	public void multipleExporterAnswersAnyKeyAndLoggedInCallers() throws Exception {
		assertEquals("pong", callSigned("key2", "/multiple"));
		// Drops anything queued by earlier requests, so the poll below reads the entry of the
		// login request.
		leftOnThread.clear();
		assertEquals("pong", call(new HessianProxyFactory(), loginUrl("alice", "secret")));
		// An empty Optional means the authorization context was cleared after the request; the
		// poll waits up to 5 seconds for the servlet thread to add its entry.
		assertFalse("the login stays on the thread", leftOnThread.poll(5, TimeUnit.SECONDS).isPresent());
		assertThrows(RuntimeException.class, () -> call(new HessianProxyFactory(), loginUrl("alice", "wrong")));
		// The keyless exporter refuses every login, so a wrong password also fails there; replace
		// only changes the path and keeps the query string.
		assertThrows(RuntimeException.class,
				() -> call(new HessianProxyFactory(), loginUrl("alice", "wrong").replace("/multiple", "/keyless")));
	}

	private static String loginUrl(String userName, String passwd) {
		// Rounds the current time down to a 30-second slot: 1,000,047,000 ms gives 1,000,047 s,
		// then 33,334 slots, then 1,000,020.
		long slot = System.currentTimeMillis() / 1000 / 30 * 30;
		String key = AESUtil.getStandardKey(String.valueOf(slot));
		// The user name and password are encrypted with a key made from that slot, and the sign
		// uses key1 together with the same slot.
		return base + "/multiple?userName=" + AESUtil.encrypt(userName, key) + "&passwd=" + AESUtil.encrypt(passwd, key)
				+ "&sign=" + sign("key1", slot);
	}

	@Test
	public void allowListTakesAddressesRangesAndAll() {
		// A single address matches inside a comma list, and spaces after the commas are accepted.
		assertTrue(HessianSecureUtil.isAllowedClientIp("10.0.0.7", "127.0.0.1, 10.0.0.7"));
		assertTrue(HessianSecureUtil.isAllowedClientIp("10.0.0.7", "127.0.0.1, 10.0.0.1-10.0.0.9"));
		// The value ALL lets any address through.
		assertTrue(HessianSecureUtil.isAllowedClientIp("10.0.0.7", "ALL"));
		assertFalse(HessianSecureUtil.isAllowedClientIp("10.0.1.7", "127.0.0.1,10.0.0.1-10.0.0.9"));
	}
}
