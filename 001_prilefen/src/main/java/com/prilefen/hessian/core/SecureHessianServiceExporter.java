/*
 * Exports a Hessian service that checks one shared key. A request first passes an optional IP
 * whitelist. When a timeout or key is set, it must carry a numeric time parameter within timeout
 * seconds of now. When a key is set, it must also carry a sign equal to the encode of the key, a
 * bar and the time string as sent.
 */
package com.prilefen.hessian.core;

import com.prilefen.commom.lang.StringUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.remoting.caucho.HessianServiceExporter;

public class SecureHessianServiceExporter extends HessianServiceExporter {
    private static final Logger log = LogManager.getLogger(SecureHessianServiceExporter.class.getName());

	private long timeout;
	private String secureKey;
	private String allowedClients;
   
	@Override
	public void handleRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

	    if(StringUtil.isNotBlank(allowedClients)){
            String clientIP = getClientIPAddress(request);
            if(!isAllowedClient(clientIP)){
                log.error("hessian authentication error:" + clientIP +" not in allowedList " + allowedClients);
                return;
            }
        }
		
		String strTimestamp = request.getParameter("time");
		long timestamp = 0;
		// With no timeout and no key, timestamp stays 0 and neither time nor sign is checked.
		if (timeout > 0 || StringUtil.isNotBlank(secureKey)) {
			if (strTimestamp == null) {
				log.error("hessian authentication error:timestamp not exist!");
				return;
			}
			try{
				timestamp = Long.parseLong(strTimestamp);
			}
			catch(NumberFormatException e){
				log.error("hessian authentication error:timestamp is not number!");
				return;
			}
		}
		
		// Unlike the multi-key exporter, expiry is tested here before the signature.
		if (timeout > 0 && isRequestExpired(timestamp)) {
			log.error("hessian authentication error:request is expired!");
			return;
		}
		if (StringUtil.isNotBlank(secureKey)) {
			String signature = request.getParameter("sign");
			if (signature == null) {
				log.error("hessian authentication error:signatures not exist!");
				return;
			}
			// The raw time string is hashed, so the client must sign exactly the digits it sends;
			// "1000" and "01000" parse alike but give different digests.
			String digest = HessianSecureUtil.encode(secureKey + "|" + strTimestamp);
			if(digest == null || !digest.equals(signature)){
				log.error("hessian authentication error:signatures not match!");
				return;
			}
		}
		
		
		response.setContentType("application/octet-stream");
		super.handleRequest(request, response);
	}
	

    /***
     * 判断客户端是否在认可的客户端列表中。
     * @param clientIp 客户端IP。
     * @return true 包含，false不包含。
     */
    private boolean isAllowedClient(final String clientIp) {
        if (StringUtil.isBlank(clientIp)) {
            return false;
        }

        // The word all, in any letter case, admits every non-blank address.
        if (StringUtil.equalsIgnoreCase(allowedClients, "all")) {
            return true;
        }

        return HessianSecureUtil.validateClientIp(clientIp, allowedClients);
    }
    
    public static String getClientIPAddress(HttpServletRequest request) {
    	 return request.getRemoteAddr();
    }
    
	private boolean isRequestExpired(long timestamp) {
		long now = System.currentTimeMillis();
		// Millisecond values are cut to seconds before subtracting: timeout 60 with time 5000 ms
		// and now 66000 ms gives 66 - 5 = 61 > 60, so the request is expired.
		return Math.abs(now/1000 - timestamp/1000) > timeout;							//timeout in seconds between now and timstamp
	}

	public void setSecureKey(String secureKey) {
		this.secureKey = secureKey;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}


    public void setAllowedClients(String allowedClients) {
        this.allowedClients = allowedClients;
    }


}
