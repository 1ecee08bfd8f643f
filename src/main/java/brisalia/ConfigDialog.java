/*
 * Edits the ranking tool's settings kept in ./config/ranking.properties through a modal-capable
 * dialog with a basic tab and a CSV tab. The constructor loads the file into tmpProp, parses each
 * key into a field, builds the widgets seeded from those fields, then selects the stored encoding.
 * The register button reads the widgets back into the fields, writes them into tmpProp, saves the
 * file, calls back into the parent frame and closes. Cancel and the window close box close without
 * writing anything. A static helper probes a Yahoo API id over HTTP, and a licence reset button
 * opens a web page and asks the parent to end the tool.
 */
package brisalia;

import java.net.URI;
import java.net.URL;
import java.util.Properties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import scouter.MyHttpAccess;

public class ConfigDialog extends javax.swing.JDialog {
    /**
     * Owning frame: its mainFrame is the Swing owner passed to super, and this object is called
     * back after saving and on licence reset.
     */
    RankingMainFrame parent = null;
    /**
     * Holds every key loaded from the file, including ones this dialog never edits such as
     * google_run, yahoo_run and bing_run, so saving this same object writes those keys back
     * unchanged.
     */
    Properties tmpProp = null;
    
    /* 現在の設定 */
    int fontSize = 10;
    
    /**
     * These initial values are the fallbacks kept when a stored value is missing or is not an
     * integer.
     */
    int getCount = 20;
    /**
     * The constructor sets this to 2000 whatever the file holds, and its spinner starts at 2000
     * and is disabled, so a save writes search_wait=2000.
     */
    int searchWait = 2000;
    int historyMax = 1000;
    
    /**
     * Loaded from the google_wait_* keys, with the DEF_* constants as defaults, and written back
     * on save.
     */
    int googleWaitKensu = DEF_KENSU;
    int googleWaitMin = DEF_WAIT_MIN;
    int googleWaitSec = DEF_WAIT_SEC;    
    
    /**
     * Not read in the constructor; it takes its value from the encoding combo box only when
     * settings are registered.
     */
    String csvEncode = "Windows-31J";
    boolean googleRun = true;
    boolean yahooRun = true;
    boolean bingRun = true;
    boolean csvInSkip = true;
    boolean csvOutLine = true;
    /**
     * Shared by the field initializers, the property defaults in the constructor and the default
     * button, so changing one constant changes all three.
     */
    public static int DEF_KENSU = 70;
    public static int DEF_WAIT_MIN = 15;
    public static int DEF_WAIT_SEC = 45;
    
    
    /** Creates new form configDialog */
    public ConfigDialog(RankingMainFrame parent, boolean modal) {
        // The Swing owner is parent.mainFrame, while parent itself is kept for the callbacks.
        super(parent.mainFrame, modal);
        this.parent = parent;
        
        //設定情報読み込み
        tmpProp = MyUtil.loadProperty("./config/ranking.properties");
        
        // getProperty with a default never returns null here, so parsing fails only on bad text;
        // for example font_size=abc leaves fontSize at 10.
        String valueStr = tmpProp.getProperty("font_size", "10");
        try {
            fontSize = Integer.parseInt(valueStr);
        } catch (Exception e) {
        }
        
        valueStr = tmpProp.getProperty("get_count", "20");
        try {
            getCount = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
        }
        
        // Fixed rather than read from search_wait.
        searchWait = 2000;
        
        valueStr = tmpProp.getProperty("history_max", "1000");
        try {
            historyMax = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
        }
        
        // Only the exact text "1" gives true; values such as "true", "yes" or " 1" give false.
        valueStr = tmpProp.getProperty("google_run", "1");
        googleRun = valueStr.equals("1") ? true:false;
        
        valueStr = tmpProp.getProperty("yahoo_run", "1");
        yahooRun = valueStr.equals("1") ? true:false;
        
        valueStr = tmpProp.getProperty("bing_run", "1");
        bingRun = valueStr.equals("1") ? true:false;
        
        valueStr = tmpProp.getProperty("csv_out_on", "1");
        csvOutLine = valueStr.equals("1") ? true:false;
        
        // Unlike the other flags this one defaults to "0", so with no key the first CSV line is
        // not skipped.
        valueStr = tmpProp.getProperty("csv_in_skip", "0");
        csvInSkip = valueStr.equals("1") ? true:false;
        
        valueStr = tmpProp.getProperty("google_wait_kensu", String.valueOf(ConfigDialog.DEF_KENSU));
        try {
            googleWaitKensu = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
        }
        
        valueStr = tmpProp.getProperty("google_wait_min", String.valueOf(ConfigDialog.DEF_WAIT_MIN));
        try {
            googleWaitMin = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
        }
        
        valueStr = tmpProp.getProperty("google_wait_sec", String.valueOf(ConfigDialog.DEF_WAIT_SEC));
        try {
            googleWaitSec = Integer.parseInt(valueStr);
        } catch (NumberFormatException e) {
        }
        
        // Must run after the fields are loaded, because the spinner models and check boxes take
        // them as initial values; a stored value outside a spinner's range, such as font_size=30
        // against 8 to 20, makes the SpinnerNumberModel constructor throw IllegalArgumentException
        // and construction fails.
        initComponents();
        
        // Done after initComponents because the combo box is created there.
        valueStr = MyUtil.myGetProperty(tmpProp, "csv_encode");
        encodeComboBox.setSelectedItem(valueStr);
    }
    
    
     /*
	 *ダイアログ表示処理
	 */
    public void showDialog() {
        // pack sizes the dialog before it is positioned; when modal, setVisible(true) blocks until
        // beforeClose hides it.
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }
    
    /**
     * Shared exit for cancel, the window close box and the end of a save; it writes nothing, so
     * leaving by cancel or the close box discards all edits.
     */
    private void beforeClose() {
        setVisible(false);
        dispose();
    }
    
    /*
     * Yahoo!APIのIDチェック（最大3回試行）
     * 戻り値 1:有効 -503:アクセス制限 -1:無効または判定不可
     */
    public static int checkYahooAPIProID(String chkApiID) {
        // Returns 1 for a valid id, -503 when the service reports a 503, and -1 otherwise. Up to
        // three requests are made; each response is searched for <Result>, then the 503 text, then
        // <Error>, and the first match ends the loop. For example, two IOExceptions followed by a
        // <Result> response give 1.
        int ret = -1;
        String chkID = chkApiID.trim();
        // The id is trimmed first, so one made only of spaces returns -1 with no request sent.
        if (chkID == null || chkID.isEmpty()) {
            return ret;
        }
        
        URL myURL = null;
        StringBuilder sb = null;
        // An attempt whose response matches none of the markers falls through to the pause and is
        // retried; after three undecided attempts ret is still -1.
        for (int i = 0; i < 3; i++) {
            try {
                //チェックURL
                myURL = new URL("http://search.yahooapis.jp/AssistSearchServicePro/V1/webunitSearch?appid=" + chkID + "&query=TEST&results=1");
                sb = MyHttpAccess.startHTTPYahoo(myURL, "UTF-8");

                //判定できない結果の場合は次の試行へ
                if (sb.toString().indexOf("<Result>") != -1) {
                    // <Result> is tested first, so a body holding both <Result> and <Error> counts
                    // as valid.
                    ret = 1;
                    break;
                } else if (sb.toString().indexOf("response code: 503") != -1) {
                    ret = -503;
                    break;
                } else if (sb.toString().indexOf("<Error>") != -1) {
                    ret = -1;
                    break;
                }
            } catch (java.io.IOException ioe) {
                // continue skips the pause, so a failed connection is retried at once.
                continue;
            }
            try {
                // 100 ms pause between attempts, reached only after an undecided response.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        return ret;
    }
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every widget and binds the spinners to ranges: font size 8 to 20 step 1, related
        // word count 5 to 100 step 5, history 5 to 2000 step 5, and the Google waits 0 to 10000
        // step 1.
        removeLicenceButton = new javax.swing.JButton();
        googleWaitKensuSpinner = new javax.swing.JSpinner();
        googleWaitMinSpinner = new javax.swing.JSpinner();
        jButton1 = new javax.swing.JButton();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        closeButton = new javax.swing.JButton();
        registButton = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel2 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        wordGetCountSpinner = new javax.swing.JSpinner();
        jLabel2 = new javax.swing.JLabel();
        fontSizeSpinner = new javax.swing.JSpinner();
        waitSecSpinner = new javax.swing.JSpinner();
        historyMaxCountSpinner = new javax.swing.JSpinner();
        jLabel5 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        googleWaitSecSpinner = new javax.swing.JSpinner();
        jLabel10 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        isLine1ReadSkipCheckBox = new javax.swing.JCheckBox();
        isCSV1LineOutCheckBox = new javax.swing.JCheckBox();
        encodeComboBox = new javax.swing.JComboBox<>();
        jLabel11 = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();

        removeLicenceButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/key_delete.png"))); // NOI18N
        removeLicenceButton.setText("ライセンスリセット");
        removeLicenceButton.setFocusable(false);
        removeLicenceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeLicenceButtonActionPerformed(evt);
            }
        });

        googleWaitKensuSpinner.setFont(new java.awt.Font("MS UI Gothic", 0, 10));
        // The initial value comes from the field loaded in the constructor.
        googleWaitKensuSpinner.setModel(new javax.swing.SpinnerNumberModel(this.googleWaitKensu, 0, 10000, 1));

        googleWaitMinSpinner.setFont(new java.awt.Font("MS UI Gothic", 0, 10));
        googleWaitMinSpinner.setModel(new javax.swing.SpinnerNumberModel(this.googleWaitMin, 0, 10000, 1));

        jButton1.setText("デフォルト");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jLabel7.setText("クエリごと");

        jLabel8.setText("分間の待機");

        // With DO_NOTHING_ON_CLOSE the window listener below decides what closing does, sending it
        // through beforeClose like cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("順位ツール設定");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/cancel.png"))); // NOI18N
        closeButton.setText("キャンセル");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        registButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/accept.png"))); // NOI18N
        registButton.setText("設定完了");
        registButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                registButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("※キーワード毎取得ウェイト（検索エンジンから連続クエリブロックされる時に調整）");

        jLabel6.setText("1行あたりの最新データ履歴保持数 (5 ～ 2000)");

        jLabel1.setText("リストの文字サイズ（8～20pt)");

        jLabel4.setText("ミリ秒");

        wordGetCountSpinner.setFont(new java.awt.Font("MS UI Gothic", 0, 10));
        // The step is added to the current value, so a loaded 23 steps to 28 or 18 rather than to
        // a multiple of 5.
        wordGetCountSpinner.setModel(new javax.swing.SpinnerNumberModel(this.getCount, 5, 100, 5));

        jLabel2.setText("関連ワード取得最大数（5 ～ 100）");

        fontSizeSpinner.setFont(new java.awt.Font("MS UI Gothic", 0, 10));
        fontSizeSpinner.setModel(new javax.swing.SpinnerNumberModel(this.fontSize, 8, 20, 1));

        waitSecSpinner.setFont(new java.awt.Font("MS UI Gothic", 0, 10));
        // Starts at 2000 rather than from searchWait and cannot be edited, so its value is always
        // 2000 when read on save.
        waitSecSpinner.setModel(new javax.swing.SpinnerNumberModel(2000, 0, 10000, 100));
        waitSecSpinner.setEnabled(false);

        historyMaxCountSpinner.setFont(new java.awt.Font("MS UI Gothic", 0, 10));
        historyMaxCountSpinner.setModel(new javax.swing.SpinnerNumberModel(this.historyMax, 5, 2000, 5));

        jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/time.png"))); // NOI18N
        jLabel5.setText("Google同一IP連続クエリ制限用定期ウェイト設定");

        jLabel9.setForeground(new java.awt.Color(255, 0, 0));
        jLabel9.setText("※ウェイト設定は問題ない場合は変更しないでください");

        googleWaitSecSpinner.setFont(new java.awt.Font("MS UI Gothic", 0, 10));
        googleWaitSecSpinner.setModel(new javax.swing.SpinnerNumberModel(this.googleWaitSec, 0, 10000, 1));

        jLabel10.setText("秒間(ゆらぎあり)の待機");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // One left-aligned column; the trailing container gap of at least 432 stretches, so extra
        // width goes to the right margin.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(fontSizeSpinner, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(wordGetCountSpinner, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(historyMaxCountSpinner, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(waitSecSpinner, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel4))
                    .addComponent(jLabel5)
                    .addComponent(jLabel9)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(googleWaitSecSpinner, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel10)))
                .addContainerGap(432, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fontSizeSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(wordGetCountSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel6)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(historyMaxCountSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel3)
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel4)
                    .addComponent(waitSecSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jLabel5)
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(googleWaitSecSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addGap(18, 18, 18)
                .addComponent(jLabel9)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Basic settings tab.
        jTabbedPane1.addTab("基本設定", jPanel2);

        isLine1ReadSkipCheckBox.setText("CSV読込時、1行目は列名として読み飛ばす");
        // Check boxes start from the flags parsed in the constructor.
        isLine1ReadSkipCheckBox.setSelected(csvInSkip);

        isCSV1LineOutCheckBox.setText("CSV保存時、1行目に列名を出力");
        isCSV1LineOutCheckBox.setSelected(csvOutLine);
        isCSV1LineOutCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                isCSV1LineOutCheckBoxActionPerformed(evt);
            }
        });

        // The three encodings offered; the constructor selects the stored csv_encode after this
        // model is set.
        encodeComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "Windows-31J", "EUC_JP", "UTF-8" }));

        jLabel11.setText("文字エンコード");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(isLine1ReadSkipCheckBox)
                    .addComponent(isCSV1LineOutCheckBox)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabel11)
                        .addGap(18, 18, 18)
                        .addComponent(encodeComboBox, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(565, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(isLine1ReadSkipCheckBox)
                .addGap(18, 18, 18)
                .addComponent(isCSV1LineOutCheckBox)
                .addGap(18, 18, 18)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(encodeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11))
                .addContainerGap())
        );

        jTabbedPane1.addTab("CSV設定", jPanel3);

        // Tabs above a separator above the two buttons; the zero-minimum stretching gap pushes the
        // buttons to the right edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPane1)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(registButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(closeButton))
                    .addComponent(jSeparator2))
                .addContainerGap())
        );
        // The tabbed pane's maximum is unbounded, so vertical resizing goes to the tabs while the
        // separator stays 10 pixels tall.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(closeButton)
                    .addComponent(registButton))
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes computed by the layouts above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Closing from the title bar behaves exactly like cancel.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        beforeClose();
    }//GEN-LAST:event_formWindowClosing

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
        beforeClose();
    }//GEN-LAST:event_closeButtonActionPerformed

    private void registButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_registButtonActionPerformed
        // The Integer casts hold because every spinner model was built with int values and the
        // default button also sets ints.
        this.fontSize = (Integer) fontSizeSpinner.getValue();
        this.getCount = (Integer) wordGetCountSpinner.getValue();
        this.searchWait = (Integer) waitSecSpinner.getValue();
        this.historyMax = (Integer) historyMaxCountSpinner.getValue();

        this.googleWaitKensu = (Integer) googleWaitKensuSpinner.getValue();
        this.googleWaitMin = (Integer) googleWaitMinSpinner.getValue();
        this.googleWaitSec = (Integer) googleWaitSecSpinner.getValue();
        

        // Numbers are stored as decimal text, the form the constructor reads back with
        // Integer.parseInt.
        tmpProp.setProperty("font_size", String.valueOf(this.fontSize));
        tmpProp.setProperty("get_count", String.valueOf(this.getCount));
        tmpProp.setProperty("search_wait", String.valueOf(this.searchWait));
        tmpProp.setProperty("history_max", String.valueOf(this.historyMax));
        tmpProp.setProperty("google_wait_kensu", String.valueOf(this.googleWaitKensu));
        tmpProp.setProperty("google_wait_min", String.valueOf(this.googleWaitMin));
        tmpProp.setProperty("google_wait_sec", String.valueOf(this.googleWaitSec));


        String tmpStr = "";
        // Check boxes are stored as "1" or "0", matching the constructor's equals("1") test.
        if (isCSV1LineOutCheckBox.isSelected()) {
            tmpStr = "1";
        } else {
            tmpStr = "0";
        }
        tmpProp.setProperty("csv_out_on", tmpStr);

        if (isLine1ReadSkipCheckBox.isSelected()) {
            tmpStr = "1";
        } else {
            tmpStr = "0";
        }
        tmpProp.setProperty("csv_in_skip", tmpStr);
        
        try {
            // The combo holds only the three encoding names, so the selection is a String.
            this.csvEncode = (String) encodeComboBox.getSelectedItem();
        } catch (Exception e) {
        }
        tmpProp.setProperty("csv_encode", String.valueOf(this.csvEncode));


        // The file is written before the parent callbacks below, so they run after it already
        // holds the new values.
        MyUtil.saveProperty(tmpProp, "./config/ranking.properties");


         //メインフレーム変数へコピー
        parent.setProperties();
        //Yahoo!プロID変更情報があれば必要に応じて変更する
        parent.checkChangeYahooID();

        // The dialog closes only after the save and both callbacks have returned.
        beforeClose();
    }//GEN-LAST:event_registButtonActionPerformed

    private void isCSV1LineOutCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_isCSV1LineOutCheckBoxActionPerformed
    }//GEN-LAST:event_isCSV1LineOutCheckBoxActionPerformed

    private void removeLicenceButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeLicenceButtonActionPerformed
                
        // Only OK continues; cancel or closing the prompt leaves everything as it was.
        if(JOptionPane.showConfirmDialog(this,
                "このOSに関連付けされたライセンスをリセットするWebページに移動します\n" +
                "ツールは終了しますがよろしいですか？",
                "ライセンスリセットページへ移動",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION){
            
            try {
                // Any exception is swallowed, and because beforeEnd(true) follows browse inside
                // the same try, a bad URI or a failed browse leaves the tool running.
                URI uri = new URI(RankingMainFrame.licenceResetPagePath);
                RankingMainFrame.desktop.browse(uri);
                parent.beforeEnd(true);
            } catch (Exception e) {
            }
        }
    }//GEN-LAST:event_removeLicenceButtonActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // Restores the three Google waits to the DEF_* values in the spinners only; they reach the
        // file on register and are discarded on cancel.
        googleWaitKensuSpinner.setValue(ConfigDialog.DEF_KENSU);
        googleWaitMinSpinner.setValue(ConfigDialog.DEF_WAIT_MIN);
        googleWaitSecSpinner.setValue(ConfigDialog.DEF_WAIT_SEC);
    }//GEN-LAST:event_jButton1ActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton closeButton;
    /**
     * Declared without a type argument, so the selected item is cast to String when settings are
     * saved.
     */
    private javax.swing.JComboBox encodeComboBox;
    private javax.swing.JSpinner fontSizeSpinner;
    private javax.swing.JSpinner googleWaitKensuSpinner;
    private javax.swing.JSpinner googleWaitMinSpinner;
    private javax.swing.JSpinner googleWaitSecSpinner;
    private javax.swing.JSpinner historyMaxCountSpinner;
    private javax.swing.JCheckBox isCSV1LineOutCheckBox;
    private javax.swing.JCheckBox isLine1ReadSkipCheckBox;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Public, unlike the other widgets, so code outside this class can reach the register button.
     */
    public javax.swing.JButton registButton;
    private javax.swing.JButton removeLicenceButton;
    private javax.swing.JSpinner waitSecSpinner;
    private javax.swing.JSpinner wordGetCountSpinner;
    // End of variables declaration//GEN-END:variables
}
