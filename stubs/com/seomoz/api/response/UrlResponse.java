/*
 * Stand-in for the link-metrics API client (not served by any registry): the URL metrics answer,
 * filled by Gson. uu url, uid links, ueid external links, umrp mozRank, upa page authority,
 * pda domain authority.
 */
package com.seomoz.api.response;

public class UrlResponse {

	private String uu;
	private long uid;
	private long ueid;
	private double umrp;
	private double upa;
	private double pda;

	public String getUu() {
		return uu;
	}

	public long getUid() {
		return uid;
	}

	public long getUeid() {
		return ueid;
	}

	public double getUmrp() {
		return umrp;
	}

	public double getUpa() {
		return upa;
	}

	public double getPda() {
		return pda;
	}

	@Override
	public String toString() {
		return "UrlResponse[uu=" + uu + ", uid=" + uid + ", ueid=" + ueid + ", umrp=" + umrp + ", upa=" + upa + ", pda=" + pda + "]";
	}
}
