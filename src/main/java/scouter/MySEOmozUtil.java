/*
 * Wraps the SEOmoz URL-metrics and Links API calls behind one Authenticator built in the
 * constructor. Each public call is synchronized on the instance and first passes through
 * checkWait, which keeps a minimum gap since the last API call; that timestamp is static, so the
 * gap holds across every instance. The JSON reply is parsed with Gson, and an exception leads to
 * another try after a growing sleep.
 */
package scouter;

import com.google.gson.Gson;
import com.seomoz.api.authentication.Authenticator;
import com.seomoz.api.response.LinksResponse;
import com.seomoz.api.response.UrlResponse;
import com.seomoz.api.service.LinksService;
import com.seomoz.api.service.URLMetricsService;

// ////////////////////////////////////////////////////////////////////////////////////
//
// SEOmoz関連アクセスユーティリティー
//
// ////////////////////////////////////////////////////////////////////////////////////
public class MySEOmozUtil {
	// SEOmozAPI認証
	Authenticator authenticator = null;
	// SEOmozアクセスID
	private String accessID = "";
	// SEOmozAccessKey
	private String secretKey = "";
	// Gsonクラス
	private Gson gson = new Gson();
	// SEOmozAPI処理の最終アクセス時間
	private static long lastAPIAccess = 0;
	// 共通IDかどうか
	private boolean isCommonID = false;
	// SEOmozAPI取得エラーで帰ってくるHTML文字列
	static final String ERR_CODE_503 = "Service Unavailable";

	public MySEOmozUtil(String accessID, String secretKey, boolean isCommonID) {
		this.accessID = accessID;
		this.secretKey = secretKey;
		this.isCommonID = isCommonID;

		// The authenticator is built once here and shared by every later call, so the ID and key
		// cannot be changed after construction.
		authenticator = new Authenticator();
		authenticator.setAccessID(accessID);
		authenticator.setSecretKey(secretKey);
	}

	/**
	 * SEOmoz のURLMetics取得処理
	 */
	public synchronized UrlResponse getUrlMetricsResult(String url, long col) {
		UrlResponse res = null;
		URLMetricsService urlMetricsService = new URLMetricsService(authenticator);
		// JSONでの取得
		boolean isRetry = true;
		// Two attempts at most; res stays null if both throw.
		for (int r = 0; r < 2; r++) {
			try {
				checkWait();
				// URLMetricの取得
				String response = urlMetricsService.getUrlMetrics(url, col);
				// lastAPIAccess is static and also stamped inside checkWait, so calls are spaced out
				// across every instance and not just this one.
				lastAPIAccess = System.currentTimeMillis();
				// A 503 page is not JSON, so it returns null at once with no retry, unlike an
				// exception.
				if (response.contains(ERR_CODE_503)) {
					if (MainFrame.DEBUG) {
						System.out.println(response);
					}
					return null;
				}
				// Jsonで取得
				res = gson.fromJson(response, UrlResponse.class);
				if (MainFrame.DEBUG) {
					System.out.println(res);
				}
				// Only a fully parsed reply clears the flag, so a thrown exception on either step
				// leads to another attempt.
				isRetry = false;
			} catch (Exception ex) {
				try {
					// The sleep grows with the attempt index: 0 ms after the first failure, 1000
					// ms after the second.
					Thread.sleep(r * 1000);
				} catch (InterruptedException e) {
				}
			}
			if (!isRetry) {
				break;
			}
		}
		return res;
	}

	/**
	 * SEOmoz のLinks取得処理
	 */
	public synchronized LinksResponse[] getLinksMetricsResult(String url, String scope, String filter, String sort, long col, int limit) {
		LinksResponse[] links = null;
		// The URL is normalised by MyUtil.getPureUrlStr before the request, unlike
		// getUrlMetricsResult.
		String tmpURL = MyUtil.getPureUrlStr(url);
		LinksService linksService = new LinksService();
		// JSONでの取得
		boolean isRetry = true;
		// Up to three attempts; the loop condition stops as soon as one parse succeeds, and links
		// stays null if all three throw.
		for (int r = 0; r < 3 && isRetry; r++) {
			try {
				checkWait();
				linksService.setAuthenticator(authenticator);
				// The offset argument is fixed at 0, so only the first limit links are requested.
				String response = linksService.getLinks(tmpURL, scope, filter, sort, col, 0, limit);
				lastAPIAccess = System.currentTimeMillis();
				// Jsonで取得
				links = gson.fromJson(response, LinksResponse[].class);
				// デバッグ用
				if (MainFrame.DEBUG) {
					for (LinksResponse link : links) {
						System.out.println(link);
					}
				}
				isRetry = false;
			} catch (Exception ex) {
				try {
					Thread.sleep(r * 1000);
				} catch (InterruptedException e) {
				}
			}
		}
		return links;
	}

	/**
	 * 連続アクセス時に待ち時間を置く
	 */
	private static synchronized void checkWait() {
		long waitLong = System.currentTimeMillis() - lastAPIAccess;
		// MainFrame.seoMozAPIWaitCount is the minimum gap in milliseconds; e.g. with 1000 and a
		// last call 300 ms ago, the thread sleeps 700 ms.
		if (waitLong < MainFrame.seoMozAPIWaitCount) {
			try {
				Thread.sleep(MainFrame.seoMozAPIWaitCount - waitLong);
				if (MainFrame.DEBUG) {
					System.out.println("wait:" + (MainFrame.seoMozAPIWaitCount - waitLong));
				}
			} catch (InterruptedException e) {
			}
		}
		// Stamping the time here, inside the static lock, makes the next caller wait even if this
		// request throws before its own stamp.
		lastAPIAccess = System.currentTimeMillis();
	}

}
