/*
 * Exports a Hessian service behind a filter that accepts either of two schemes. With userName and
 * passwd parameters, sign must match the encoded digest of some key in secureKeyList joined to a
 * time slot in seconds, and that slot yields the AES key that decrypts the credentials before they
 * reach the AuthorizationService. Without them, the time parameter and sign are checked against
 * the keys as sent. A login's Authorization sits in AuthorizationContextHolder only while the
 * wrapped service runs.
 */
package com.prilefen.hessian.core;

import com.prilefen.commom.lang.StringEscapeUtil;
import com.prilefen.commom.lang.StringUtil;
import com.prilefen.common.security.AESUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.remoting.caucho.HessianServiceExporter;

public class MultipleSecureHessianServiceExporter extends HessianServiceExporter implements ISecureHessian {
	private static final Logger log = LogManager.getLogger(MultipleSecureHessianServiceExporter.class.getName());

	/**
	 * Comma-separated whitelist of addresses and ranges, or "all"; blank skips the IP check.
	 */
	private String allowedClients;
	/**
	 * Maximum allowed gap in seconds between request time and now; zero or less turns the expiry
	 * check off.
	 */
	private long timeout;
	private List<String> secureKeyList;
	
	private static final String TIME = "time";
	private static final String NAME = "userName";
	private static final String PASSWD = "passwd";
	private static final String SIGN = "sign";
	
	private AuthorizationService authorizationService;
	/**
	 * Width in seconds of a login time slot.
	 */
	private int timeLevel = 30;
	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		// Clears any Authorization left on this thread before anything is checked.
		AuthorizationContextHolder.putContext(null);
		// 验证客户端IP
		if (StringUtil.isNotBlank(allowedClients)) {
			String clientIP = getClientIPAddress(request);
			if (!isAllowedClientIp(clientIP)) {
				log.error("illegal access error, clientIP:" + clientIP);
				// Rejected requests return before the Hessian handler runs.
				return;
			}
		}
		String userName = request.getParameter(NAME);
		String passwd = request.getParameter(PASSWD);
		long timestamp = 0;
		if (StringUtil.isNotEmpty(userName) && StringUtil.isNotEmpty(passwd)) {
			if (timeout > 0 || existSecureKey()) {
				timestamp = System.currentTimeMillis();
				timestamp = timestamp / 1000;
				// Rounds down to a slot boundary and steps back two slots, so the loop's first
				// increment lands one slot back: with timeLevel 30 at 1000 s, 990 - 60 = 930, and
				// the loop tries 960, 990 and 1020.
				timestamp = timestamp / timeLevel * timeLevel;
				timestamp = timestamp - 2 * timeLevel;
				String signature = request.getParameter(SIGN);
				boolean checked = false;
				int count = 3;
				// try the previous, current and next time slot
				while(!checked && count > 0){
					timestamp += timeLevel;
					// Without secure keys this check never passes, so login mode needs
					// secureKeyList even when only timeout is set.
					checked =checkDynamicKeyAndToken(signature, String.valueOf(timestamp));
					count--;
				}
				if (!checked) {
					log.error("hessian authentication error:signatures not match!");
					return;
				}
				// The slot that matched, not the current time, derives the AES key, so client and
				// server must agree on slot boundaries.
				userName = AESUtil.decrypt(userName, AESUtil.getStandardKey(String.valueOf(timestamp)));
				passwd = AESUtil.decrypt(passwd, AESUtil.getStandardKey(String.valueOf(timestamp)));
				// 验证绑定授权信息
				if (!authorize(userName, passwd)) {
					log.error("hessian authentication error:login info not match!");
					return;
				}
				// Converts seconds back to milliseconds so that isRequestExpired, which divides by
				// 1000, compares like units.
				timestamp *=1000;
			} else {
				log.error("hessian authentication error:no secure key to check the login!");
				return;
			}
		} else {
			final String strTimestamp = request.getParameter(TIME);
			// Here the client's millisecond time is used unchanged; it is required only when a
			// timeout or key is configured.
			if (timeout > 0 || existSecureKey()) {
				if (strTimestamp == null) {
					log.error("hessian authentication error:timestamp not exist!");
					return;
				}
				try {
					timestamp = Long.parseLong(strTimestamp);
				} catch (NumberFormatException e) {
					log.error("hessian authentication error:timestamp is not number!");
					return;
				}
			}
			
			// checkStaticKeyAndToken returns false when no keys exist, so this branch rejects
			// every request without secureKeyList.
			if(!checkStaticKeyAndToken(request.getParameter(SIGN), strTimestamp)){
				return;
			}
		}
		if (timeout > 0 && isRequestExpired(timestamp)) {
			log.error("timestamp error,strTimestamp: {}", timestamp);
			return;
		}
		response.setContentType("application/octet-stream");
		try {
			// The finally clears the context even when the service throws, so the next request on
			// this thread cannot see this login.
			super.handleRequest(request, response);
		} finally {
			AuthorizationContextHolder.putContext(null);
		}
	}

	// 从请求中获取请求客户端的IP。
	public static String getClientIPAddress(HttpServletRequest request) {
		return request.getRemoteAddr();
	}


	@Override
	public boolean authorize(final String id, final String passwd) {
		Authorization authorization = authorizationService.login(id, passwd);
		if (authorization == null || !authorization.isAuthorized()) {
			log.error("authorize failed, user id: {}", id);
			return false;
		}
		AuthorizationContextHolder.putContext(authorization);
		return true;
	}

	@Override
	public boolean checkStaticKeyAndToken(final String signature, final String strTimestamp) {
		if (existSecureKey()) {
			if (signature == null) {
				log.error("hessian authentication error:signatures not exist!");
				return false;
			}
			// Keys are tried in list order and the first match wins, so several keys can be valid
			// at once.
			for (String secureKey : secureKeyList) {
				String digest = HessianSecureUtil.encode(secureKey + "|" + strTimestamp);
				if (digest == null) {
					log.error("hessian authentication error:signatures not match! ");
					return false;
				}
				if(digest.equals(signature)){
					return true;
				}
			}
			log.error(generateNoSignatureMatchErrorMsg(signature, strTimestamp));
		}
		return false;
	}
	
	/**
	 * Masks every key as ***. This is called only after existSecureKey, so at least one "***," is
	 * added, and trimming the last character drops a trailing comma.
	 */
	private String generateNoSignatureMatchErrorMsg(final String signature, final String strTimestamp){
		StringBuffer sb = new StringBuffer();
		sb.append("hessian authentication error:no signatures match!");
		sb.append("signature:").append(signature).append(",");
		sb.append("strTimestamp:").append(strTimestamp).append(",");
		sb.append("secureKey:[");
		for (String secureKey : secureKeyList) {
			sb.append("***").append(",");
		}
		String errorMsg = sb.toString();
		errorMsg = errorMsg.substring(0, errorMsg.length() - 1) +"]";
		return errorMsg;
	}

	/**
	 * Uses the same digest rule as the static check; handleRequest passes a slot in seconds rather
	 * than the client's time parameter.
	 */
	@Override
	public boolean checkDynamicKeyAndToken(final String signature, final String strTimestamp) {
		if (existSecureKey()) {
			if (signature == null) {
				log.error("hessian authentication error:signatures not exist!");
				return false;
			}
			for (String secureKey : secureKeyList) {
				String digest = HessianSecureUtil.encode(secureKey + "|" + strTimestamp);
				if (digest == null) {
					log.error("hessian authentication error:signatures not match!");
					return false;
				}
				if(digest.equals(signature)){
					return true;
				}
			}
			log.error(generateNoSignatureMatchErrorMsg(signature, strTimestamp));
		}
		return false;
	}

	private boolean existSecureKey() {
		return secureKeyList != null && !secureKeyList.isEmpty();
	}

	@Override
	public boolean isAllowedClientIp(final String ip) {
		if (StringUtil.isBlank(ip)) {
			return false;
		}
		if (StringUtil.equalsIgnoreCase(allowedClients, "all")) {
			return true;
		}
		boolean isClientIpValidate = HessianSecureUtil.validateClientIp(ip, allowedClients);
		if (!isClientIpValidate) {
			log.error("clientIp: {}  is not in IP white list, allowedClients is: {}", ip,allowedClients);
		}
		return isClientIpValidate;
	}


	@Override
	public boolean isRequestExpired(long timestamp) {
		long now = System.currentTimeMillis();
		// Both values are cut to whole seconds first: with timeout 300, a time of 1000 s against
		// now 1301 s gives 301 > 300, so the request is expired.
		return Math.abs(now / 1000 - timestamp / 1000) > timeout; // timeout in
																	// seconds
																	// between
																	// now and
																	// timstamp
	}

	@Override
	public boolean validate(Map<?, ?> map) {
	    // Accepts any map; handleRequest does not call it.
	    return true;
	}
	
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setAllowedClients(String allowedClients) {
		this.allowedClients = allowedClients;
	}

	public void setSecureKeyList(List<String> secureKeyList) {
		this.secureKeyList = secureKeyList;
	}

	public void setAuthorizationService(
			AuthorizationService authorizationService) {
		this.authorizationService = authorizationService;
	}

	/**
	 * @param timeLevel the timeLevel to set
	 */
	public void setTimeLevel(int timeLevel) {
		this.timeLevel = timeLevel;
	}

	/**
	 * Prints a URL-escaped signature for the current millisecond time. It then prints true only if
	 * an unescaped digest of the same input equals that signature, followed by the elapsed
	 * milliseconds.
	 */
	public static void main(String[] args) {
		long startTime = System.currentTimeMillis();
		
		String signature = null;
		String secureKey = "YOUR_SECURE_KEY";
		String strTimestamp =String.valueOf(startTime);
		if (secureKey != null) {
			signature = HessianSecureUtil.encode(secureKey + "|" + strTimestamp);
		}
		if(signature != null){
			signature = StringEscapeUtil.escapeURL(signature);
		}

		System.out.println(signature);
		System.out.println(signature);
		String digest = HessianSecureUtil.encode(secureKey + "|" + strTimestamp);
			if (digest == null) {
				System.out.println("hessian authentication error:signatures not match! ");
			}
			else if(digest.equals(signature)){
				System.out.println("true");
			} else {
				System.out.println("false");
			}
			long time = System.currentTimeMillis() - startTime;
		System.out.println(time);
	}
	
}
