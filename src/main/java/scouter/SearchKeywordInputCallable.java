/*
 * Gathers autocomplete suggestions for one base keyword and adds each new one as a row in
 * KeywordInputFrame. call runs up to four phases in a fixed order, covering plain and YouTube
 * suggestions. Each phase queries either the keyword itself or the keyword plus each of a set of
 * appended characters. Every query fetches Google and Yahoo suggestions as the frame's checkboxes
 * allow. stopMe sets a flag that is read between phases, characters and words, so a stop ends the
 * work at the next check.
 */
package scouter;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * 関連予測ワード（入力補完）の取得。元キーワード・網羅用の一文字を付けた語で
 * Google / Yahoo の入力予測を引き、結果をキーワード入力画面の表に追加する
 */
public class SearchKeywordInputCallable implements Callable {

    private static final String GOOGLE_TOOLBAR_UA = "Mozilla/4.0 (compatible; GoogleToolbar 7.4.3607.2246; Windows 6.2; MSIE 9.10.9200.16453)";
    private static final String GOOGLE_COMPLETE_URL = "http://google.com/complete/search?output=toolbar&hl=ja&q=";
    private static final String YAHOO_COMPLETE_URL = "http://asprov.search.yahoo.co.jp/AssistSearchService/V2/webassistSearch?output=json&p=";
    // 網羅用に付ける文字
    private static final String MORA_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * There are 36 alphanumeric plus 44 kana characters, each with up to two queries, so one
     * expanded phase can send as many as 160 suggestion requests.
     */
    private static final String MORA_KANA = "あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわ";

    private MainFrame mainFrame = null;
    private KeywordInputFrame keywordInputFrame = null;
    /**
     * Volatile so that a stopMe call from another thread is seen by the loops running in call.
     */
    private volatile boolean endOn = false;
    private final String baseKeyword;
    private final boolean isYoutubeEX, isYoutubeMoraEX, isKeywordEX, isKeywordMoraEX;
    private final int deep;

    public SearchKeywordInputCallable(KeywordInputFrame keywordInputFrame, String baseKeyword,
            boolean isYoutubeEX, boolean isYoutubeMoraEX, boolean isKeywordEX, boolean isKeywordMoraEX, int deep) {
        this.keywordInputFrame = keywordInputFrame;
        this.mainFrame = keywordInputFrame.getMainFrame();
        this.baseKeyword = baseKeyword;
        this.isYoutubeEX = isYoutubeEX;
        this.isYoutubeMoraEX = isYoutubeMoraEX;
        this.isKeywordEX = isKeywordEX;
        this.isKeywordMoraEX = isKeywordMoraEX;
        this.deep = deep;
    }

    public void stopMe() {
        endOn = true;
    }

    public static URL createYahooInputCompleteURL(String keyword) throws MalformedURLException {
        // URLEncoder encodes as form data, so a space becomes "+" and multibyte characters become
        // percent-encoded UTF-8.
        return new URL(YAHOO_COMPLETE_URL + URLEncoder.encode(keyword, StandardCharsets.UTF_8));
    }

    public static URL createGoogleInputCompleteURL(String keyword) throws MalformedURLException {
        return new URL(GOOGLE_COMPLETE_URL + URLEncoder.encode(keyword, StandardCharsets.UTF_8));
    }

    /** 入力予測ワードの一覧（取得失敗時は空） */
    private ArrayList<String> getSuggestWords(String query, boolean isYoutube) {
        ArrayList<String> words = new ArrayList<>();
        try {
            if (keywordInputFrame.isGoogleYosokuOnCheckBox.isSelected()) {
                URL url = new URL(createGoogleInputCompleteURL(query) + (isYoutube ? "&ds=yt" : ""));
                String body = MyHttpAccessAPI.startHTTPGetContentsWithAPI(url, "UTF-8", GOOGLE_TOOLBAR_UA).toString();
                // <suggestion data="..."/>
                String[] parts = body.split("data=\"");
                // parts[0] is the text before the first match and is skipped. Each later word runs
                // up to the next quote, and Math.max turns a missing quote into an empty word,
                // which addSuggestWords then drops.
                for (int p = 1; p < parts.length; p++) {
                    words.add(parts[p].substring(0, Math.max(0, parts[p].indexOf('"'))));
                }
            }
            if (keywordInputFrame.isYahooYosokuOnCheckBox.isSelected() && !isYoutube) {
                // ["q",["s1","s2"]]
                String body = MyHttpAccessAPI.startHTTPGetContentsWithAPI(createYahooInputCompleteURL(query), "UTF-8", MainFrame.UA_SET).toString();
                // Brackets and line breaks are removed and the rest is split on commas, with index
                // 0 being the query. For example, ["q",["s1","s2"]] becomes "q","s1","s2", which
                // adds s1 and s2.
                String[] strs = body.replaceAll("[\\[\\]\\r\\n]", "").split(",");
                for (int s = 1; s < strs.length; s++) {
                    words.add(strs[s].replace("\"", "").trim());
                }
            }
        } catch (Exception ex) {
            // Any exception ends fetching, and the words already collected are still returned.
            if (MainFrame.DEBUG) {
                ex.printStackTrace();
            }
        }
        return words;
    }

    /** 予測ワードを max 件まで表に追加し、追加件数を返す */
    private int addSuggestWords(String query, boolean isYoutube, int max, String optStr) {
        int h = 0;
        for (String word : getSuggestWords(query, isYoutube)) {
            // Checked for each word so a stop cuts a list short. h counts only rows the frame
            // accepted, so skipped duplicates do not use up max.
            if (endOn || h >= max) {
                break;
            }
            if (word.isEmpty() || word.equals(query.trim())) {
                continue;
            }
            if (keywordInputFrame.addKeywordRowWithScroll(new PickUpKeywordLine(word, optStr),
                    keywordInputFrame.isSameSkipCheckBox.isSelected())) {
                h++;
            }
        }
        return h;
    }

    /** 元キーワードに一文字ずつ付けた語で予測ワードを網羅取得 */
    private int addMoraWords(boolean isYoutube, String optStr) {
        int h = 0;
        // Uses the separate expansion limit, which applies to each query on its own and not to the
        // phase total.
        int max = keywordInputFrame.getKanrenKeywordMoraMaxSpinnerValue();
        String chars = MORA_CHARS + (keywordInputFrame.getIsKeywordAddMoreKana() ? MORA_KANA : "");
        for (int i = 0; i < chars.length() && !endOn; i++) {
            if (keywordInputFrame.getGetExWordWithSpace()) {
                h += addSuggestWords(baseKeyword + " " + chars.charAt(i), isYoutube, max, optStr);
            }
            if (keywordInputFrame.getGetExWordDirect()) {
                h += addSuggestWords(baseKeyword + chars.charAt(i), isYoutube, max, optStr);
            }
            // Pauses between characters for yahooAPIWaitCount milliseconds; an interrupt only
            // shortens that pause and the loop goes on.
            try {
                Thread.sleep(MainFrame.yahooAPIWaitCount);
            } catch (InterruptedException e) {
            }
        }
        return h;
    }

    @Override
    public Object call() throws Exception {
        int max = keywordInputFrame.getKanrenKeywordMaxSpinnerValue();
        // For example, deep 2 gives "2階層目", which is appended to every row's source label.
        String deepStr = deep + "階層目";
        int count = 0;
        mainFrame.setInfo("[関連予測ワード] 取得開始：" + baseKeyword);
        // Each phase is skipped once stopMe has been called, and count sums the rows added across
        // phases for the final status line.
        if (isKeywordEX && !endOn) {
            count += addSuggestWords(baseKeyword, false, max, "関連ワード(予測)[元ワード：" + baseKeyword + "]" + deepStr);
        }
        if (isKeywordMoraEX && !endOn) {
            count += addMoraWords(false, "関連ワード(予測網羅)[元ワード：" + baseKeyword + "]" + deepStr);
        }
        if (isYoutubeEX && !endOn) {
            count += addSuggestWords(baseKeyword, true, max, "Youtube関連ワード(予測)[元ワード：" + baseKeyword + "]" + deepStr);
        }
        if (isYoutubeMoraEX && !endOn) {
            count += addMoraWords(true, "Youtube関連ワード(予測網羅)[元ワード：" + baseKeyword + "]" + deepStr);
        }
        mainFrame.setInfo("[関連予測ワード] " + (endOn ? "中断：" : "完了：") + baseKeyword + " " + count + "件");
        // Returns true whether stopped or not; the outcome is reported only through setInfo.
        return true;
    }
}
