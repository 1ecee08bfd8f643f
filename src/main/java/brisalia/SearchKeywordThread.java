/*
 * Runs on a background thread to gather related search keywords for one base keyword, showing each
 * result as a checkbox in the owning dialog's list. run() turns the dialog's keyword button into a
 * stop control and locks input on the Swing event thread. It then calls runInputSearch with the
 * base keyword alone, restores the controls, and shows an info or error dialog depending on the
 * result. runInputSearch fetches Google and Yahoo suggestion responses through MyHttpAccessAPI and
 * pulls quoted strings out of them line by line. runYahooKeywordSearch is a recursive variant
 * built on an XML result set.
 */
package brisalia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import scouter.MyHttpAccessAPI;

public class SearchKeywordThread implements Runnable {

    /**
     * The dialog that receives results. Its listModel gets the checkboxes, its button, text area
     * and register button are toggled by run(), and run() clears its keywordThread field at the
     * end.
     */
    private SiteRegistDialog parent = null;
    /**
     * Set by stopMe. runYahooKeywordSearch reads it between results, runInputSearch between
     * keywords and services.
     */
    private volatile boolean endOn = false;
    /**
     * deepMax bounds how deep runYahooKeywordSearch walks. getMax is the result count requested
     * from each Yahoo XML call.
     */
    private int deepMax = 1;
    private int getMax = 30;
    private String baseKeyword = null;

    /**
     * Dialog texts: the title, the message when no related word was found, and the message when
     * retrieval failed.
     */
    private static String INFO_TITLE = "関連ワード検索";
    private static String INFO_NONE_MSG = "[関連ワード] 存在しませんでした";
    private static String INFO_NG_MSG = "[関連ワード] 取得に失敗しました";

    public SearchKeywordThread(SiteRegistDialog parent, String baseKeyword, int deepMax, int getMax) {
        this.parent = parent;
        this.deepMax = deepMax;
        this.getMax = getMax;
        this.baseKeyword = baseKeyword;
    }

    /**
     * Only sets the flag. Running loops notice it at their next check, so an HTTP request already
     * in progress still completes.
     */
    public void stopMe() {
        endOn = true;
    }

    /**
     * YAHOO!キーワードツール(国内サービス用)検索URLを返す
     *
     * @param srcStr
     * @param cnt
     * @return
     */
    private URL createKeySearchYahooURL(String srcStr, int cnt) {

        // The keyword is UTF-8 percent-encoded before it goes into the query. The app ID comes
        // from RankingMainFrame.normalYahooAppID, and cnt becomes the results parameter. Any
        // failure is logged only in DEBUG mode and returns null, which makes the caller's
        // openConnection throw and end that branch.
        try {

            // まず、検索対象文字列をURLエンコードする
            String encStr = URLEncoder.encode(srcStr, "UTF-8");

            //URL生成
            return new URL("http://search.yahooapis.jp/AssistSearchService/V1/webunitSearch?appid=" + RankingMainFrame.normalYahooAppID + "&query=" + encStr + "&results=" + cnt);

        } catch (Exception ex) {
            if (RankingMainFrame.DEBUG) {
                Logger.getLogger(SearchKeywordThread.class.getName()).log(Level.SEVERE, null, ex);
            }
            return null;
        }
    }

    /**
     * 国内YAHOO!キーワード関連ワード取得（再帰）
     *
     * @param keyword
     * @param parent
     * @param srcArrayList
     * @param deep
     * @return
     */
    private ArrayList runYahooKeywordSearch(String keyword, String parent, ArrayList srcArrayList, int deep) {

        String resultStr = "";
        // retArrayList is the caller's list object, threaded through every recursive call, so all
        // levels append to one list in visit order.
        ArrayList retArrayList = srcArrayList;
        BufferedReader br = null;
        HttpURLConnection http = null;
        URL myURL = null;
        String tmpStr = null;
        boolean firstFlag = false;
        try {
            //XMLTreeを生成する
            myURL = createKeySearchYahooURL(keyword, getMax);

            http = (HttpURLConnection) myURL.openConnection();
            http.setUseCaches(false);
            http.setRequestMethod("GET");

            // User-Agentセット
            http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30)");

            http.connect();

            br = new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));

            // The response is parsed as XML. The totalResultsReturned attribute of ResultSet gives
            // how many child results to walk.
            MyXML xmlroot = new MyXML(br);

            // Resultsに入っている文字列を取得する
            tmpStr = xmlroot.findElement("ResultSet").attributes.find("totalResultsReturned").trim();

            // 全Suggest分実行する
            int hitCount = Integer.parseInt(tmpStr);

            //1層目の場合は即再帰する
            if (parent.equals(keyword)) {
                // The top-level call passes the same string as keyword and parent, which marks it
                // as first. The parameter parent shadows the dialog field, which is why the dialog
                // is reached through this.parent.
                firstFlag = true;
            }

            //リストモデルに追加
            this.parent.listModel.addElement(new JCheckBox(keyword));
            // A keyword is recorded before its children, so each keyword precedes its related
            // words in both the list model and the returned list.
            retArrayList.add(keyword);

            // The first level expands whenever results exist; deeper levels expand only while deep
            // < deepMax. Take deepMax 1 and a top call at deep 0: each direct result is requested
            // and added at deep 1, but its own results are not walked, because 1 is not below 1.
            if ((hitCount > 0 && firstFlag == true) || deep < deepMax) {
                for (int i = 0; i < hitCount && endOn == false; i++) {

                    MyXML xmle = xmlroot.getElement(i);
                    xmle = xmle.findElement("Result");
                    if (xmle != null) {
                        resultStr = xmle.getValue();

                        // Results of one character or fewer are not followed.
                        if (resultStr.length() > 1) {
                            retArrayList = runYahooKeywordSearch(resultStr, keyword, retArrayList, deep + 1);
                        }
                    }

                }
            }
        } catch (Exception ex) {
            // Any failure, such as a null URL, a missing attribute or a network error, ends this
            // keyword's branch. If it happens before the add, the keyword itself is not listed.
            // The shared list is still returned, so the parent level continues with the next
            // sibling.
            if (RankingMainFrame.DEBUG) {
                Logger.getLogger(SearchKeywordThread.class.getName()).log(Level.SEVERE, null, ex);
            }
        } finally {
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (IOException ioe) {
                }
            }
            if (http != null) {
                http.disconnect();
                http = null;
            }
        }

        if (br != null) {
            try {
                br.close();
                br = null;
            } catch (IOException ioe) {
            }
        }


        System.gc();

        return (retArrayList);
    }

    /**
     * google予測用URLを返す
     *
     * @param srcStr
     * @return
     */
    private URL createGoogleInputCompleteURL(String srcStr) {

        // Builds the Google completion query with toolbar output and Japanese interface language.
        // A failure returns null, and the resulting exception is absorbed by runInputSearch's
        // catch.
        try {

            // まず、検索対象文字列をURLエンコードする
            String encStr = URLEncoder.encode(srcStr, "UTF-8");

            //URL生成
            return new URL("http://google.com/complete/search?output=toolbar&hl=ja&q=" + encStr);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * yahoo! japan予測用URLを返す
     *
     * @param srcStr
     * @return
     */
    private URL createYahooInputCompleteURL(String srcStr) {

        // Builds the Yahoo Japan assist-search query for the encoded keyword; null on failure,
        // handled the same way by the caller.
        try {

            // まず、検索対象文字列をURLエンコードする
            String encStr = URLEncoder.encode(srcStr, "UTF-8");

            //URL生成
            return new URL("http://asprov.search.yahoo.co.jp/AssistSearchService/V2/webassistSearch?p=" + encStr);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * For every keyword, gathers Google then Yahoo suggestions into one list. The list holds no
     * repeats and never includes the keyword itself. Only the suggestions are returned, not the
     * input keywords. Returns null when neither service answered.
     */
    private ArrayList runInputSearch(ArrayList keywordVector, int deep) {

        String resultStr = "";
        // nextVector collects suggestions across every keyword. Its contains check removes repeats
        // between Google and Yahoo and between keywords, at a linear scan per candidate.
        ArrayList nextVector = new ArrayList();
        StringBuilder sb = null;
        BufferedReader br = null;
        URL myURL = null;
        String keyword = null;
        int imax = keywordVector.size();
        // reached becomes true once any response body is non-empty, so null is returned only when
        // every request failed or came back empty.
        boolean reached = false;

        // endOn is checked before each keyword and again between the Google and Yahoo requests for
        // that keyword.
        for (int i = 0; i < imax && !endOn; i++) {

            keyword = (String) keywordVector.get(i);

            //google予測ワード
            try {
                myURL = createGoogleInputCompleteURL(keyword);

                // HTTP-GETで内容を取得
                sb = MyHttpAccessAPI.startHTTPGetContentsWithAPI(myURL, "UTF-8", "Mozilla/4.0 (compatible; GoogleToolbar 7.4.3607.2246; Windows 6.2; MSIE 9.10.9200.16453)");
                // If anything in this block throws, br stays null, because the previous reader was
                // cleared in its finally. The parse below then fails at readLine, its catch
                // swallows the error, and nothing from Google is added for this keyword.
                reached |= sb.length() > 0;

                // Inserts a line break after every '>' so each XML tag sits on its own line before
                // being scanned.
                br = new BufferedReader(new StringReader(sb.toString().replaceAll(">", ">\\\n")));

                sb = null;

            } catch (Exception ex) {
            }
            int h = 0;

            try {

                String str = null;

                while ((str = br.readLine()) != null) {
                    try {

                        if (str.contains("suggestion") && str.contains("data")) {
                            // Takes the text between the first and last double quote: the line
                            // <suggestion data="abc"/> gives abc. A matching line with no quote,
                            // or only one, makes substring throw, and just that line is skipped.
                            resultStr = str.substring(str.indexOf("\"") + 1, str.lastIndexOf("\""));
                            if (resultStr != null && !resultStr.isEmpty() && !resultStr.equals(keyword) && nextVector.contains(resultStr) == false) {
                                nextVector.add(resultStr);
                                JCheckBox checkBox = new JCheckBox(resultStr);
                                // The checkbox is built on this thread, but invokeLater adds it to
                                // the list model on the Swing event thread, which is the thread
                                // that paints the list.
                                SwingUtilities.invokeLater(() -> parent.listModel.addElement(checkBox));
                                h++;
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            } catch (Exception e) {
            } finally {
                if (br != null) {
                    try {
                        br.close();
                        br = null;
                    } catch (IOException ioe) {
                    }
                }
            }

            // A stop seen here skips the Yahoo request for the current keyword and ends the loop.
            // The Google words already collected are still returned.
            if (endOn) {
                break;
            }
            //yahooの予測ワード
            try {
                myURL = createYahooInputCompleteURL(keyword);

                // HTTP-GETで内容を取得
                sb = MyHttpAccessAPI.startHTTPGetContentsWithAPI(myURL, "UTF-8", "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.137 Safari/537.36");
                reached |= sb.length() > 0;

                // Strips every square bracket so the response becomes comma-separated quoted
                // items. For example, "k",["a","b"] becomes "k","a","b", which yields k, a and b;
                // k is then dropped below if it equals the keyword.
                br = new BufferedReader(new StringReader(sb.toString().replaceAll("\\[", "").replaceAll("\\]", "")));

                sb = null;

            } catch (Exception ex) {
                if (RankingMainFrame.DEBUG) {
                    ex.printStackTrace();
                }
            }

            try {

                String str = null;
                String[] strs = null;
                // br is null here when the Yahoo fetch failed, so no Yahoo words are added for
                // this keyword.
                if (br != null) {

                    while ((str = br.readLine()) != null) {
                        try {

                            strs = str.split(",");

                            for (int s = 0; s < strs.length; s++) {
                                // An item with no quote, or only one, makes substring throw. The
                                // per-line catch then skips the remaining items of that line.
                                resultStr = strs[s].substring(strs[s].indexOf("\"") + 1, strs[s].lastIndexOf("\""));
                                if (resultStr != null && !resultStr.isEmpty() && !resultStr.equals(keyword) && nextVector.contains(resultStr) == false) {
                                    nextVector.add(resultStr);
                                    JCheckBox checkBox = new JCheckBox(resultStr);
                                    SwingUtilities.invokeLater(() -> parent.listModel.addElement(checkBox));
                                    h++;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }

            } catch (Exception e) {
            } finally {
                if (br != null) {
                    try {
                        br.close();
                        br = null;
                    } catch (IOException ioe) {
                        if (RankingMainFrame.DEBUG) {
                            ioe.printStackTrace();
                        }
                    }
                }
            }
            System.gc();
        }

        return reached ? nextVector : null;
    }

    @Override
    public void run() {

        int yahooCount = 0;
        ArrayList keywordArrayList = new ArrayList();
        // The current label and icon are captured before the button changes, so the same values
        // can be restored after the search.
        String labelStr = parent.getKeywordButton.getText();
        Icon defIcon = parent.getKeywordButton.getIcon();
        // Every widget change is posted to the event thread. While the search runs, the button
        // acts as a stop control, and the keyword area and register button are locked.
        SwingUtilities.invokeLater(() -> {
            this.parent.getKeywordButton.setText("中断");
            this.parent.getKeywordButton.setIcon(this.parent.loadingIcon);
            this.parent.siteKeywordsTextArea.setEnabled(false);
            this.parent.registButton.setEnabled(false);
        });

        //1つ先の入力インクリメンタルサーチからキーワードリストとる
        keywordArrayList.add(this.baseKeyword);
        // A single round is made: only the base keyword is searched, and the returned suggestions
        // replace keywordArrayList.
        keywordArrayList = runInputSearch(keywordArrayList, deepMax);

        // -1 stands for the null result, meaning no service answered. 0 means replies came back
        // with no new word, which gives the info dialog. Any positive count shows no dialog.
        yahooCount = keywordArrayList == null ? -1 : keywordArrayList.size();
        SwingUtilities.invokeLater(() -> {
            this.parent.getKeywordButton.setText(labelStr);
            this.parent.getKeywordButton.setIcon(defIcon);
            this.parent.siteKeywordsTextArea.setEnabled(true);
            this.parent.registButton.setEnabled(true);
        });

        if (yahooCount == 0) {
            MyUtil.infoDlg(this.parent, INFO_NONE_MSG, INFO_TITLE);
        } else if (yahooCount < 0) {
            MyUtil.errDlg(this.parent, INFO_NG_MSG, INFO_TITLE);
        }
        // Clears the dialog's keywordThread reference once the search and any message are
        // finished; this runs on the worker thread.
        this.parent.keywordThread = null;
        System.gc();
    }
}
