/*
 * Stand-in for the link-metrics API client (not served by any registry): URL metrics of one page,
 * fetched over HTTP from the link-metrics host as a JSON object.
 */
package com.seomoz.api.service;

import com.seomoz.api.authentication.Authenticator;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class URLMetricsService {

	static final String API_BASE = "http://lsapi.seomoz.com/linkscape/";

	private final Authenticator authenticator;

	public URLMetricsService(Authenticator authenticator) {
		this.authenticator = authenticator;
	}

	public String getUrlMetrics(String url, long cols) throws java.io.IOException {
		return LinksService.get(API_BASE + "url-metrics/" + URLEncoder.encode(url, StandardCharsets.UTF_8)
				+ "?Cols=" + cols + "&" + authenticator.getAuthenticationStr());
	}
}
