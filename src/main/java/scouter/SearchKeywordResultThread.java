/*
 * Collects the ranked search results for one keyword on a background thread and turns each hit
 * into a result row for a PC panel and a smartphone panel. run() drives the order of work. It runs
 * the Yahoo mobile pass, then the Yahoo PC pass, then turns the metric totals into averages for
 * the MainFrame tables, and can auto-save the panels at the end. Both passes fetch pages through
 * MyHttpAccess and cut out title and link, either by splitting the HTML into lines at known
 * markers or with Jsoup. Each hit goes to addResultLine, which adds to per-metric totals and
 * counts held in fields shared by both passes. stopMe raises a volatile flag that the search loops
 * check so they can stop early.
 */
package scouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchKeywordResultThread extends Thread {
	private MainFrame mainFrame = null;
	/**
	 * Set by stopMe from another thread. It is volatile so the running loops see the change
	 * without taking the object's lock, which the synchronized search methods hold.
	 */
	private volatile boolean endOn = false;
	/**
	 * The highest rank recorded in each pass. The constructor replaces this default with values
	 * read from the properties.
	 */
	private int keywordSearchRankMax = 10;
	private String baseKeyword = null;
	private SearchResultPanel searchResultPanel = null;
	private KeywordRankResultPanel keywordRankResultPanel = null;
	private KeywordRankResultPanel keywordRankResultPanelSP = null;
	private CommonResultModel keywordResultModel = null;
	private CommonResultModel keywordResultModelSP = null;

	private MetaResultModel metaResultModel = null;
	private MetaResultPanel metaResultPanel = null;
	/**
	 * metaPickUpMax caps how many PC results per run have their meta keywords fetched.
	 * metaPickUpLimit is compared with the static MainFrame.metaAutoAddSiteLimitCount, so that cap
	 * applies across every run, not per thread.
	 */
	private int metaPickUpMax = 3;
	private int metaPickUpLimit = 20;
	public static final String yahooAPILimitMessage = "limit exceeded";

	private String logTag = "";

	public static final String hrefStr = "href=\"";
	/**
	 * The PC parser inserts a line break before each of these two markers, so every result block
	 * starts its own line and can be found with startsWith.
	 */
	public static final String divWStr = "<div class=\"w\">";
	public static final String divWikiStr = "<div class=\"cmm WS2am cf\">";
	public static final String retStr = System.getProperty("line.separator");
	public static final String emStartStr = "<em>";
	public static final String emEndStr = "</em>";
	public static final String RD_YAHOO_URL = "rd.listing.yahoo.co.jp";
	public static final String DIV_WS2M = "<div id=\"WS2m\">";

	public static final String B_TAG = "<b>";
	public static final String B_TAG_E = "</b>";

	public static final String META_RET_NG_FORMAT = "[上位サイト含有キーワード解析]: %d位 %s 解析不可サイト";
	public static final String META_RET_OK_FORMAT = "[上位サイト含有キーワード解析]: %d位 %s … %dキーワード抽出";
	public static final String META_RET_ZERO_FORMAT = "[上位サイト含有キーワード解析]: %d位 %s キーワードなし";
	public static final String SEARCH_RET_ADD_FORMAT = "[キーワード解析]: %d位 %s";

	public static final String PC_HEAD_STR = "【PC】";
	public static final String SP_HEAD_STR = "【ｽﾏﾎ】";

	public static final String ATR_CLASS_STR = "class";
	public static final String ATR_HREF_STR = "href";
	public static final String TAG_DIV_STR = "DIV";
	public static final String TAG_LI_STR = "LI";

	public static final String ATR_ID_STR = "id";
	public static final String TAG_SPAN_STR = "SPAN";

	/**
	 * Each metric has a total, a count and an average. The average keeps its -1 default when the
	 * count stays 0, and run() writes that -1 to the table. The fields ending in _sp are fed by
	 * the mobile pass.
	 */
	private double avg_pr = -1d;
	private double total_pr = 0d;
	private double count_pr = 0;

	private double avg_links = -1d;
	private double total_links = 0d;
	private double count_links = 0;

	private double avg_elinks = -1d;
	private double total_elinks = 0d;
	private double count_elinks = 0;

	private double avg_mr = -1d;
	private double total_mr = 0d;
	private double count_mr = 0;

	private double avg_pa = -1d;
	private double total_pa = 0d;
	private double count_pa = 0;

	private double avg_da = -1d;
	private double total_da = 0d;
	private double count_da = 0;

	/**
	 * Percentage of recorded results whose in-title value was non-empty. It stays -1 when no
	 * results were counted.
	 */
	private double intitle_per = -1d;
	private double count_intitle = 0d;
	private double total_intitle= 0d;

	private double avg_pr_sp = -1d;
	private double total_pr_sp = 0d;
	private double count_pr_sp = 0;

	private double avg_links_sp = -1d;
	private double total_links_sp = 0d;
	private double count_links_sp = 0;

	private double avg_elinks_sp = -1d;
	private double total_elinks_sp = 0d;
	private double count_elinks_sp = 0;

	private double avg_mr_sp = -1d;
	private double total_mr_sp = 0d;
	private double count_mr_sp = 0;

	private double avg_pa_sp = -1d;
	private double total_pa_sp = 0d;
	private double count_pa_sp = 0;

	private double avg_da_sp = -1d;
	private double total_da_sp = 0d;
	private double count_da_sp = 0;

	private double intitle_per_sp = -1d;
	private double count_intitle_sp = 0d;
	private double total_intitle_sp= 0d;

	private int pc_kairi = 0;
	private double sp_per = 0;
	private double sp_per2 = 0;

	// キーワードスマホスクレイピングマップ
	private HashMap spHashMap = new HashMap();

	public static final String YOUTUBE_STR = "youtube.com";
	/**
	 * Separates YouTube ranks in the PC pass. For example, YouTube hits at ranks 2 and 7 give
	 * "2,7".
	 */
	private static Character SEP_CHAR = ',';

	public static final String B_TAG_S = "<b>";

	public static final String SP_ESCAPE = "&nbsp;";
	/**
	 * When a link contains this marker, the Google parser cuts it at the marker's index plus 3, so
	 * the link starts at its "http".
	 */
	public static final String SEP_CLICK_URI = "/**http";

	public static final String A_TAG_START_STR = "<a";
	public static final String A_TAG_CLOSE_STR = "</a>";

	public static final String P_TAG_CLOSE_STR = "</p>";
	public static final String B_TAG_START_STR = "<b>";
	public static final String B_TAG_CLOSE_STR = "</b>";
	/**
	 * Start marker of each result card on the Yahoo mobile page. yahooiPhoneKeywordSearch puts a
	 * line break before every occurrence, so each card becomes one line.
	 */
	public static final String headerStr = "<div class=\"sw-CardBase\" data-pos=";

	/**
	 * Both rank panels are dereferenced at once, so they must be non-null. metaResultPanel may be
	 * null, and then metaResultModel stays null and meta keyword analysis is skipped.
	 */
	public SearchKeywordResultThread(MainFrame mainFrame,
			String baseKeyword,
			final KeywordRankResultPanel keywordRankResultPanel,
			final KeywordRankResultPanel keywordRankResultPanelSP,
			final MetaResultPanel metaResultPanel){
		this.mainFrame = mainFrame;
		this.keywordRankResultPanel = keywordRankResultPanel;
		searchResultPanel = keywordRankResultPanel.getSearchResultPanel();
		this.keywordRankResultPanelSP = keywordRankResultPanelSP;
		this.metaResultPanel = metaResultPanel;
		if(metaResultPanel != null){
			metaResultModel = metaResultPanel.getMetaResultModel();
		}

		keywordResultModel = keywordRankResultPanel.getKeywordResultModel();
		keywordResultModelSP = keywordRankResultPanelSP.getKeywordResultModel();
		logTag = "[キーワード解析]";
		metaPickUpMax = mainFrame.getMetaPickUpSiteCountMax();
		metaPickUpLimit = mainFrame.getAddMetaLimitMax();



		this.baseKeyword = baseKeyword;

		String tmpStr = null;
		// Starts at 0, so if KEYWORD_RANK_MAX does not parse, the limit is 0 and neither pass adds
		// rows. An admin value that parses replaces the normal one. The default empty admin value
		// throws NumberFormatException and is ignored. For example, KEYWORD_RANK_MAX=30 with no
		// admin value gives 30.
		keywordSearchRankMax = 0;

		tmpStr = MyUtil.myGetProperty(MainFrame.toolProperties,
				"KEYWORD_RANK_MAX", "10");
		if(tmpStr != null){
			try{
				keywordSearchRankMax = Integer.parseInt(tmpStr);
			}catch (NumberFormatException nfe) {
			}
		}

		tmpStr = MyUtil.myGetProperty(MainFrame.toolProperties,
				"KEYWORD_RANK_MAX_ADMIN", "");
		if(tmpStr != null){
			try{
				keywordSearchRankMax = Integer.parseInt(tmpStr);
			}catch (NumberFormatException nfe) {
			}
		}
	}

	public KeywordRankResultPanel getKeywordRankResultPanel(){
		return keywordRankResultPanel;
	}

	public SearchResultPanel getSearchResultPanel(){
		return searchResultPanel;
	}

	/**
	 * Raises the flag and forwards the stop to the thread held by the smartphone panel. Any
	 * exception on that path, such as a null thread field, is swallowed.
	 */
	public void stopMe(){
		endOn = true;
		// サブタブストップ
		try{
			if(keywordRankResultPanelSP != null){
				keywordRankResultPanelSP.searchKeywordResultThread.stopMe();
			}
		}catch (Exception e) {
		}

	}


	/**
	 * Up to 3 requests. The first body over 10 characters is accepted, and a stop request ends the
	 * retries early. For PC, each attempt uses a user agent chosen from loopCount + i. Returns
	 * null when no response came back or an IOException happened.
	 */
	private StringBuilder getKeywordSearchResultYahooNormal(final String srcStr,
			final int offset,
			final int count,
			boolean isPC){
		StringBuilder sb = null;
		URL myURL = null;
		String ua = "";
		try {
			myURL = new URL(SearchKeywordResultThread.createUserSearchYahooString(srcStr, offset, count));
			for(int i=0;i<3;i++){
				if(isPC){
					ua = MyUtil.getUARand(MainSearchThread.loopCount + i);
				}else{
					ua = MyUtil.getUARandIphone();
				}
				sb = MyHttpAccess.startHTTPYahoo(myURL, "UTF-8", ua);
				// The stop flag ends the retries even when no usable body has arrived. The caller
				// then receives whatever the last attempt returned.
				if((sb != null && sb.length() > 10) || endOn){
					break;
				}
				if(MainFrame.DEBUG){
					System.out.println(sb);
				}
			}

		} catch (final IOException ex) {
			if(MainFrame.DEBUG){
				ex.printStackTrace();
			}
			mainFrame.setInfo("Yahoo 検索結果取得失敗（連続リクエスト制限のう可能性があります。しばらくしてからやり直してください）");
		} finally {
			myURL = null;
			System.gc();
		}
		return sb;
	}

	/**
	 * Picks one Android user agent per call and reuses it for all three attempts. It returns the
	 * first non-null body at once, even an empty one, and the caller reports an empty body as -2.
	 * It returns null after three null bodies or an IOException.
	 */
	private StringBuilder getKeywordSearchResultGoogleiPhone(final String srcStr, final int offset, final int count){
		StringBuilder sb = null;
		URL myURL = null;
		String ua = brisalia.MyUtil.getUARandAndroid_FireFox();
		try {
			myURL = new URL(MainFrame.createUserSearchGoogleiPhoneString(srcStr, offset, count));
			for(int i=0;i<3;i++){
				sb = MyHttpAccess.startHTTPGoogle(myURL, "UTF-8", ua);
				if(sb == null){
					if(MainFrame.DEBUG){
						System.out.println(sb);
					}
				}else{
					return sb;
				}
				if(endOn){
					break;
				}
			}

		} catch (final IOException ex) {
			mainFrame.setInfo("Google 検索結果取得失敗（連続リクエスト制限のう可能性があります。しばらくしてからやり直してください）");
		} finally {
			myURL = null;
			System.gc();
		}
		return sb;
	}

	/**
	 * Static. It reads the total hit count from a Yahoo results page and returns -1 when there is
	 * no body or nothing parses. It returns -3 when the fixed-agent retry also yields null or
	 * empty. The pause of 1.5 s follows every failed attempt, including the third.
	 */
	public static int getYahooKensu(String urlStr,boolean isPC){
		int retKensu = -1;
		StringBuilder strBufAll = null;
		String ua = "";
		try {
			for(int i=0;i<3;i++){
				if(isPC){
					ua = MyUtil.getUARand(MainSearchThread.loopCount + i);
				}else{
					ua = MyUtil.getUARandIphone();
				}
				strBufAll = MyHttpAccess.startHTTPYahoo(new URL(urlStr), "UTF-8", ua);
				if(strBufAll != null && strBufAll.length() > 10){
					break;
				}
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
				}
			}

			// A body of 1 to 10 characters ends the retries without breaking early, but it still
			// reaches the parser below. Only a null body returns here.
			if(strBufAll == null){
				return -1;
			}

			// Only a zero-length body gets the fixed user agent retry, because null has already
			// returned -1.
			if(strBufAll.length() == 0){
				// 固定UAで再読込み
				strBufAll = MyHttpAccess.startHTTPYahoo(new URL(urlStr), "UTF-8", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:39.0) Gecko/20100101 Firefox/39.0");
				if(strBufAll == null){
					return -3;
				}
				if(strBufAll.length() == 0){
					return -3;
				}
			}

			Document document = Jsoup.parse(strBufAll.toString());
			strBufAll = null;

			// Jsoup解析

			if(isPC){
				Element pElm = null;
				Element tmpElm = null;
				Elements tmpElms = null;
				Elements elements = document.getElementsByTag("p");
				int imax = elements.size();

				// Scans p elements in document order. getElementsByClass also matches the p
				// element itself. A parse failure inside the try skips the break, so the scan
				// moves on to the next element.
				for (int i = 0; i < imax; i++){
					try{
						pElm = elements.get(i);
						// <p class="resultNum">
						tmpElms = pElm.getElementsByClass("resultNum");
						if(!tmpElms.isEmpty()){
							tmpElm = tmpElms.get(0);
							//<span class="width-325 right">約 3,939,512,475 件</span>
							tmpElms = tmpElm.getElementsByTag("span");
							if(!tmpElms.isEmpty()){
								tmpElm = tmpElms.get(0);
								String tmp = tmpElm.text().trim().replace(",","");
								retKensu = Integer.parseInt(tmp);
							}
							break;
						// <p class="result">
						}else{
							// Removes commas and the count prefix and suffix before parsing. For
							// example, "約1,234件" becomes "1234", which gives 1234.
							tmpElms = pElm.getElementsByClass("result");
							if(!tmpElms.isEmpty()){
								tmpElm = tmpElms.get(0);
								String tmp = tmpElm.text().trim().replace(",","").replace("約","").replace("件","");
								retKensu = Integer.parseInt(tmp);
								break;
							}
						}

					}catch (Exception e) {
					}
				}

			}else{
				// スマホ検索
				Element divElm = null;
				Element tmpElm = null;
				Elements tmpElms = null;
				Elements elements = document.getElementsByTag(TAG_DIV_STR);
				int imax = elements.size();
				for (int i = 0; i < imax; i++){
					try{
						divElm = elements.get(i);
						// Same stripping as the PC "result" branch, applied to the first div that
						// holds the pagination length element.
						tmpElms = divElm.getElementsByClass("Pagenation__pageLength");
						if(!tmpElms.isEmpty()){
							tmpElm = tmpElms.get(0);
							String tmp = tmpElm.text().trim().replace(",","").replace("約","").replace("件","");
							retKensu = Integer.parseInt(tmp);
							break;
						}
					}catch (Exception e) {
					}
				}
			}
		} catch (IOException e) {
		}

		return retKensu;
	}

	/**
	 * PC pass. p counts the recorded results and is also passed as the page offset, so each
	 * request continues after what is already recorded. It returns at once, skipping the YouTube
	 * columns, when a fetch yields null. registedArray lives across all pages, so a URL repeated
	 * on a later page is not ranked twice.
	 */
	private synchronized void yahooNormalKeywordSearch(final String srcStr){
		BufferedReader br = null;
		StringBuilder sb = null;
		int getCount = 10;
		int getStart = 0;
		int rank = 0;
		boolean inTitle = false;
		boolean isSp = false;
		String title = "";
		String url = "";
		int loopCount = 0;
		int p = 0;
		int y = 0;
		final StringBuilder yStrBuf = new StringBuilder();
		String metaString = null;
		String[] metaKeywords = null;
		final ArrayList registedArray = new ArrayList();
		for(p=0;p<keywordSearchRankMax;){
			loopCount++;
			if(endOn){
				break;
			}
			// Caps page requests at 100. Pages that add no new result leave p unchanged, so
			// without this cap the loop could request the same offset forever.
			if(loopCount > 100){
				break;
			}
			getStart = p;
			sb = getKeywordSearchResultYahooNormal(srcStr, getStart, getCount,true);
			if(sb == null){
				return;
			}

			String pageStr;
			try {
				// 行単位にして解析しやすい形に変更
				pageStr = sb.toString().replaceAll(retStr, "")
				.replaceAll(divWStr, retStr + divWStr)
				.replaceAll(divWikiStr, retStr + divWikiStr)
				.replaceAll(emStartStr, "")
				.replaceAll(emEndStr, "");

				// Drops everything before the main results container when the container is
				// present, so markers found earlier on the page are not read as results.
				int idx = pageStr.indexOf(DIV_WS2M);
				if(idx != -1){
					pageStr = pageStr.substring(idx);
				}

				br = new BufferedReader(new StringReader(pageStr));

				String str;
				int urlStartIdx = 0;
				int meta_pickup_site_count = 0;
				while ((str = br.readLine()) != null) {
					try {
						if (endOn) {
							break;
						}
						// 一行毎に解析
						if (str.startsWith(divWStr) || str.startsWith(divWikiStr)) {
							// Keeps the text from the first "<a" up to the first "</a>". A line
							// without both throws, and the outer catch skips that line.
							str = str.substring(str.indexOf(A_TAG_START_STR),
									str.indexOf(A_TAG_CLOSE_STR));

							if (str.contains(B_TAG)) {
								str = str.replaceAll(B_TAG, "").replaceAll(B_TAG_E, "");
							}

							// The URL is the text between href=" and the next quote. The title is
							// the text after the first ">" following that point.
							urlStartIdx = str.indexOf(hrefStr)
									+ hrefStr.length();
							// 「"」までの区間URL
							url = str.substring(urlStartIdx, str
									.indexOf("\"", urlStartIdx));

							// Yahoo RD URL check
							if (url.contains(RD_YAHOO_URL)) {
								continue;
							}

							// 重複チェック
							if(registedArray.contains(url)){
								continue;
							}
							registedArray.add(url);

							// 順位インクリメント
							rank++;
							title = str
							.substring(str.indexOf(">", urlStartIdx) + 1);

							// タイトルチェック
							inTitle = MainFrame.checkInTitle(title, srcStr);

							// When the limit is reached, the break ends this page. The outer for
							// condition then also fails, so no further page is requested.
							if (p < keywordSearchRankMax) {
								addResultLine(title, url, rank, inTitle, isSp, true);
								mainFrame.setInfo(String.format(PC_HEAD_STR
										+ SEARCH_RET_ADD_FORMAT, rank, title));
								// y counts YouTube results, and yStrBuf lists their ranks,
								// separated by SEP_CHAR.
								if (url.contains(YOUTUBE_STR)) {
									y++;
									if (yStrBuf.length() > 0) {
										yStrBuf.append(SEP_CHAR);
									}
									yStrBuf.append(rank);
								}
								p++;
							} else {
								break;
							}

							// MetaKeyword解析
							if (MainFrame.isGetMeta && metaResultModel != null && meta_pickup_site_count < metaPickUpMax) {
								// MetaKeywordサイト解析
								int hit = 0;
								String setStr = null;
								try{
									metaString = analyzeMetaKeyword(url);
								}
								catch (Exception e) {
								}


								// A site that cannot be fetched does not raise
								// meta_pickup_site_count, so failing sites do not use up the
								// metaPickUpMax quota.
								if(metaString == null){
									mainFrame.setInfo(String.format(META_RET_NG_FORMAT, rank, title));
									continue;
								}

								if(metaString.length() > 0){
									// Turns full-width and ideographic commas into ASCII commas.
									// The split then uses the first separator type found at an
									// index above 0. For example, "a、b，c" becomes "a,b,c", which
									// splits into a, b and c. A separator at index 0 alone leaves
									// the string whole.
									metaString = metaString.replaceAll("，",",").replaceAll("、",",");

									if(metaString.indexOf(",") > 0){
										metaKeywords = metaString.split(",");
									}else if(metaString.indexOf(" ") > 0){
										metaKeywords = metaString.split(" ");
									}else if(metaString.indexOf("　") > 0){
										metaKeywords = metaString.split("　");
									}else if(metaString.indexOf("，") > 0){
										metaKeywords = metaString.split("，");
									}else{
										metaKeywords = new String[1];
										metaKeywords[0] = metaString;
									}

									hit = 0;
									for(int k=0;k<metaKeywords.length;k++){
										// Normalizes full-width spaces, strips quotes and trims
										// each piece. Empty results are not counted in hit and get
										// no MetaLine.
										setStr =  metaKeywords[k].replace("　"," ").replace("\"","").replace("'","").trim();
										if(setStr.length() > 0){
											hit++;
											metaResultModel.addLine(new MetaLine(setStr,rank,title,url,srcStr));
										}
									}
									mainFrame.setInfo(String.format(META_RET_OK_FORMAT, rank, title, hit));

									// Auto Add キーワード登録
									if(MainFrame.isAddMeta && MainFrame.metaAutoAddSiteLimitCount < metaPickUpLimit){
										// 上位サイトで重複していないキーワードがある場合のみ
										int beforeCount = mainFrame.getWaitWordCount();
										addWaitKeywords(metaKeywords);
										if(beforeCount < mainFrame.getWaitWordCount()){
											MainFrame.metaAutoAddSiteLimitCount++;
										}
									}
									meta_pickup_site_count++;
								}else{
									mainFrame.setInfo(String.format(META_RET_ZERO_FORMAT, rank, title));
								}
							}

						}
					} catch (Exception e) {
					}
				}
			} catch (IOException ex) {
			} finally {
				try {
					if (br != null) {
						br.close();
						br = null;
					}
				} catch (IOException ex) {
				}
				pageStr = null;
				sb = null;
			}

			// Pauses half a second between page requests.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}

		// Youtube解析抽出
		if(MainFrame.isGetRank && MainFrame.isGetYoutube){
			// 上位順位
			mainFrame.setIntColValueYoutube(baseKeyword, p, ResultYoutubeTableModel.PC_COUNT_COL);
			// 上位Youtube数
			mainFrame.setIntColValueYoutube(baseKeyword, y, ResultYoutubeTableModel.PC_YOUTUBE_COL);
			// Youtube順位
			mainFrame.setStringColValueYoutube(baseKeyword, yStrBuf.toString(), ResultYoutubeTableModel.PC_YOUTUBE_RANK_COL);
		}

		System.gc();
	}

	/**
	 * Asks MainFrame to build the row. A null row adds nothing and leaves every counter untouched.
	 * isPC chooses both the counter set and the model that receives the row, so the mobile pass
	 * passes false.
	 */
	private synchronized  void addResultLine(String siteTitle, String siteURL, int rank, boolean inTitle, boolean isSpTaiou, boolean isPC) throws InterruptedException, InvocationTargetException{
		CommonResultLine commonResultLine = mainFrame.getResultLine(baseKeyword, siteURL, siteTitle, rank, inTitle, isSpTaiou, 0);
		if(commonResultLine != null){
			// 総合指標
			if(MainFrame.isGetTopInTitle){
				// total_intitle counts every row, and count_intitle counts only rows with a
				// non-empty in-title value. run() divides the two.
				if(commonResultLine.getInTitle() != null && !commonResultLine.getInTitle().isEmpty()){
					if(isPC){
						count_intitle += 1;
					}else{
						count_intitle_sp += 1;
					}
				}
				if(isPC){
					total_intitle += 1;
				}else{
					total_intitle_sp += 1;
				}
			}
			// external bl
			if(MainFrame.isGetBL){
				int val = commonResultLine.getBl();
				// Negative values are treated as missing and left out of the average. The same
				// rule applies to the link, PA and DA metrics.
				if(val >= 0){
					if(isPC){
						total_elinks += val;
						count_elinks += 1;
					}else{
						total_elinks_sp += val;
						count_elinks_sp += 1;
					}
				}
			}
			// BackLinks
			if(MainFrame.isGetBLALL){
				int val = commonResultLine.getBlAll();
				if(val >= 0){
					if(isPC){
						total_links += val;
						count_links += 1;
					}else{
						total_links_sp += val;
						count_links_sp += 1;
					}
				}
			}

			// MozRank
			if(MainFrame.isGetMR){
				int val = commonResultLine.getMozRank();
				// Unlike the other metrics, MozRank also drops 0, so a zero value does not pull
				// the average down.
				if(val > 0){
					if(isPC){
						total_mr += val;
						count_mr += 1;
					}else{
						total_mr_sp += val;
						count_mr_sp += 1;
					}
				}
			}
			// Page Authority
			if(MainFrame.isGetPA){
				int val = commonResultLine.getPa();
				if(val >= 0){
					if(isPC){
						total_pa += val;
						count_pa += 1;
					}else{
						total_pa_sp += val;
						count_pa_sp += 1;
					}
				}
			}
			// Domain Authority
			if(MainFrame.isGetDA){
				int val = commonResultLine.getDa();
				if(val >= 0){
					if(isPC){
						total_da += val;
						count_da += 1;
					}else{
						total_da_sp += val;
						count_da_sp += 1;
					}
				}
			}
			if(isPC){
				getKeywordResultModel().addLine(commonResultLine);
			}else{
				getKeywordResultModelSP().addLine(commonResultLine);
			}

			System.gc();
		}
	}

   	/**
   	 * Encodes the keyword as UTF-8 and asks for count results starting at offset b. For example,
   	 * ("a b", 11, 10) gives p=a+b, n=10 and b=11. It returns null if encoding fails.
   	 */
   	public static String createUserSearchYahooString(final String srcStr, final int b, final int count){
		String ret = null;
		String encStr;
		try {
			encStr = URLEncoder.encode(srcStr, "UTF-8");
			ret = "https://search.yahoo.co.jp/search?p=" + encStr + "&ei=UTF-8&n=" + count + "&pstart=1&b=" + b;
			return ret;
		} catch (final Exception ex) {
			return null;
		}
	}

	/**
	 * Mobile pass. It fetches every page first and then parses the joined text once. It returns -2
	 * when nothing came back at all, and otherwise 0, even if no row was added.
	 */
	private synchronized int yahooiPhoneKeywordSearch(final String srcStr){
		StringBuilder sb = null;
		StringBuilder sbAll = new StringBuilder();
		Document document = null;
		boolean inTitle = false;
		boolean isSp = false;
		int getCount = 10;
		int tryCount = 0;
		// Requests rank limit / 10 + 1 pages. For example, a limit of 10 gives two pages, at b=1
		// and b=11, and a limit of 25 gives three pages.
		int imax = keywordSearchRankMax / getCount + 1;
		String searchURL;
		for(int i=0;i<imax;i++){
			searchURL = createUserSearchYahooString(srcStr,i * getCount + 1, getCount);
			// Runs a single attempt. The 1 s pause is skipped only when the body reaches 1000
			// characters, and the 1.5 s pause between pages always happens.
			for(tryCount = 0;tryCount<1;tryCount++){
				String ua = MyUtil.getUARandIphone();
				try {
					sb = MyHttpAccess.startHTTPYahoo(new URL(searchURL), "UTF-8", ua);
				} catch (MalformedURLException e) {
				}
				if(sb == null || sb.length() == 0){
				}else if(sb.length() >= 1000 ){
					break;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			// A page that came back null adds nothing, so the -2 below happens when every page
			// came back null or empty.
			if(sb != null){
				sbAll.append(sb);
			}
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
		}
		if(sbAll.length() == 0){
			return -2;
		}


		// Strips line separators, b tags and em tags, then starts a new line at each card header,
		// so each card is parsed alone.
		String pageStr = sbAll.toString()
		.replaceAll(retStr,"")
		.replaceAll(B_TAG_S,"")
		.replaceAll(B_TAG_CLOSE_STR,"")
		.replaceAll(headerStr,retStr + headerStr)
		.replaceAll(emStartStr,"")
		.replaceAll(emEndStr,"");
		sbAll = null;
		String str = null;
		String pTitle = "";
		String clickLink = "";

		BufferedReader br = new BufferedReader(new StringReader(pageStr));

		int ranking = 0;
		try {
			// Also stops after 50 ranked cards, whatever the rank limit is.
			while((str = br.readLine()) != null && ranking < 50){
				if(endOn){
					break;
				}
				try {
					// Reads the title from the card's first h3 and the link from its first anchor.
					// A card lacking either throws and is skipped.
					if(str.startsWith(headerStr)){

						// Jsoup解析
						document = Jsoup.parse(str);
						Elements elementA = document.getElementsByTag("a");
						Elements elementH3 = document.getElementsByTag("h3");

						str = str.substring(str.indexOf(A_TAG_START_STR),str.indexOf(A_TAG_CLOSE_STR));
						pTitle = elementH3.get(0).text();

						clickLink = elementA.get(0).attr("href");
						if (clickLink.contains(RD_YAHOO_URL)){
							continue;
						}

						// Redirect listings and links not starting with "http" are skipped before
						// ranking increases, so they take no rank.
						if(!clickLink.startsWith("http")){
							continue;
						}
						ranking++;

						inTitle = MainFrame.checkInTitle(pTitle, srcStr);

						if(ranking <= keywordSearchRankMax){
							addResultLine(pTitle, clickLink, ranking, inTitle, isSp, false);
							mainFrame.setInfo(String.format(SP_HEAD_STR + SEARCH_RET_ADD_FORMAT, ranking, pTitle));
						}else{
							break;
						}
					}
				} catch (final Exception e) {
				}
			}
		} catch (final Exception e) {
		}finally{
			pageStr = null;
		}
		System.gc();
		return 0;

	}

	/**
	 * Google mobile pass. It makes up to three requests of 100 results each, offset by the count
	 * already recorded. It returns -4 for a null body, -2 for an empty one, and otherwise 0.
	 */
	private synchronized int googleiPhoneKeywordSearch(final String srcStr){
		StringBuilder sb = null;
		int getCount = 100;
		int getStart = 0;
		Document document = null;
		int loopCount = 0;

		boolean inTitle = false;
		boolean isSp = false;

		String pTitle = "";
		String clickLink = null;

		int p = 0;
		while(p<keywordSearchRankMax){
			loopCount++;
			if(endOn){
				break;
			}
			if(loopCount > 3){
				break;
			}
			getStart = p;
			sb = getKeywordSearchResultGoogleiPhone(srcStr, getStart, getCount);
			if(sb == null){
				return -4;
			}

			if(sb.length() == 0){
				return -2;
			}

			try {
				document = Jsoup.parse(sb.toString());
				// <div> 解析
				final Elements elements = document.getElementsByTag(TAG_DIV_STR);
				int imax = elements.size();
				Element divElm = null;
				Element h3Elm = null;
				Element aElm = null;
				Elements h3Elms = null;
				Elements aElms = null;
				for (int i = 0; i < imax; i++){
					pTitle = "";
					clickLink = "";
					divElm = elements.get(i);

					// Only the div with id "search" is searched, and within it only h3 elements
					// with class "r" count as results.
					if(divElm.attr(ATR_ID_STR).equalsIgnoreCase("search")){
						h3Elms = divElm.getElementsByTag("H3");
						int smax = h3Elms.size();
						for(int s=0;s<smax;s++){
							try{
								h3Elm = h3Elms.get(s);
								if(h3Elm.attr("class").equalsIgnoreCase("r")){

									aElms = h3Elm.getElementsByTag("A");
									if(aElms.size() > 0){
										aElm = aElms.first();
										pTitle = aElm.text().replaceAll(B_TAG_S,"").replaceAll(B_TAG_CLOSE_STR,"").replaceAll(SP_ESCAPE, "").trim();
										clickLink = aElm.attr("href");
										try{
											// Turns a wrapped link into its target. A value such
											// as /url?q=<target>&sa=... loses everything up to
											// "?q=" and from the first "&" onward, leaving
											// <target>.
											if(clickLink.contains("?q=")){
												clickLink = clickLink.substring(
														clickLink.indexOf("?q=") + 3
												);
											}
											if(clickLink.contains("&")){
												clickLink = clickLink.substring(
														0
														,clickLink.indexOf("&")
												);
											}

										}catch (Exception e) {
											clickLink = "";
										}

										if(!clickLink.startsWith("http")){
											continue;
										}

										int clIndex = clickLink.indexOf(SEP_CLICK_URI);
										if(clIndex != -1){
											clickLink = clickLink.substring(
													clIndex + 3
											);
										}
									}


									isSp = false;
									if(endOn){
										break;
									}
									inTitle = MainFrame.checkInTitle(pTitle, srcStr);

									// p is both the running rank and the count checked against the
									// limit. The row that pushes p past the limit is not added.
									p++;
									if(p <= keywordSearchRankMax){
										// 検索結果行追加
										addResultLine(pTitle, clickLink, p, inTitle, isSp, false);
										mainFrame.setInfo(String.format(SP_HEAD_STR + SEARCH_RET_ADD_FORMAT, p, pTitle));
									}else{
										break;
									}
								}
							}catch (Exception e) {
							}

							if(endOn){
								break;
							}

						}
					}
				}
			} catch (final Exception e) {
			}finally{
				sb = null;
				document = null;
			}
		}

		System.gc();
		return 0;

	}


	/**
	 * Marks all panels busy, then does the work in a fixed order when any metric is enabled. The
	 * mobile pass comes first, then the PC pass, then the averages. Both passes must finish before
	 * the averages are computed, because they fill the shared totals. The busy icons are cleared
	 * at the end even after a stop.
	 */
	@Override
	public void run(){
		searchResultPanel.setTabIcon(true);
		keywordRankResultPanel.setMenuIcon(true);
		keywordRankResultPanel.setTabIcon(true);
		keywordRankResultPanelSP.setMenuIcon(true);
		keywordRankResultPanelSP.setTabIcon(true);
		if(metaResultPanel != null){
			metaResultPanel.setMenuIcon(true);
			metaResultPanel.setTabIcon(true);
		}
		mainFrame.setInfo(logTag + " 開始: " + getBaseKeyword());

		if(MainFrame.isGetPR
				|| MainFrame.isGetTopInTitle
				|| MainFrame.isGetMeta
				|| MainFrame.isGetBL
				|| MainFrame.isGetBLALL
				|| MainFrame.isGetMR
				|| MainFrame.isGetPA
				|| MainFrame.isGetDA){
			// SiteRankCheck
			mainFrame.setInfo(logTag + " キーワード Topサーチ開始: " + getBaseKeyword());
			if(!endOn){
				// SP
				if(spHashMap.isEmpty()){
					mainFrame.setInfo("スマホランキングデータ取得開始：" + keywordSearchRankMax + "件 Max");
					int ret = yahooiPhoneKeywordSearch(getBaseKeyword());
					if(ret == 0){
						mainFrame.setInfo("スマホランキングデータ取得完了");
					}else if(ret == -2){
						mainFrame.setInfo("Yahooスマホリクエスト規制SKIP");
					}else{
						mainFrame.setInfo("スマホランキングデータ取得失敗");
					}
					keywordRankResultPanelSP.setMenuIcon(false);
					keywordRankResultPanelSP.setTabIcon(false);
				}

			}
			if(!endOn){
				// 通常
				mainFrame.setInfo("PCランキングデータ取得開始:" + keywordSearchRankMax + "件 Max");
				yahooNormalKeywordSearch(getBaseKeyword());
				mainFrame.setInfo("PCランキングデータ取得完了");
				keywordRankResultPanel.setMenuIcon(false);
				keywordRankResultPanel.setTabIcon(false);
			}

			// topInTitle
			if(MainFrame.isGetTopInTitle && !endOn){
				// 表示データ構築
				if(total_intitle > 0){
					// For example, 4 in-title rows out of 10 give 40.0. With no rows, the -1
					// default is written.
					intitle_per = count_intitle / total_intitle * 100;
				}
				mainFrame.setDoubleColValueMoz(baseKeyword, intitle_per, ResultMozTableModel.TOP_INTITLE_COL);
				if(total_intitle_sp > 0){
					intitle_per_sp = count_intitle_sp / total_intitle_sp * 100;
				}
				mainFrame.setDoubleColValueMozSP(baseKeyword, intitle_per_sp, ResultMozTableModel.TOP_INTITLE_COL);
			}
			// External bl
			if(MainFrame.isGetBL && !endOn){

				if(total_elinks >= 0 && count_elinks > 0){
					avg_elinks = total_elinks / count_elinks;
				}
				mainFrame.setDoubleColValueMoz(getBaseKeyword(), avg_elinks, ResultMozTableModel.AVG_EX_LINK_COL);

				if(total_elinks_sp >= 0 && count_elinks_sp > 0){
					avg_elinks_sp = total_elinks_sp / count_elinks_sp;
				}
				mainFrame.setDoubleColValueMozSP(getBaseKeyword(), avg_elinks_sp, ResultMozTableModel.AVG_EX_LINK_COL);
			}
			// BL
			if(MainFrame.isGetBLALL && !endOn){
				if(total_links >= 0 && count_links > 0){
					avg_links = total_links / count_links;
				}

				mainFrame.setDoubleColValueMoz(getBaseKeyword(), avg_links, ResultMozTableModel.AVG_LINK_COL);

				if(total_links_sp >= 0 && count_links_sp > 0){
					avg_links_sp = total_links_sp / count_links_sp;
				}
				mainFrame.setDoubleColValueMozSP(getBaseKeyword(), avg_links_sp, ResultMozTableModel.AVG_LINK_COL);
			}
			// MR
			if(MainFrame.isGetMR && !endOn){
				if(total_mr >= 0 && count_mr > 0){
					avg_mr = total_mr / count_mr;
				}

				mainFrame.setDoubleColValueMoz(getBaseKeyword(), avg_mr, ResultMozTableModel.AVG_MOZ_RANK_COL);

				if(total_mr_sp >= 0 && count_mr_sp > 0){
					avg_mr_sp = total_mr_sp / count_mr_sp;
				}
				mainFrame.setDoubleColValueMozSP(getBaseKeyword(), avg_mr_sp, ResultMozTableModel.AVG_MOZ_RANK_COL);

			}
			// Page Authority
			if(MainFrame.isGetPA && !endOn){
				// For example, a PA total of 90 over 3 counted rows gives 30.0. A count of 0
				// leaves -1 in the table.
				if(total_pa >= 0 && count_pa > 0){
					avg_pa = total_pa / count_pa;
				}

				mainFrame.setDoubleColValueMoz(getBaseKeyword(), avg_pa, ResultMozTableModel.AVG_PA_COL);

				if(total_pa_sp >= 0 && count_pa_sp > 0){
					avg_pa_sp = total_pa_sp / count_pa_sp;
				}
				mainFrame.setDoubleColValueMozSP(getBaseKeyword(), avg_pa_sp, ResultMozTableModel.AVG_PA_COL);

			}
			// Domain Authority
			if(MainFrame.isGetDA && !endOn){
				if(total_da >= 0 && count_da > 0){
					avg_da = total_da / count_da;
				}

				mainFrame.setDoubleColValueMoz(getBaseKeyword(), avg_da, ResultMozTableModel.AVG_DA_COL);

				if(total_da_sp >= 0 && count_da_sp > 0){
					avg_da_sp = total_da_sp / count_da_sp;
				}
				mainFrame.setDoubleColValueMozSP(getBaseKeyword(), avg_da_sp, ResultMozTableModel.AVG_DA_COL);

			}

		}

		// チェック乖離計算
		if(!endOn){
			// The PC value is kept in a field, while the smartphone value is only written out.
			// Both go into the same column index of the PC and smartphone tables.
			pc_kairi = searchResultPanel.checkPCkairi();
			int sp_kairi = searchResultPanel.checkSPkairi();
			// PC乖離
			mainFrame.setIntColValueMoz(getBaseKeyword(), pc_kairi, ResultMozTableModel.PC_KAIRI_COL);
			// SP乖離
			mainFrame.setIntColValueMozSP(getBaseKeyword(), sp_kairi, ResultMozTableModel.PC_KAIRI_COL);
		}

		if(!endOn){
			mainFrame.setInfo(logTag + " 完了: " + getBaseKeyword());
			// Auto-saving happens only when a save directory is set and the run was not stopped.
			if(searchResultPanel.getAutoSaveDir() != null){
				if(keywordRankResultPanel != null){
					keywordRankResultPanel.autoSavePanel();
				}
				if(keywordRankResultPanelSP != null){
					keywordRankResultPanelSP.autoSavePanel();
				}
				if(metaResultPanel != null){
					metaResultPanel.autoSavePanel();
				}
			}


		}else{
			mainFrame.setInfo(logTag + " 中断：" + getBaseKeyword());
		}
		keywordRankResultPanel.setMenuIcon(false);
		keywordRankResultPanel.setTabIcon(false);
		keywordRankResultPanelSP.setMenuIcon(false);
		keywordRankResultPanelSP.setTabIcon(false);
		if(metaResultPanel != null){
			metaResultPanel.setMenuIcon(false);
			metaResultPanel.setTabIcon(false);
		}
	}


	public String getBaseKeyword(){
		return baseKeyword;
	}

	public CommonResultModel getKeywordResultModel(){
		return keywordResultModel;
	}

	public CommonResultModel getKeywordResultModelSP(){
		return keywordResultModelSP;
	}

	/**
	 * Returns true only when the map has an entry for this exact title and its URL equals linkUrl
	 * exactly.
	 */
	private boolean checkSpTaiou(String title, String linkUrl){
		// サイトタイトルをキーにスマホマップのURLと照合
		boolean taiou = false;
		String url = null;
		if(spHashMap.containsKey(title)){
			url = (String) spHashMap.get(title);
			if(url.equals(linkUrl)){
				taiou = true;
			}

		}
		return taiou;
	}

	// Meta keywords 解析
	private static synchronized String analyzeMetaKeyword(String url){
		String keywords = null;
		Document doc = null;

		try {
			doc = Jsoup.connect(url).get();
			// <meta name="keywords" content="..." />
			keywords = doc.select("meta[name=keywords]").first().attr("content");
		} catch (Exception e) {
		}
		finally{
			doc = null;
		}

		return keywords;
	}

	// キーワード待ちに追加
	private void addWaitKeywords(String[] metaKeywords){
		for(int i=0;i<metaKeywords.length;i++){
			if(!mainFrame.isHistoryExists(metaKeywords[i])){
				mainFrame.addKeywordRowWithScroll(new BaseLine(metaKeywords[i],"",-1f,-1f,-1),true);

			}
		}
	}

}
