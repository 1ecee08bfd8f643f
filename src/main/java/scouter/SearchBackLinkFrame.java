/*
 * Window that shows the link (backlink) results for one URL in a single tab, built around a
 * BackLinkResultPanel that runs the search and owns the table model. The static showFrame
 * constructs the frame, positions it and shows it. The constructor builds the generated
 * components, sets a title chosen by the filter, adds the panel, starts its search, and sizes the
 * window to three quarters of the parent window. The toolbar buttons export or clear the panel's
 * model, window activation copies the main frame's font size into the panel, and both the close
 * button and the window's close box end in beforeClose.
 */
package scouter;

import java.awt.Dimension;

import javax.swing.table.TableRowSorter;

public class SearchBackLinkFrame extends javax.swing.JFrame {

    TableRowSorter<CommonResultModel> sorterURL = null;
    MainFrame mainFrame = null;
    TablePopupMenu tablePopupMenu = null;

    BackLinkResultPanel backLinkResultPanel = null;

    /**
     * filter picks the title: "external", "internal", or anything else for the combined view. A
     * null filter throws NullPointerException at the switch.
     */
    public SearchBackLinkFrame(MainFrame mainFrame, java.awt.Window parentWindow, String toUrl, int blMax, String filter) {

        this.mainFrame = mainFrame;
        //ポップアップメニューの作成
        this.tablePopupMenu = new TablePopupMenu(mainFrame);
        // Must run before anything below that touches resultTabbedPane or
        // keywordResultCSVOutButton, since those fields are created inside initComponents.
        initComponents();

        this.setIconImage(MainFrame.iconIcon.getImage());
        String title = "";
        switch (filter) {
            case "external":
                title = toUrl + "のExternal Links(実被ﾘﾝｸ)詳細";
                break;
            case "internal":
                title = toUrl + "のInternal Links(内部ﾘﾝｸ)詳細";
                break;
            default:
                title = toUrl + "の Links(実被ﾘﾝｸ/内部ﾘﾝｸ)詳細";
        }

        // Replaces the fixed title set inside initComponents with one that names the URL.
        setTitle(title);

        // The same filter that chose the title is passed on, so the tab's contents match its
        // heading.
        backLinkResultPanel = new BackLinkResultPanel(this.mainFrame, null, toUrl, -1, blMax, true, filter);
        // The tab label reuses the window title string.
        resultTabbedPane.add(title, backLinkResultPanel);

        //検索開始
        backLinkResultPanel.startSearchBackLinkThread(true, filter);

        // Packing first makes the frame displayable at its preferred size; the setSize below then
        // overrides that size.
        pack();

        //このフレームの親のサイズをもとに設定する
        Dimension dimension = parentWindow.getSize();
        dimension.width = (int) (dimension.width * 0.75);
        dimension.height = (int) (dimension.height * 0.75);
        setSize(dimension);

        // Lite mode disables only CSV export; the clear button stays active.
        if (MainFrame.isLiteMode) {
            keywordResultCSVOutButton.setEnabled(false);
        }
    }

    /**
     * Centering happens after the constructor has set the final size, so the window is placed
     * using that size.
     */
    public static void showFrame(MainFrame mainFrame, java.awt.Window parentWindow, String toUrlStr, int blMax, String filter) {
        SearchBackLinkFrame searchBackLinkFrame = new SearchBackLinkFrame(mainFrame, parentWindow, toUrlStr, blMax, filter);
        searchBackLinkFrame.setLocationRelativeTo(parentWindow);
        searchBackLinkFrame.setVisible(true);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        searchURLCloseButton = new javax.swing.JButton();
        jPanel6 = new javax.swing.JPanel();
        jPanel9 = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        jToolBar2 = new javax.swing.JToolBar();
        keywordResultCSVOutButton = new javax.swing.JButton();
        keywordResultClearButton = new javax.swing.JButton();
        jLabel10 = new javax.swing.JLabel();
        resultTabbedPane = new javax.swing.JTabbedPane();

        // Closing the window does nothing on its own, so the close box works only through the
        // windowClosing listener below, which calls beforeClose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("External Links(実被リンク)詳細解析");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
            // Fires each time the window regains focus, so font changes made in the main frame are
            // applied when the user returns to this window.
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
        });

        // The icon is loaded from the classpath under /scouter/, like the other toolbar images.
        searchURLCloseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/close.png"))); // NOI18N
        searchURLCloseButton.setText("閉じる");
        searchURLCloseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchURLCloseButtonActionPerformed(evt);
            }
        });

        jPanel6.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        // Dark header strip that holds the image label.
        jPanel9.setBackground(new java.awt.Color(19, 19, 19));

        jLabel15.setBackground(new java.awt.Color(0, 0, 0));
        jLabel15.setFont(new java.awt.Font("MS UI Gothic", 1, 12)); // NOI18N
        jLabel15.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/t_backlink_result.png"))); // NOI18N

        javax.swing.GroupLayout jPanel9Layout = new javax.swing.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addComponent(jLabel15)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addComponent(jLabel15)
                .addContainerGap())
        );

        // The toolbar is fixed in place and highlights buttons on hover.
        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);

        keywordResultCSVOutButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/csv_out.png"))); // NOI18N
        keywordResultCSVOutButton.setToolTipText("CSVファイル出力");
        keywordResultCSVOutButton.setFocusable(false);
        keywordResultCSVOutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                keywordResultCSVOutButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(keywordResultCSVOutButton);

        keywordResultClearButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/table_delete.png"))); // NOI18N
        keywordResultClearButton.setToolTipText("選択中の表のクリア");
        keywordResultClearButton.setFocusable(false);
        keywordResultClearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                keywordResultClearButtonActionPerformed(evt);
            }
        });
        jToolBar2.add(keywordResultClearButton);

        // The note shown next to the toolbar about how -1 values in the results are to be read.
        jLabel10.setText("※-1は未取得/取得時エラーと同義");

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel9, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addComponent(jToolBar2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel10)
                        .addContainerGap())
                    .addComponent(resultTabbedPane)))
        );
        // The header strip is 23 pixels high and the toolbar 25. The tabbed pane prefers 284
        // pixels and takes all extra height.
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addComponent(jPanel9, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jToolBar2, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(resultTabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
                .addContainerGap())
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // A preferred gap of 685 pixels that can grow pushes the close button to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(685, Short.MAX_VALUE)
                .addComponent(searchURLCloseButton)
                .addContainerGap())
            .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(searchURLCloseButton)
                .addContainerGap())
        );

        // This pack is later repeated by the constructor after the result tab has been added.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void searchURLCloseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchURLCloseButtonActionPerformed

        // Shares the same shutdown path as the window's close box.
        beforeClose();

    }//GEN-LAST:event_searchURLCloseButtonActionPerformed

    private void keywordResultCSVOutButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_keywordResultCSVOutButtonActionPerformed

        // Exports whatever model the panel currently holds, passing the charset name Windows-31J.
        // Because this frame is passed in, any dialog is placed over this window.
        CSVWriteDialog.csvWriteFromTable(this, backLinkResultPanel.getBackLinkResultModel(), "Windows-31J", " ", false, null);
    }//GEN-LAST:event_keywordResultCSVOutButtonActionPerformed

    private void keywordResultClearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_keywordResultClearButtonActionPerformed

        // Clears the panel's model, again passing this frame as the parent window.
        MainFrame.clearTableModel(this, backLinkResultPanel.getBackLinkResultModel());

    }//GEN-LAST:event_keywordResultClearButtonActionPerformed

    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        // Needed because the default close operation is DO_NOTHING_ON_CLOSE.
        beforeClose();
    }//GEN-LAST:event_formWindowClosing

    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated

        // Reads the current size from the shared MainFrame on every activation instead of keeping
        // a copy in this frame.
        setFontSize(mainFrame.getNowFontSize());

    }//GEN-LAST:event_formWindowActivated

    /**
     * クローズボタンが押された時
     */
    private void beforeClose() {
        // Hides the window and then releases its native resources.
        setVisible(false);
        dispose();
    }

    private void setFontSize(int nowFontSize) {
        // Guards against an activation event arriving before the constructor has assigned the
        // panel.
        if (backLinkResultPanel != null) {
            backLinkResultPanel.setFontSize(nowFontSize);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JToolBar jToolBar2;
    private javax.swing.JButton keywordResultCSVOutButton;
    private javax.swing.JButton keywordResultClearButton;
    private javax.swing.JTabbedPane resultTabbedPane;
    private javax.swing.JButton searchURLCloseButton;
    // End of variables declaration//GEN-END:variables
}
