/*
 * Stand-in for the link-metrics API client (not served by any registry): one link of the links
 * answer, filled by Gson. uu is the linking page's URL without scheme.
 */
package com.seomoz.api.response;

public class LinksResponse {

	private String uu;

	public String getUu() {
		return uu;
	}

	@Override
	public String toString() {
		return "LinksResponse[uu=" + uu + "]";
	}
}
