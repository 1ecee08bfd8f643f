/*
 * Stand-in for the link-metrics API client (not served by any registry): links pointing to a page,
 * fetched over HTTP from the link-metrics host as a JSON array.
 */
package com.seomoz.api.service;

import com.seomoz.api.authentication.Authenticator;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class LinksService {

	private Authenticator authenticator;

	public void setAuthenticator(Authenticator authenticator) {
		this.authenticator = authenticator;
	}

	public String getLinks(String url, String scope, String filter, String sort, long cols, int offset, int limit)
			throws IOException {
		return get(URLMetricsService.API_BASE + "links/" + URLEncoder.encode(url, StandardCharsets.UTF_8)
				+ "?Scope=" + scope + "&Filter=" + filter + "&Sort=" + sort + "&SourceCols=" + cols
				+ "&Offset=" + offset + "&Limit=" + limit + "&" + authenticator.getAuthenticationStr());
	}

	/** The body of a GET; an error status throws IOException. */
	static String get(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(30000);
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
