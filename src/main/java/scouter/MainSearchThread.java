/*
 * Works through the keyword table on a background thread, one keyword per loop pass, until no rows
 * remain, the static endOn flag is set, or the lite-mode limit is reached. For each keyword it
 * first adds result rows filled with placeholder values. It then fetches title counts and YouTube
 * and PC/SP result counts with Jsoup and writes them into those rows. If rank search is enabled,
 * it builds result panels and starts a SearchKeywordResultThread, which it joins before taking the
 * next keyword. stopMe can be called from another thread; it sets endOn and forwards the stop to
 * the child threads kept in searchKeywordThreadArray.
 */
package scouter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MainSearchThread extends Thread {

    private MainFrame mainFrame;
    /**
     * Static and volatile, so one flag is shared by every instance and a stopMe call on another
     * thread is seen by the loop; run resets it to false on entry.
     */
    public static volatile boolean endOn = false;
    /**
     * Holds the child search threads started for the current keyword only; it is joined and
     * cleared after each keyword and set to null when run ends.
     */
    private ArrayList searchKeywordThreadArray = new ArrayList();
    public static final String TAB_MAX_CLOSE_INFO_FORMAT = "[タブMAX表示設定CLOSE] %s タブ";
    public static final String START_THREAD_STR = "[取得処理全体] 開始";
    public static final String CANCEL_THREAD_STR = "[取得処理全体] 中断";
    public static final String COMPLETE_THREAD_STR = "[取得処理全体] 完了";

    /**
     * If the property cannot be parsed, this keeps the int default of 0, and the trimming step
     * then closes every tab whenever any exists.
     */
    private int maxViewTabCount;

    private String encKeyword = "";

    private static final String YOUTUBE_QUERY = "https://www.youtube.com/results?search_query=";

    /**
     * Incremented once per processed keyword and not reset in this class, so it keeps growing
     * across runs; analyzeSearchResultCount uses it to pick user agents.
     */
    static int loopCount = 0;

    public static final String UA_IE7
            = "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30)";

    public MainSearchThread(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        String tmpStr = MainFrame.toolProperties.getProperty("MAX_VIEW_TAB_COUNT", "20");
        try {
            maxViewTabCount = Integer.parseInt(tmpStr);
        } catch (NumberFormatException nfEx) {

        }
    }

    /**
     * Sets endOn first so the main loop stops at its next check, then calls stopMe on each child
     * thread; a failure on one child is swallowed so the rest are still stopped.
     */
    public void stopMe() {
        endOn = true;
        int jmax = searchKeywordThreadArray.size();
        SearchKeywordResultThread waitThread = null;
        for (int j = 0; j < jmax; j++) {
            try {
                waitThread = (SearchKeywordResultThread) searchKeywordThreadArray.get(j);
                waitThread.stopMe();
            } catch (Exception ex) {

            }
        }

    }

    @Override
    public void run() {
        // Reset here so that a flag left set by an earlier cancelled run does not end this run at
        // once.
        endOn = false;
        SearchResultPanel searchResultPanel = null;
        SearchResultPanel searchResultPanelSP = null;

        //処理中のGUIに切り替える
        mainFrame.toThreadRunningGUI(true);

        BaseLine baseLine = null;

        String baseKeyword = null;

        KeywordRankResultPanel keywordRankResultPanel = null;
        KeywordRankResultPanel keywordRankResultPanelSP = null;
        MetaResultPanel metaResultPanel = null;

        // Each placeholder below is -2 when its fetch is enabled and -1 when it is not. The
        // title-count placeholders also require isGetRank, while the BL, MR, PA and DA ones depend
        // only on their own flags.
        int intitle_def = -1;
        if (MainFrame.isGetRank && MainFrame.isGetIntitle) {
            intitle_def = -2;
        }
        int allintitle_def = -1;
        if (MainFrame.isGetRank && MainFrame.isGetAllIntitle) {
            allintitle_def = -2;
        }

        int top_intitle_def = -1;
        if (MainFrame.isGetRank && MainFrame.isGetTopInTitle) {
            top_intitle_def = -2;
        }

        int avg_elinks_def = -1;
        if (MainFrame.isGetBL) {
            avg_elinks_def = -2;
        }
        int avg_links_def = -1;
        if (MainFrame.isGetBLALL) {
            avg_links_def = -2;
        }
        int avg_mr_def = -1;
        if (MainFrame.isGetMR) {
            avg_mr_def = -2;
        }
        int avg_pa_def = -1;
        if (MainFrame.isGetPA) {
            avg_pa_def = -2;
        }
        int avg_da_def = -1;
        if (MainFrame.isGetDA) {
            avg_da_def = -2;
        }

        int youtube_count_def = -1;
        if (MainFrame.isGetYoutube) {
            youtube_count_def = -2;
        }

        int ret_total_pc_def = -1;
        if (MainFrame.isGetYoutube) {
            ret_total_pc_def = -2;
        }

        int ret_pc_youtube_def = -1;
        if (MainFrame.isGetYoutube) {
            ret_pc_youtube_def = -2;
        }
        // String counterpart of the numeric placeholders, used for the rank column of the YouTube
        // row.
        String youtube_rank_def = "-";
        if (MainFrame.isGetYoutube) {
            youtube_rank_def = "取得中";
        }
        int pc_result_def = -1;
        if (MainFrame.isGetYoutube) {
            pc_result_def = -2;
        }
        int sp_result_def = -1;
        if (MainFrame.isGetYoutube) {
            sp_result_def = -2;
        }

        // The head row is removed later on the event thread, so the count seen here can include
        // the row taken on the previous pass until that removal has run.
        while (mainFrame.keywordModel.getRowCount() != 0) {
            // The counter is static on MainFrame and is incremented before the check. In lite
            // mode, passes 1 to 5 go ahead and pass 6 stops the run, and the count carries over to
            // later runs.
            MainFrame.liteSearchCount++;
            if ((MainFrame.isLiteMode
                    && MainFrame.liteSearchCount > 5)) {
                endOn = true;
                MyUtil.infoDlg(mainFrame, "機能制限版では、ツール起動から５ワード以上の結果までしか解析実行できません\nサーチを中断します", "機能制限");
                break;
            }
            if (endOn) {
                break;
            }
            // Trimming runs on the event thread because it changes Swing components. With 23 tabs
            // and a limit of 20, delCount is 3 and the tabs at indices 22, 21 and 20 are closed,
            // beginning with the last tab.
            if (mainFrame.resultTabbedPane.getTabCount() > maxViewTabCount) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        SearchResultPanel panel = null;
                        int nowViewTabCount = mainFrame.resultTabbedPane.getTabCount();
                        int delCount = nowViewTabCount - maxViewTabCount;
                        int c = 0;
                        int i = nowViewTabCount - 1;
                        //閉じられたタブだけを数える
                        while (c < delCount) {
                            // An exception here skips index i without counting it toward delCount,
                            // so the loop moves on to the next lower tab.
                            try {
                                panel = (SearchResultPanel) mainFrame.resultTabbedPane.getComponentAt(i);
                                if (panel != null) {
                                    panel.beforeClose();
                                    mainFrame.resultTabbedPane.remove(panel);
                                    mainFrame.setInfo(String.format(TAB_MAX_CLOSE_INFO_FORMAT, panel.getTabFullTitle()));
                                    panel = null;
                                }
                                c++;
                            } catch (Exception e) {
                            }
                            i--;
                        }
                    }
                });
            }

            try {
                // Takes the first row in the sorted view order and maps it to its model index, so
                // keywords are processed in the order the user sees them.
                baseLine = mainFrame.keywordModel.getLine(mainFrame.sorterKeyword.convertRowIndexToModel(0));


                baseKeyword = baseLine.getKey();

                //メインフレームに専用メッセージ表示をさせる
                mainFrame.setInfo(START_THREAD_STR + baseKeyword);

                //先頭行を削除する
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mainFrame.keywordModel.removeRow(mainFrame.sorterKeyword.convertRowIndexToModel(0));
                        } catch (Exception e) {
                        }
                    }
                });

                //履歴として保存する
                mainFrame.addHistoryArray(baseKeyword);

                if (MainFrame.isGetRank) {
                    // Adds rows to the PC and SP tables before any fetch, so both tables show the
                    // keyword right away; the fetches below overwrite the placeholder cells.
                    mainFrame.addMozResultLine(baseLine.getKey(), baseLine.getMpc(), baseLine.getCpcpc(),
                            baseLine.getCpcpc_h(), baseLine.getInp(),
                            intitle_def, allintitle_def, top_intitle_def,
                            avg_elinks_def, avg_links_def, avg_mr_def, avg_pa_def, avg_da_def, -2);

                    mainFrame.addMozSPResultLine(baseLine.getKey(), baseLine.getMpc(), baseLine.getCpcpc(),
                            baseLine.getCpcpc_h(), baseLine.getInp(),
                            intitle_def, allintitle_def, top_intitle_def,
                            avg_elinks_def, avg_links_def, avg_mr_def, avg_pa_def, avg_da_def, -2);
                }
                if (MainFrame.isGetYoutube) {
                    mainFrame.addYoutubeResultLine(baseLine.getKey(), baseLine.getMpc(), baseLine.getCpcpc(),
                            baseLine.getCpcpc_h(), baseLine.getInp(),
                            pc_result_def, sp_result_def, youtube_count_def, ret_total_pc_def, ret_pc_youtube_def, youtube_rank_def);
                }

                //メインパネルを新しく作る
                searchResultPanel = new SearchResultPanel(mainFrame, baseKeyword);
                // A second panel for the SP results; it is not added to the frame here but is
                // passed to the rank search thread.
                searchResultPanelSP = new SearchResultPanel(mainFrame, baseKeyword);

                if (MainFrame.isGetRank) {
                    //intitleとallintitleの件数を取得する

                    String encStr = "";
                    try {
                        // If encoding fails, encStr stays empty and the queries are sent without
                        // the keyword.
                        encStr = URLEncoder.encode(baseKeyword, "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        //ignore
                    }

                    if (MainFrame.isGetIntitle) {
                        // true fills the Moz table and false the MozSP table. Both use the same
                        // query URL.
                        int intitle = SearchKeywordResultThread.getYahooKensu("https://search.yahoo.co.jp/search?p=intitle:" + encStr + "&ei=UTF-8", true);
                        mainFrame.setIntColValueMoz(baseKeyword, intitle, ResultMozTableModel.INTITLE_COL);
                    }

                    if (MainFrame.isGetAllIntitle) {
                        int allintitle = SearchKeywordResultThread.getYahooKensu("https://search.yahoo.co.jp/search?p=allintitle:" + encStr + "&ei=UTF-8", true);
                        mainFrame.setIntColValueMoz(baseKeyword, allintitle, ResultMozTableModel.ALLINTITLE_COL);
                    }

                    if (MainFrame.isGetIntitle) {
                        int intitle = SearchKeywordResultThread.getYahooKensu("https://search.yahoo.co.jp/search?p=intitle:" + encStr + "&ei=UTF-8", false);
                        mainFrame.setIntColValueMozSP(baseKeyword, intitle, ResultMozTableModel.INTITLE_COL);
                    }

                    if (MainFrame.isGetAllIntitle) {
                        int allintitle = SearchKeywordResultThread.getYahooKensu("https://search.yahoo.co.jp/search?p=allintitle:" + encStr + "&ei=UTF-8", false);
                        mainFrame.setIntColValueMozSP(baseKeyword, allintitle, ResultMozTableModel.ALLINTITLE_COL);
                    }

                }

                //Youtube解析
                try {
                    // Stored in a field rather than a local variable; it is rebuilt for every
                    // keyword before it is used in the YouTube query.
                    encKeyword = URLEncoder.encode(baseKeyword, "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    //ignore
                }

                int youtubeCount = -1;

                int pcResultCount = -1, spResultCount = -1;
                if (MainFrame.isGetYoutube) {

                    String q_url = YOUTUBE_QUERY + encKeyword;

                    //youtube検索の件数を取得
                    youtubeCount = analyzeYoutubeCount(q_url);
                    mainFrame.setIntColValueYoutube(baseKeyword, youtubeCount, ResultYoutubeTableModel.YOUTUBE_COUNT_COL);

                    // The same URL is used for both the PC and SP counts; only the user agent
                    // chosen in analyzeSearchResultCount differs between them.
                    q_url = SearchKeywordResultThread.createUserSearchYahooString(baseKeyword, 0, 20);

                    //PC検索結果
                    pcResultCount = analyzeSearchResultCount(q_url, true);
                    mainFrame.setIntColValueYoutube(baseKeyword, pcResultCount, ResultYoutubeTableModel.PC_RESULT_COL);

                    //SP検索結果
                    spResultCount = analyzeSearchResultCount(q_url, false);
                    mainFrame.setIntColValueYoutube(baseKeyword, spResultCount, ResultYoutubeTableModel.SP_RESULT_COL);

                }

                if (MainFrame.isGetRank) {
                    // The boolean gives the PC panel (true) and the SP panel (false), matching the
                    // flag used for the title-count lookups above.
                    keywordRankResultPanel = new KeywordRankResultPanel(mainFrame, baseKeyword, true);
                    keywordRankResultPanelSP = new KeywordRankResultPanel(mainFrame, baseKeyword, false);

                    searchResultPanel.addKeywordRankResultPanel(keywordRankResultPanel);
                    searchResultPanel.addKeywordRankResultPanelSP(keywordRankResultPanelSP);

                    if (MainFrame.isGetMeta) {
                        metaResultPanel = new MetaResultPanel(mainFrame, baseKeyword);
                        searchResultPanel.addMetaResultPanel(metaResultPanel);
                    }

                    //スレッドに入れる
                    searchKeywordThreadArray.add(keywordRankResultPanel.startSearchThread(searchResultPanelSP));
                }

                //メインパネルごと足す
                mainFrame.addSearchResultPanel(searchResultPanel);

                try {
                    //ガベコレがきちんと動くのをしばし待つ
                    Thread.sleep(500);
                    System.gc();
                } catch (InterruptedException interEx) {
                    //ignore
                }

            } catch (Exception ex) {
                // Any failure while processing one keyword is swallowed so the loop goes on to the
                // next keyword; the stack trace is printed only in DEBUG mode.
                if (MainFrame.DEBUG) {
                    ex.printStackTrace();
                }
            }

            // Waits for every child thread of this keyword, so the searches for one keyword never
            // overlap the next; clearing the list afterwards keeps stopMe from reaching threads
            // that have already finished.
            if (searchKeywordThreadArray != null) {
                int jmax = searchKeywordThreadArray.size();
                SearchKeywordResultThread waitThread = null;
                for (int j = 0; j < jmax; j++) {
                    waitThread = (SearchKeywordResultThread) searchKeywordThreadArray.get(j);
                    try {
                        waitThread.join();
                        waitThread = null;
                    } catch (InterruptedException ex) {
                        if (MainFrame.DEBUG) {
                            ex.printStackTrace();
                        }
                    }
                }
                searchKeywordThreadArray.clear();
            }

            if (searchResultPanel != null) {
                // Called only after the joins, so the tab icon changes once this keyword's
                // searches have finished.
                searchResultPanel.setTabIcon(false);
            }

            try {
                //ガベコレがきちんと動くのをしばし待つ
                Thread.sleep(250);
                System.gc();
            } catch (InterruptedException interEx) {
                //ignore
            }

            loopCount++;
        }

        // After this, stopMe would fail on the null list, so stopMe is only useful while the loop
        // is running.
        searchKeywordThreadArray = null;

        // Reports cancelled or completed, depending on whether endOn was set, followed by the last
        // keyword taken from the table.
        if (endOn) {
            mainFrame.setInfo(CANCEL_THREAD_STR + baseKeyword);
        } else {
            mainFrame.setInfo(COMPLETE_THREAD_STR + baseKeyword);
        }

        //すべての検索処理が終わったらGUIを解除
        mainFrame.toThreadRunningGUI(false);
    }

    /**
     * Synchronized and static, so all YouTube and search-count requests share the class lock and
     * run one at a time. A missing element or a failed connection leaves ret empty, and the method
     * then returns -1.
     */
    private synchronized static int analyzeYoutubeCount(String url) {

        String ret = "";
        Document doc = null;
        try {
            doc = Jsoup.connect(url).userAgent(UA_IE7).get();
            ret = doc.getElementsByClass("num-results").first().text();
        } catch (Exception e) {
            //無視
        } finally {
            doc = null;
        }

        int int_ret = -1;

        // Keeps only the digits, so text like "1,234,000 件" becomes 1234000. A number above the
        // int range, or no digits at all, fails to parse and gives -1.
        ret = ret.replaceAll("[^0-9]", "");

        try {
            int_ret = Integer.parseInt(ret);
        } catch (NumberFormatException nfEx) {
        }

        return int_ret;
    }

    /**
     * Makes up to three attempts and stops at the first one that yields non-empty text. ret is not
     * reset between attempts, so text found on an earlier attempt is kept.
     */
    private synchronized static int analyzeSearchResultCount(String url, boolean isPC) {

        String ret = "";
        Document doc = null;
        String ua = "";
        if (isPC) {
            for (int i = 0; i < 3; i++) {
                try {
                    // Offsetting by loopCount, which grows once per keyword, varies the user agent
                    // between keywords and between retries.
                    ua = MyUtil.getUARand(loopCount + i);
                    doc = Jsoup.connect(url).userAgent(ua).get();
                    ret = doc.getElementsByClass("resultNum").first().text();
                } catch (Exception e) {
                    //無視
                }
                if (!ret.isEmpty()) {
                    break;
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                try {

                    // SP requests use an iPhone user agent and read the "result" element first,
                    // falling back to "resultNum" when that gives nothing.
                    ua = MyUtil.getUARandIphone();
                    doc = Jsoup.connect(url).userAgent(ua).get();
                    try {
                        ret = doc.getElementsByClass("result").first().text();
                    } catch (Exception ex) {

                    }
                    try {
                        if (ret == null || ret.isEmpty()) {
                            ret = doc.getElementsByClass("resultNum").first().text();
                        }
                    } catch (Exception ex) {

                    }
                } catch (Exception ex) {
                    //無視
                }
                if (!ret.isEmpty()) {
                    break;
                }
            }
        }

        doc = null;

        int int_ret = -1;

        ret = ret.replaceAll("[^0-9]", "");

        try {
            int_ret = Integer.parseInt(ret);
        } catch (NumberFormatException nfEx) {
        }

        return int_ret;
    }
}
