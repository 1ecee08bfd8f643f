/*
 * Fetches a page body over HttpURLConnection. Every public method goes through access, which reads
 * the response line by line. The methods differ only in whether redirects are followed and whether
 * a failure returns null or the exception message.
 */
package scouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 検索エンジン・各種サービスへのHTTPアクセス（両ツール共通）
 */
public class MyHttpAccess {
	/**
	 * This is the platform line separator, so a joined body ends every line with it, the last line
	 * included.
	 */
	static private String crlf = System.getProperty("line.separator");

	/**
	 * 1回分のGET。行は改行コードで連結して返す。
	 * Googleはリダイレクトを追わない（302本文を呼出元で判定する）
	 */
	private static StringBuilder access(URL myURL, String encode, String ua, boolean followRedirects) throws IOException {
		StringBuilder sb = new StringBuilder();
		HttpURLConnection http = (HttpURLConnection) myURL.openConnection();
		try {
			http.setInstanceFollowRedirects(followRedirects);
			// Connecting and reading each time out after 20 seconds, which surfaces as an
			// IOException.
			http.setConnectTimeout(20000);
			http.setReadTimeout(20000);
			http.setUseCaches(false);
			http.setRequestProperty("Accept-Language", "ja");
			if (ua != null) {
				http.setRequestProperty("User-Agent", ua);
			}
			// getInputStream throws an IOException for status codes of 400 and above, so those
			// responses never reach the read loop.
			try (BufferedReader br = new BufferedReader(new InputStreamReader(http.getInputStream(), encode))) {
				String lineStr;
				while ((lineStr = br.readLine()) != null) {
					sb.append(lineStr).append(crlf);
				}
			}
		} finally {
			// Runs even when reading fails.
			http.disconnect();
		}
		return sb;
	}

	/** 取得失敗時は null */
	public static StringBuilder startHTTPGetContents(URL myURL, String encode, String ua) {
		try {
			return access(myURL, encode, ua, true);
		} catch (IOException e) {
			return null;
		}
	}

	public static StringBuilder startHTTPYahoo(URL myURL, String encode, String ua) {
		return startHTTPGetContents(myURL, encode, ua);
	}

	public static StringBuilder startHTTPYahooTw(URL myURL, String encode, String ua) {
		return startHTTPGetContents(myURL, encode, ua);
	}

	public static StringBuilder startHTTPGoogle(URL myURL, String encode, String ua) {
		try {
			return access(myURL, encode, ua, false);
		} catch (IOException e) {
			return null;
		}
	}

	/** 取得失敗時はエラー内容（"...response code: 503..." 等）を返す */
	public static StringBuilder startHTTPYahoo(URL myURL, String encode) {
		try {
			return access(myURL, encode, null, true);
		} catch (IOException e) {
			// String.valueOf turns a null message into the text "null" instead of failing.
			return new StringBuilder(String.valueOf(e.getMessage()));
		}
	}
}
