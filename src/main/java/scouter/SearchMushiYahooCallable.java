/*
 * Collects related search words for one keyword and adds them as rows to the keyword input frame.
 * call fetches a Yahoo results page through runMushiKeywordSearch and reads the related-word links
 * out of its HTML. It caps how many of them are tried at getMax and adds each one, optionally
 * prefixed by the base keyword, through addKeywordRowWithScroll. getKaisouYosokuKeyword expands a
 * list of words by one level through the input-completion service and returns the new words for a
 * further level. A volatile endOn flag set by stopMe stops both loops between items.
 */
package scouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchMushiYahooCallable implements Callable {

    private MainFrame mainFrame = null;
    private KeywordInputFrame keywordInputFrame = null;
    private int deepMax = 1;
    private volatile boolean endOn = false;
    public Thread yahooThread = null;
    private String baseKeyword = null;
    /**
     * Cap on how many related words call tries. The constructor overwrites it with the frame's
     * spinner value.
     */
    private int getMax = 25;
    /**
     * %03d pads the running count to three digits, so base keyword foo and the first accepted word
     * give 虫眼鏡ワード[foo] 001.
     */
    public static final String RESULT_MUSHI_STR_FORMAT = "虫眼鏡ワード[%s] %03d";
    public static final String RESULT_KAISOU_STR_FORMAT = "関連ワード(虫眼鏡)[元ワード：%s] %d階層目";

    public SearchMushiYahooCallable(KeywordInputFrame keywordInputFrame, String baseKeyword) {
        this.keywordInputFrame = keywordInputFrame;
        this.mainFrame = this.keywordInputFrame.getMainFrame();
        this.baseKeyword = baseKeyword;
        this.getMax = this.mainFrame.keywordInputFrame.getMushiKeywordMaxSpinnerValue();
        this.deepMax = this.keywordInputFrame.getDeepMaxSpinnerValue();
    }

    public void stopMe() {
        endOn = true;
    }

    /**
     * Static and independent of instance state. It returns an empty list, never null, when the URL
     * cannot be built or the fetch yields nothing. The user agent is picked by MyUtil.getUARand
     * from the keyword's byte length.
     */
    public static ArrayList runMushiKeywordSearch(final String baseKeyword) {
        final ArrayList retVector = new ArrayList<>();
        StringBuilder strBufAll = null;
        String encStr = "";
        final String ua = MyUtil.getUARand(baseKeyword.getBytes().length);
        try {
            encStr = URLEncoder.encode(baseKeyword, "UTF-8");
            strBufAll = MyHttpAccess.startHTTPGetContents(new URL("https://search.yahoo.co.jp/search?p=" + encStr + "&ei=UTF-8"), "UTF-8", ua);
        } catch (UnsupportedEncodingException | MalformedURLException e) {
        }

        if (strBufAll != null) {
            final Document document = Jsoup.parse(strBufAll.toString());
            strBufAll = null;
            // Only dl blocks whose first dt contains the related-search heading are used. Every
            // anchor inside such a block becomes one trimmed word, in page order, and a block that
            // throws is skipped.
            final Elements elements = document.getElementsByTag("dl");

            Element dtElm = null;
            Element dlElm = null;
            Elements tmpElms = null;
            Elements aElms = null;
            for (final Element element : elements) {
                try {
                    dlElm = element;
                    tmpElms = dlElm.getElementsByTag("dt");

                    if (!tmpElms.isEmpty()) {
                        dtElm = tmpElms.get(0);

                        if (dtElm.text().contains("関連検索ワード")) {
                            aElms = dlElm.getElementsByTag("a");
                            for (final Element aElm : aElms) {
                                retVector.add(aElm.text().trim());
                            }
                        }
                    }

                } catch (Exception exception) {
                }
            }
        }

        return retVector;
    }

    /**
     * Expands tmpVector by one level. Each word is sent to the Yahoo completion URL from
     * SearchKeywordInputCallable, and new suggestions are added as rows labelled with the source
     * word and the depth. The new words are returned as the input for the next level. Words are
     * deduplicated only within this call's nextVector.
     */
    private ArrayList<String> getKaisouYosokuKeyword(ArrayList<String> tmpVector, final String optStr, final int deep) {
        StringBuilder sb = null;
        BufferedReader br = null;
        URL myURL = null;
        String keyword = null;
        String[] strs = null;
        String resultStr = "";

        final ArrayList<String> nextVector = new ArrayList<>();

        PickUpKeywordLine tmpLine = null;

        this.mainFrame.setInfo("[虫眼鏡関連ワード] " + optStr + "取得開始" + deep + "階層目");
        for (int i = 0; i < tmpVector.size(); i++) {

            //500ms休憩
            try {
                // A 500 ms pause comes before every request, including the first, to space out the
                // calls; an interrupt during the pause is ignored.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            if (endOn) {
                break;
            }

            keyword = tmpVector.get(i);
            try {
                myURL = SearchKeywordInputCallable.createYahooInputCompleteURL(keyword);
                sb = MyHttpAccessAPI.startHTTPGetContentsWithAPI(myURL, "UTF-8", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30)");
                // Square brackets are stripped so that each line becomes a comma-separated list of
                // quoted suggestions.
                br = new BufferedReader(new StringReader(sb.toString().replaceAll("\\[", "").replaceAll("\\]", "")));
                sb = null;
            } catch (Exception ex) {
            }

            if (br != null) {
                try {
                    String str = null;
                    while ((str = br.readLine()) != null) {
                        if (endOn) {
                            break;
                        }

                        try {

                            strs = str.split(",");
                            for (int s = 0; s < strs.length; s++) {

                                // Takes the text between the first and last double quote: for the
                                // piece "abc" those are indices 0 and 4, giving abc. A piece with
                                // one quote or none makes substring throw, and the catch below
                                // then drops the rest of that line.
                                resultStr = strs[s].substring(strs[s].indexOf("\"") + 1, strs[s].lastIndexOf("\""));
                                // The queried word itself and empty strings are skipped, so a
                                // suggestion list that echoes the query adds nothing for it.
                                if (resultStr != null && !resultStr.isEmpty() && !resultStr.equals(keyword)) {
                                    if (!nextVector.contains(resultStr)) {
                                        nextVector.add(resultStr);

                                        tmpLine = new PickUpKeywordLine(resultStr,
                                                optStr + String.format(RESULT_KAISOU_STR_FORMAT, keyword, deep));

                                        this.keywordInputFrame.addKeywordRowWithScroll(tmpLine, keywordInputFrame.isSameSkipCheckBox.isSelected());

                                    }
                                }
                            }

                        } catch (Exception e) {

                        }

                    }
                } catch (Exception e) {
                } finally {
                    try {
                        br.close();
                        br = null;
                    } catch (IOException ioe) {
                        if (MainFrame.DEBUG) {
                            ioe.printStackTrace();
                        }
                    }
                }

            }

        }
        String msg = "取得完了";
        if (endOn) {
            msg = "中断";
        }
        this.mainFrame.setInfo("[虫眼鏡関連ワード] " + optStr + msg + deep + "階層目");

        return nextVector;
    }

    @Override
    public Object call() throws Exception {

        // Row count before the search. The final figure reported is the growth from here, not the
        // number of words fetched.
        int keywordCount = this.keywordInputFrame.getResultRowCount();
        final int startRowCount = keywordCount;
        ArrayList keywordVector = null;
        String optionStr = "";
        String word = "";

        try {

            this.mainFrame.setInfo("[虫眼鏡ワード] 取得開始" + this.baseKeyword);

            this.mainFrame.setInfo("[虫眼鏡ワード] 元キーワード:" + this.baseKeyword);
            keywordVector = runMushiKeywordSearch(this.baseKeyword);
            if (keywordVector != null) {
                keywordCount = keywordVector.size();
            } else {
                keywordCount = -1;
            }

            //出居すぎに注意
            if (keywordCount > this.getMax) {
                keywordCount = this.getMax;
            }

            if (keywordVector != null) {

                String keyword = null;
                int h = 0;

                for (int i = 0; i < keywordCount && !endOn; i++) {
                    keyword = (String) keywordVector.get(i);

                    if (this.mainFrame.keywordInputFrame.isMushiAddTypeCheckBox.isSelected()) {
                        word = this.baseKeyword + " " + keyword;
                    } else {
                        word = keyword;
                    }

                    // h advances only when addKeywordRowWithScroll returns true, so the labels
                    // stay consecutive even when the frame turns words away.
                    optionStr = String.format(RESULT_MUSHI_STR_FORMAT, this.baseKeyword, h + 1);

                    if (keywordInputFrame.addKeywordRowWithScroll(new PickUpKeywordLine(word, optionStr), keywordInputFrame.isSameSkipCheckBox.isSelected())) {
                        h++;
                    }

                }
            }

            // keywordCount still holds the capped fetched count here, so an empty list leads to
            // the no-result message.
            if (keywordCount == 0) {
                this.mainFrame.setInfo("[虫眼鏡ワード] 存在しませんでした");

            } else if (keywordCount < 0) {
                this.mainFrame.setInfo("[虫眼鏡ワード] 取得に失敗しました");
            } else if (keywordCount > 0) {

                // Recomputed as the number of rows actually added, which can be smaller than the
                // fetched count when rows are turned away.
                keywordCount = this.keywordInputFrame.getResultRowCount() - startRowCount;

                if (endOn) {
                    this.mainFrame.setInfo("[虫眼鏡ワード] 中断： " + keywordCount + "件");
                } else {
                    this.mainFrame.setInfo("[虫眼鏡ワード] 完了： 元キーワード：" + this.baseKeyword + " & 虫眼鏡ワード" + keywordCount + "件");
                }

                System.gc();

            }

        } catch (Exception ex) {
            if (MainFrame.DEBUG) {
                ex.printStackTrace();
            }
            // Returns Boolean false on any exception and true otherwise; the Object result carries
            // no word list.
            return false;
        }

        return true;
    }

}
