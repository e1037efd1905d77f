/*
 * Supplies the signing and client IP checks shared by the Hessian exporters and the connection
 * factory. encode hashes a message with MD5, Base64-encodes it in URL-safe form and passes it
 * through StringUtil.getLetterOrDigit. validateClientIp reads a comma-separated whitelist of
 * single addresses and dash-separated ranges, comparing ranges through ipToInt.
 */
package com.prilefen.hessian.core;

import com.prilefen.commom.lang.StringUtil;

import java.security.MessageDigest;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HessianSecureUtil {
	private static final Logger log = LogManager.getLogger(HessianSecureUtil.class.getName());

	public static String encode(final String msg) {
		String digest = null;
		try {
			// create a digest from the byte array
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so both signing sides must share it for
			// digests to match.
			byte[] msgBytes = msg.getBytes();
			md.update(msgBytes);
			digest = Base64.encodeBase64URLSafeString(md.digest());
		} catch (Exception e) {
			// On failure digest stays null, and null is what reaches getLetterOrDigit.
			log.error(e.getMessage(), e);
		}
		return StringUtil.getLetterOrDigit(digest);
	}

	public static boolean validateClientIp(String clientIp, String allowedClients) {
		if (clientIp != null && clientIp.trim().length() != 0
				&& allowedClients != null && allowedClients.trim().length() != 0) {
			String[] ips = allowedClients.split(",");
			for (String ip : ips) {
				String[] ipPart = ip.split("-");
				// judge one IP
				if (ipPart.length == 1) {
					if (clientIp.equals(ipPart[0].trim()))
						return true;
				}
				// judge IP region
				else if (ipPart.length == 2) {
					double ipClient = ipToInt(clientIp);
					double ip0 = ipToInt(ipPart[0].trim());
					double ip1 = ipToInt(ipPart[1].trim());
					if (ipClient == 0 || ip0 == 0 || ip1 == 0)
						return false;
					if (ip0 <= ipClient && ipClient <= ip1)
						return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	protected static double ipToInt(String ip) {
		String[] ipSects = ip.split("\\.");
		if (ipSects.length != 4) {
			log.error(ip + " is not a correct ip4 address!");
			return 0;
		}
		long ipValue = 0;
		for (int i = 0; i < ipSects.length; i++) {
			String ipSectStr = ipSects[i];
			// A non-numeric section throws NumberFormatException out of this method rather than
			// returning 0.
			Integer ipSect = Integer.valueOf(ipSectStr);
			if (ipSect < 0 || ipSect > 255) {
				log.error(ip + " is not a correct ip4 address!");
				return 0;
			}
			double ipPower = Math.pow(256, ipSects.length - 1 - i);
			ipValue += ipSect * ipPower;
		}
		return ipValue;
	}
	
	public static boolean isAllowedClientIp(final String ip, final String allowedClients) {
		if (StringUtil.isBlank(ip)) {
			return false;
		}
		if (StringUtil.equalsIgnoreCase(allowedClients, "all")) {
			return true;
		}
		boolean isClientIpValidate = HessianSecureUtil.validateClientIp(ip, allowedClients);
		if (!isClientIpValidate) {
			log.error("clientIp:" + ip + " is not in IP white list, allowedClients is:" + allowedClients);
		}
		return isClientIpValidate;
	}
}
