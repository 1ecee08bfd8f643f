/*
 * Collects trending search keywords from up to seven public ranking sources and adds each one as a
 * row in the keyword frame. The constructor copies every option from the frame once, so the run
 * uses those values until it ends. call() runs each enabled source in a fixed order. Each source
 * method scrapes a feed or page into a list of words and then expands that list level by level,
 * first through Yahoo magnifier-word suggestions and then through Google input completion. Each
 * level's new words feed the next level. stopMe() sets a volatile flag that every loop checks, so
 * a run can be stopped from another thread.
 */
package scouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

//トレンド情報を取得して、登録する
public class SearchTrendCallable implements Callable {

    /**
     * Receives a status line through setInfo at the start and end of every source and every
     * expansion level.
     */
    private MainFrame mainFrame = null;
    private SearchTrendFrame searchTrendFrame = null;

    /**
     * Written by stopMe() on another thread and read by every loop here, which is why it is
     * volatile; once true it is never reset, so the instance cannot be restarted.
     */
    private volatile boolean endOn = false;

    public Thread yahooThread = null;

    /**
     * Endpoint and method name used only by runHatenaKeywordSearch.
     */
    private static final String API_URL = "http://d.hatena.ne.jp/xmlrpc";
    private static final String API_METHOD_NAME = "hatena.getSimilarWord";

    /**
     * Each URL is fetched by exactly one source method; the matching label constants below name
     * the source in row text and status messages.
     */
    private static final String YAHOO_DAILY_RSS_URL = "https://searchranking.yahoo.co.jp/rss/burst_ranking-rss.xml";
    private static final String YAHOO_PICKUP_RSS_URL = "https://searchranking.yahoo.co.jp/rss/rt_ranking-rss.xml";
    private static final String YAHOO_10MIN_URL = "https://searchranking.yahoo.co.jp/rt_burst_ranking/";
    private static final String GOOGLE_TREND_RSS_URL = "https://trends.google.co.jp/trends/trendingsearches/daily/rss?geo=JP";
    private static final String USER_LOCAL_WIKI_URL = "http://wikipedia.userlocal.jp/";
    private static final String GOO_TREND_URL = "http://search.goo.ne.jp/rss/newkw.rdf";
    private static final String KIZASHI_TREND_URL = "http://kizasi.jp/kizapi.py?type=rank";

    /**
     * Depth of the completion expansion and of the magnifier-word expansion; both stay 0, so no
     * expansion runs, unless the matching checkbox was selected at construction.
     */
    private int kaisouYosokuMax = 0;
    private int kaisouMushiMax = 0;

    /**
     * Formats a bracketed label and a zero-padded three-digit number, e.g. label "abc" with 7
     * gives "[abc] 007".
     */
    public static final String RESULT_RENSOU_STR_FORMAT = "[%s] %03d";
    /**
     * Prefix for each row's option text, e.g. "Yahoo急上昇デイリー 3位 ", and for the status messages of
     * that source.
     */
    public static final String YAHOO_DAILY_STR = "Yahoo急上昇デイリー";
    public static final String YAHOO_PICKUP_STR = "Yahoo急上昇ピックアップ";
    public static final String YAHOO_10MIN_STR = "Yahoo最新10分";
    public static final String GOOGLE_STR = "Googleトレンド";
    public static final String USER_LOCAL_WIKI_STR = "ユーザーローカルWiki";
    public static final String GOO_STR = "goo最新ワード";
    public static final String KIZASHI_STR = "kizashi急上昇";

    /**
     * Snapshot of the source checkboxes; call() runs a source only when its flag is true.
     */
    boolean isYahooDay = false;
    boolean isYahooPickUp = false;
    boolean isYahoo10Min = false;
    boolean isGoogleTrend = false;
    boolean isUserWiki = false;
    boolean isGoo = false;
    boolean isKizashi = false;

    /**
     * Read only in call(), to report the final row count.
     */
    private PickUpKeywordModel pickUpKeywordModel = null;

    /**
     * Passed to every addKeywordRowWithScroll call, so the frame decides whether a repeated
     * keyword is added again.
     */
    boolean isSameKeywordSkip = false;

    /**
     * Must be built with a frame whose controls already hold the wanted settings, because all of
     * them are read here and never again.
     */
    public SearchTrendCallable(MainFrame mainFrame, SearchTrendFrame searchTrendFrame) {
        this.mainFrame = mainFrame;
        this.searchTrendFrame = searchTrendFrame;

        // The spinner is consulted only when its checkbox is ticked, so an unticked box means
        // depth 0 whatever the spinner shows.
        if (searchTrendFrame.isTrendYosokuCheckBox.isSelected()) {
            kaisouYosokuMax = searchTrendFrame.getTrendSpinnerValue();
        }
        if (searchTrendFrame.isTrendMushiCheckBox.isSelected()) {
            kaisouMushiMax = searchTrendFrame.getTrendMushiSpinnerValue();
        }

        isYahooDay = searchTrendFrame.getTrend_Yahoo_DailyCheckBox();
        isYahooPickUp = searchTrendFrame.getTrend_YahooCheckBox();
        isYahoo10Min = searchTrendFrame.getTrend_Yahoo_10MinCheckBox();
        isGoogleTrend = searchTrendFrame.getTrend_GoogleCheckBox();
        isUserWiki = searchTrendFrame.getTrend_UserLocalWikiCheckBox();
        isGoo = searchTrendFrame.getTrend_GooCheckBox();
        isKizashi = searchTrendFrame.getTrend_KizashiCheckBox();
        isSameKeywordSkip = searchTrendFrame.getIsSameKeywordSkipCheckBox();

        pickUpKeywordModel = searchTrendFrame.getPickUpKeywordModel();
    }

    /**
     * Only sets the flag; running network calls finish first, and the run stops at the next check
     * of endOn.
     */
    public void stopMe() {
        endOn = true;
    }

    /**
     * Sends the space-separated words to the Hatena XML-RPC method and collects the "word" entry
     * of each map in the returned "wordlist" array.
     */
    private ArrayList runHatenaKeywordSearch(String baseKeyword) {

        ArrayList retVector = new ArrayList();

// はてなキーワードXML-RPC送信
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        try {
            config.setServerURL(new URL(API_URL));
        } catch (MalformedURLException e) {
            // Returns null only when the URL cannot be built; an RPC failure instead yields the
            // list gathered so far, which may be empty.
            return null;

        }
        XmlRpcClient client = new XmlRpcClient();
        client.setConfig(config);
        Map param = new HashMap();
        // Splits on single spaces, e.g. "a b" gives ["a","b"]; two spaces in a row produce an
        // empty element.
        String[] WORD_LIST = baseKeyword.split(" ");
        param.put("wordlist", WORD_LIST);
        try {
            Object result = client.execute(API_METHOD_NAME, new Object[]{param});

            // A reply that is not a Map is ignored and an empty list is returned.
            if (result != null && result instanceof Map) {
                Object[] wordlist = (Object[]) ((Map) result).get("wordlist");
                for (Object word : wordlist) {
                    // Stops copying words as soon as a stop is requested, returning the partial
                    // list.
                    if (endOn) {
                        break;
                    }
                    retVector.add(((Map) word).get("word"));

                }
            }
        } catch (XmlRpcException e) {

        }
        return retVector;
    }

    /**
     * Runs each enabled source one after another and returns Boolean true, or false if an
     * exception reaches this method. The sources add rows themselves, so each returned list is not
     * used here.
     */
    @Override
    public Object call() throws Exception {
        ArrayList<String> tmpVector = null;
        try {

            // Every source is guarded by !endOn, so after a stop the remaining sources are skipped
            // and only the summary message below is posted.
            if (isYahooDay && !endOn) {
                tmpVector = runYahooDaySearch();
            }
            if (isYahooPickUp && !endOn) {
                tmpVector = runYahooPickUpSearch();
            }

            if (isYahoo10Min && !endOn) {
                tmpVector = runYahoo10MinSearch();
            }

            if (isGoogleTrend && !endOn) {
                tmpVector = runGoogleTrendSearch();
            }

            if (isUserWiki && !endOn) {
                tmpVector = runUserWikiSearch();
            }

            if (isGoo && !endOn) {
                tmpVector = gooSearch();
            }

            if (isKizashi && !endOn) {
                tmpVector = kizashiSearch();
            }

            // The count is the whole model's row count, so it includes rows that were already
            // present before this run.
            if (endOn) {
                mainFrame.setInfo("[トレンドワード] 中断： " + pickUpKeywordModel.getRowCount() + "件");
            } else {
                mainFrame.setInfo("[トレンドワード]取得完了： " + pickUpKeywordModel.getRowCount() + "件");
            }

            tmpVector = null;
            System.gc();
        } catch (Exception ex) {
            if (MainFrame.DEBUG) {
                ex.printStackTrace();
            }
            // The summary message is skipped on this path; a later source is not run either.
            return false;
        }

        return true;

    }

    //Yahooダイリー、Yahooピックアップ共通
    private ArrayList<String> yahooRSSGet(String rssUrl, String optStr) {
        // Shared by the Yahoo daily and pickup feeds: adds each RSS item's trimmed title as a row,
        // with rank and description as option text, and returns the titles in feed order. Any
        // exception ends parsing and returns what was collected so far.
        StringBuilder strBufAll = null;
        ArrayList<String> retArray = new ArrayList<String>();

        try {
            // Jsoup.parse uses its HTML parser, which still keeps the RSS item, title and
            // description elements that are looked up by tag below.
            strBufAll = MyHttpAccess.startHTTPGetContents(new URL(rssUrl), "UTF-8", MainFrame.UA_SET);
            Document document = Jsoup.parse(strBufAll.toString());

            strBufAll = null;
            Elements elements = document.getElementsByTag("item");
            Element liElm = null;
            Element tmpElm = null;

            Elements tmpElms = null;
            String title;
            int imax = elements.size();
            for (int i = 0; i < imax; i++) {
                liElm = elements.get(i);
                tmpElms = liElm.getElementsByTag("title");
                if (tmpElms.size() > 0) {
                    tmpElm = tmpElms.get(0);
                    title = tmpElm.text().trim();
                    // Rank is the item's position, so a title-less item still uses up a rank; e.g.
                    // the third item with description "Y" gives "Yahoo急上昇デイリー 3位 Y".
                    String option = optStr + " " + (i + 1) + "位 ";

                    tmpElms = liElm.getElementsByTag("description");
                    if (tmpElms.size() > 0) {
                        tmpElm = tmpElms.get(0);
                        option += tmpElm.text().trim();

                    }

                    retArray.add(title);

                    searchTrendFrame.addKeywordRowWithScroll(new PickUpKeywordLine(title, option), isSameKeywordSkip);
                }
            }

        } catch (Exception e) {

        }
        return retArray;
    }

    /**
     * Fetches the daily feed, then runs the magnifier expansion and then the completion expansion;
     * returns the last completion level, or the feed titles if that expansion did not run.
     */
    private synchronized ArrayList runYahooDaySearch() {
        ArrayList<String> retArray = new ArrayList<String>();
        mainFrame.setInfo("[トレンドワード] Yahoo急上昇デイリー取得開始");

        retArray = yahooRSSGet(YAHOO_DAILY_RSS_URL, YAHOO_DAILY_STR);

        // Keeps the feed titles, because the magnifier loop below replaces retArray with each new
        // level.
        ArrayList<String> baseArray = (ArrayList<String>) retArray.clone();

        // Level n takes level n-1's new words as input, e.g. depth 2 expands the feed titles and
        // then the words found by that first pass; the words are kept only as rows in the frame.
        for (int i = 0; i < kaisouMushiMax && !endOn; i++) {
            try {
                retArray = getKaisouMushiKeyword(retArray, YAHOO_DAILY_STR, (i + 1));
            } catch (Exception ex) {
            }
        }
        // Restores the feed titles so the completion chain starts from them and not from magnifier
        // words.
        retArray = baseArray;

        // Each keyword accepts at most 20 new completion suggestions per level; an exception drops
        // only that level, and retArray keeps its previous value.
        for (int i = 0; i < kaisouYosokuMax && !endOn; i++) {
            try {
                retArray = getKaisouYosokuKeywordWithGoogle(retArray, YAHOO_DAILY_STR, (i + 1), 20);
            } catch (Exception ex) {
            }
        }
        baseArray = null;

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        mainFrame.setInfo("[トレンドワード] Yahoo急上昇デイリー" + msg);
        return retArray;
    }

    /**
     * Same flow as the daily search, but neither expansion loop has a try block here, so an
     * exception goes up to call(), which returns false and skips the later sources.
     */
    private ArrayList<String> runYahooPickUpSearch() {
        ArrayList<String> retArray = new ArrayList<String>();
        mainFrame.setInfo("[トレンドワード] Yahoo急上昇ピックアップ取得開始");

        retArray = yahooRSSGet(YAHOO_PICKUP_RSS_URL, YAHOO_PICKUP_STR);

        ArrayList<String> baseArray = (ArrayList<String>) retArray.clone();

        for (int i = 0; i < kaisouMushiMax && !endOn; i++) {
            retArray = getKaisouMushiKeyword(retArray, YAHOO_PICKUP_STR, (i + 1));
        }
        retArray = baseArray;

        for (int i = 0; i < kaisouYosokuMax && !endOn; i++) {
            retArray = getKaisouYosokuKeywordWithGoogle(retArray, YAHOO_PICKUP_STR, (i + 1), 20);
        }
        baseArray = null;

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        mainFrame.setInfo("[トレンドワード] Yahoo急上昇ピックアップ" + msg);
        return retArray;
    }

    private ArrayList<String> runYahoo10MinSearch() {

        ArrayList<String> retArray = new ArrayList<String>();

        mainFrame.setInfo("[トレンドワード] Yahoo最新10分取得開始");

        StringBuilder strBufAll = null;

        try {

            // The page is HTML rather than RSS; the ranking is read from list markup.
            strBufAll = MyHttpAccess.startHTTPGetContents(new URL(YAHOO_10MIN_URL), "UTF-8", MainFrame.UA_SET);
            Document document = Jsoup.parse(strBufAll.toString());

            strBufAll = null;
            Elements elements = document.getElementsByTag("ul");
            Element ulElm = null;
            Element liElm = null;
            Element tmpElm = null;

            Elements tmpElms = null;

            String title;

            boolean isFind = false;
            for (int i = 0; i < elements.size(); i++) {
                // Only the first ul with class "patA" is used; if none is found, no rows are added
                // and the expansion loops get an empty list, so they make no requests.
                if (elements.get(i).hasClass("patA")) {
                    isFind = true;
                    ulElm = elements.get(i);
                    break;
                }
            }
            if (isFind) {

                elements = ulElm.getElementsByTag("li");
                for (int i = 0; i < elements.size(); i++) {
                    liElm = elements.get(i);
                    tmpElms = liElm.getElementsByTag("a");
                    if (tmpElms.size() > 0) {
                        tmpElm = tmpElms.get(0);
                        title = tmpElm.text().trim();

                        // Rank counts every li, including ones without a link.
                        String option = YAHOO_10MIN_STR + " " + (i + 1) + "位 ";

                        searchTrendFrame.addKeywordRowWithScroll(new PickUpKeywordLine(title, option), isSameKeywordSkip);
                        retArray.add(title);

                    }
                }

            }

        } catch (Exception e) {

        }

        // Post-processing matches the daily search: magnifier chain, reset to the page words, then
        // completion chain.
        ArrayList<String> baseArray = (ArrayList<String>) retArray.clone();

        for (int i = 0; i < kaisouMushiMax && !endOn; i++) {
            try {
                retArray = getKaisouMushiKeyword(retArray, YAHOO_10MIN_STR, (i + 1));
            } catch (Exception ex) {
            }
        }
        retArray = baseArray;

        for (int i = 0; i < kaisouYosokuMax && !endOn; i++) {
            try {
                retArray = getKaisouYosokuKeywordWithGoogle(retArray, YAHOO_10MIN_STR, (i + 1), 20);
            } catch (Exception ex) {
            }
        }
        baseArray = null;

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        mainFrame.setInfo("[トレンドワード] Yahoo最新10分" + msg);
        return retArray;
    }

    private ArrayList<String> runGoogleTrendSearch() {

        ArrayList<String> retArray = new ArrayList<String>();
        mainFrame.setInfo("[トレンドワード] Googleトレンド取得開始");
        StringBuilder strBufAll = null;

        try {

            // Uses MyHttpAccess.startHTTPGoogle for this feed instead of the generic fetch used by
            // the other sources.
            strBufAll = MyHttpAccess.startHTTPGoogle(new URL(GOOGLE_TREND_RSS_URL), "UTF-8", MainFrame.UA_SET);
            Document document = Jsoup.parse(strBufAll.toString());

            strBufAll = null;
            // Jsoup lowercases tag names in this lookup, so this matches every title element,
            // starting with the channel title.
            Elements elements = document.getElementsByTag("TITLE");

            Element tmpElm = null;

            String title;

            for (int i = 0; i < elements.size(); i++) {
                tmpElm = elements.get(i);

                title = tmpElm.text().trim();
                // 先頭はフィード自体のタイトルなので飛ばす
                if ((i == 0) && title.contains("Trends")) {
                    // Skipped only when the first title contains "Trends"; otherwise it is added
                    // as rank 0.
                    continue;

                }

                // Uses i, not i+1, because index 0 is the feed title; the first item, at index 1,
                // is shown as "Googleトレンド 1位 ".
                String option = GOOGLE_STR + " " + i + "位 ";

                searchTrendFrame.addKeywordRowWithScroll(new PickUpKeywordLine(title, option), isSameKeywordSkip);
                retArray.add(title);
            }

        } catch (Exception e) {

        }

        ArrayList<String> baseArray = (ArrayList<String>) retArray.clone();

        for (int i = 0; i < kaisouMushiMax && !endOn; i++) {
            try {
                retArray = getKaisouMushiKeyword(retArray, GOOGLE_STR, (i + 1));
            } catch (Exception ex) {
            }
        }
        retArray = baseArray;

        for (int i = 0; i < kaisouYosokuMax && !endOn; i++) {
            try {
                retArray = getKaisouYosokuKeywordWithGoogle(retArray, GOOGLE_STR, (i + 1), 20);
            } catch (Exception ex) {
            }
        }
        baseArray = null;

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        mainFrame.setInfo("[トレンドワード] Googleトレンド" + msg);
        return retArray;
    }

    private ArrayList<String> runUserWikiSearch() {

        ArrayList<String> retArray = new ArrayList<String>();

        mainFrame.setInfo("[トレンドワード] ユーザーローカルWiki取得開始");

        StringBuilder strBufAll = null;

        try {

            // The ranking is read from the HTML page's list markup.
            strBufAll = MyHttpAccess.startHTTPGetContents(new URL(USER_LOCAL_WIKI_URL), "UTF-8", MainFrame.UA_SET);
            Document document = Jsoup.parse(strBufAll.toString());

            strBufAll = null;
            Elements elements = document.getElementsByTag("ul");
            Element ulElm = null;
            Element liElm = null;
            Element tmpElm = null;

            Elements tmpElms = null;

            String title;

            boolean isFind = false;
            for (int i = 0; i < elements.size(); i++) {
                // The id is compared ignoring case, and only the first matching ul is used.
                if (elements.get(i).attr("id").equalsIgnoreCase("trend_list_index")) {
                    isFind = true;
                    ulElm = elements.get(i);
                    break;
                }
            }
            if (isFind) {

                elements = ulElm.getElementsByTag("li");
                for (int i = 0; i < elements.size(); i++) {
                    liElm = elements.get(i);
                    tmpElms = liElm.getElementsByTag("a");
                    if (tmpElms.size() > 0) {
                        tmpElm = tmpElms.get(0);
                        title = tmpElm.text().trim();

                        // Rank counts every li, including ones without a link.
                        String option = USER_LOCAL_WIKI_STR + " " + (i + 1) + "位 ";

                        searchTrendFrame.addKeywordRowWithScroll(new PickUpKeywordLine(title, option), isSameKeywordSkip);
                        retArray.add(title);

                    }
                }

            }

        } catch (Exception e) {

        }

        ArrayList<String> baseArray = (ArrayList<String>) retArray.clone();

        for (int i = 0; i < kaisouMushiMax && !endOn; i++) {
            try {
                retArray = getKaisouMushiKeyword(retArray, USER_LOCAL_WIKI_STR, (i + 1));
            } catch (Exception ex) {
            }
        }
        retArray = baseArray;

        // This completion loop has no try block, so an exception here goes up to call() and ends
        // the run with false.
        for (int i = 0; i < kaisouYosokuMax && !endOn; i++) {
            retArray = getKaisouYosokuKeywordWithGoogle(retArray, USER_LOCAL_WIKI_STR, (i + 1), 20);
        }
        baseArray = null;

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        mainFrame.setInfo("[トレンドワード] ユーザーローカルWiki" + msg);

        return retArray;
    }

    private ArrayList<String> gooSearch() {

        ArrayList<String> retArray = new ArrayList<String>();

        mainFrame.setInfo("[トレンドワード] goo最新ワード取得開始");

        StringBuilder strBufAll = null;

        try {

            // Parsed the same way as the Yahoo feeds, by item and title, but no description is
            // appended.
            strBufAll = MyHttpAccess.startHTTPGetContents(new URL(GOO_TREND_URL), "UTF-8", MainFrame.UA_SET);
            Document document = Jsoup.parse(strBufAll.toString());

            strBufAll = null;
            Elements elements = document.getElementsByTag("item");
            Element liElm = null;
            Element tmpElm = null;

            Elements tmpElms = null;

            String title;
            int imax = elements.size();
            for (int i = 0; i < imax; i++) {
                liElm = elements.get(i);
                tmpElms = liElm.getElementsByTag("title");
                if (tmpElms.size() > 0) {
                    tmpElm = tmpElms.get(0);
                    title = tmpElm.text().trim();
                    String option = GOO_STR + " " + (i + 1) + "位 ";
                    // The title is added to the returned list before the row is sent to the frame.
                    retArray.add(title);

                    searchTrendFrame.addKeywordRowWithScroll(new PickUpKeywordLine(title, option), isSameKeywordSkip);
                }
            }

        } catch (Exception e) {

        }

        ArrayList<String> baseArray = (ArrayList<String>) retArray.clone();

        for (int i = 0; i < kaisouMushiMax && !endOn; i++) {
            try {
                retArray = getKaisouMushiKeyword(retArray, GOO_STR, (i + 1));
            } catch (Exception ex) {
            }
        }
        retArray = baseArray;

        for (int i = 0; i < kaisouYosokuMax && !endOn; i++) {
            try {
                retArray = getKaisouYosokuKeywordWithGoogle(retArray, GOO_STR, (i + 1), 20);
            } catch (Exception ex) {
            }
        }
        baseArray = null;

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        mainFrame.setInfo("[トレンドワード] goo最新ワード" + msg);

        return retArray;
    }

    private ArrayList<String> kizashiSearch() {

        ArrayList<String> retArray = new ArrayList<String>();

        mainFrame.setInfo("[トレンドワード] kizashi急上昇取得開始");
        StringBuilder strBufAll = null;

        try {

            // Treated as an RSS-like list of item/title elements.
            strBufAll = MyHttpAccess.startHTTPGetContents(new URL(KIZASHI_TREND_URL), "UTF-8", MainFrame.UA_SET);
            Document document = Jsoup.parse(strBufAll.toString());

            strBufAll = null;
            Elements elements = document.getElementsByTag("item");
            Element liElm = null;
            Element tmpElm = null;

            Elements tmpElms = null;

            String title;
            int imax = elements.size();
            for (int i = 0; i < imax; i++) {
                liElm = elements.get(i);
                tmpElms = liElm.getElementsByTag("title");
                if (tmpElms.size() > 0) {
                    tmpElm = tmpElms.get(0);
                    title = tmpElm.text().trim();
                    // Rank is the item's position, counting items that have no title.
                    String option = KIZASHI_STR + " " + (i + 1) + "位 ";

                    retArray.add(title);

                    searchTrendFrame.addKeywordRowWithScroll(new PickUpKeywordLine(title, option), isSameKeywordSkip);
                }
            }

        } catch (Exception e) {

        }

        ArrayList<String> baseArray = (ArrayList<String>) retArray.clone();

        for (int i = 0; i < kaisouMushiMax && !endOn; i++) {
            try {
                retArray = getKaisouMushiKeyword(retArray, KIZASHI_STR, (i + 1));
            } catch (Exception ex) {
            }
        }
        retArray = baseArray;

        for (int i = 0; i < kaisouYosokuMax && !endOn; i++) {
            try {
                retArray = getKaisouYosokuKeywordWithGoogle(retArray, KIZASHI_STR, (i + 1), 20);
            } catch (Exception ex) {
            }
        }
        baseArray = null;

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        mainFrame.setInfo("[トレンドワード] kizashi急上昇" + msg);

        return retArray;
    }

    //=====ここまではトレンドワード系でそれ以後は関連ワード系で関係ない
    private ArrayList<String> getKaisouYosokuKeyword(ArrayList<String> tmpVector, String optStr, int deep) {
        // Same level-by-level expansion as the Google variant, but based on Yahoo input completion
        // and with no cap per keyword. Returns the new words of this level, without repeats within
        // the level.
        StringBuilder sb = null;
        BufferedReader br = null;
        URL myURL = null;
        String keyword = null;
        String resultStr = "";
        ArrayList nextVector = new ArrayList();
        PickUpKeywordLine tmpLine = null;
        // Only an initial value; it is replaced for each keyword before any request is sent.
        String ua = "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30)";
        mainFrame.setInfo("[トレンド 関連ワード] " + optStr + "取得開始" + deep + "階層目");

        for (int i = 0; i < tmpVector.size(); i++) {

            try {
                // Waits half a second before each keyword's request; an interrupt is ignored, and
                // the loop stops only through endOn.
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
            if (endOn) {
                break;
            }
            keyword = tmpVector.get(i);
            try {
                myURL = SearchKeywordInputCallable.createYahooInputCompleteURL(keyword);
                // The user agent comes from MyUtil.getUARand, using the keyword's length in the
                // default charset's bytes.
                ua = MyUtil.getUARand(keyword.getBytes().length);
                sb = MyHttpAccessAPI.startHTTPGetContentsWithAPI(myURL, "UTF-8", ua);
                // Strips every '[' and ']', so a reply such as ["abc",["abc d","abc e"]] becomes
                // "abc","abc d","abc e" and can be split on commas.
                br = new BufferedReader(new StringReader(sb.toString().replaceAll("\\[", "").replaceAll("\\]", "")));

                sb = null;
            } catch (Exception ex) {
            }

            if (br != null) {
                try {
                    String str;
                    while ((str = br.readLine()) != null && !endOn) {
                        try {
                            // データをカンマ区切りで抜きだす
                            String[] strs = str.split(",");
                            for (int s = 0; s < strs.length; s++) {
                                // Takes the text between the first and last double quote, e.g.
                                // "abc d" gives abc d; a piece with no quote throws, and the catch
                                // below drops the rest of that line.
                                resultStr = strs[s].substring(strs[s].indexOf("\"") + 1, strs[s].lastIndexOf("\""));

                                // Skips empty text, the source keyword itself and words already
                                // found in this level; a word from an earlier level can still
                                // appear again.
                                if (resultStr == null || resultStr.isEmpty() || resultStr.equals(keyword) || nextVector.contains(resultStr)) {
                                    continue; // 既にあるものは登録しない
                                }
                                nextVector.add(resultStr);
                                tmpLine = new PickUpKeywordLine(resultStr, optStr + "関連ワード(予測)[元ワード：" + keyword + "]" + deep + "階層目");
                                searchTrendFrame.addKeywordRowWithScroll(tmpLine, isSameKeywordSkip);
                            }
                        } catch (Exception eee) {
                        }
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        br.close();
                        // Setting br to null after closing means a failed fetch for the next
                        // keyword leaves br null, so the check above skips parsing instead of
                        // rereading a closed reader.
                        br = null;
                    } catch (IOException ex) {
                        if (MainFrame.DEBUG) {
                            ex.printStackTrace();
                        }
                    }
                }

            }
        }

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        mainFrame.setInfo("[トレンド 関連ワード] " + optStr + msg + deep + "階層目");
        // The caller feeds this list into the next level, so an empty result ends the chain in
        // practice, because later levels make no requests.
        return nextVector;
    }

    /**
     * Expands each keyword through Google input completion. It accepts at most getMax new
     * suggestions per keyword, adds each as a row labelled with its source keyword and level, and
     * returns this level's new words.
     */
    private ArrayList<String> getKaisouYosokuKeywordWithGoogle(ArrayList<String> tmpVector, String optStr, int deep, int getMax) {

        StringBuilder sb = null;
        BufferedReader br = null;
        URL myURL = null;
        String keyword = null;
        String resultStr = "";
        ArrayList nextVector = new ArrayList();
        PickUpKeywordLine tmpLine = null;
        mainFrame.setInfo("[トレンド 関連ワード] " + optStr + "取得開始" + deep + "階層目");

        for (int i = 0; i < tmpVector.size(); i++) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
            if (endOn) {
                break;
            }
            keyword = tmpVector.get(i);
            try {
                myURL = SearchKeywordInputCallable.createGoogleInputCompleteURL(keyword);
                sb = MyHttpAccessAPI.startHTTPGetContentsWithAPI(myURL, "UTF-8", "Mozilla/4.0 (compatible; GoogleToolbar 7.4.3607.2246; Windows 6.2; MSIE 9.10.9200.16453)");
                // Puts a line break after each closing CompleteSuggestion tag so that every
                // suggestion can be read as its own line.
                br = new BufferedReader(new StringReader(((sb.toString().replaceAll("</CompleteSuggestion>", "</CompleteSuggestion>\n")))));
                sb = null;

            } catch (Exception ex) {
                if (MainFrame.DEBUG) {
                    ex.printStackTrace();
                }
            }
            int idx_tmp = 0;
            int loopMax = 0;
            int h = 0;
            try {

                idx_tmp = 0;
                // Counts only accepted suggestions, so skipped duplicates do not use up the limit;
                // e.g. getMax 20 means up to 20 new rows for each keyword.
                loopMax = getMax;
                h = 0;
                String str;

                while ((str = br.readLine()) != null && !endOn && h < loopMax) {
                    try {
                        // data属性から候補を抜きだす
                        if (str.contains("suggestion") && str.contains("data")) {

                            // For a line containing data="abc xyz" the value starts right after
                            // the opening quote and ends at the next quote, giving abc xyz.
                            idx_tmp = str.indexOf("data=\"") + "data=\"".length();
                            resultStr = str.substring(idx_tmp, str.indexOf("\"", idx_tmp));

                            // Skipped lines are not counted against the limit; duplicates are
                            // checked only within this level.
                            if (resultStr == null || resultStr.isEmpty() || resultStr.equals(keyword) || nextVector.contains(resultStr)) {
                                continue; // 既にあるものは登録しない
                            }
                            nextVector.add(resultStr);
                            tmpLine = new PickUpKeywordLine(resultStr, optStr + "関連ワード(予測)[元ワード：" + keyword + "]" + deep + "階層目");
                            searchTrendFrame.addKeywordRowWithScroll(tmpLine, isSameKeywordSkip);
                            // Incremented only after a row is added, so the while condition stops
                            // reading this keyword after getMax new words.
                            h++;
                        }

                    } catch (Exception eee) {

                    }

                }
            } catch (Exception e) {
            } finally {
                // Closing and setting br to null here means the next keyword starts with no reader
                // if its fetch fails.
                if (br != null) {
                    try {
                        br.close();
                        br = null;
                    } catch (IOException ex) {
                    }
                }
            }

        }

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        mainFrame.setInfo("[トレンド 関連ワード] " + optStr + msg + deep + "階層目");
        return nextVector;
    }

    /**
     * Expands each keyword through SearchMushiYahooCallable's magnifier-word search, with no limit
     * per keyword, and adds every new word as a row labelled with its source keyword and level.
     */
    private ArrayList<String> getKaisouMushiKeyword(ArrayList<String> tmpVector, String optStr, int deep) {
        String keyword = null;
        String resultStr = "";
        ArrayList nextVector = new ArrayList();
        ArrayList<String> mushiVector = new ArrayList<String>();
        PickUpKeywordLine tmpLine = null;
        mainFrame.setInfo("[トレンド 虫眼鏡ワード] " + optStr + "取得開始" + deep + "階層目");

        for (int i = 0; i < tmpVector.size(); i++) {

            try {
                // Waits half a second before each keyword's search; an interrupt is ignored, and
                // only endOn stops the loop.
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
            if (endOn) {
                break;
            }
            keyword = tmpVector.get(i);
            // A static call that returns the suggestion list for one keyword; every element is
            // filtered below.
            mushiVector = SearchMushiYahooCallable.runMushiKeywordSearch(keyword);
            for (int m = 0; m < mushiVector.size(); m++) {
                resultStr = mushiVector.get(m);
                // Skips null or empty words, the source keyword and words already found in this
                // level.
                if (resultStr == null || resultStr.isEmpty() || resultStr.equals(keyword) || nextVector.contains(resultStr)) {
                    continue; // 既にあるものは登録しない
                }
                nextVector.add(resultStr);
                tmpLine = new PickUpKeywordLine(resultStr, optStr + "虫眼鏡ワード[元ワード：" + keyword + "]" + deep + "階層目");
                searchTrendFrame.addKeywordRowWithScroll(tmpLine, isSameKeywordSkip);
            }
        }

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        mainFrame.setInfo("[トレンド関連ワード] " + optStr + msg + deep + "階層目");

        // Returned so the caller can use these words as the input for the next magnifier level.
        return nextVector;
    }

}
