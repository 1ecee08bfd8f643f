/*
 * Shows a window that gathers trend keywords into a sortable table and then passes them on to the
 * main window. The constructor creates the table model and its row sorter before building the
 * components, because the table is wired to both while it is built. The start button runs a
 * SearchTrendCallable under a progress dialog and gives it this frame and the main frame. Other
 * classes read the chosen sources and the two depth spinners through the small getters, and can
 * add rows from any thread through addKeywordRowWithScroll. Rows leave through four routes: add
 * all, add selected, double-click, or copy the selection into the main frame's keyword input
 * window. Every closing route goes through beforeClose, which empties the model and disposes the
 * window.
 */
package scouter;

import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.table.TableRowSorter;

public class SearchTrendFrame extends javax.swing.JFrame {

    /**
     * Set once in the constructor and used by every handler that passes keywords, status text or
     * settings back to the main window. It is still null while field initializers run.
     */
    private MainFrame mainFrame = null;
    TablePopupMenu tablePopupMenu = new TablePopupMenu(mainFrame);
    
    /**
     * Rows shown in trendWordTable. Each add path reads keywords from here by model index, and the
     * sorter below wraps it.
     */
    public PickUpKeywordModel pickUpKeywordModel = null;
    /**
     * Maps between view rows and model rows. Selection and double-click handlers convert view
     * indexes through it before they read the model, and the scroll after each add converts the
     * other way.
     */
    public TableRowSorter sorterPickUp = null;

    // 画面サイズの最低サイズ
    private final int MIN_WIDTH = 834;
    /**
     * Lower bounds for the screen-relative window size. The window grows to 70% of the screen only
     * when both results exceed these; otherwise the packed size stays.
     */
    private final int MIN_HEIGHT = 482;
    
    /**
     * Keeps a reference to the main frame, builds the model and sorter, builds the form, then
     * sizes the window. The order matters: initComponents passes the model and sorter to the
     * table, so they must exist before it runs.
     */
    public SearchTrendFrame(MainFrame mf) {
        mainFrame = mf;
        // Must come before initComponents, because the table's setModel inside it needs a non-null
        // model.
        pickUpKeywordModel = new PickUpKeywordModel();
        // The sorter wraps the same model instance the table shows, so view-to-model index
        // conversions stay consistent.
        sorterPickUp = new TableRowSorter(pickUpKeywordModel);
        
        initComponents();
        
        // Applies the shared stripe renderer to every column whose class resolves to Object.
        trendWordTable.setDefaultRenderer(Object.class, MainFrame.stripeTableRenderer);
        this.setIconImage(MainFrame.iconIcon.getImage());
        // Item listeners fire only on a change, so the spinners' enabled state has to be set once
        // here to match the checkboxes. Neither checkbox is selected by initComponents, so both
        // spinners start disabled.
        trendSpinner.setEnabled(isTrendYosokuCheckBox.isSelected());
        trendMushiSpinner.setEnabled(isTrendMushiCheckBox.isSelected());
        
        // Packs first so the window has its preferred size, which stays in use when the
        // screen-relative size below is too small.
        pack();
        // ディスプレイサイズに対する相対サイズでウインドウサイズを設定する場合
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        DisplayMode displayMode = env.getDefaultScreenDevice().getDisplayMode();
        // The int cast truncates. For a 1920x1080 display this gives 1344x756; both exceed
        // 834x482, so the window is resized. A 1024x600 display gives 716x420, which fails the
        // test and keeps the packed size.
        int width = (int)(displayMode.getWidth() * 0.7);
        int height = (int)(displayMode.getHeight() * 0.7);
        if ( width > MIN_WIDTH && height > MIN_HEIGHT ) {
            // 一定のサイズより大きい場合のみウインドウサイズを変更する
            setSize(width, height);
        }
        
        // 軽量モードの場合は、CSV出力も非活性にしておく
        if ( MainFrame.isLiteMode ) {
            // In lite mode the CSV export toolbar button is disabled from the start; the other
            // toolbar buttons stay active.
            resultMainOutCSVButton1.setEnabled(false);
        }
        
    }
    
    /**
     * Starts a collection run. It posts a status line to the main frame, then runs a new
     * SearchTrendCallable under a progress dialog owned by this window. Each call creates a fresh
     * callable.
     */
    public void startTrendPickUp() {
        // トレンドキーワード収集
        String keyword = "";
        
        // Status text in the main window, shown before the dialog opens.
        mainFrame.setInfo("[トレンドワード] 取得開始");
        
        // 実スレッドクラスを起動
        SearchTrendCallable searchTrendCallable = new SearchTrendCallable(mainFrame,this);

        try {
            // If execute throws, the handler asks the callable to stop. Any exception from stopMe
            // is swallowed, so a failed run never reaches the caller.
            PowerProgressDialog.execute(this,keyword + "トレンドワード収集中", "トレンドワードを追加しています",searchTrendCallable);
        } catch (Exception ex) {
            try {
                searchTrendCallable.stopMe();
            } catch (Exception e) {
                
            }
        }
        
    }
    
    /**
     * The spinner model is SpinnerNumberModel(1, 0, 3, 1), so the value is an Integer from 0 to 3
     * and the cast unboxes it directly.
     */
    int getTrendSpinnerValue() {
        return (int)trendSpinner.getValue();
    }
    
    /**
     * Same range and cast as getTrendSpinnerValue, read from the second spinner.
     */
    int getTrendMushiSpinnerValue() {
        return (int)trendMushiSpinner.getValue();
    }
    
    public PickUpKeywordModel getPickUpKeywordModel() {
        return pickUpKeywordModel;
    }

    
    /**
     * This getter and the six like it report which trend sources are ticked at the moment of the
     * call. Only the Goo and Google boxes start selected. The UserLocalWiki and three Yahoo boxes
     * are created but never placed in a layout here, so they keep their initial unselected state
     * unless other code changes them.
     */
    public boolean getTrend_GooCheckBox() {
        return trend_GooCheckBox.isSelected();
    }

    public boolean getTrend_GoogleCheckBox() {
        return trend_GoogleCheckBox.isSelected();
    }
    
    public boolean getTrend_KizashiCheckBox() {
        return trend_KizashiCheckBox.isSelected();
    }
    
    public boolean getTrend_YahooCheckBox() {
        return trend_YahooCheckBox.isSelected();
    }
    
    public boolean getTrend_Yahoo_10MinCheckBox() {
        return trend_Yahoo_10MinCheckBox.isSelected();
    }
    
    public boolean getTrend_Yahoo_DailyCheckBox() {
        return trend_Yahoo_DailyCheckBox.isSelected();
    }
    
    public boolean getTrend_UserLocalWikiCheckBox() {
        return trend_UserLocalWikiCheckBox.isSelected();
    }
    
    /**
     * Reports the "skip words already in the list" box, which starts selected. It is a different
     * box from isSameTrendWordAddOffCheckBox1, which controls duplicates when words go to the main
     * window. Within this class it is read only here.
     */
    public boolean getIsSameKeywordSkipCheckBox() {
        return isSameSkipCheckBox.isSelected();
    }
    
    
    

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The three Yahoo boxes and the UserLocalWiki box are created and labelled here, but none
        // of them is added to a layout group below.
        trend_UserLocalWikiCheckBox = new javax.swing.JCheckBox();
        trend_Yahoo_DailyCheckBox = new javax.swing.JCheckBox();
        trend_YahooCheckBox = new javax.swing.JCheckBox();
        trend_Yahoo_10MinCheckBox = new javax.swing.JCheckBox();
        jPanel17 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        trend_GooCheckBox = new javax.swing.JCheckBox();
        trend_KizashiCheckBox = new javax.swing.JCheckBox();
        trend_GoogleCheckBox = new javax.swing.JCheckBox();
        jPanel28 = new javax.swing.JPanel();
        trendSpinner = new javax.swing.JSpinner();
        jLabel10 = new javax.swing.JLabel();
        isTrendYosokuCheckBox = new javax.swing.JCheckBox();
        jToolBar3 = new javax.swing.JToolBar();
        resultMainListSelectedDeleteButton1 = new javax.swing.JButton();
        resultMainClearButton1 = new javax.swing.JButton();
        jSeparator12 = new javax.swing.JToolBar.Separator();
        resultMainSortOffButton2 = new javax.swing.JButton();
        jSeparator13 = new javax.swing.JToolBar.Separator();
        resultMainOutCSVButton1 = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        this.trendWordTable = new javax.swing.JTable();
        startPickUpButton = new javax.swing.JButton();
        isSameSkipCheckBox = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        jPanel29 = new javax.swing.JPanel();
        trendMushiSpinner = new javax.swing.JSpinner();
        jLabel11 = new javax.swing.JLabel();
        isTrendMushiCheckBox = new javax.swing.JCheckBox();
        jPanel27 = new javax.swing.JPanel();
        jLabel17 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        isSameTrendWordAddOffCheckBox1 = new javax.swing.JCheckBox();
        addSelectedRowsButton = new javax.swing.JButton();
        addSelectedKeywordButton = new javax.swing.JButton();
        addTrendKeywordButton = new javax.swing.JButton();
        searchURLCloseButton = new javax.swing.JButton();

        // Font style 0 is Font.PLAIN at 10 points.
        trend_UserLocalWikiCheckBox.setFont(new java.awt.Font("MS UI Gothic", 0, 10)); // NOI18N
        trend_UserLocalWikiCheckBox.setText("ユーザーローカルWikipediaトレンド");
        trend_UserLocalWikiCheckBox.setFocusable(false);

        trend_Yahoo_DailyCheckBox.setText("Yahoo 急上昇ワード デイリー");
        trend_Yahoo_DailyCheckBox.setFocusable(false);

        trend_YahooCheckBox.setText("Yahoo 急上昇ワード ピックアップ");
        trend_YahooCheckBox.setFocusable(false);

        trend_Yahoo_10MinCheckBox.setText("最新Yahoo!検索データ10分毎");
        trend_Yahoo_10MinCheckBox.setFocusable(false);

        // Closing from the title bar does nothing by itself. The window listener below routes it
        // to beforeClose, so the model is cleared before dispose, the same as with the close
        // button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("トレンドサーチ");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel17.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        // Titled panel holding the three trend-source checkboxes that are actually shown.
        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder("トレンドワード取得先"));

        // Goo and Google are the sources selected by default; kizashi starts unselected.
        trend_GooCheckBox.setSelected(true);
        trend_GooCheckBox.setText("goo ウェブ検索最新キーワード");
        trend_GooCheckBox.setFocusable(false);

        trend_KizashiCheckBox.setText("kizashi");
        trend_KizashiCheckBox.setFocusable(false);

        trend_GoogleCheckBox.setSelected(true);
        trend_GoogleCheckBox.setText("Google トレンド - 急上昇ワード");
        trend_GoogleCheckBox.setFocusable(false);

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addComponent(trend_GooCheckBox)
                        .addContainerGap(16, Short.MAX_VALUE))
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(trend_GoogleCheckBox)
                            .addComponent(trend_KizashiCheckBox))
                        .addGap(0, 0, Short.MAX_VALUE))))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(trend_GoogleCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(trend_GooCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(trend_KizashiCheckBox)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Titled panel pairing isTrendYosokuCheckBox with trendSpinner and its label.
        jPanel28.setBorder(javax.swing.BorderFactory.createTitledBorder("関連ワード（予測）"));

        // Initial 1, minimum 0, maximum 3, step 1. getTrendSpinnerValue relies on these being
        // Integer values.
        trendSpinner.setModel(new javax.swing.SpinnerNumberModel(1, 0, 3, 1));

        jLabel10.setText("階層掘り下げる");

        // Each selection change re-enables or disables trendSpinner to match the checkbox.
        isTrendYosokuCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                isTrendYosokuCheckBoxItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jPanel28Layout = new javax.swing.GroupLayout(jPanel28);
        jPanel28.setLayout(jPanel28Layout);
        jPanel28Layout.setHorizontalGroup(
            jPanel28Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel28Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(isTrendYosokuCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(trendSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel10)
                .addContainerGap())
        );
        jPanel28Layout.setVerticalGroup(
            jPanel28Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(isTrendYosokuCheckBox)
            .addGroup(jPanel28Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(trendSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel10))
        );

        // The toolbar cannot be torn off. Rollover shows button borders only on hover.
        jToolBar3.setFloatable(false);
        jToolBar3.setRollover(true);

        // Icons are loaded as classpath resources under /scouter. Each toolbar button shows only
        // an icon, with its action given in the tooltip.
        resultMainListSelectedDeleteButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/table_row_delete.png"))); // NOI18N
        resultMainListSelectedDeleteButton1.setToolTipText("選択中のキーワード削除");
        resultMainListSelectedDeleteButton1.setFocusable(false);
        resultMainListSelectedDeleteButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        resultMainListSelectedDeleteButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Deletes the selected rows through MyTableUtil, passing the sorter so view selections can
        // be mapped to model rows.
        resultMainListSelectedDeleteButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resultMainListSelectedDeleteButton1ActionPerformed(evt);
            }
        });
        jToolBar3.add(resultMainListSelectedDeleteButton1);

        resultMainClearButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/table_delete.png"))); // NOI18N
        resultMainClearButton1.setToolTipText("表のクリア");
        resultMainClearButton1.setFocusable(false);
        resultMainClearButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        resultMainClearButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Clears all rows through MyTableUtil.
        resultMainClearButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resultMainClearButton1ActionPerformed(evt);
            }
        });
        jToolBar3.add(resultMainClearButton1);
        jToolBar3.add(jSeparator12);

        resultMainSortOffButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/table_sort_off.png"))); // NOI18N
        resultMainSortOffButton2.setToolTipText("表のソート解除");
        resultMainSortOffButton2.setFocusable(false);
        resultMainSortOffButton2.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        resultMainSortOffButton2.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Clears the sort order so rows show in model order again.
        resultMainSortOffButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resultMainSortOffButton2ActionPerformed(evt);
            }
        });
        jToolBar3.add(resultMainSortOffButton2);
        jToolBar3.add(jSeparator13);

        resultMainOutCSVButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/csv_out.png"))); // NOI18N
        resultMainOutCSVButton1.setToolTipText("CSVファイル保存");
        resultMainOutCSVButton1.setFocusable(false);
        resultMainOutCSVButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        resultMainOutCSVButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        // Writes the table to CSV. This is the button the constructor disables in lite mode.
        resultMainOutCSVButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resultMainOutCSVButton1ActionPerformed(evt);
            }
        });
        jToolBar3.add(resultMainOutCSVButton1);

        // Binds the table to the model created in the constructor.
        this.trendWordTable.setModel(pickUpKeywordModel);
        // Cell selection allows single cells to be selected as well as rows. getSelectedRows in
        // the add handlers still returns every row that has a selected cell.
        this.trendWordTable.setCellSelectionEnabled(true);
        // The popup menu is MainFrame's static tablePopupMenu, shared with other tables, not the
        // tablePopupMenu field of this class.
        this.trendWordTable.setComponentPopupMenu(MainFrame.tablePopupMenu);
        this.trendWordTable.setRowSorter(sorterPickUp);
        // Mouse clicks go to trendWordTableMouseClicked, which adds a word on a left double-click.
        this.trendWordTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                trendWordTableMouseClicked(evt);
            }
        });
        // The scroll pane gives the table its headers and scrolling, and scrollRectToVisible works
        // through it after each add.
        jScrollPane2.setViewportView(this.trendWordTable);

        startPickUpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/add.png"))); // NOI18N
        startPickUpButton.setText("トレンドワード取得開始");
        startPickUpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startPickUpButtonActionPerformed(evt);
            }
        });

        // Starts selected. Callers read it through getIsSameKeywordSkipCheckBox.
        isSameSkipCheckBox.setSelected(true);
        isSameSkipCheckBox.setText("すでにリストにあるワードは追加しない");

        // Blue hint telling the user that a double-click also adds a word.
        jLabel1.setForeground(new java.awt.Color(0, 51, 255));
        jLabel1.setText("※ダブルクリックでもワード追加できます");

        // Titled panel pairing isTrendMushiCheckBox with trendMushiSpinner, laid out the same way
        // as the panel above.
        jPanel29.setBorder(javax.swing.BorderFactory.createTitledBorder("虫眼鏡ワード"));

        // Same 0 to 3 range as trendSpinner, starting at 1.
        trendMushiSpinner.setModel(new javax.swing.SpinnerNumberModel(1, 0, 3, 1));

        jLabel11.setText("階層掘り下げる");

        // Keeps trendMushiSpinner enabled only while its checkbox is selected.
        isTrendMushiCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                isTrendMushiCheckBoxItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout jPanel29Layout = new javax.swing.GroupLayout(jPanel29);
        jPanel29.setLayout(jPanel29Layout);
        jPanel29Layout.setHorizontalGroup(
            jPanel29Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel29Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(isTrendMushiCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(trendMushiSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel11)
                .addContainerGap())
        );
        jPanel29Layout.setVerticalGroup(
            jPanel29Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel29Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(trendMushiSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel11))
            .addComponent(isTrendMushiCheckBox, javax.swing.GroupLayout.Alignment.TRAILING)
        );

        // Left column holds the source panel, the two depth panels, the skip checkbox and the
        // start button. Right column holds the toolbar, the hint label and the table, which takes
        // all extra width.
        javax.swing.GroupLayout jPanel17Layout = new javax.swing.GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(
            jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(startPickUpButton, javax.swing.GroupLayout.PREFERRED_SIZE, 188, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPanel29, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel28, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(isSameSkipCheckBox)
                    .addComponent(jPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jToolBar3, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1))
                    .addComponent(jScrollPane2))
                .addContainerGap())
        );
        jPanel17Layout.setVerticalGroup(
            jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addGroup(jPanel17Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(jLabel1))
                    .addComponent(jToolBar3, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel29, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel28, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, 30)
                .addComponent(isSameSkipCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(startPickUpButton, javax.swing.GroupLayout.PREFERRED_SIZE, 34, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(108, Short.MAX_VALUE))
        );

        // Black header strip containing only the trend image label.
        jPanel27.setBackground(new java.awt.Color(0, 0, 0));

        jLabel17.setBackground(new java.awt.Color(0, 0, 0));
        jLabel17.setFont(new java.awt.Font("MS UI Gothic", 1, 10)); // NOI18N
        jLabel17.setForeground(new java.awt.Color(255, 255, 255));
        jLabel17.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/t_trend.png"))); // NOI18N

        javax.swing.GroupLayout jPanel27Layout = new javax.swing.GroupLayout(jPanel27);
        jPanel27.setLayout(jPanel27Layout);
        jPanel27Layout.setHorizontalGroup(
            jPanel27Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel27Layout.createSequentialGroup()
                .addComponent(jLabel17)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel27Layout.setVerticalGroup(
            jPanel27Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel27Layout.createSequentialGroup()
                .addComponent(jLabel17)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Starts selected. All three paths that send words to the main frame pass its state to
        // addKeywordRowWithScroll as the duplicate-skip flag.
        isSameTrendWordAddOffCheckBox1.setSelected(true);
        isSameTrendWordAddOffCheckBox1.setText("重複ワードは追加しない");
        isSameTrendWordAddOffCheckBox1.setFocusable(false);

        // Copies the selected words into the keyword input window, then closes this one.
        addSelectedRowsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/table_go.png"))); // NOI18N
        addSelectedRowsButton.setText("選択ワードをに関連入力に追加して閉じる");
        addSelectedRowsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addSelectedRowsButtonActionPerformed(evt);
            }
        });

        // Sends the selected words to the main list and leaves this window open.
        addSelectedKeywordButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/add.png"))); // NOI18N
        addSelectedKeywordButton.setText("選択中ワードを追加");
        addSelectedKeywordButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addSelectedKeywordButtonActionPerformed(evt);
            }
        });

        // Sends every row to the main list, then closes.
        addTrendKeywordButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/all_view.png"))); // NOI18N
        addTrendKeywordButton.setText("すべて追加して閉じる");
        addTrendKeywordButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTrendKeywordButtonActionPerformed(evt);
            }
        });

        // Closes through beforeClose, the same as the title-bar close.
        searchURLCloseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/close.png"))); // NOI18N
        searchURLCloseButton.setText("閉じる");
        searchURLCloseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                searchURLCloseButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(isSameTrendWordAddOffCheckBox1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 81, Short.MAX_VALUE)
                .addComponent(addSelectedRowsButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addSelectedKeywordButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addTrendKeywordButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(searchURLCloseButton)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(isSameTrendWordAddOffCheckBox1)
                    .addComponent(addSelectedRowsButton)
                    .addComponent(addSelectedKeywordButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(addTrendKeywordButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(searchURLCloseButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(4, 4, 4))
        );

        // The content pane stacks the header strip at a fixed 19 pixels, the main panel, which
        // takes all extra height, and the button row at its preferred height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel27, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel17, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel27, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel17, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the window to the layout's preferred size. The constructor packs again and may
        // then enlarge it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reached because the default close operation is DO_NOTHING_ON_CLOSE. Without this call the
     * title-bar close would leave the window open.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        beforeClose();
    }//GEN-LAST:event_formWindowClosing

    private void searchURLCloseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_searchURLCloseButtonActionPerformed
        beforeClose();
    }//GEN-LAST:event_searchURLCloseButtonActionPerformed

    /**
     * Sends every row to the main frame, then closes. Rows are read through the table, so they go
     * in the current display order. The keyword column index is converted to its view position in
     * case columns were reordered. Each BaseLine carries the keyword with the fixed values "",
     * -1.0f, -1.0f and -1.
     */
    private void addTrendKeywordButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addTrendKeywordButtonActionPerformed
        for ( int i = 0; i < pickUpKeywordModel.getRowCount(); i++) {
            mainFrame.addKeywordRowWithScroll(new BaseLine((String)trendWordTable.getValueAt(i, trendWordTable.convertColumnIndexToView(PickUpKeywordModel.KEYWORD_COL)),"",-1.0f,-1.0f,-1), isSameTrendWordAddOffCheckBox1.isSelected());
        }
        // Closing clears the model, so it has to come after the loop has read every row.
        beforeClose();
    }//GEN-LAST:event_addTrendKeywordButtonActionPerformed

    private void startPickUpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startPickUpButtonActionPerformed
        startTrendPickUp();
    }//GEN-LAST:event_startPickUpButtonActionPerformed

    /**
     * Exports the table to CSV using MainFrame's default encoding, separator and header-skip
     * settings. The suggested file name starts with the current date string. An empty view stops
     * early with an info dialog.
     */
    private void resultMainOutCSVButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resultMainOutCSVButton1ActionPerformed
        // CSVテーブル保存
        int elMax = trendWordTable.getRowCount();
        if (elMax == 0) {
            MyUtil.infoDlg(this,"保存対象となる表が空です","保存不要");
            return;
        }
        String fn = MyUtil.getDateString()+"_トレンドワード_.csv";
        
        // The dialog starts in the last export directory. Its return value decides whether that
        // directory is updated.
        File ret = CSVWriteDialogEx.csvWriteFromTable(this, trendWordTable, pickUpKeywordModel,
                                    MainFrame.defCSVEncode,MainFrame.defCSVSepStr,MainFrame.defCSVFirstRowSkip,
                                    null,MainFrame.lastExportTrendOpenCSVDir,fn);
        // Only a non-null directory result is kept as the new export directory and saved to the
        // settings. A null result or a plain file changes nothing.
        if (ret != null && ret.isDirectory()) {
            MainFrame.lastExportTrendOpenCSVDir = ret;
            
            // 初期設定情報を保存
            mainFrame.saveToolOptionSetting();
        }
        
    }//GEN-LAST:event_resultMainOutCSVButton1ActionPerformed

    /**
     * Passing null to setSortKeys clears every sort key, so rows return to model order.
     */
    private void resultMainSortOffButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resultMainSortOffButton2ActionPerformed
        // ソート解除
        sorterPickUp.setSortKeys(null);
    }//GEN-LAST:event_resultMainSortOffButton2ActionPerformed

    private void resultMainClearButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resultMainClearButton1ActionPerformed
        // クリア
        MyTableUtil.clearTable(trendWordTable, pickUpKeywordModel);
    }//GEN-LAST:event_resultMainClearButton1ActionPerformed

    private void resultMainListSelectedDeleteButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resultMainListSelectedDeleteButton1ActionPerformed
        // 選択中の行削除
        MyTableUtil.deleteTableLine(trendWordTable, pickUpKeywordModel,sorterPickUp);
    }//GEN-LAST:event_resultMainListSelectedDeleteButton1ActionPerformed

    /**
     * Sends each selected word to the main frame and keeps this window open. Selected indexes are
     * view rows, so each one is converted through the sorter before the model is read. Rows go
     * from the last selected to the first: selected view rows [1, 3, 4] are sent in the order 4,
     * 3, 1.
     */
    private void addSelectedKeywordButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addSelectedKeywordButtonActionPerformed
        // 選択中のワードを追加
        
        // 選択行リスト（ソート後なので）
        int[] rows = trendWordTable.getSelectedRows();
        int max = rows.length; //表行数
        // With no selection, an info dialog is shown and nothing is sent.
        if ( max <= 0 ) {
            MyUtil.infoDlg(trendWordTable.getParent(), "対象行が選択されていません", "選択なし");
            return;
        }
        int modelRow = 0;
        for ( int i = max -1 ; i >= 0; i--) {
            // Exceptions are caught per row, so one failing row only skips that word and the loop
            // carries on with the rest.
            try {
                if (rows[i] >= 0) {
                    // Falls back to the view index when there is no sorter, which is only correct
                    // while view and model order agree.
                    if ( sorterPickUp != null ) {
                        modelRow = sorterPickUp.convertRowIndexToModel(rows[i]);
                    } else {
                        modelRow = rows[i];
                    }
                    if (modelRow >= 0) {
                        mainFrame.addKeywordRowWithScroll(new BaseLine((String)pickUpKeywordModel.getValueAt(modelRow, PickUpKeywordModel.KEYWORD_COL),"",-1.0f,-1.0f,-1), isSameTrendWordAddOffCheckBox1.isSelected());
                    }
                }
            } catch (Exception e) {
                
            }
        }
        
    }//GEN-LAST:event_addSelectedKeywordButtonActionPerformed

    /**
     * Runs on each selection change of the prediction checkbox and enables or disables its depth
     * spinner to match.
     */
    private void isTrendYosokuCheckBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isTrendYosokuCheckBoxItemStateChanged
        trendSpinner.setEnabled(isTrendYosokuCheckBox.isSelected());
    }//GEN-LAST:event_isTrendYosokuCheckBoxItemStateChanged

    /**
     * Same coupling for the second checkbox and trendMushiSpinner.
     */
    private void isTrendMushiCheckBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_isTrendMushiCheckBoxItemStateChanged
        trendMushiSpinner.setEnabled(isTrendMushiCheckBox.isSelected());
    }//GEN-LAST:event_isTrendMushiCheckBoxItemStateChanged

    /**
     * Adds a single word on a left-button double-click. The check uses the view column at the
     * click, so only a click in the first displayed column counts.
     */
    private void trendWordTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_trendWordTableMouseClicked
        // ダブルクリックで選択中のワードを追加
        if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2) {
            Point point = evt.getPoint();
            int col = trendWordTable.columnAtPoint(point);
            // rowAtPoint returns -1 for a click below the last row. The sorter then throws on the
            // conversion, and the catch below ignores it, so nothing is added.
            int row = trendWordTable.rowAtPoint(point);
            if ( col == 0 ) {   // ワード列のときのみ
                try {
                    int modelRow = sorterPickUp.convertRowIndexToModel(row);
                    if (modelRow >= 0) {
                        // Adds with the same fixed BaseLine values and duplicate flag as the
                        // button paths.
                        mainFrame.addKeywordRowWithScroll(new BaseLine((String)pickUpKeywordModel.getValueAt(modelRow, PickUpKeywordModel.KEYWORD_COL),"",-1.0f,-1.0f,-1), isSameTrendWordAddOffCheckBox1.isSelected());
                    }
                } catch (Exception e) {
                    
                }
            }
        }
    }//GEN-LAST:event_trendWordTableMouseClicked

    /**
     * Delegates to addTrendPickUpSelectedRow, which also closes this window and opens the input
     * window.
     */
    private void addSelectedRowsButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addSelectedRowsButtonActionPerformed
        // 選択ワードを追加して閉じる
        addTrendPickUpSelectedRow();
    }//GEN-LAST:event_addSelectedRowsButtonActionPerformed

    /**
     * Every closing route comes here. The model is emptied first, then the frame is hidden and
     * disposed.
     */
    private void beforeClose() {
        // 終了前処理
        pickUpKeywordModel.setRowCount(0);
        setVisible(false);
        dispose();
    }

    /**
     * Adds one pick-up line and scrolls it into view. The duplicate check runs on the event
     * dispatch thread against rows already in the model, and it ignores case, so "Java" is
     * skipped when "JAVA" is listed. The check and add are queued with invokeLater, so the model
     * is read and changed only on the event dispatch thread, whichever thread calls this.
     */
    public synchronized void addKeywordRowWithScroll(PickUpKeywordLine line,boolean isSameWordAddSkip) {
        // キーワードを即時追加して、追加行がその場所に表示される場所にスクロール
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            // Runs later on the event dispatch thread, so the duplicate scan and the add see the
            // model as it is then, not as it was when the caller queued it.
            public void run() {
                if ( isSameWordAddSkip ) {
                    // 表に同じワードがあれば追加しない
                    String word = line.getKey();
                    // Linear scan over all model rows, so each add costs time in proportion to the
                    // current row count.
                    for (int i = 0; i < pickUpKeywordModel.getRowCount(); i++) {
                        if ( pickUpKeywordModel.getLine(i).getKey().equalsIgnoreCase(word)) {
                            return;
                        }
                    }
                }
                // The add happens whether or not the scroll below succeeds.
                pickUpKeywordModel.addLine(line);
                // 表をView上右下に移動
                try {
                    // The new line is the last model row, but sorting can place it anywhere in the
                    // view, so it is mapped to its view index before scrolling. Any exception here
                    // is ignored, and the row stays added.
                    int i = sorterPickUp.convertRowIndexToView(pickUpKeywordModel.getRowCount()-1);
                    Rectangle r = trendWordTable.getCellRect(i, 0, true);
                    trendWordTable.scrollRectToVisible(r);
                } catch (Exception e) {

                }
                
            }
        });

    }
    
    /**
     * Copies the selected keywords, one per line, into the main frame's keyword input window, then
     * closes this window and shows that one. Rows are gathered last-selected first, so view rows
     * holding "a" then "b" give "b\na\n", with a trailing newline. With no selection it shows a
     * dialog and returns without closing.
     */
    private synchronized void addTrendPickUpSelectedRow() {
        // トレンドPickUpから、選択中のワードを関連workに設定します。
        
        // 選択行リスト（ソート後なので）
        int[] rows = trendWordTable.getSelectedRows();
        int max = rows.length; //表行数
        StringBuilder keywordText = new StringBuilder();
        
        if ( max <= 0 ) {
            MyUtil.infoDlg(trendWordTable.getParent(), "対象行が選択されていません", "選択なし");
            return;
        }
        int modelRow = 0;
        for ( int i = max -1 ; i >= 0; i--) {
            try {
                if (rows[i] >= 0) {
                    if ( sorterPickUp != null ) {
                        modelRow = sorterPickUp.convertRowIndexToModel(rows[i]);
                    } else {
                        modelRow = rows[i];
                    }
                    if (modelRow >= 0) {
                        // Each keyword is followed by a newline, including the last one.
                        keywordText.append((String)pickUpKeywordModel.getValueAt(modelRow, PickUpKeywordModel.KEYWORD_COL)).append("\n");
                    }
                }
            } catch (Exception e) {
                
            }
        }
        // キーワード入力ボックスに出力
        mainFrame.keywordInputFrame.setInputKeywordValue(keywordText.toString());
        
        beforeClose();
        // The input window is shown only after this frame has been disposed.
        mainFrame.keywordInputFrame.setVisible(true);
    }

    /**
     * Changes only the font size and keeps the family and style. Row height is 1.4 times the size,
     * truncated: size 12 gives 16.8, so rows are 16 pixels; size 10 gives 14.
     */
    synchronized void setFontSize(int size) {
        Font font = trendWordTable.getFont();
        trendWordTable.setFont(new Font(font.getName(),font.getStyle(),size));
        int rowHeight = (int)(size * 1.4);
        trendWordTable.setRowHeight(rowHeight);
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addSelectedKeywordButton;
    private javax.swing.JButton addSelectedRowsButton;
    private javax.swing.JButton addTrendKeywordButton;
    private javax.swing.JCheckBox isSameSkipCheckBox;
    private javax.swing.JCheckBox isSameTrendWordAddOffCheckBox1;
    /**
     * Public so other classes can read or change the depth options directly. The item listeners
     * keep the spinners in step when the selection changes.
     */
    public javax.swing.JCheckBox isTrendMushiCheckBox;
    public javax.swing.JCheckBox isTrendYosokuCheckBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel27;
    private javax.swing.JPanel jPanel28;
    private javax.swing.JPanel jPanel29;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JToolBar.Separator jSeparator12;
    private javax.swing.JToolBar.Separator jSeparator13;
    private javax.swing.JToolBar jToolBar3;
    private javax.swing.JButton resultMainClearButton1;
    private javax.swing.JButton resultMainListSelectedDeleteButton1;
    private javax.swing.JButton resultMainOutCSVButton1;
    private javax.swing.JButton resultMainSortOffButton2;
    private javax.swing.JButton searchURLCloseButton;
    private javax.swing.JButton startPickUpButton;
    private javax.swing.JSpinner trendMushiSpinner;
    private javax.swing.JSpinner trendSpinner;
    /**
     * The pick-up table. It shows pickUpKeywordModel through sorterPickUp, and every handler that
     * reads the selection uses it.
     */
    private javax.swing.JTable trendWordTable;
    private javax.swing.JCheckBox trend_GooCheckBox;
    private javax.swing.JCheckBox trend_GoogleCheckBox;
    private javax.swing.JCheckBox trend_KizashiCheckBox;
    private javax.swing.JCheckBox trend_UserLocalWikiCheckBox;
    private javax.swing.JCheckBox trend_YahooCheckBox;
    private javax.swing.JCheckBox trend_Yahoo_10MinCheckBox;
    private javax.swing.JCheckBox trend_Yahoo_DailyCheckBox;
    // End of variables declaration//GEN-END:variables
}
