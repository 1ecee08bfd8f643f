/*
 * Gathers associated words for one keyword from two services and adds them as rows to the keyword
 * input frame. call runs the Hatena XML-RPC lookup first and the kizasi feed second. Each lookup
 * adds rows through addKeywordRowWithScroll with its own running count capped at getMax. The
 * outcome reported is the growth of the frame's row count, not the lists the lookups return. A
 * volatile endOn flag set by stopMe stops either loop between items.
 */
package scouter;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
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

public class SearchRensouCallable implements Callable {

    private MainFrame mainFrame = null;
    private KeywordInputFrame keywordInputFrame = null;
    private volatile boolean endOn = false;
    public Thread yahooThread = null;
    private String baseKeyword = null;
    private static final String HATENA_API_URL = "http://d.hatena.ne.jp/xmlrpc";
    private static final String HATENA_API_METHOD_NAME = "hatena.getSimilarWord";
    private static final String KIZASHI_URL_FORMAT = "http://kizasi.jp/kizapi.py?span=24&kw_expr=%s&type=coll";
    private int getMax = 25;
    public static final String RESULT_RENSOU_STR_FORMAT = "はてな連想ワード[%s] %03d";
    public static final String RESULT_KIZASI_RENSOU_STR_FORMAT = "kizasi連想ワード[%s] %03d";
    public static final String RESULT_KAISOU_STR_FORMAT = "関連ワード(虫眼鏡)[元ワード：%s] %d階層目";

    public SearchRensouCallable(KeywordInputFrame keywordInputFrame, String baseKeyword) {
        this.keywordInputFrame = keywordInputFrame;
        this.mainFrame = this.keywordInputFrame.getMainFrame();
        this.baseKeyword = baseKeyword;
        // Per-source cap read from the frame. Each lookup counts separately, so up to twice this
        // many rows can be added.
        this.getMax = this.mainFrame.keywordInputFrame.getRensouKeywordMaxSpinnerValue();
    }

    public void stopMe() {
        endOn = true;
    }

    /**
     * Sends the keyword split on single spaces as the wordlist parameter, so "a b" becomes [a, b],
     * and reads the word field of each map in the reply's wordlist array. Only XmlRpcException is
     * caught here. Other exceptions, such as a cast on an unexpected reply shape, reach call,
     * which then returns false before kizasi runs.
     */
    private ArrayList runHatenaKeywordSearch(final String baseKeyword) {
        final ArrayList retVector = new ArrayList<>();

        Map result = null;
        final XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();

        this.mainFrame.setInfo("[はてな連想ワード] 取得開始：" + baseKeyword);

        try {

            config.setServerURL(new URL(HATENA_API_URL));

        } catch (final MalformedURLException e) {
            e.printStackTrace();
            // null is returned only when the fixed server URL cannot be parsed; call ignores the
            // return value either way.
            return null;
        }

        final XmlRpcClient client = new XmlRpcClient();
        client.setConfig(config);
        int h = 0;

        final Map param = new HashMap<>();

        final String[] WORD_LIST = baseKeyword.split(" ");
        param.put("wordlist", WORD_LIST); // パラメータをMapに設定

        try {

            final Object result_obj = client.execute(HATENA_API_METHOD_NAME, new Object[]{param});
            // 結果を取得
            if (result_obj != null && result_obj instanceof Map) {
                result = (Map) result_obj;

                final Object[] wordlist = (Object[]) result.get("wordlist");

                for (final Object word : wordlist) {
                    // Stops once getMax rows have been accepted or a stop was requested; words the
                    // frame turns away do not count toward the cap.
                    if (endOn || h >= getMax) {
                        break;
                    }
                    String keyword = (String) ((Map) word).get("word");

                    // With the add-type box checked, the row becomes the base keyword, a space,
                    // then the associated word, and that combined string is also what goes into
                    // the returned list.
                    if (this.mainFrame.keywordInputFrame.isRensouAddTypeCheckBox.isSelected()) {
                        keyword = baseKeyword + " " + keyword;
                    }

                    final String optionStr = String.format(RESULT_RENSOU_STR_FORMAT, baseKeyword, h + 1);

                    if (keywordInputFrame.addKeywordRowWithScroll(new PickUpKeywordLine(keyword, optionStr), keywordInputFrame.isSameSkipCheckBox.isSelected())) {
                        retVector.add(keyword);
                        h++;
                    }
                }

            }
        } catch (final XmlRpcException e) {
        }

        this.mainFrame.setInfo("[はてな連想ワード] 取得完了：" + baseKeyword);

        return retVector;

    }

    /**
     * Falls back to the raw keyword if UTF-8 encoding is unsupported. Any failure in the request
     * or the parse, including a null response body, is caught. In that case no rows are added and
     * a finish message is still posted.
     */
    private ArrayList runKizashiKeywordSearch(final String baseKeyword) {
        final ArrayList retArray = new ArrayList<>();
        String encKeyword = "";
        try {
            encKeyword = URLEncoder.encode(baseKeyword, "UTF-8");

        } catch (final UnsupportedEncodingException ex) {
            encKeyword = baseKeyword;
        }
        this.mainFrame.setInfo("[kizasi連想ワード] 取得開始：" + baseKeyword);
        StringBuilder strBufAll = null;
        try {
            strBufAll = MyHttpAccess.startHTTPGetContents(new URL(String.format(KIZASHI_URL_FORMAT, encKeyword)), "UTF-8", MainFrame.UA_SET);
            final Document document = Jsoup.parse(strBufAll.toString());
            strBufAll = null;
            final Elements elements = document.getElementsByTag("item");

            int imax = elements.size();
            Element liElm = null;
            Element tmpElm = null;
            Elements tmpElms = null;

            int h = 0;

            // Each item contributes the trimmed text of its first title element. Items without one
            // are skipped and do not advance h.
            for (int i = 0; i < imax && h < getMax && !endOn; i++) {
                liElm = elements.get(i);
                tmpElms = liElm.getElementsByTag("title");
                if (tmpElms.size() > 0) {
                    tmpElm = tmpElms.get(0);
                    final String title = tmpElm.text().trim();
                    // Numbered by h + 1, the count of rows accepted so far from this source,
                    // padded to three digits, for example 001.
                    final String option = String.format(RESULT_KIZASI_RENSOU_STR_FORMAT, baseKeyword, h + 1);

                    if (this.keywordInputFrame.addKeywordRowWithScroll(new PickUpKeywordLine(title, option), keywordInputFrame.isSameSkipCheckBox.isSelected())) {
                        retArray.add(title);
                        h++;
                    }

                }

            }
        } catch (final Exception e) {
        }

        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        this.mainFrame.setInfo("[kizasi連想ワード] " + msg + "：" + baseKeyword);

        return retArray;

    }

    @Override
    public Object call() throws Exception {

        // Snapshot of the row count before both lookups; the difference afterwards is the number
        // of rows added.
        int keywordCount = this.keywordInputFrame.getResultRowCount();

        try {

            this.mainFrame.setInfo("[連想ワード] 取得開始" + this.baseKeyword);

            this.mainFrame.setInfo("[連想ワード] 元キーワード:" + this.baseKeyword);

            runHatenaKeywordSearch(this.baseKeyword);
            runKizashiKeywordSearch(this.baseKeyword);

            keywordCount = this.keywordInputFrame.getResultRowCount() - keywordCount;

            if (keywordCount == 0) {
                this.mainFrame.setInfo("[連想ワード] 存在しませんでした");

            } else if (keywordCount < 0) {
                // Reached only when the row count dropped while the lookups ran.
                this.mainFrame.setInfo("[連想ワード] 取得に失敗しました");
            } else if (keywordCount > 0) {

                if (endOn) {
                    this.mainFrame.setInfo("[連想ワード] 中断： 元キーワード：" + this.baseKeyword + " " + keywordCount + "件");
                } else {
                    this.mainFrame.setInfo("[連想ワード] 完了： 元キーワード：" + this.baseKeyword + " " + keywordCount + "件");
                }
                System.gc();

            }

        } catch (final Exception ex) {
            // Any exception escaping the lookups ends the call with Boolean false and no status
            // message.
            return false;
        }

        return true;
    }

}
