/*
 * Runs a background thread that walks the ranking list's rows in their current sorted order,
 * fetches Google and Yahoo result pages for each row's keyword in PC and smartphone form, and
 * finds where the row's site first appears. The two static search methods each return a map from
 * column key to display string. run merges these into one table per row, writes it to the row's
 * XML data file and pushes it back into the list view. A static volatile stop flag is polled by
 * every loop and wait. Static query counters and a recovery flag carry Google query-limit state
 * from one row to the next.
 */
package brisalia;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JTextPane;
import scouter.MyHttpAccess;
import javax.swing.table.TableRowSorter;

import org.cyberneko.html.parsers.DOMParser;

/**
 * Webサイトの順位取得時にWebから情報を取得するスレッド部分
 * 起動すると一覧で表示されているキーワードの検索結果を取得して一覧とデータファイルに反映する
 */
public class SearchSiteRankThread extends Thread {

    /**
     * Engine switches copied from the constructor. run tests runGoogle and runYahoo before each
     * engine's block, and runGoogle also decides whether the pause after each Yahoo call is
     * halved.
     */
    private boolean runGoogle = true;
    private boolean runYahoo = true;
    private boolean runBing = true;

    /**
     * Device switches. isGetPC enables the desktop fetch and isGetSP the smartphone fetch for
     * every enabled engine, in that order within each engine.
     */
    private boolean isGetPC = true;
    private boolean isGetSP = true;

    private RankingMainFrame parent = null;
    /**
     * Used to URL-encode the keyword, as the charset handed to the HTTP helpers, and to decode
     * smartphone redirect links.
     */
    private static final String accessEncode = "UTF-8";
    /**
     * Ceiling on counted Google results. The parsing loops break once ranking reaches it, so a
     * site that first appears after position 100 keeps the default 圏外 rank.
     */
    private static int getMaxGoogle = 100;
    /**
     * Ceiling on counted Yahoo results. The fetch loop requests 60 results in six pages, but
     * counting stops at 50, both through this cap and through the ranking < 50 loop guards.
     */
    private static int getMaxYahoo = 50;
    private boolean DEBUG = RankingMainFrame.DEBUG;
    private static DOMParser parser = new DOMParser();

    /**
     * Static, so one stop request applies to every instance. The constructor clears it, stopMe
     * sets it, and the fetch loops, parse loops and one-second sleeps poll it. A stop therefore
     * takes effect between results, pages or seconds, not mid-request. volatile makes a write from
     * another thread visible to this one.
     */
    private static volatile boolean endOn = false;

    /**
     * View-order index of the row currently being processed, handed to parent.autoScroll so the
     * list follows progress.
     */
    int scroll_i = -1;

    /**
     * Static counter, incremented once per row across all runs. Added to tryCount to pick the
     * desktop user agent for Yahoo, so consecutive rows get different selections from
     * MyUtil.getUARand.
     */
    static int loopCount = 0;
    /**
     * Static count of Google fetch attempts. It is incremented after every attempt, whether or not
     * a body came back, and reset to zero when a pending recovery is handled at the start of a
     * row.
     */
    static int googleQueryCount = 0;

    /**
     * Platform line separator. It joins log lines, and in the Yahoo string parser it also serves
     * as the regex removed from the raw page before line breaks are re-inserted at result
     * boundaries.
     */
    public static final String retStr = System.getProperty("line.separator");
    public static final String GOOGLE_KEYWORD_HIT_MSG_FORMAT = "Google検索(PC) サイト名[%s] URL[%s] キーワード[%s]";
    public static final String GOOGLE_KEYWORD_HIT_MSG_FORMAT_SP = "Google検索(スマートフォン) サイト名[%s] URL[%s] キーワード[%s]";
    public static final String YAHOO_KEYWORD_HIT_MSG_FORMAT = "Yahoo検索(PC) サイト名[%s] URL[%s] キーワード[%s]";
    public static final String YAHOO_KEYWORD_HIT_MSG_FORMAT_SP = "サイト名[%s] Yahoo検索(スマートフォン) URL[%s] キーワード[%s]";
    /**
     * The rank is zero-padded to three digits, so result 7 is logged as "007" followed by title,
     * link, cache flag and an optional hit tag.
     */
    public static final String LINE_MSG_FORMAT = "%03d %s %s キャシュ:%s %s";
    public static final String LINE_MSG_FORMAT_GOOGLE_SP = "%03d %s %s スマホ対応:%s %s";
    public static final String LINE_MSG_FORMAT_YAHOO_SP = "%03d %s %s %s";
    public static final String GET_COMPLETE_MSG_FORMAT = "取得完了: %s";
    /**
     * If this marker appears anywhere in a Google response, the response is treated as a
     * query-limit page and the search method returns null, even though the body is non-empty.
     */
    public static final String GOOGLE_302_ERROR = "<TITLE>302 Moved</TITLE>";
    public static final String HIT_TAG_STR = "【 HIT 】";
    public static final String SNIPPET_NG_STR = "取得失敗";
    public static final String hrefStr = "href=\"";
    /**
     * Prefix of a Yahoo PC result block once the page is re-split into lines. divWSubStr begins
     * with the same text, so the line filter must exclude it explicitly.
     */
    public static final String divWStr = "<div class=\"w";
    public static final String divWSubStr = "<div class=\"w dmn ql";
    public static final String divWikiStr = "<div class=\"cmm WS2am cf\">";
    /**
     * Smartphone Yahoo block opener. A line break is inserted before each occurrence when the page
     * is reflowed.
     */
    public static final String headerStr = "<div class=\"sw-CardBase\" data-pos=";
    public static final String aEndCacheStr = "キャッシュ</a>";
    public static final String divSnippetTopStr = "<div class=\"bd\"><p>";
    /**
     * The Yahoo PC hit count is taken as the text between this marker and resultNumEndStr. For
     * example, 約<span class="bo">1,230</span>件</p> yields "1,230", and the commas are removed when
     * the count is stored.
     */
    public static final String resultNumStr = "<p class=\"resultNum\">約<span class=\"bo\">";
    public static final String resultNumEndStr = "</span>件</p>";
    /**
     * Smartphone Yahoo count markers. The text between them is reduced to digits only.
     */
    public static final String resultNumStrSP = "<div class=\"Pagenation__pageLength\">";
    public static final String resultNumEndStrSP = "件</div>";
    public static final String emStartStr = "<em>";
    public static final String emEndStr = "</em>";
    public static final String httpStartStr = "http://";
    public static final String httpsStartStr = "https://";

    public static final String DIV_WS2M = "<div id=\"WS2m\">";
    /**
     * Appended to the per-search log block when a hit was found, e.g. "【HIT】: 12位 にHITしました".
     */
    public static final String HIT_COMPLETE_MSG_FORMAT = "【HIT】: %d位 にHITしました" + retStr;
    /**
     * Yahoo links containing this host are skipped in every parser. They are not counted as a rank
     * position and are not added to the seen-link list.
     */
    public static final String RD_YAHOO_URL = "rd.listing.yahoo.co.jp";
    /**
     * Arguments are run date, site name, URL, keyword, 1-based row number in view order, and total
     * visible rows.
     */
    public static final String GET_START_FORMAT = "%s %s(%s)  キーワード『%s』で検索結果取得 (%d/%d 件目 )";

    public static final String GOOGLE_IP_Q_OVER_MSG = "Google検索 同一IPクエリ数制限に達しました";
    public static final String YAHOO_IP_Q_OVER_MSG = "Yahoo検索 取得リトライ制限に達しました（取得失敗）";

    public static final String CACHE_ON = "済";
    public static final String CACHE_OFF = "未";
    public static final String SP_ON = "スマホ対応";
    public static final String SP_OFF = "記述なし";
    public static final String GOOGLE_NG = "Google検索 取得失敗";
    public static final String GOOGLE_RETRY = "Google検索 リトライ";
    public static final String RESULT_STATS = "resultStats";
    /**
     * An anchor inside a Google result block whose href contains this text marks that result as
     * having a cached copy, so the cache column reads CACHE_ON.
     */
    public static final String CACHE_IDX_STR = "q=cache:";
    public static final String ATR_CLASS_STR = "class";
    public static final String ATR_HREF_STR = "href";
    public static final String TAG_DIV_STR = "DIV";
    public static final String TAG_A_STR = "A";
    public static final String TAG_LI_STR = "LI";
    public static final String ATR_ID_STR = "id";
    public static final String TAG_SPAN_STR = "SPAN";
    /**
     * The rank-change strings below are chosen by getChangeMsg from the current and previous rank.
     */
    public static final String RANK_RIGHT = "→";
    public static final String RANK_OUT = "↓圏外";
    public static final String RANK_UP_FORMAT = "↑%d";
    public static final String RANK_DOWN_FORMAT = "↓%d";
    public static final String RANK_NEW = "New";
    public static final String RANK_IN_FORMAT = "↑圏内 %d";
    public static final String YAHOO_RETRY_FORMAT = "Yahoo検索 取得失敗 リトライします %d回目";
    public static final String KEN_STR = "件";

    /**
     * The Google count text is cut after YAKU_SP_STR and before SP_KEN_STR, both of which include
     * a space. A count string without the spaced 件 makes the cut throw, and hitCount keeps "-".
     */
    public static final String SP_KEN_STR = " 件";
    public static final String YAKU_SP_STR = "約 ";

    public static final String A_TAG_START_STR = "<a";
    public static final String A_TAG_CLOSE_STR = "</a>";
    public static final String P_TAG_CLOSE_STR = "</p>";

    public static final String B_TAG_START_STR = "<b>";
    public static final String B_TAG_CLOSE_STR = "</b>";

    public static final String NG_DATA_FILE_NONE_MSG = "NG データファイルが見つかりませんでした";

    public static final String SKIP_INDEX_MSG = "スマホで(site:インデックス数)はとれないためSKIP %s";

    public static final String ALL_NG_MSG = "全検索エンジンでの情報取得失敗：回線状態が悪い可能性があるので一旦中断します";

    /**
     * Wait log formats. The first %d is the query interval (run always passes 1), the second the
     * configured seconds, then row number and total.
     */
    public static final String GOOGLE_WAIT_START_FORMAT = "[Google連続取得ウェイト] %dクエリ毎 %d秒間（+ゆらぎ）ウェイト開始 (%d/%d 件目 ) ※同一IPから一定期間内連続発信制限への対応";
    public static final String GOOGLE_WAIT_END_FORMAT = "[Google連続取得ウェイト] %dクエリ毎 %d秒間（+ゆらぎ）ウェイト終了";

    public static final String GOOGLE_OVER_WAIT_START_FORMAT = "Googleクエリ要求制限発生時緊急 %d分間ウェイト　開始 ※同一IPから一定期間内連続発信制限への対応";
    public static final String GOOGLE_OVER_WAIT_END_FORMAT = "Googleクエリ要求制限発生時緊急 %d分間ウェイト　終了";

    public static final String START_Q_STR = "&start=";

    /**
     * Static so the static search methods can log. Every constructor overwrites it with its
     * parent's pane, so the most recently constructed instance's pane is used.
     */
    public static JTextPane logTextPane = null;

    public static final String EXTENTION_XML = ".xml";
    public static final char SLASH_CHAR = '/';
    public static final String TAG_H3_STR = "H3";

    /**
     * Frame the log block written for each processed row: opened before the fetches, closed after
     * a successful save.
     */
    public static final String SEP_START_STR = "\n▼================================================================================\n";
    public static final String SEP_END_STR = "\n▲================================================================================\n";

    /**
     * Logged instead of fetching when the group update-frequency check says this row is not due
     * today.
     */
    public static final String GET_SKIP_FORMAT = "%s %s(%s)  キーワード『%s』はグループ更新頻度設定により今回SKIP (%d/%d 件目 )";

    /**
     * When true (an individual run), both the same-day skip and the group frequency check are
     * bypassed, so every row with a data file is fetched.
     */
    boolean isKobetu = false;
    /**
     * Set when query-limit mode 0 stops the run, so the generic "all engines failed" message is
     * not logged on top of the specific query-limit message.
     */
    private boolean autoStop = false;
    /**
     * Static flag set just before the 30-minute query-limit wait. The next row's start consumes it
     * to tighten the wait settings, and a Google fetch that comes back empty while it is set
     * returns null at once.
     */
    static boolean isRecovery = false;

    /**
     * Stores the engine and device switches, points the static log pane at this parent's pane, and
     * clears the static stop flag. Constructing a new instance therefore also cancels a stop that
     * was requested for an earlier one.
     */
    public SearchSiteRankThread(RankingMainFrame parent, boolean isGoogleRun, boolean isYahooRun, boolean isBingRun, boolean isGetPC, boolean isGetSP, boolean isKobetu) {
        this.parent = parent;
        this.runGoogle = isGoogleRun;
        this.runYahoo = isYahooRun;
        this.runBing = isBingRun;

        this.isGetPC = isGetPC;
        this.isGetSP = isGetSP;

        this.isKobetu = isKobetu;

        logTextPane = parent.logTextPane;
        endOn = false;
    }

    // パブリックメソッド
    public void stopMe() {
        // Only sets the flag and does not interrupt the thread, so a sleeping loop notices it only
        // after its current one-second (or slightly longer) sleep ends.
        endOn = true;
    }

    /**
     * Fetches one Google result page of up to 100 results as a desktop or smartphone client and
     * scans it for the first result whose link contains the site's access URL. Returns a map keyed
     * by the PC or smartphone column names, or null when no body arrived or the page carried the
     * 302 marker; run treats null as a query limit. Being static synchronized, it shares the class
     * lock with yahooRankingSearch, so no two searches ever run concurrently across instances.
     */
    private static synchronized HashMap googleRankingSearchDOM(String name, String keyword, String url, int lastRanking, boolean isPC) {

        // ranking counts every result block seen so far, matched or not. hitRankInt stays -1 until
        // the first match, and getChangeMsg reads -1 as out of range.
        int ranking = 0;
        int hitRankInt = -1;

        HashMap result = null;
        StringBuilder sb = null;
        String rankStr = "";
        String encKeyword = null;
        String searchURL = null;
        String pageString = null;
        boolean isIndex = false;

        // The form returned by MyUtil.getPureAccessUrlStr. It is both the substring each result
        // link is tested against and the target of site: queries.
        String pyuni_url = MyUtil.getPureAccessUrlStr(url);
        // A keyword containing "(インデックス数)" is replaced entirely by a site: query. isIndex then
        // skips rank parsing, so only the result count is reported and the rank column is stored
        // as "Index".
        if (keyword.contains("(インデックス数)")) {
            keyword = "site:" + pyuni_url;
            isIndex = true;
        }

        int tryCount = 0;
        // UA初期化
        String ua = "";
        // ログ表示色
        Color logColor = RankingMainFrame.GOOGLE_COLOR;

        if (!isPC) {
            logColor = RankingMainFrame.GOOGLE_SP_COLOR;
            RankingMainFrame.writeLogTextArea(logTextPane, String.format(GOOGLE_KEYWORD_HIT_MSG_FORMAT_SP, name, url, keyword) + "：取得開始", false, logColor, false);
        } else {
            RankingMainFrame.writeLogTextArea(logTextPane, String.format(GOOGLE_KEYWORD_HIT_MSG_FORMAT, name, url, keyword) + "：取得開始", false, logColor, false);
        }

        // The bound allows a single attempt, and none if a stop is already set. In that case sb
        // stays null and the method falls through to the final query-limit log and null return.
        for (tryCount = 0; tryCount < 1 && !endOn; tryCount++) {
            if (!isPC) {
                // SPはアンドロイドFirefoxの一択
                ua = MyUtil.getUARandAndroid_FireFox();
                logColor = RankingMainFrame.GOOGLE_SP_COLOR;
            } else {
                ua = "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; Trident/6.0)";
            }
            // Encoding or fetch failures are swallowed, leaving sb null, which is then handled as
            // a missing body.
            try {
                encKeyword = URLEncoder.encode(keyword, accessEncode);
                // The isTw flag picks the regional host and language. num=100 asks for every
                // counted result on one page, so no paging loop is needed, unlike the Yahoo
                // search.
                if (RankingMainFrame.isTw) {
                    searchURL = "https://www.google.com.tw/search?hl=tw&&lr=&num=100&filter=0&q=" + encKeyword;
                } else {
                    searchURL = "https://google.com/search?hl=ja&lr=&num=100&filter=0&q=" + encKeyword;
                }
                sb = MyHttpAccess.startHTTPGoogle(new URL(searchURL), accessEncode, ua);
            } catch (Exception ex) {
            }
            // Counted even when the fetch failed, so the counter reflects attempts rather than
            // successful pages.
            googleQueryCount++;
            if (sb != null) {
                // The marker check comes before the length check, so a non-empty query-limit page
                // still returns null immediately.
                if (sb.indexOf(GOOGLE_302_ERROR) != -1) {
                    RankingMainFrame.writeLogTextArea(logTextPane, GOOGLE_IP_Q_OVER_MSG, false, logColor, false);
                    return null;
                }
                if (sb.length() != 0) {
                    break;
                }
                // An empty body ends here only while a recovery is pending, since tryCount is 0 on
                // the single pass. Otherwise a retry is logged, the loop ends, and the method
                // reaches the final null return.
                if (isRecovery || tryCount >= 1) {
                    RankingMainFrame.writeLogTextArea(logTextPane, GOOGLE_NG, false, logColor, false);
                    return null;
                }
                RankingMainFrame.writeLogTextArea(logTextPane, GOOGLE_RETRY, false, logColor, false);
            }
        }

        // Everything below runs only with a non-empty page. The defaults below are what gets
        // stored when nothing matches: rank 圏外 and count "-".
        if (sb != null && sb.length() > 0) {

            pageString = sb.toString();
            sb = null;
            int amax = 0;

            String hitRank = "圏外";
            String hitTitle = "";
            String hitSnippet = "";
            String hitUrl = "";
            String hitCount = "-";
            String hitCache = "";
            String changeRank = "";
            String hitSpTaiou = "";

            boolean isBold = false;

            // Desktop path. The page is parsed once with jsoup, and two passes over all elements
            // follow: one for the result count, one for the ranked results.
            if (isPC) {
                org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(pageString);
                org.jsoup.select.Elements elements = doc.getAllElements();
                // getAllElements includes the root, and getElementsByAttributeValue searches the
                // element's subtree, so the first iteration already finds the resultStats element
                // if it exists. The break after a successful read stops further passes.
                for (org.jsoup.nodes.Element element : elements) {
                    if (endOn) {
                        break;
                    }
                    org.jsoup.select.Elements elements2 = element.getElementsByAttributeValue("id", "resultStats");
                    if (elements2.size() > 0) {
                        try {
                            org.jsoup.nodes.Element element2 = elements2.get(0);
                            String hitStr = element2.ownText();
                            if (hitStr != null) {
                                if (hitStr.indexOf(KEN_STR) != -1) {
                                    // 「約 」の後ろから件数を取り出す
                                    try {
                                        // Example: "約 1,230,000 件 (0.42 秒)" is cut after "約 " to
                                        // "1,230,000 件 (0.42 秒)". The next step takes the part
                                        // before " 件", giving "1,230,000", then removes commas to
                                        // store "1230000".
                                        int startIdx = hitStr.indexOf(YAKU_SP_STR);
                                        if (startIdx != -1) {
                                            startIdx += YAKU_SP_STR.length();
                                            hitStr = hitStr.substring(startIdx);
                                        } else {
                                            hitStr = hitStr.trim();
                                        }
                                    } catch (Exception ex) {
                                    }
                                    RankingMainFrame.writeLogTextArea(logTextPane, "Google件数（PC）取得：", false, logColor, false);
                                    RankingMainFrame.writeLogTextArea(logTextPane, String.format(GET_COMPLETE_MSG_FORMAT, hitStr), false, logColor, false);
                                    // If " 件" with its space is absent, indexOf returns -1 and
                                    // substring throws. The outer catch swallows it and hitCount
                                    // stays "-", although the log lines above were already
                                    // written.
                                    hitCount = hitStr.substring(0, hitStr.indexOf(SP_KEN_STR)).replaceAll(",", "").trim();
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                }

                // For index-count queries the result list is not ranked at all; only the count
                // from the first pass is reported.
                if (!isIndex) {
                    String title = "";
                    String link = "";
                    String cacheStr = CACHE_OFF;
                    String tmpLink = null;
                    String hitMsg = "";
                    StringBuilder resultMsgSB = new StringBuilder();

                    isBold = false;

                    elements = doc.getAllElements();
                    for (org.jsoup.nodes.Element element : elements) {
                        // Result blocks are div elements whose class attribute equals "g" exactly.
                        // A div carrying additional classes alongside "g" does not match.
                        if (element.tagName().equals("div") && element.attr("class").equals("g")) {
                            try {
                                org.jsoup.select.Elements elementsA = element.getElementsByTag("a");
                                if (elementsA.size() > 0) {
                                    // The title is the first h3 inside the block's first anchor.
                                    // If there is none, first() returns null, the text() call
                                    // throws, and title becomes "".
                                    org.jsoup.nodes.Element elementH3 = elementsA.first().getElementsByTag("h3").first();
                                    try {
                                        title = elementH3.text();
                                    } catch (Exception ex) {
                                        title = "";
                                    }
                                    try {
                                        link = elementsA.first().attr("href");
                                        if (link.indexOf("?q=") != -1) {
                                            link = link.substring(link.indexOf("?q=") + 3);
                                        }
                                        if (link.indexOf("&") != -1) {
                                            link = link.substring(0, link.indexOf("&"));
                                        }
                                    } catch (Exception ex) {
                                        link = "";
                                    }
                                    // Every class "g" block with at least one anchor takes a rank
                                    // position, even if its title or link came out empty.
                                    ranking++;
                                    rankStr = String.valueOf(ranking);

                                    amax = elementsA.size();
                                    cacheStr = CACHE_OFF;
                                    tmpLink = null;
                                    // All anchors of the block are scanned. Any href containing
                                    // q=cache: marks the block cached, and the scan stops at the
                                    // first such anchor.
                                    for (int i = 0; i < amax; i++) {
                                        tmpLink = elementsA.get(i).attr(ATR_HREF_STR);
                                        if (tmpLink.indexOf(CACHE_IDX_STR) != -1) {
                                            cacheStr = CACHE_ON;
                                            break;
                                        }
                                    }
                                    hitMsg = "";
                                    // Only the first match is recorded, because hitRankInt < 1
                                    // fails once it is set. Matching is a plain substring test, so
                                    // pyuni_url occurring anywhere in the link, including its path
                                    // or query, counts as a hit.
                                    if (hitRankInt < 1 && link.indexOf(pyuni_url) != -1) {
                                        hitRankInt = ranking;
                                        hitTitle = title;

                                        hitRank = rankStr;
                                        hitUrl = link.replaceAll(httpStartStr, "").replaceAll(httpsStartStr, "");
                                        hitCache = cacheStr;
                                        hitMsg = HIT_TAG_STR;

                                        isBold = true;
                                    }
                                    // With full logging on, every counted result is listed.
                                    // Otherwise resultMsgSB stays empty unless there was a hit.
                                    if (RankingMainFrame.isAllLog) {
                                        resultMsgSB.append(String.format(LINE_MSG_FORMAT, ranking, title, link, cacheStr, hitMsg)).append(retStr);
                                    }

                                    if (ranking >= getMaxGoogle) {
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                    // The whole block is written as one log call, shown in bold when a hit was
                    // found.
                    if (isBold) {
                        resultMsgSB.append(String.format(HIT_COMPLETE_MSG_FORMAT, hitRankInt));
                    }
                    RankingMainFrame.writeLogTextArea(logTextPane, resultMsgSB.toString(), false, logColor, isBold);
                    resultMsgSB = null;
                    tmpLink = null;
                }

                pageString = null;
                System.gc();

            } else {
                // SP
                String title = "";
                // Smartphone path. No result count is read, and results are anchors whose href
                // starts with /url.
                String link = "";
                String cacheStr = CACHE_OFF;
                String hitMsg = "";
                StringBuilder resultMsgSB = new StringBuilder();

                isBold = false;
                // SPは件数なし
                if (!isIndex) {
                    // Index-count queries never reach here from run, which skips them for
                    // smartphone mode. If one did, the result list would not be parsed and only
                    // empty smartphone fields would be returned.
                    org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(pageString);
                    org.jsoup.select.Elements elements = doc.getAllElements();
                    for (org.jsoup.nodes.Element element : elements) {
                        if (element.tagName().equals("a")) {
                            try {
                                String tmpAtr = element.attr("href");
                                if (tmpAtr.startsWith("/url")) {
                                    try {
                                        link = URLDecoder.decode(tmpAtr, accessEncode);
                                        if (link.contains("?q=")) {
                                            link = link.substring(link.indexOf("?q=") + 3);
                                        }
                                        if (link.contains("lite_url=")) {
                                            link = link.substring(link.indexOf("lite_url=") + "lite_url=".length());
                                        }
                                        if (link.contains("&")) {
                                            link = link.substring(0, link.indexOf("&"));
                                        }
                                    } catch (Exception ex) {
                                        link = "";
                                    }
                                    try {
                                        title = element.text();
                                    } catch (Exception ex) {
                                        title = "";
                                    }
                                    // Every /url anchor takes a rank position; there is no
                                    // duplicate check here, unlike the Yahoo parsers.
                                    ranking++;
                                    rankStr = String.valueOf(ranking);

                                    hitMsg = "";
                                    if (hitRankInt < 1 && link.indexOf(pyuni_url) != -1) {
                                        hitRankInt = ranking;
                                        hitTitle = title;

                                        hitRank = rankStr;
                                        hitUrl = link.replaceAll(httpStartStr, "").replaceAll(httpsStartStr, "");
                                        // cacheStr is never changed on this path, so the
                                        // smartphone hit always records CACHE_OFF.
                                        hitCache = cacheStr;
                                        hitMsg = HIT_TAG_STR;

                                        isBold = true;
                                    }
                                    if (RankingMainFrame.isAllLog) {
                                        resultMsgSB.append(String.format(LINE_MSG_FORMAT, ranking, title, link, cacheStr, hitMsg)).append(retStr);
                                    }

                                    if (ranking >= getMaxGoogle) {
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
                if (isBold) {
                    resultMsgSB.append(String.format(HIT_COMPLETE_MSG_FORMAT, hitRankInt));
                }
                RankingMainFrame.writeLogTextArea(logTextPane, resultMsgSB.toString(), false, logColor, isBold);
                resultMsgSB = null;

                pageString = null;
                System.gc();
            }

            // Compares this run's first-hit position with the previous one, -1 meaning not found.
            // See getChangeMsg for the cases.
            changeRank = getChangeMsg(hitRankInt, lastRanking);

            // Desktop mode fills the PC columns. Index queries store "Index" with an empty change
            // column. The snippet is never set on the Google paths, so it is always stored as "".
            result = new HashMap();
            if (isPC) {
                result.put("G件数(PC)", hitCount);
                if (isIndex) {
                    result.put("G順位(PC)", "Index");
                    result.put("G変動(PC)", "");
                } else {
                    result.put("G順位(PC)", hitRank);
                    result.put("G変動(PC)", changeRank);
                }
                result.put("GヒットURL", hitUrl);
                result.put("Gヒットタイトル", hitTitle);
                result.put("Gヒットスペニット", hitSnippet);
                result.put("Gキャッシュ", hitCache);
            } else {
                // Smartphone mode puts only these three keys. The support value hitSpTaiou is
                // never assigned and is always stored as "".
                result.put("G順位(\uff7d\uff8f\uff8e)", hitRank);
                result.put("G変動(\uff7d\uff8f\uff8e)", changeRank);
                result.put("G\uff7d\uff8f\uff8e対応", hitSpTaiou);
            }
            if (!isPC) {
                RankingMainFrame.writeLogTextArea(logTextPane, String.format(GOOGLE_KEYWORD_HIT_MSG_FORMAT_SP, name, url, keyword) + "：取得完了", false, logColor, false);
            } else {
                RankingMainFrame.writeLogTextArea(logTextPane, String.format(GOOGLE_KEYWORD_HIT_MSG_FORMAT, name, url, keyword) + "：取得完了", false, logColor, false);
            }
            return result;
        }
        // Reached when no non-empty body was obtained. The failure is logged as a query limit, and
        // null makes run consult the query-over mode.
        RankingMainFrame.writeLogTextArea(logTextPane, GOOGLE_IP_Q_OVER_MSG, false, logColor, false);
        return null;
    }

    /**
     * Builds a Yahoo search URL that starts at 1-based result b and requests count results. For
     * example, b=11 and count=10 ask for results 11 to 20. Returns null only if encoding throws.
     */
    public static String createUserSearchYahooString(String srcStr, int b, int count) {
        try {
            String encStr = URLEncoder.encode(srcStr, accessEncode);
            String ret = "https://search.yahoo.co.jp/search?p=" + encStr + "&ei=UTF-8&n=" + count + "&pstart=1&b=" + b;
            if (RankingMainFrame.isTw) {
                ret = "https://tw.search.yahoo.com/search?p=" + encStr + "&ei=UTF-8&n=" + count + "&pstart=1&b=" + b;
            }
            return ret;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Builds a Google search URL with start offset b and count results per page, using the same
     * keyword encoding as the Yahoo builder.
     */
    public static String createUserSearchGoogleiPhoneString(String srcStr, int b, int count) {
        try {
            String encStr = URLEncoder.encode(srcStr, accessEncode);
            return "https://www.google.co.jp/search?q=" + encStr + "&ie=utf-8&oe=utf-8&hl=ja&num=" + count + "&start=" + b;
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Fetches six Yahoo pages of 10 results (1 to 60) and concatenates their raw HTML, then parses
     * the whole text with one of four strategies chosen by region flag and device: li elements
     * (regional PC), div elements (regional smartphone), line slicing (PC), or anchors containing
     * h3 (smartphone). Returns a column map, or null when every page came back null. A malformed
     * URL propagates as an exception to run.
     */
    private static synchronized HashMap yahooRankingSearch(String name, String keyword, String url, int lastRanking,
            boolean isPC) throws Exception {
        int ranking = 0;			// 順位
        String rankStr = "";

        int hitRankInt = -1;            // サイトURLと一致した場合の順位
        HashMap result = null;
        StringBuilder sb = null;
        BufferedReader br = null;

        int urlStartIdx = 0;
        int snippetStartIdx = 0;
        String hitRank = "圏外";
        String hitTitle = "";
        String hitUrl = "";
        String hitCount = "-";
        String hitCache = "";
        String hitSnippet = "";
        String changeRank = RANK_OUT;
        String title = null;
        String link = null;
        String cacheStr = CACHE_OFF;
        String hitMsg = "";

        String lineStr = null;
        boolean isBold = false;
        String pageStr = null;
        StringBuilder sbAll = new StringBuilder();
        Color logColor = RankingMainFrame.YAHOO_COLOR;
        String ua = "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:39.0) Gecko/20100101 Firefox/39.0";
        boolean isIndex = false;
        // Links already counted in this search. Because the six pages are parsed as one text, a
        // link repeated across pages or nested elements takes only one rank position.
        ArrayList registedArray = new ArrayList();

        String pyuni_url = MyUtil.getPureAccessUrlStr(url);
        if (keyword.contains("(インデックス数)")) {
            keyword = "site:" + pyuni_url;
            isIndex = true;
        }
        if (!isPC) {
            logColor = RankingMainFrame.YAHOO_SP_COLOR;
        }

        if (!isPC) {
            RankingMainFrame.writeLogTextArea(logTextPane, String.format(YAHOO_KEYWORD_HIT_MSG_FORMAT_SP, name, url, keyword) + "：取得開始", false, logColor, false);
        } else {
            RankingMainFrame.writeLogTextArea(logTextPane, String.format(YAHOO_KEYWORD_HIT_MSG_FORMAT, name, url, keyword) + "：取得開始", false, logColor, false);
        }

        // imax = 60 / 10 = 6 pages. The start index i * 10 + 1 gives 1, 11, 21, 31, 41 and 51.
        int getCount = 10;
        int imax = 60 / getCount; // 10件ずつ取得
        for (int i = 0; i < imax; i++) {
            String searchURL = createUserSearchYahooString(keyword, i * getCount + 1, getCount);
            int tryCount = 0;
            // One attempt per page. A response shorter than 1000 characters falls through to a
            // one-second sleep, yet is still appended below if it is not null.
            for (tryCount = 0; tryCount < 1; tryCount++) {
                if (isPC) {
                    // Desktop mode picks its user agent from MyUtil with loopCount + tryCount, so
                    // it varies from row to row. Smartphone mode uses MyUtil.getUARandIphone.
                    ua = MyUtil.getUARand(loopCount + tryCount);
                } else {
                    ua = MyUtil.getUARandIphone();
                }
                if (RankingMainFrame.isTw) {
                    sb = MyHttpAccess.startHTTPYahooTw(new URL(searchURL), accessEncode, ua);
                } else {
                    sb = MyHttpAccess.startHTTPYahoo(new URL(searchURL), accessEncode, ua);
                }
                if (sb != null && sb.length() != 0 && sb.length() >= 1000) {
                    break;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            // sb holds only the current page's response. A null page is simply absent from the
            // combined text, and the remaining pages are still parsed.
            if (sb != null) {
                sbAll.append(sb);
            }
            try {
                // A 1.5-second pause follows every page, so the six pages add at least 9 seconds
                // per search. There is no stop check inside this fetch loop.
                Thread.sleep(1500);
            } catch (InterruptedException ie) {
            }
        }
        // sbAll is never null at this point, so only an empty concatenation takes the final null
        // path.
        if (sbAll != null && sbAll.length() != 0) {
            if (RankingMainFrame.isTw) {
                if (isPC) {
                    org.jsoup.nodes.Document document = null;
                    org.jsoup.select.Elements tmpElms = null;
                    org.jsoup.select.Elements liElms = null;
                    document = org.jsoup.Jsoup.parse(sbAll.toString());
                    sbAll = null;
                    if (!isIndex) {
                        StringBuilder resultMsgSB = new StringBuilder();
                        try {
                            isBold = false;
                            liElms = document.getElementsByTag("li");
                            imax = liElms.size();
                            // Three guards stop the scan: the end of the li list, 50 counted
                            // results, or a stop request. The getMaxYahoo break below enforces the
                            // same 50.
                            for (int i = 0; i < imax && ranking < 50 && !endOn; i++) {
                                try {
                                    org.jsoup.nodes.Element liElm = liElms.get(i);
                                    // リンク取得
                                    tmpElms = liElm.getElementsByClass("aUrl");
                                    link = "";
                                    title = "";
                                    if (!tmpElms.isEmpty()) {
                                        org.jsoup.nodes.Element tmpElm = tmpElms.get(0);
                                        link = tmpElm.text();
                                    }
                                    // タイトル取得
                                    tmpElms = liElm.getElementsByClass("title");
                                    if (!tmpElms.isEmpty()) {
                                        org.jsoup.nodes.Element tmpElm = tmpElms.get(0);
                                        title = tmpElm.text();

                                    }
                                    // 広告リンク・登録済み・空の要素なら次のli要素をチェック
                                    if (link.contains(RD_YAHOO_URL) || registedArray.contains(link) || title.isEmpty() && link.isEmpty()) {
                                        continue;
                                    }
                                    registedArray.add(link);
                                    ranking++;
                                    rankStr = String.valueOf(ranking);
                                    hitMsg = "";
                                    // A hit is the first link containing either the host name run
                                    // passed in or the MyUtil access form of it.
                                    if (hitRankInt < 1 && (link.contains(url) || link.contains(pyuni_url))) {
                                        hitTitle = title;
                                        hitRankInt = ranking;
                                        hitRank = rankStr;
                                        hitUrl = link.replaceAll(httpStartStr, "").replaceAll(httpsStartStr, "");
                                        hitCache = cacheStr;
                                        // lineStr is assigned only in the line-based PC parser. In
                                        // this jsoup branch it is always null, so the snippet is
                                        // stored as "".
                                        if (lineStr != null && lineStr.contains(divSnippetTopStr)) {
                                            try {
                                                snippetStartIdx = lineStr.indexOf(divSnippetTopStr) + divSnippetTopStr.length();
                                                hitSnippet = lineStr.substring(snippetStartIdx, lineStr.indexOf(P_TAG_CLOSE_STR));
                                            } catch (Exception ex) {
                                                hitSnippet = SNIPPET_NG_STR;
                                            }
                                        } else {
                                            hitSnippet = "";
                                        }
                                        hitMsg = HIT_TAG_STR;
                                        isBold = true;
                                    }
                                    if (RankingMainFrame.isAllLog) {
                                        resultMsgSB.append(String.format(LINE_MSG_FORMAT, ranking, title, link, cacheStr, hitMsg)).append(retStr);
                                    }
                                    if (ranking >= getMaxYahoo) {
                                        break;
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        } catch (Exception ex) {
                        } finally {
                            pageStr = null;
                        }
                        if (isBold) {
                            resultMsgSB.append(String.format(HIT_COMPLETE_MSG_FORMAT, hitRankInt));
                        }
                        RankingMainFrame.writeLogTextArea(logTextPane, resultMsgSB.toString(), false, logColor, isBold);
                        resultMsgSB = null;
                    }
                } else {
                    org.jsoup.nodes.Document document = null;
                    org.jsoup.select.Elements tmpElms = null;
                    org.jsoup.select.Elements liElms = null;
                    document = org.jsoup.Jsoup.parse(sbAll.toString());
                    sbAll = null;
                    if (!isIndex) {
                        StringBuilder resultMsgSB = new StringBuilder();
                        try {
                            isBold = false;
                            // Every div is visited, including outer divs whose first cite and
                            // title come from nested blocks. registedArray makes a link found
                            // through several nesting levels count only once.
                            liElms = document.getElementsByTag("div");
                            imax = liElms.size();
                            for (int i = 0; i < imax && ranking < 50 && !endOn; i++) {
                                try {
                                    org.jsoup.nodes.Element liElm = liElms.get(i);
                                    // リンク取得
                                    tmpElms = liElm.getElementsByClass("cite");
                                    link = "";
                                    title = "";
                                    if (!tmpElms.isEmpty()) {
                                        org.jsoup.nodes.Element tmpElm = tmpElms.get(0);
                                        link = tmpElm.text();
                                    }
                                    // タイトル取得
                                    tmpElms = liElm.getElementsByClass("title");
                                    if (!tmpElms.isEmpty()) {
                                        org.jsoup.nodes.Element tmpElm = tmpElms.get(0);
                                        title = tmpElm.text();
                                    }
                                    // Stricter than the regional PC rule: both a title and a link
                                    // are required before a div is counted.
                                    if (title.isEmpty() || link.isEmpty() || link.contains(RD_YAHOO_URL) || registedArray.contains(link)) {
                                        continue;
                                    }
                                    registedArray.add(link);
                                    ranking++;
                                    rankStr = String.valueOf(ranking);
                                    hitMsg = "";
                                    if (hitRankInt < 1 && (link.contains(url) || link.contains(pyuni_url))) {
                                        hitTitle = title;
                                        hitRankInt = ranking;
                                        hitRank = rankStr;
                                        hitUrl = link.replaceAll(httpStartStr, "").replaceAll(httpsStartStr, "");
                                        hitCache = cacheStr;
                                        if (lineStr != null && lineStr.contains(divSnippetTopStr)) {
                                            try {
                                                snippetStartIdx = lineStr.indexOf(divSnippetTopStr) + divSnippetTopStr.length();
                                                hitSnippet = lineStr.substring(snippetStartIdx, lineStr.indexOf(P_TAG_CLOSE_STR));
                                            } catch (Exception ex) {
                                                hitSnippet = SNIPPET_NG_STR;
                                            }
                                        } else {
                                            hitSnippet = "";
                                        }
                                        hitMsg = HIT_TAG_STR;
                                        isBold = true;
                                    }
                                    if (RankingMainFrame.isAllLog) {
                                        resultMsgSB.append(String.format(LINE_MSG_FORMAT, ranking, title, link, cacheStr, hitMsg)).append(retStr);
                                    }
                                    if (ranking >= getMaxYahoo) {
                                        break;
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        } catch (Exception ex) {
                        } finally {
                            pageStr = null;
                        }
                        if (isBold) {
                            resultMsgSB.append(String.format(HIT_COMPLETE_MSG_FORMAT, hitRankInt));
                        }
                        RankingMainFrame.writeLogTextArea(logTextPane, resultMsgSB.toString(), false, logColor, isBold);
                        resultMsgSB = null;
                    }
                }
            } else if (isPC) {
                // 結果ブロックごとに1行になるよう改行を入れ直す
                pageStr = sbAll.toString()
                        .replaceAll(retStr, "")
                        .replaceAll(B_TAG_START_STR, "")
                        .replaceAll(B_TAG_CLOSE_STR, "")
                        .replaceAll(divWStr, retStr + divWStr)
                        .replaceAll(divWikiStr, retStr + divWikiStr)
                        .replaceAll(emStartStr, "")
                        .replaceAll(emEndStr, "");
                sb = null;
                sbAll = null;
                // 件数取得
                try {
                    // The count is the text between resultNumStr and resultNumEndStr, e.g.
                    // "1,230". If the end marker is missing, substring throws, the catch leaves
                    // hitCount at "-", and no count is logged.
                    hitCount = pageStr.substring(pageStr.indexOf(resultNumStr) + resultNumStr.length(), pageStr.indexOf(resultNumEndStr));
                    RankingMainFrame.writeLogTextArea(logTextPane, "Yahoo件数（PC）取得：", false, logColor, false);
                    RankingMainFrame.writeLogTextArea(logTextPane, String.format(GET_COMPLETE_MSG_FORMAT, "約" + hitCount + KEN_STR), false, logColor, false);
                } catch (Exception ex) {
                }
                if (!isIndex) {
                    // pageStr was rebuilt above so that each result block starts its own line. All
                    // line separators and b/em tags were removed, then a separator was inserted
                    // before every divWStr and divWikiStr opener. Reading by line therefore gives
                    // one block per line.
                    br = new BufferedReader(new StringReader(pageStr));
                    StringBuilder resultMsgSB = new StringBuilder();
                    try {
                        isBold = false;
                        while ((lineStr = br.readLine()) != null && ranking < 50 && !endOn) {
                            try {
                                // By && over || precedence, a line qualifies if it starts with
                                // divWStr but not divWSubStr, or if it starts with divWikiStr.
                                if (lineStr.startsWith(divWStr) && !lineStr.startsWith(divWSubStr) || lineStr.startsWith(divWikiStr)) {
                                    // The cache flag is decided from the whole block line before
                                    // slicing, so a cache link anywhere in the block counts.
                                    if (lineStr.contains(aEndCacheStr)) {
                                        cacheStr = CACHE_ON;
                                    } else {
                                        cacheStr = CACHE_OFF;
                                    }
                                    String str = lineStr.substring(lineStr.indexOf(A_TAG_START_STR), lineStr.indexOf(A_TAG_CLOSE_STR));
                                    urlStartIdx = str.indexOf(hrefStr) + hrefStr.length();
                                    title = str.substring(str.indexOf(">", urlStartIdx) + 1);
                                    link = str.substring(urlStartIdx, str.indexOf("\"", urlStartIdx));
                                    if (link.contains(RD_YAHOO_URL) || registedArray.contains(link)) {
                                        continue;
                                    }
                                    registedArray.add(link);
                                    ranking++;
                                    rankStr = String.valueOf(ranking);
                                    hitMsg = "";
                                    if (hitRankInt < 1 && (link.contains(url) || link.contains(pyuni_url))) {
                                        hitTitle = title;
                                        hitRankInt = ranking;
                                        hitRank = rankStr;
                                        hitUrl = link.replaceAll(httpStartStr, "").replaceAll(httpsStartStr, "");
                                        hitCache = cacheStr;
                                        // The snippet is the text between divSnippetTopStr and the
                                        // first </p> of the line. If that </p> comes before the
                                        // snippet start, substring throws and SNIPPET_NG_STR is
                                        // stored.
                                        if (lineStr.contains(divSnippetTopStr)) {
                                            try {
                                                snippetStartIdx = lineStr.indexOf(divSnippetTopStr) + divSnippetTopStr.length();
                                                hitSnippet = lineStr.substring(snippetStartIdx, lineStr.indexOf(P_TAG_CLOSE_STR));
                                            } catch (Exception ex) {
                                                hitSnippet = SNIPPET_NG_STR;
                                            }
                                        } else {
                                            hitSnippet = "";
                                        }
                                        hitMsg = HIT_TAG_STR;
                                        isBold = true;
                                    }
                                    if (RankingMainFrame.isAllLog) {
                                        resultMsgSB.append(String.format(LINE_MSG_FORMAT, ranking, title, link, cacheStr, hitMsg)).append(retStr);
                                    }
                                    if (ranking >= getMaxYahoo) {
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    } catch (IOException ex) {
                    } finally {
                        // Runs whether the loop ended normally or threw, so the reader is always
                        // closed and the page released.
                        pageStr = null;
                        try {
                            br.close();
                            br = null;
                        } catch (IOException ex) {
                        }
                    }
                    if (isBold) {
                        resultMsgSB.append(String.format(HIT_COMPLETE_MSG_FORMAT, hitRankInt));
                    }
                    RankingMainFrame.writeLogTextArea(logTextPane, resultMsgSB.toString(), false, logColor, isBold);
                    resultMsgSB = null;
                }
            } else {
                // SP
                pageStr = sbAll.toString()
                        .replaceAll(retStr, "")
                        .replaceAll(B_TAG_START_STR, "")
                        .replaceAll(B_TAG_CLOSE_STR, "")
                        .replaceAll(headerStr, retStr + headerStr)
                        .replaceAll(emStartStr, "")
                        .replaceAll(emEndStr, "");
                sb = null;
                sbAll = null;

                // 件数取得
                String hitItemCount = "";
                // The count is the text between resultNumStrSP and resultNumEndStrSP, reduced to
                // digits, so "1,230" becomes "1230". Any failure leaves hitCount at "-".
                try {
                    int startIdx = pageStr.indexOf(resultNumStrSP);
                    hitItemCount = pageStr.substring(startIdx + resultNumStrSP.length(), pageStr.indexOf(resultNumEndStrSP));
                    hitCount = hitItemCount;
                    // 数値以外のすべてを除去
                    hitItemCount = hitItemCount.replaceAll("[^0-9]", "");
                    hitCount = hitItemCount;
                    RankingMainFrame.writeLogTextArea(logTextPane, "Yahoo件数（スマホ）取得：", false, logColor, false);
                    RankingMainFrame.writeLogTextArea(logTextPane, String.format(GET_COMPLETE_MSG_FORMAT, hitItemCount + KEN_STR), false, logColor, false);
                } catch (Exception ex) {
                }

                br = new BufferedReader(new StringReader(pageStr));
                StringBuilder resultMsgSB = new StringBuilder();
                try {
                    isBold = false;

                    // The reflowed page is parsed with jsoup. Only anchors wrapping an h3 are
                    // results, titled by their first h3's text.
                    org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(pageStr);
                    org.jsoup.select.Elements elementsA = doc.getElementsByTag("a");
                    int amax = elementsA.size();
                    // h3タグを含むaタグを結果リンクとして扱う
                    for (int aIdx = 0; aIdx < amax; aIdx++) {
                        try {
                            org.jsoup.nodes.Element aElm = elementsA.get(aIdx);
                            title = "";
                            org.jsoup.select.Elements h3Tags = aElm.getElementsByTag("h3");
                            if (h3Tags.size() == 0) {
                                continue;
                            }
                            for (org.jsoup.nodes.Element h3Tag : h3Tags) {
                                title = h3Tag.text();
                                break;
                            }
                            link = aElm.attr(ATR_HREF_STR);
                            // Links not starting with "http" are skipped, which drops relative
                            // in-site links along with ad redirects and duplicates.
                            if (link.contains(RD_YAHOO_URL) || registedArray.contains(link) || !link.startsWith("http")) {
                                continue;
                            }
                            registedArray.add(link);
                            ranking++;
                            rankStr = String.valueOf(ranking);

                            hitMsg = "";
                            if (hitRankInt < 1 && (link.contains(url) || link.contains(pyuni_url))) {
                                hitTitle = title;
                                hitRankInt = ranking;
                                hitRank = rankStr;
                                hitUrl = link.replaceAll(httpStartStr, "").replaceAll(httpsStartStr, "");
                                hitMsg = HIT_TAG_STR;
                                isBold = true;
                            }
                            if (RankingMainFrame.isAllLog) {
                                // The smartphone log line omits the cache column.
                                resultMsgSB.append(String.format(LINE_MSG_FORMAT_YAHOO_SP, ranking, title, link, hitMsg)).append(retStr);
                            }
                            if (ranking >= getMaxYahoo) {
                                break;
                            }
                        } catch (Exception ex) {
                        }
                    }
                } catch (Exception ex) {
                } finally {
                    pageStr = null;
                    try {
                        br.close();
                        br = null;
                    } catch (IOException ex) {
                    }
                }
                if (isBold) {
                    resultMsgSB.append(String.format(HIT_COMPLETE_MSG_FORMAT, hitRankInt));
                }
                RankingMainFrame.writeLogTextArea(logTextPane, resultMsgSB.toString(), false, logColor, isBold);
                resultMsgSB = null;
            }

            // Shared by all four parsers; hitRankInt is still -1 if nothing matched.
            changeRank = getChangeMsg(hitRankInt, lastRanking);

            // Desktop mode stores rank, change, comma-free count, URL, title, snippet and cache.
            // Smartphone mode puts only the rank and change keys, so the count parsed above for
            // smartphone is logged but not stored.
            result = new HashMap();
            if (isPC) {
                if (isIndex) {
                    result.put("Y順位(PC)", "Index");
                    result.put("Y変動(PC)", "");
                } else {
                    result.put("Y順位(PC)", hitRank);
                    result.put("Y変動(PC)", changeRank);
                }
                result.put("Y件数(PC)", hitCount.replaceAll(",", ""));
                result.put("YヒットURL", hitUrl);
                result.put("Yヒットタイトル", hitTitle);
                result.put("Yヒットスペニット", hitSnippet);
                result.put("Yキャッシュ", hitCache);
            } else {
                result.put("Y順位(\uff7d\uff8f\uff8e)", hitRank);
                result.put("Y変動(\uff7d\uff8f\uff8e)", changeRank);
            }

            // References are dropped before the explicit collection request; the map already holds
            // the strings it needs.
            hitCache = null;
            hitSnippet = null;
            hitTitle = null;
            hitUrl = null;
            changeRank = null;
            hitCount = null;
            hitRank = null;
            System.gc();

            if (!isPC) {
                RankingMainFrame.writeLogTextArea(logTextPane, String.format(YAHOO_KEYWORD_HIT_MSG_FORMAT_SP, name, url, keyword) + "：取得完了", false, logColor, false);
            } else {
                RankingMainFrame.writeLogTextArea(logTextPane, String.format(YAHOO_KEYWORD_HIT_MSG_FORMAT, name, url, keyword) + "：取得完了", false, logColor, false);
            }
            return result;
        }
        // Reached only when all six pages returned nothing, which is logged as the retry-limit
        // failure.
        RankingMainFrame.writeLogTextArea(logTextPane, YAHOO_IP_Q_OVER_MSG, false, logColor, false);
        return null;
    }

    /**
     * Builds the change label. For example: both -1 gives "→"; now -1 after 5 gives "↓圏外"; 5 to 2
     * gives "↑3"; 2 to 5 gives "↓3"; equal ranks give "→". A previous 0, which run sets when the
     * row has no update date, gives "New" whether or not the site is now found. A previous -1 with
     * a current 7 gives "↑圏内 7".
     */
    private static String getChangeMsg(int ranking, int lastRanking) {
        String changeRank = "";
        if (ranking == -1 && lastRanking == -1) {
            changeRank = RANK_RIGHT;
        } else if (ranking == -1 && lastRanking >= 1) {
            changeRank = RANK_OUT;
        } else if (lastRanking >= 1) {
            if (lastRanking == ranking) {
                changeRank = RANK_RIGHT;
            } else {
                if (lastRanking > ranking) {
                    changeRank = String.format(RANK_UP_FORMAT, (lastRanking - ranking));
                } else {
                    changeRank = String.format(RANK_DOWN_FORMAT, (ranking - lastRanking));
                }
            }
        } else if (lastRanking == 0) {
            changeRank = RANK_NEW;
        } else {
            changeRank = String.format(RANK_IN_FORMAT, ranking);
        }
        return changeRank;
    }

    /**
     * Processes every row visible when the run starts, in view order. Each row is checked for
     * being due, fetched from Google (PC, then smartphone, each followed by a jittered wait) and
     * then from Yahoo. The merged map is saved to the row's XML file and the table line is
     * refreshed. A row where no engine produced data stops the whole run.
     */
    @Override
    public void run() {
        // Today's date string serves both as the update stamp written for each row and as the
        // value compared against each row's last update for the same-day skip.
        String runDateString = RankingMainFrame.dateFormat.format(new java.sql.Date(System.currentTimeMillis()));
        // The row count is taken once, so rows that become visible after the run starts are not
        // processed.
        int imax = parent.listTableSorter.getViewRowCount();

        // Puts the GUI into running state; the matching call after the loop restores it once the
        // loop ends normally or by break.
        parent.toThreadRunningGUI(true);
        HashMap googleDataTable = null;
        HashMap yahooDataTable = null;
        String msg = null;
        File inputXMLFile = null;

        int modelRow = 0;
        String id = "";
        String name = "";
        String keyword = "";
        String url = "";
        String update = "";
        String hostName = "";
        // 前回順位 -1なら圏外扱い
        int lastGoogleRanking = -1;
        int lastYahooRanking = -1;
        int lastGoogleRankingSP = -1;
        int lastYahooRankingSP = -1;
        int end = 0;
        HashMap saveDataTable = new HashMap();
        boolean googleResultOk = false;
        boolean yahooResultOk = false;
        boolean skipSpIndex = false;
        TableRowSorter listTableSorter = parent.listTableSorter;
        ListTableModel listTableModel = parent.listTableModel;

        int extendGoogleWaitKensu = 0;
        int extendGoogleWaitMin = 0;

        for (int i = 0; i < imax; i++) {
            loopCount++;

            // The per-row map is cleared and the last-rank values are reset, so nothing from the
            // previous row leaks into this row's save or change labels.
            saveDataTable.clear();
            googleDataTable = null;
            yahooDataTable = null;

            hostName = null;

            // 毎回リセット
            lastGoogleRanking = -1;
            lastYahooRanking = -1;
            lastGoogleRankingSP = -1;
            lastYahooRankingSP = -1;
            msg = null;
            googleResultOk = false;
            yahooResultOk = false;
            skipSpIndex = false;

            try {
                // View index i is mapped to the model row. A failed conversion or a negative
                // result skips the row.
                modelRow = listTableSorter.convertRowIndexToModel(i);
            } catch (Exception ex) {
                modelRow = -1;
            }
            if (modelRow < 0) {
                continue;
            }

            // クエリ制限からの復帰直後はウェイト設定を見直す
            if (isRecovery) {
                // A pending recovery is handled at the start of the next row, after the retry
                // within the interrupted row. A query interval above the default is reset to it,
                // and a wait shorter than the default is raised to it. Settings already stricter
                // than the default are instead tightened only in local variables for this run.
                boolean isDefcng = false;
                if (RankingMainFrame.googleWaitKensu != ConfigDialog.DEF_KENSU) {
                    if (RankingMainFrame.googleWaitKensu > ConfigDialog.DEF_KENSU) {
                        RankingMainFrame.googleWaitKensu = ConfigDialog.DEF_KENSU;
                        isDefcng = true;
                    } else {
                        extendGoogleWaitKensu -= 4;
                        RankingMainFrame.writeLogTextArea(logTextPane, "リカバリー直後の再発生を防ぐため、この処理中に限りGoogle同一IP連続クエリ制限用定期ウェイト間隔を-4クエリ毎にしました\n(大元の設定には影響ありません)", true, null, false);
                    }
                }

                if (RankingMainFrame.googleWaitMin != ConfigDialog.DEF_WAIT_MIN) {
                    if (RankingMainFrame.googleWaitMin < ConfigDialog.DEF_WAIT_MIN) {
                        RankingMainFrame.googleWaitMin = ConfigDialog.DEF_WAIT_MIN;
                        isDefcng = true;
                    } else {
                        extendGoogleWaitMin += 5;
                        RankingMainFrame.writeLogTextArea(logTextPane, "リカバリー直後の再発生を防ぐため、この処理中に限りGoogle同一IP連続クエリ制限用定期ウェイト設定を+5分しました(大元の設定には影響ありません)", true, null, false);
                    }
                }
                if (isDefcng) {
                    InfoDialog.openInfoDialog(parent.mainFrame, "Google同一IP連続クエリ制限用定期ウェイト設定自動修正", "ウェイトがゆるすぎるため\nGoogle同一IP連続クエリ制限用定期ウェイト設定をデフォルトに自動修正しました");
                    // Only when a global value was reset are the three wait settings, including
                    // the unchanged seconds, written back to the properties file.
                    Properties tmpProp = MyUtil.loadProperty("./config/ranking.properties");
                    tmpProp.setProperty("google_wait_kensu", String.valueOf(RankingMainFrame.googleWaitKensu));
                    tmpProp.setProperty("google_wait_min", String.valueOf(RankingMainFrame.googleWaitMin));
                    tmpProp.setProperty("google_wait_sec", String.valueOf(RankingMainFrame.googleWaitSec));
                    MyUtil.saveProperty(tmpProp, "./config/ranking.properties");
                }
                // Consuming the recovery restarts the query count and clears the flag, so the
                // adjustment happens once per recovery.
                googleQueryCount = 0;
                isRecovery = false;
            }

            id = listTableModel.getIdFromRow(modelRow);
            name = listTableModel.getSiteNameFromRow(modelRow);
            keyword = listTableModel.getKeywordFromRow(modelRow);
            url = listTableModel.getSiteURLFromRow(modelRow);
            update = listTableModel.getUpdateFromRow(modelRow);

            // MyUtil turns the table's rank strings into numbers; the comment above notes that -1
            // is read as out of range.
            lastGoogleRanking = MyUtil.getRankingFromString(listTableModel.getGoogleRankFromRow(modelRow));
            lastYahooRanking = MyUtil.getRankingFromString(listTableModel.getYahooRankFromRow(modelRow));
            lastGoogleRankingSP = MyUtil.getRankingFromString(listTableModel.getGoogleRankSPFromRow(modelRow));
            lastYahooRankingSP = MyUtil.getRankingFromString(listTableModel.getYahooRankSPFromRow(modelRow));

            hostName = url.replaceAll("http://", "").replaceAll("https://", "");
            end = hostName.length() - 1;
            if (hostName.charAt(end) == SLASH_CHAR) {
                hostName = hostName.substring(0, end);
            }
            // A row with no update date has all previous ranks set to 0, which makes getChangeMsg
            // label this run's result "New".
            if (update == null || update.isEmpty()) {
                lastGoogleRanking = 0;
                lastYahooRanking = 0;
                lastGoogleRankingSP = 0;
                lastYahooRankingSP = 0;
            }

            // Each row's data file is its ID plus ".xml" in the user data directory. Without it
            // the row is logged and skipped before any query is sent.
            inputXMLFile = new File(RankingMainFrame.userDataDistDir, listTableModel.getIdFromRow(modelRow) + EXTENTION_XML);
            if (!inputXMLFile.isFile()) {
                RankingMainFrame.writeLogTextArea(logTextPane, NG_DATA_FILE_NONE_MSG, true, null, false);
                continue;
            }

            // In a normal run a null update date or one equal to today skips the row silently. An
            // empty update string is not null and passes this check.
            if (!isKobetu) {
                // 個別実行でない場合、更新日が無いか本日更新済みならSKIP
                if (update == null || update.equals(runDateString)) {
                    continue;
                }
            }

            // Group update-frequency settings can also defer a row in a normal run. This case is
            // logged with its position, and nothing is fetched or saved.
            if (!isKobetu && !parent.isGroupSettingRunning(id, update, runDateString)) {
                msg = String.format(GET_SKIP_FORMAT, runDateString, listTableModel.getSiteNameFromRow(modelRow), url, keyword, i + 1, imax);
                RankingMainFrame.writeLogTextArea(logTextPane, msg, true, null, false);
            } else {
                try {
                    msg = String.format(SEP_START_STR + GET_START_FORMAT + "：開始", runDateString, listTableModel.getSiteNameFromRow(modelRow), url, keyword, i + 1, imax);
                    RankingMainFrame.writeLogTextArea(logTextPane, msg, true, null, false);
                    msg = null;
                    // スクロール
                    scroll_i = i;
                    parent.autoScroll(scroll_i);

                    // Engine order is fixed: Google PC, Google smartphone, Yahoo PC, Yahoo
                    // smartphone. Each step is skipped once a stop is set.
                    if (runGoogle && !endOn) {
                        if (isGetPC && runGoogle && !endOn) {
                            try {
                                // Up to 100 attempts. A map is merged and ends the loop. A null
                                // asks the parent for the query-over mode: 0 stops the whole run,
                                // 1 waits 30 minutes and retries, and any other mode gives up
                                // Google PC for this row.
                                for (int r = 0; r < 100; r++) {
                                    googleDataTable = googleRankingSearchDOM(name, keyword, hostName, lastGoogleRanking, true);
                                    if (googleDataTable != null) {
                                        saveDataTable = MyUtil.HashCombine(saveDataTable, googleDataTable);
                                        googleResultOk = true;
                                        googleDataTable = null;
                                        break;
                                    }

                                    int mode = parent.getQueryOverMode();
                                    if (mode == 0) {
                                        autoStop = true;
                                        RankingMainFrame.writeLogTextArea(logTextPane, "Googleクエリ制限PC：自動中断 しばらく時間をおいてください、時間をおいて実行しても何度も発生する場合は「順位ツール設定」から「Google同一IP連続クエリ制限用定期ウェイト設定」を変更して下さい", true, null, false);
                                        // Setting the stop flag before opening the dialog ensures
                                        // the remaining fetches and the save for this row are
                                        // skipped.
                                        stopMe();
                                        InfoDialog.openInfoDialog(parent.mainFrame, "Googleクエリ制限PC：自動中断", "Googleクエリ制限（同一IPからの連続リクエスト）PC：自動中断 しばらく時間をおくかIPを変更して下さい"
                                                + "\n時間をおいて実行しても何度も発生する場合は「順位ツール設定」から「Google同一IP連続クエリ制限用定期ウェイト設定」を変更して下さい");
                                        break;
                                    } else if (mode == 1) {
                                        InfoDialog.openInfoDialog(parent.mainFrame, "Googleクエリ制限PC：待機→再開モード", "Googleクエリ制限スマホ（同一IPからの連続リクエスト）：待機(30分) → 再開モードに入ります\nこのダイアログは閉じても大丈夫です");
                                        RankingMainFrame.writeLogTextArea(logTextPane, "Googleクエリ制限PC（同一IPからの連続リクエスト）：待機(30分)→再開モードに入ります、しばらくお待ちください・・・", true, null, false);
                                        // Marks the pending recovery before waiting, so the next
                                        // row's start tightens the wait settings and resets the
                                        // query count.
                                        isRecovery = true;
                                        googleOverWait(r);
                                        if (endOn) {
                                            RankingMainFrame.writeLogTextArea(logTextPane, "Googleクエリ制限PC（同一IPからの連続リクエスト）：待機モード 中断されました 処理を中断します", true, null, false);
                                            stopMe();
                                            break;
                                        }

                                        RankingMainFrame.writeLogTextArea(logTextPane, "Googleクエリ制限PC：待機完了　リトライします " + (r + 1) + "回目", true, null, false);
                                    } else {
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                            }
                            if (runGoogle && !endOn) {
                                // The jitter is 0 to 99 ms, chosen once per wait and added to each
                                // one-second sleep. For example, googleWaitSec 10 with jitter 42
                                // sleeps 10 × 1042 ms, about 10.4 seconds.
                                double randomNum1 = Math.random();
                                int randPlus100 = (int) (randomNum1 * 100);
                                if (RankingMainFrame.googleWaitSec > 0) {
                                    if (!endOn) {
                                        RankingMainFrame.writeLogTextArea(logTextPane, String.format(GOOGLE_WAIT_START_FORMAT, 1, RankingMainFrame.googleWaitSec, i + 1, imax), true, null, false);
                                        // The stop flag is checked after each sleep, so a stop
                                        // ends the wait within roughly one second.
                                        for (int w = 0; w < RankingMainFrame.googleWaitSec; w++) {
                                            try {
                                                Thread.sleep(1000 + randPlus100);
                                            } catch (InterruptedException ex) {
                                            }
                                            if (endOn) {
                                                break;
                                            }
                                        }
                                        RankingMainFrame.writeLogTextArea(logTextPane, String.format(GOOGLE_WAIT_END_FORMAT, 1, RankingMainFrame.googleWaitSec), true, null, false);
                                    }
                                }
                            }
                        } // SP
                        // Smartphone mode mirrors the PC retry loop, using the smartphone previous
                        // rank and keys.
                        if (isGetSP && runGoogle && !endOn) {
                            // Index-count keywords are not queried in smartphone mode. Setting
                            // skipSpIndex keeps the row from being treated as a total failure when
                            // no engine returns data.
                            if (!keyword.contains("(インデックス数)")) {
                                for (int r = 0; r < 100; r++) {
                                    try {
                                        googleDataTable = googleRankingSearchDOM(name, keyword, hostName, lastGoogleRankingSP, false);
                                        if (googleDataTable != null) {
                                            saveDataTable = MyUtil.HashCombine(saveDataTable, googleDataTable);
                                            googleResultOk = true;
                                            googleDataTable = null;
                                            break;
                                        }

                                        int mode = parent.getQueryOverMode();
                                        if (mode == 0) {
                                            autoStop = true;
                                            RankingMainFrame.writeLogTextArea(logTextPane, "Googleクエリ制限スマホ：自動中断 しばらく時間をおいてください、何度も発生する場合は「順位ツール設定」から「Google同一IP連続クエリ制限用定期ウェイト設定」を変更して下さい", true, null, false);
                                            stopMe();
                                            InfoDialog.openInfoDialog(parent.mainFrame, "Googleクエリ制限スマホ：自動中断", "Googleクエリ制限（同一IPからの連続リクエスト）：自動中断 しばらく時間をおくかIPを変更して下さい"
                                                    + "\n何度も発生する場合は「順位ツール設定」から「Google同一IP連続クエリ制限用定期ウェイト設定」を変更して下さい");
                                            break;
                                        } else if (mode == 1) {
                                            InfoDialog infoDialog = InfoDialog.openInfoDialog(parent.mainFrame, "Googleクエリ制限：待機→再開モード", "Googleクエリ制限スマホ（同一IPからの連続リクエスト）：\n待機(30分) → 再開モードに入ります"
                                                    + "\nこのダイアログは閉じても大丈夫です");
                                            RankingMainFrame.writeLogTextArea(logTextPane, "Googleクエリ制限スマホ（同一IPからの連続リクエスト）：待機(30分)→再開モードに入ります、しばらくお待ちください・・・", true, null, false);
                                            isRecovery = true;
                                            googleOverWait(r);
                                            // The smartphone recovery dialog handle is kept and
                                            // disposed once the wait ends.
                                            infoDialog.dispose();
                                            if (endOn) {
                                                RankingMainFrame.writeLogTextArea(logTextPane, "Googleクエリ制限スマホ（同一IPからの連続リクエスト）：待機モード 中断されました 処理を中断します", true, null, false);
                                                stopMe();
                                                break;
                                            }
                                            RankingMainFrame.writeLogTextArea(logTextPane, "Googleクエリ制限スマホ（同一IPからの連続リクエスト）：待機完了　リトライします " + (r + 1) + "回目", true, null, false);
                                        } else {
                                            break;
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                                if (runGoogle && !endOn) {
                                    double randomNum1 = Math.random();
                                    int randPlus100 = (int) (randomNum1 * 100);
                                    if (RankingMainFrame.googleWaitSec > 0) {
                                        if (!endOn) {
                                            RankingMainFrame.writeLogTextArea(logTextPane, String.format(GOOGLE_WAIT_START_FORMAT, 1, RankingMainFrame.googleWaitSec, i + 1, imax), true, null, false);
                                            for (int w = 0; w < RankingMainFrame.googleWaitSec; w++) {
                                                try {
                                                    Thread.sleep(1000 + randPlus100);
                                                } catch (InterruptedException ex) {
                                                }
                                                if (endOn) {
                                                    break;
                                                }
                                            }
                                            RankingMainFrame.writeLogTextArea(logTextPane, String.format(GOOGLE_WAIT_END_FORMAT, 1, RankingMainFrame.googleWaitSec), true, null, false);
                                        }
                                    }
                                }
                            } else {
                                skipSpIndex = true;
                                msg = String.format(SKIP_INDEX_MSG, url + "(Google)");
                                RankingMainFrame.writeLogTextArea(logTextPane, msg, true, null, false);
                            }

                        }
                    }

                    if (runYahoo && !endOn) {
                        if (isGetPC && runYahoo && !endOn) {
                            try {
                                // Yahoo gets a single call with no query-over handling. A null or
                                // an exception just leaves yahooResultOk unchanged.
                                yahooDataTable = yahooRankingSearch(name, keyword, hostName, lastYahooRanking, true);
                                if (yahooDataTable != null) {
                                    saveDataTable = MyUtil.HashCombine(saveDataTable, yahooDataTable);
                                    yahooResultOk = true;
                                    yahooDataTable = null;
                                }
                            } catch (Exception ex) {
                            }
                            // A pause follows each Yahoo call, halved when Google also runs. For
                            // example, searchWait 4000 gives a 2000 ms sleep, since Thread.sleep
                            // takes milliseconds.
                            try {
                                System.gc();
                                if (runGoogle) {
                                    Thread.sleep(RankingMainFrame.searchWait / 2);
                                } else {
                                    Thread.sleep(RankingMainFrame.searchWait);
                                }
                            } catch (InterruptedException ex) {
                            }
                        }
                        // SP
                        if (isGetSP && runYahoo && !endOn) {
                            if (!keyword.contains("(インデックス数)")) {
                                try {
                                    yahooDataTable = yahooRankingSearch(name, keyword, hostName, lastYahooRankingSP, false);
                                    if (yahooDataTable != null) {
                                        saveDataTable = MyUtil.HashCombine(saveDataTable, yahooDataTable);
                                        yahooResultOk = true;
                                        yahooDataTable = null;
                                    }
                                } catch (Exception ex) {
                                }
                                try {
                                    System.gc();
                                    if (runGoogle) {
                                        Thread.sleep(RankingMainFrame.searchWait / 2);
                                    } else {
                                        Thread.sleep(RankingMainFrame.searchWait);
                                    }
                                } catch (InterruptedException ex) {
                                }
                            } else {
                                skipSpIndex = true;
                                msg = String.format(SKIP_INDEX_MSG, url + "(Yahoo)");
                                RankingMainFrame.writeLogTextArea(logTextPane, msg, true, null, false);
                            }
                        }
                    }

                    // The update date is stamped only if no stop occurred, which matches the later
                    // save that also requires no stop.
                    if (!endOn) {
                        saveDataTable.put("更新日", runDateString);
                    }
                } catch (Exception ex) {
                }

                // A row where neither engine produced a map, and no smartphone index skip
                // happened, stops the whole run. The generic message is suppressed when a
                // query-limit stop or another stop already explained it.
                if (!googleResultOk && !yahooResultOk && !skipSpIndex) {
                    if (!autoStop && !endOn) {
                        RankingMainFrame.writeLogTextArea(logTextPane, ALL_NG_MSG, true, null, false);
                    }
                    // エラーの場合は処理中断
                    stopMe();
                } else {
                    if (!endOn) {
                        // Order matters: the base record, then the dated ranking line, then old
                        // lines are trimmed to historyMax. The table line is refreshed after the
                        // file. A stop set during the fetches skips all of this, so that row's
                        // results are not saved.
                        MyUtil.lineBaseRegistXML(inputXMLFile, saveDataTable);
                        MyUtil.lineDataRegistXML(inputXMLFile, saveDataTable, runDateString);
                        MyUtil.lineDataOverRemove(inputXMLFile, RankingMainFrame.historyMax);
                        // 表示のアップデート
                        try {
                            // Errors from the table update are swallowed; the data file is already
                            // written at this point.
                            parent.updateListLine(saveDataTable, modelRow, runDateString);
                        } catch (InterruptedException ex) {
                        } catch (InvocationTargetException ex) {
                        }

                        msg = String.format(GET_START_FORMAT, runDateString, listTableModel.getSiteNameFromRow(modelRow), url, keyword, i + 1, imax);
                        msg += "：完了" + SEP_END_STR;
                        RankingMainFrame.writeLogTextArea(logTextPane, msg, true, null, false);
                    }
                }
                // Checked after every processed row; the loop ends right after the interruption is
                // logged.
                if (endOn) {
                    RankingMainFrame.writeLogTextArea(logTextPane, "中断", true, null, false);
                    break;
                }
            }
        }
        // 完了してたらトップに
        if (!endOn) {
            // Scrolls back to the top only when the run completed; an interrupted run stays at the
            // row where it stopped.
            parent.autoScroll(0);
        }
        try {
            parent.listTable.clearSelection();
            parent.listTable.repaint();
        } catch (Exception ex) {
        }

        saveDataTable = null;
        // Returns the GUI to idle before the final log line, on both the completed and the
        // interrupted path.
        parent.toThreadRunningGUI(false);
        if (!endOn) {
            RankingMainFrame.writeLogTextArea(logTextPane, "最新ランキング情報更新が完了しました", true, null, false);
        } else {
            RankingMainFrame.writeLogTextArea(logTextPane, "最新ランキング情報更新を中断しました", true, null, false);
        }
        System.gc();
    }

    /**
     * Blocks for up to 30 minutes as 30 × 60 one-second sleeps, each preceded by a collection
     * request. Both loops test the stop flag, so a stop ends the wait within about a second and
     * the end message is still logged.
     */
    private void googleOverWait(int r) {
        int waitMin = 30;
        RankingMainFrame.writeLogTextArea(logTextPane, String.format(GOOGLE_OVER_WAIT_START_FORMAT, waitMin), true, null, false);
        for (int w = 0; w < waitMin && !endOn; w++) {
            for (int s = 0; s < 60 && !endOn; s++) {
                try {
                    System.gc();
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                }
            }
        }
        RankingMainFrame.writeLogTextArea(logTextPane, String.format(GOOGLE_OVER_WAIT_END_FORMAT, waitMin), true, null, false);
    }
}
