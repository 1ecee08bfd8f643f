/*
 * Swing tab panel that shows backlinks for one target URL in a sortable table and runs the search
 * that fills it. The constructor builds the table over its own BackLinkResultModel, and
 * startSearchBackLinkThread launches a SearchBackLinkThread that receives this panel plus the
 * keyword and auto-save folder taken from the parent search panel, if there is one. The stop
 * button and beforeClose ask the current thread to stop. The retry button, once that thread has
 * ended, empties the model and starts a new single-mode run with the stored filter. setTabIcon and
 * setTabText update this panel's tab in the enclosing JTabbedPane.
 */
package scouter;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public final class BackLinkResultPanel extends JPanel {

    /**
     * May be null; a search then runs with an empty keyword and no auto-save directory.
     */
    private SearchResultPanel searchResultPanel = null;
    private final BackLinkResultModel backLinkResultModel = new BackLinkResultModel();
    /**
     * Reorders the view only; model row indexes, which getHt uses, are unaffected.
     */
    private TableRowSorter sorterBackLink = null;
    private MainFrame mainFrame = null;
    private String toLinkUrlStr = "";
    /**
     * Most recent thread started; null until startSearchBackLinkThread first runs, replaced on
     * each retry.
     */
    private SearchBackLinkThread searchBackLinkThread = null;
    /**
     * Holds the constructor's max argument and is public.
     */
    public int getBLMax = 0;
    private int keywordRank = 0;
    private boolean singleRunMode = false;
    private int getBLCountMax = 25;
    /**
     * Kept for retry; the constructor replaces this default with its argument.
     */
    private String filter = "external";



    public BackLinkResultPanel(MainFrame mainFrame,
            SearchResultPanel searchResultPanel, String toLinkUrlStr,
            int keywordRank, int max,
            boolean singleRunMode, String filter) {
        this.mainFrame = mainFrame;
        this.searchResultPanel = searchResultPanel;
        this.toLinkUrlStr = toLinkUrlStr;

        // The sorter must exist before initComponents, which installs it on the table.
        sorterBackLink = new TableRowSorter(backLinkResultModel);
        this.getBLMax = max;
        this.filter = filter;

        initComponents();


        this.keywordRank = keywordRank;

        // One renderer serves both String and Integer, the only column classes the model reports,
        // so striping and link colouring reach every cell.
        BackLinkTableRenderer renderer = new BackLinkTableRenderer();
        backLinkResultTable.setDefaultRenderer(String.class, renderer);
        backLinkResultTable.setDefaultRenderer(Integer.class, renderer);

        // RANK_COL is a model index; column reordering is disabled and no column is removed, so it
        // equals the view index passed here.
        TableColumn col = backLinkResultTable.getColumnModel().getColumn(BackLinkResultModel.RANK_COL);
        col.setMinWidth(30);
        col.setMaxWidth(30);
        // Runs after initComponents because setFontSize reads the table's current font.
        setFontSize(mainFrame.getNowFontSize());
        this.singleRunMode = singleRunMode;



    }

    /**
     * The isSingleMode and filter arguments go straight to the thread; the stored filter field is
     * not changed here. The thread reference is overwritten on each call.
     */
    public SearchBackLinkThread startSearchBackLinkThread(boolean isSingleMode, String filter) {
        String reqKeyword = "";
        File autoSaveDir = null;
        if (searchResultPanel != null) {
            reqKeyword = searchResultPanel.reqKeyword;
            autoSaveDir = searchResultPanel.getAutoSaveDir();
        }

        searchBackLinkThread = new SearchBackLinkThread(mainFrame, reqKeyword, toLinkUrlStr, keywordRank, this, autoSaveDir, isSingleMode, filter);
        searchBackLinkThread.start();
        return searchBackLinkThread;

    }

    /**
     * Does nothing if no search was ever started; uses stopMe, while the stop button uses
     * stopSingle.
     */
    void beforeClose() {
        if (searchBackLinkThread != null) {
            searchBackLinkThread.stopMe();
        }
    }

    /**
     * Only rank goes into the title, e.g. rank 3 gives "BL＠3位".
     */
    public static String createBLTitle(int rank, int now, int max) {
        return "BL＠" + rank + "位";

    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        backLinkResultScrollPane = new JScrollPane();
        backLinkResultTable = new JTable();
        jToolBar1 = new JToolBar();
        stopButton = new JButton();
        retryButton = new JButton();

        // The popup menu is a static MainFrame instance, so every table using it shares one menu.
        backLinkResultTable.setComponentPopupMenu(MainFrame.tablePopupMenu);

        // With reordering off, view column indexes stay equal to model indexes, which the
        // rank-width setup and renderer rely on.
        backLinkResultTable.getTableHeader().setReorderingAllowed(false);
        // The size given here is replaced in the constructor by setFontSize; only the family and
        // style carry over.
        backLinkResultTable.setFont(new java.awt.Font("ＭＳ ゴシック", 0, 10)); // NOI18N
        backLinkResultTable.setModel(backLinkResultModel);
        backLinkResultTable.setColumnSelectionAllowed(true);
        backLinkResultTable.setFocusable(false);
        backLinkResultTable.setRowSorter(sorterBackLink);
        backLinkResultTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                backLinkResultTableMouseClicked(evt);
            }
        });
        backLinkResultScrollPane.setViewportView(backLinkResultTable);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        stopButton.setIcon(new ImageIcon(getClass().getResource("/scouter/stop.png"))); // NOI18N
        stopButton.setToolTipText("停止");
        stopButton.setFocusable(false);
        stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
        stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        stopButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(stopButton);

        retryButton.setIcon(new ImageIcon(getClass().getResource("/scouter/table_refresh.png")));
        retryButton.setToolTipText("再取得");
        retryButton.setFocusable(false);
        retryButton.setHorizontalTextPosition(SwingConstants.CENTER);
        retryButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        retryButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                retryButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(retryButton);

        // Toolbar fixed at 100 by 25 pixels at top left; the scroll pane, preferring 641 by 315,
        // takes all remaining space.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addComponent(backLinkResultScrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 641, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(backLinkResultScrollPane, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void backLinkResultTableMouseClicked(MouseEvent evt) {//GEN-FIRST:event_backLinkResultTableMouseClicked
        // Only double clicks act; the raw event is passed on so MyTableUtil can work out the
        // clicked cell.
        if (evt.getClickCount() == 2) {
            MyTableUtil.doubleClickBackLinkTable(mainFrame, evt);
        }
    }//GEN-LAST:event_backLinkResultTableMouseClicked

    private void stopButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
        // Has no effect before the first search has been started.
        if (searchBackLinkThread != null) {
            searchBackLinkThread.stopSingle();
        }
    }//GEN-LAST:event_stopButtonActionPerformed

    private void retryButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_retryButtonActionPerformed
        // Requires a finished thread, so this button never starts a second search while one is
        // still filling the model.
        if (searchBackLinkThread != null && !searchBackLinkThread.isAlive()) {

            int result = JOptionPane.showConfirmDialog(this,
                    "現在の結果をリフレッシュして再取得しますか？",
                    "リフレッシュ確認", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

            if (result == JOptionPane.OK_OPTION) {
                // Clears the rows and their maps before restarting in single mode with the stored filter.
                backLinkResultModel.setRowCount(0);
                startSearchBackLinkThread(true, this.filter);
            }
        }
    }//GEN-LAST:event_retryButtonActionPerformed

    public BackLinkResultModel getBackLinkResultModel() {
        return backLinkResultModel;
    }

    public String getToLinkUrlStr() {
        return toLinkUrlStr;
    }

    public int getKeywordRank() {
        return keywordRank;
    }

    public SearchResultPanel getSearchResultPanel() {
        return searchResultPanel;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane backLinkResultScrollPane;
    private JTable backLinkResultTable;
    private JToolBar jToolBar1;
    private JButton retryButton;
    private JButton stopButton;

    // End of variables declaration//GEN-END:variables

    void setMenuIcon(boolean isRunning) {
        // Stop and retry are always set to opposite enabled states.
        stopButton.setEnabled(isRunning);
        retryButton.setEnabled(!isRunning);

    }

    /**
     * Finds the nearest JTabbedPane ancestor; if there is none, or this panel is not itself one of
     * its tabs (index -1), nothing changes. A running search shows MainFrame's loading icon;
     * otherwise the icon is cleared.
     */
    void setTabIcon(boolean isRunning) {
        JTabbedPane tp = null;
        try {
            tp = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
        } catch (Exception e) {
        }
        if (tp != null) {
            ImageIcon icon = MainFrame.loadingIcon;
            if (!isRunning) {
                icon = null;
            }
            int index = tp.indexOfComponent(this);
            if (index >= 0) {
                tp.setIconAt(index, icon);
            }

        }
    }

    /**
     * Same tab lookup as setTabIcon; silently does nothing when the panel is not a direct tab.
     */
    void setTabText(String text) {
        JTabbedPane tp = null;
        try {
            tp = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
        } catch (Exception e) {
        }
        if (tp != null) {

            int index = tp.indexOfComponent(this);
            if (index >= 0) {
                tp.setTitleAt(index, text);
            }

        }
    }

    /**
     * Keeps the current family and style and changes only the point size.
     */
    public synchronized void setFontSize(int size) {
        Font font = backLinkResultTable.getFont();
        backLinkResultTable.setFont(new Font(font.getName(), font.getStyle(), size));

    }
}
