/*
 * Shows the keyword ranking results for one search keyword as a sortable table, for either the PC
 * or the smartphone view as chosen by isPC. The constructor builds the table over a
 * CommonResultModel and its row sorter; a worker thread started by startSearchThread fills that
 * model, and setMenuIcon and setTabIcon reflect whether it is running. setSearchResultPanel must
 * be called before startSearchThread, autoSavePanel or the view-switch buttons, because they all
 * read the owning SearchResultPanel. Toolbar actions stop the thread, clear sorting, export the
 * table to CSV, or select the matching row in the main frame's PC or smartphone summary table.
 */
package scouter;

import java.io.File;

import javax.swing.table.TableColumn;

/**
 * キーワード順位一覧画面
 */
public class KeywordRankResultPanel extends javax.swing.JPanel {
    /**
     * Backing data for the table, shared with the row sorter, the CSV export and the auto save, so
     * all three see the same rows.
     */
    private final CommonResultModel keywordResultModel;
    /**
     * Sorts the view over keywordResultModel; clearing its sort keys returns the rows to model
     * order.
     */
    public javax.swing.table.TableRowSorter sorterKeyword = null;
    private MainFrame mainFrame = null;
    /**
     * Null until startSearchThread runs; beforeClose and the stop button test for null before
     * stopping it.
     */
    SearchKeywordResultThread searchKeywordResultThread = null;
    private String reqKeyword = null;
    /**
     * Owning panel, null until setSearchResultPanel; only setTabIcon checks for null, the other
     * users assume it is set.
     */
    private scouter.SearchResultPanel searchResultPanel = null;
    /**
     * One static renderer instance is installed on every panel's table, so it must keep no
     * per-table state.
     */
    public static KeywordResultTableRenderer keywordResultTableRenderer = new KeywordResultTableRenderer();
    /**
     * Chooses between PC_FILE_NAME and SP_FILE_NAME when auto saving.
     */
    boolean isPC = true;



    /**
     * Prefix on the status message after an auto save.
     */
    public static String AUTO_SAVE_TAG = "[AUTO SAVE]";
    public static String PC_FILE_NAME  = "_ランキングPC_";
    public static String SP_FILE_NAME  = "_ランキングスマホ_";




    /** Creates new form KeywordRankResultPanel
     * @param mainFrame */
    public KeywordRankResultPanel(MainFrame mainFrame,String reqKeyword,boolean isPC) {
        keywordResultModel= new CommonResultModel();

        this.mainFrame = mainFrame;
        this.reqKeyword =reqKeyword;
        this.isPC = isPC;
        // The sorter must exist before initComponents, which installs it on the table.
        sorterKeyword = new javax.swing.table.TableRowSorter(keywordResultModel);

        initComponents();

        // キーワードランキングテーブルのレンダラー設定
        keywordResultTable.setDefaultRenderer(String.class, keywordResultTableRenderer);
        // The same renderer covers String, Integer and Double columns, so striping and colouring
        // match across all of them.
        keywordResultTable.setDefaultRenderer(Integer.class, keywordResultTableRenderer);
        keywordResultTable.setDefaultRenderer(Double.class, keywordResultTableRenderer);

        keywordTextField.setText(reqKeyword);

        // 2列目の幅を固定
        TableColumn col =keywordResultTable.getColumnModel().getColumn(1);
        // Setting minimum and maximum to the same 35 pixels stops the user from resizing the
        // second column.
        col.setMinWidth(35);
        col.setMaxWidth(35);

        // In lite mode CSV export stays off; setMenuIcon also leaves it off, so it is never turned
        // back on.
        if(MainFrame.isLiteMode){
          outCSVButton.setEnabled(false);
        }

    }

    public SearchResultPanel getSearchResultPanel() {
        return searchResultPanel;
    }

    public void setSearchResultPanel(SearchResultPanel searchResultPanel) {
        this.searchResultPanel = searchResultPanel;
    }



    /*
    ロード中・終了中のアイコン表示
    */
    public synchronized void setTabIcon(boolean isRunning){
         try{
          if(searchResultPanel !=null){
            javax.swing.ImageIcon icon=null;
            // A null icon when not running removes the loading icon from this result tab.
            if(isRunning){
               icon=MainFrame.loadingIcon;
              }
            // Any exception here is dropped, so a failed icon update never reaches the caller.
            searchResultPanel.setSelectResultTabbedPaneIcon(this,icon);
          }
        }catch(Exception e){} // 例外は無視
    }


    /** キーワードランキング検索 スレッド開始
     */
    public SearchKeywordResultThread startSearchThread(SearchResultPanel searchResultPanelSP) {
        // Passes this PC panel together with the owning panel's smartphone ranking panel and meta
        // panel, so one thread feeds all three; searchResultPanel must already be set or this
        // throws a NullPointerException.
        searchKeywordResultThread = new SearchKeywordResultThread(
                mainFrame,reqKeyword,this,searchResultPanel.getKeywordRankResultPanelSP(),searchResultPanel.getMetaResultPanel());
        searchKeywordResultThread.start();
        return searchKeywordResultThread;
    }


    public javax.swing.JScrollPane getKeywordResultScrollPane() {
        return keywordResultScrollPane;
    }
    /**
     * 閉じる前処理
     */
    void beforeClose(){
        // Stops the worker only if one was started; a panel closed before searching does nothing.
        if(searchKeywordResultThread!=null){
            searchKeywordResultThread.stopMe();
        }
    }



    /** キーワード結果テーブルのモデル
     * @return the keywordResultModel
     */
    public CommonResultModel getKeywordResultModel() {
        return keywordResultModel;
    }


    public javax.swing.JTable getKeywordResultTable() {
        return keywordResultTable;
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        keywordResultScrollPane = new javax.swing.JScrollPane();
        keywordResultTable = new javax.swing.JTable();
        jToolBar1 = new javax.swing.JToolBar();
        stopButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        changeViewPCButton = new javax.swing.JButton();
        changeViewSPButton = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        sortOffButton = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JToolBar.Separator();
        outCSVButton = new javax.swing.JButton();
        keywordTextField = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();

        keywordResultTable.getTableHeader().setReorderingAllowed(false);

        // The table reads from keywordResultModel, which the worker thread fills.
        keywordResultTable.setModel(keywordResultModel);
        keywordResultTable.setColumnSelectionAllowed(true);
        keywordResultTable.setComponentPopupMenu(MainFrame.tablePopupMenu);
        keywordResultTable.setDoubleBuffered(true);
        // Installs the sorter made in the constructor, so the sort-off button acts on the same
        // sorter.
        keywordResultTable.setRowSorter(sorterKeyword);
        keywordResultTable.getTableHeader().setReorderingAllowed(false);
        keywordResultTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                keywordResultTableMouseClicked(evt);
            }
        });
        keywordResultScrollPane.setViewportView(keywordResultTable);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        stopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/stop.png"))); // NOI18N
        stopButton.setToolTipText("停止");
        stopButton.setFocusable(false);
        stopButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        stopButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(stopButton);
        jToolBar1.add(jSeparator1);

        changeViewPCButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/go_pc_seo.png"))); // NOI18N
        changeViewPCButton.setToolTipText("対応する集計(PC)行へ表示切替");
        changeViewPCButton.setFocusable(false);
        changeViewPCButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        changeViewPCButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        changeViewPCButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeViewPCButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(changeViewPCButton);

        changeViewSPButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/go_iphone_seo.png"))); // NOI18N
        changeViewSPButton.setToolTipText("対応する集計(スマホ)行へ表示切替");
        changeViewSPButton.setFocusable(false);
        changeViewSPButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        changeViewSPButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        changeViewSPButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                changeViewSPButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(changeViewSPButton);
        jToolBar1.add(jSeparator2);

        sortOffButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/table_sort_off.png"))); // NOI18N
        sortOffButton.setToolTipText("表のソート解除");
        sortOffButton.setFocusable(false);
        sortOffButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        sortOffButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        sortOffButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sortOffButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(sortOffButton);
        jToolBar1.add(jSeparator3);

        outCSVButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/csv_out.png"))); // NOI18N
        outCSVButton.setToolTipText("CSVファイル出力");
        outCSVButton.setFocusable(false);
        outCSVButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        outCSVButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        outCSVButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                outCSVButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(outCSVButton);

        // Read-only display of the requested keyword, filled by the constructor.
        keywordTextField.setEditable(false);
        keywordTextField.setFont(new java.awt.Font("MS UI Gothic", 0, 10));
        keywordTextField.setComponentPopupMenu(MainFrame.dtcp);

        jLabel3.setText("でのキーワードサーチ結果");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(keywordResultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(46, 46, 46)
                .addComponent(keywordTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 251, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel3)
                .addGap(0, 0, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(keywordTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(keywordResultScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

private void keywordResultTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_keywordResultTableMouseClicked
    // Only double clicks are handled; single clicks just select cells.
    if(evt.getClickCount() == 2){
        MyTableUtil.doubleClickCommonTable(mainFrame,evt);
    }
}//GEN-LAST:event_keywordResultTableMouseClicked

private void stopButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
     if(searchKeywordResultThread!=null){
         searchKeywordResultThread.stopMe();
     }
}//GEN-LAST:event_stopButtonActionPerformed

private void sortOffButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sortOffButtonActionPerformed
    // Null sort keys remove every sort, showing the rows in the order the model holds them.
    sorterKeyword.setSortKeys(null);
}//GEN-LAST:event_sortOffButtonActionPerformed

private void outCSVButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_outCSVButtonActionPerformed
        // Counts view rows; an empty table shows a message and writes no file.
        int elMax = keywordResultTable.getRowCount();
        if (elMax == 0) {
            MyUtil.infoDlg(this, "保存対象となる表が空です", "保存不要");
            return;
        }

        // File name is the date string, a fixed ranking tag and the keyword with spaces turned
        // into underscores, then made safe by replaceWindowsFileName; for keyword "java swing" it
        // becomes date + "_ランキング_java_swing.csv". Unlike the auto save, it does not mark PC or
        // smartphone.
        String fn = MyUtil.getDateString()+"_ランキング_"+
                MyUtil.replaceWindowsFileName(reqKeyword.replace(" ", "_"))+".csv";

        // Uses the user's default CSV encoding, separator and first-row setting, starting in the
        // last folder used for ranking exports.
        File ret = scouter.CSVWriteDialogEx.csvWriteFromTable(mainFrame,keywordResultTable, keywordResultModel,
                MainFrame.defCSVEncode, MainFrame.defCSVSepStr, MainFrame.defCSVFirstRowSkip,
                null, MainFrame.lastExportRankPanelOpenCSVDir, fn);

        // Only a returned directory is remembered as the next start folder, and the tool settings
        // are saved at once so it persists.
        if (ret != null && ret.isDirectory()) {
            MainFrame.lastExportRankPanelOpenCSVDir = ret;
            mainFrame.saveToolOptionSetting();
        }
}//GEN-LAST:event_outCSVButtonActionPerformed

private void changeViewPCButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_changeViewPCButtonActionPerformed
    selectSEOPCTab();
}//GEN-LAST:event_changeViewPCButtonActionPerformed

private void changeViewSPButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_changeViewSPButtonActionPerformed
    selectSEOSPTab();
}//GEN-LAST:event_changeViewSPButtonActionPerformed


    /**
     * @return the reqKeyword
     */
    public String getReqKeyword() {
        return reqKeyword;
    }

    /** 実行中かどうかでボタンの有効状態を切り替える */
    void setMenuIcon(boolean isRunning){
        // The stop button is live only while a search runs.
        stopButton.setEnabled(isRunning);
        if(!MainFrame.isLiteMode)
        outCSVButton.setEnabled(!isRunning);
    }


    /*
       このタブに対応する集計(PC)行を選択する
    */
    private synchronized void selectSEOPCTab(){
        // Matches rows by the owning tab's full title, not by reqKeyword.
        String tabStr=searchResultPanel.getTabFullTitle();
        for(int i=0;i<mainFrame.resultMozTableModel.getRowCount();i++){
            try{
                // Compares the keyword column of each summary row with the tab title; the first
                // match is selected and the search ends there.
                if( mainFrame.resultMozTableModel.getValueAt(i, ResultMozTableModel.KEYWORD_COL).equals(tabStr)){
                    mainFrame.setSelectedMozRow(i);
                    return;
                }
            }catch(Exception e){} // 例外は無視
        }
    }

    /*
       このタブに対応する集計(スマホ)行を選択する
    */
    private synchronized void selectSEOSPTab(){
        // Same as selectSEOPCTab, but for the smartphone summary table and its selection method.
        String tabStr=searchResultPanel.getTabFullTitle();
        for(int i=0;i<mainFrame.resultMozTableModelSP.getRowCount();i++){
            try{
                if( mainFrame.resultMozTableModelSP.getValueAt(i, ResultMozTableModel.KEYWORD_COL).equals(tabStr)){
                    // Uses the smartphone selection method, so the PC summary table is left as it
                    // is.
                    mainFrame.setSelectedMozRowSP(i);
                    return;
                }
            }catch(Exception e){} // 例外は無視
        }
    }


    /**
     * 表のフォントサイズと行の高さを変更する
     * @param size
     */
    public synchronized void setFontSize(int size){
        try{
            // フォント
            java.awt.Font font=keywordResultTable.getFont();
            // Keeps the current font name and style and changes only the size.
            keywordResultTable.setFont(new java.awt.Font(font.getFontName(),font.getStyle(),size));
            // レコード高さ
            int rowHeight= (int)(size*1.4);
            // Any failure is dropped, leaving the font and row height as they were before.
            keywordResultTable.setRowHeight(rowHeight);
        }catch(Exception e){} // 例外は無視
    }


    /** ファイルへ自動保存 */
    void autoSavePanel(){
        try{
            // Auto save is a no-op when the owning panel gives no directory or the path is not a
            // directory.
            File dir=searchResultPanel.getAutoSaveDir();
            String typeStr=PC_FILE_NAME;
            // File names differ by view; for keyword "java swing" the smartphone file is date +
            // "_ランキングスマホ_java_swing.csv".
            if(!isPC)  typeStr=SP_FILE_NAME;

            if(dir!=null && dir.isDirectory()){
                String fn = MyUtil.getDateString()+typeStr+ MyUtil.replaceWindowsFileName(reqKeyword.replace(" ", "_"))+".csv";
                File file=new File(dir,fn);
                // Writes with a fixed Windows-31J encoding and fixed options, ignoring the user's
                // CSV defaults used by the manual export.
                CSVWriteDialog.saveCSVFileStart(file,mainFrame,keywordResultModel,"Windows-31J", " ",false,null);
                // The status line shows AUTO_SAVE_TAG followed by the absolute path written.
                mainFrame.setInfo(AUTO_SAVE_TAG + file.getAbsolutePath());
            }
        }catch (Exception e){}
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton changeViewPCButton;
    private javax.swing.JButton changeViewSPButton;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JToolBar.Separator jSeparator3;
    private javax.swing.JToolBar jToolBar1;
    private javax.swing.JScrollPane keywordResultScrollPane;
    private javax.swing.JTable keywordResultTable;
    private javax.swing.JTextField keywordTextField;
    private javax.swing.JButton outCSVButton;
    private javax.swing.JButton sortOffButton;
    private javax.swing.JButton stopButton;
    // End of variables declaration//GEN-END:variables


}
