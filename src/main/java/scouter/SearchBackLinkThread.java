/*
 * Runs on its own thread to look up page-to-page links for one URL and append them as rows to a
 * result table. run asks MainFrame.mySEOmozUtil for the external links, the internal links or
 * both, retrying each kind up to three times. Each returned entry becomes a ranked row through
 * addResultLine. A volatile endOn flag, set by stopMe, stopSingle or the shared
 * MainSearchThread.endOn, cuts the work short, and the panel's busy icons are switched on at the
 * start and off again in the finally block.
 */
package scouter;

import com.seomoz.api.response.LinksResponse;

import java.io.File;

/**
 * Fetches the page-to-page links for blUrl through MainFrame.mySEOmozUtil and adds them as rows to
 * the panel's model. It handles external links, internal links or both, depending on filter. When
 * it finishes it reports on mainFrame and can auto-save a CSV.
 */
public class SearchBackLinkThread extends Thread {

    private MainFrame mainFrame = null;
    /**
     * Volatile because stopMe and stopSingle are called from other threads while run polls it
     * between requests and between rows.
     */
    private volatile boolean endOn = false;
    private String blUrl = null;
    private final BackLinkResultModel backLinkResultModel;
    private final BackLinkResultPanel backLinkResultPanel;
    public static final String yahooAPILimitMessage = "limit exceeded";
    private String logTag = "";
    private int searchBLMax = 0;
    private String searchKeyword = "";
    private int searchRank = 0;
    private File autoSaveDir = null;
    private boolean isSingleRunMode = false;
    private final String tmpHttpStr = "http://";
    private String filter = "external";

    public SearchBackLinkThread(MainFrame mainFrame, String searchKeyword, String blURL, int searchRank, BackLinkResultPanel backLinkResultPanel, File autoSaveDir, boolean singleRunMode, String filter) {
        super();
        this.mainFrame = mainFrame;
        this.backLinkResultPanel = backLinkResultPanel;
        this.backLinkResultModel = backLinkResultPanel.getBackLinkResultModel();
        this.logTag = "[バックリンク解析]";
        // Upper bound on links requested per kind. It is read once here, so later changes on the
        // panel do not affect a search that is already running.
        this.searchBLMax = backLinkResultPanel.getBLMax;
        this.blUrl = blURL;
        this.searchKeyword = searchKeyword;
        this.searchRank = searchRank;
        this.autoSaveDir = autoSaveDir;
        this.isSingleRunMode = singleRunMode;
        this.filter = filter;
    }

    /**
     * Ignored in single run mode, so a bulk stop does not cancel a search that was started on its
     * own; stopSingle is what stops those.
     */
    public void stopMe() {

        if (!isSingleRunMode) {
            this.endOn = true;
        }
    }

    public void stopSingle() {

        this.endOn = true;
    }

    public boolean isSingleRunMode() {
        return isSingleRunMode;
    }

    /**
     * Builds the row through MainFrame.getBackLinkResultLine with the source URL tagged by kind,
     * for example internal: followed by blUrl, and with the link's position as rank. Both callers
     * pass siteTitle as null.
     */
    private void addResultLine(String siteTitle, String siteURL, int rank, boolean isInternal) {

        String headStr = "external:";
        if (isInternal) {
            headStr = "internal:";
        }

        BackLinkResultLine backLinkResultLine = MainFrame.getBackLinkResultLine(headStr + this.blUrl, siteURL, siteTitle, rank, 1);
        this.backLinkResultModel.addLine(backLinkResultLine);
    }

    @Override
    public void run() {

        try {

            if (this.mainFrame != null) {
                this.mainFrame.setInfo(this.logTag + " 開始: " + this.blUrl);
            }
            // The icons are set before any request so the panel shows it is busy; the finally
            // block resets them even when run fails.
            this.backLinkResultPanel.setMenuIcon(true);
            this.backLinkResultPanel.setTabIcon(true);

            int r = 0;
            LinksResponse[] links = null;

            if (this.filter.contains("external")) {

                // Up to three attempts. A null result is retried, while any non-null array, even
                // an empty one, ends the loop. endOn is checked only after a request, so one
                // request is still made if a stop came earlier.
                for (r = 0; r < 3; r++) {
                    links = MainFrame.mySEOmozUtil.getLinksMetricsResult(blUrl, "page_to_page", "external", "page_authority", 5, searchBLMax);
                    if (links != null || endOn) {
                        break;
                    }
                }

                if (links != null) {

                    //for external
                    if (MainFrame.DEBUG) {
                        System.out.println("External ResultCount:" + links.length);
                    }
                    if (MainFrame.DEBUG) {
                        for (LinksResponse link : links) {
                            System.out.println(link);
                        }
                    }

                    // Rank is i + 1, so the first returned link is rank 1. The per-row catch drops
                    // a row that throws and moves on to the next.
                    for (int i = 0; i < links.length; i++) {
                        try {
                            if (endOn) {
                                break;
                            }
                            // Outside single run mode, a stop on the main search is copied into
                            // this thread's endOn. That entry adds no row, and the check above
                            // ends the loop on the next pass.
                            if (!isSingleRunMode && MainSearchThread.endOn) {
                                endOn = true;
                            } else {
                                addResultLine(null, tmpHttpStr + links[i].getUu(), i + 1, false);
                            }
                        } catch (Exception e) {
                        }
                    }

                }
            }

            // filter may name both kinds. External then runs first, and this block overwrites
            // links with the internal result.
            if (this.filter.contains("internal")) {

                // Same retry rule as the external request. links is reassigned here, so if all
                // three internal attempts return null, no internal rows are added.
                for (r = 0; r < 3; r++) {
                    links = MainFrame.mySEOmozUtil.getLinksMetricsResult(blUrl, "page_to_page", "internal", "page_authority", 5, searchBLMax);
                    if (links != null || endOn) {
                        break;
                    }
                }

                if (links != null) {

                    if (MainFrame.DEBUG) {
                        System.out.println("Internal ResultCount:" + links.length);
                    }
                    if (MainFrame.DEBUG) {
                        for (int i = 0; i < links.length; i++) {
                            System.out.println(links[i]);
                        }
                    }

                    for (int i = 0; i < links.length; i++) {
                        try {
                            if (endOn) {
                                break;
                            }
                            if (!isSingleRunMode && MainSearchThread.endOn) {
                                endOn = true;
                            } else {
                                addResultLine(null, tmpHttpStr + links[i].getUu(), i + 1, true);
                            }

                        } catch (Exception e) {
                        }
                    }

                }

            }
            if (this.mainFrame != null) {

                // endOn chooses between the completed and the interrupted message; rows already
                // added stay in the model either way.
                if (!endOn) {
                    this.mainFrame.setInfo(this.logTag + " 完了: " + this.blUrl);
                } else {
                    this.mainFrame.setInfo(this.logTag + " 中断：" + this.blUrl);
                }

                // Auto-save runs only when a directory was given and a MainFrame exists. It also
                // runs after an interruption, so partial results are written. The file is written
                // in Windows-31J, and a failure only posts a message.
                if (this.autoSaveDir != null) {
                    try {
                        this.mainFrame.saveBackLinkCSV(autoSaveDir, searchKeyword, blUrl, searchRank, this.backLinkResultModel, "[AUTO SAVE]",
                                "Windows-31J",
                                " ",
                                true);
                    } catch (Exception e) {
                        this.mainFrame.setInfo("[AUTO SAVE] 保存失敗：" + this.blUrl);
                    }
                }
            }

        } catch (Exception ex) {
            // Any exception outside the per-row catches ends the run here with an error message;
            // rows already added remain in the model.
            if (this.mainFrame != null) {
                this.mainFrame.setInfo(this.logTag + " エラー：" + this.blUrl);
            }
        } finally {
            this.backLinkResultPanel.setMenuIcon(false);
            this.backLinkResultPanel.setTabIcon(false);
        }

    }

}
