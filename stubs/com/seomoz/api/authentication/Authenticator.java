/*
 * Stand-in for the link-metrics API client (not served by any registry): only the members this
 * project calls. Signs each request with the access ID and secret key (HMAC-SHA1).
 */
package com.seomoz.api.authentication;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Authenticator {

	private String accessID = "";
	private String secretKey = "";

	public void setAccessID(String accessID) {
		this.accessID = accessID;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	/** Query string part that authenticates one request, valid for five minutes. */
	public String getAuthenticationStr() {
		long expires = System.currentTimeMillis() / 1000 + 300;
		return "AccessID=" + encode(accessID) + "&Expires=" + expires + "&Signature="
				+ encode(sign(secretKey, accessID + "\n" + expires));
	}

	/** Base64 of the HMAC-SHA1 of the data under the key; the server side checks it the same way. */
	public static String sign(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
