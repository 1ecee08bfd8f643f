/*
 * Shows, in one tab, a table of META keywords gathered for a single search keyword, held in
 * metaResultModel and sorted through sorterMeta, which wraps that same model. The constructor
 * builds the widgets. The toolbar buttons then hand off to MyTableUtil for deleting and clearing
 * rows, to CSVWriteDialogEx for export, and to MainFrame row selection for jumping to the matching
 * summary rows. setSearchResultPanel has to be called before setTabIcon, the jump buttons or
 * autoSavePanel can do anything, because all of them read searchResultPanel. Until then setTabIcon
 * returns early, and autoSavePanel swallows the failure.
 */
package scouter;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;

public class MetaResultPanel extends JPanel {
    
	/**
	 * Table model holding the rows. It is shared with the table, the sorter, CSV export and
	 * auto-save, and getMetaResultModel returns this same instance.
	 */
	MetaResultModel metaResultModel = new MetaResultModel();
	/**
	 * Row sorter over metaResultModel. The user can sort columns, so a view row index from the
	 * table must pass through convertRowIndexToModel before it is used to read the model.
	 */
	public TableRowSorter       sorterMeta = null;
	private MainFrame mainFrame = null;
    /**
     * Search keyword this panel was created for. It is shown read-only in keywordTextField, and
     * its spaces are turned into underscores when it goes into export and auto-save file names.
     */
    private String reqKeyword = null;
    private SearchResultPanel searchResultPanel = null;
    
    /**
     * Prefix placed before the saved file path in the status message that autoSavePanel sends to
     * mainFrame.setInfo.
     */
    public static String AUTO_SAVE_TAG = "[AUTO SAVE]";
    
    /** Creates new form MetaResultPanel */
    public MetaResultPanel(MainFrame mainFrame , String pReqKeyword) {
    	this.mainFrame  = mainFrame;
        reqKeyword = pReqKeyword;
		// The sorter has to exist before initComponents runs, because initComponents installs it
		// on the table with setRowSorter.
		sorterMeta = new TableRowSorter(metaResultModel);
        initComponents();
        keywordTextField.setText(pReqKeyword);
        // The shared stripe renderer is installed for String and Integer columns only; columns of
        // any other class keep the table's default renderers.
        metaResultTable.setDefaultRenderer(String.class, MainFrame.stripeTableRenderer);
        metaResultTable.setDefaultRenderer(Integer.class, MainFrame.stripeTableRenderer);
        // In lite mode the CSV export button starts disabled, and setMenuIcon skips the button in
        // lite mode, so it stays disabled.
        if(MainFrame.isLiteMode){
            metaOutCSVButton.setEnabled(false);
        }
    }
    
    public void setSearchResultPanel(SearchResultPanel searchResultPanel){
        this.searchResultPanel = searchResultPanel;
    }
    
    public String getReqKeyword(){
        return reqKeyword;
    }
    
    
	public MetaResultModel getMetaResultModel(){
    	return metaResultModel;
    }
    
    /**
     * Puts MainFrame.loadingIcon on this panel's tab in searchResultPanel while running is true,
     * and passes a null icon to clear it when false. It does nothing before setSearchResultPanel,
     * and any exception from the tab update is ignored.
     */
    public synchronized void setTabIcon(boolean running){
        if(searchResultPanel == null){return;}
        try{
            ImageIcon icon = null;
            if(running){
                icon =  MainFrame.loadingIcon;
            }
            searchResultPanel.setSelectResultTabbedPaneIcon(this , icon);
        }catch(Exception ex){

        }
    }
    
    /**
     * Disables CSV export while a run is in progress and enables it again when it ends; in lite
     * mode the button is not touched.
     */
    void setMenuIcon(boolean running){
        if(!MainFrame.isLiteMode){
            metaOutCSVButton.setEnabled(!running);
        }
    }
    

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jLabel8 = new JLabel();
        jToolBar3 = new JToolBar();
        metaSelectedDeleteButton = new JButton();
        metaClearButton = new JButton();
        jSeparator10 = new JToolBar.Separator();
        metaSortOffButton = new JButton();
        jSeparator13 = new JToolBar.Separator();
        metaOutCSVButton = new JButton();
        changeViewPCButton = new JButton();
        changeViewSPButton = new JButton();
        changeYoutubeViewButton = new JButton();
        jLabel42 = new JLabel();
        metaScrollPane = new JScrollPane();
        metaResultTable = new JTable();
        keywordTextField = new JTextField();
        jLabel3 = new JLabel();

        jLabel8.setText("キーワード検索上位10サイトの含有METAキーワード  ※解析不能サイトは省略");

        jToolBar3.setFloatable(false);
        jToolBar3.setRollover(true);

        // Each toolbar button shows only an icon and a tooltip. It is not focusable, so clicking
        // it leaves keyboard focus where it was, and it forwards its action to a private handler
        // further down.
        metaSelectedDeleteButton.setIcon(new ImageIcon(getClass().getResource("/scouter/table_row_delete.png"))); 
        metaSelectedDeleteButton.setToolTipText("選択中のキーワード削除");
        metaSelectedDeleteButton.setFocusable(false);
        metaSelectedDeleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        metaSelectedDeleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        metaSelectedDeleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                metaSelectedDeleteButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(metaSelectedDeleteButton);

        metaClearButton.setIcon(new ImageIcon(getClass().getResource("/scouter/table_delete.png"))); 
        metaClearButton.setToolTipText("表のクリア");
        metaClearButton.setFocusable(false);
        metaClearButton.setHorizontalTextPosition(SwingConstants.CENTER);
        metaClearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        metaClearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                metaClearButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(metaClearButton);
        jToolBar3.add(jSeparator10);

        metaSortOffButton.setIcon(new ImageIcon(getClass().getResource("/scouter/table_sort_off.png"))); 
        metaSortOffButton.setToolTipText("表のソート解除");
        metaSortOffButton.setFocusable(false);
        metaSortOffButton.setHorizontalTextPosition(SwingConstants.CENTER);
        metaSortOffButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        metaSortOffButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                metaSortOffButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(metaSortOffButton);
        jToolBar3.add(jSeparator13);

        metaOutCSVButton.setIcon(new ImageIcon(getClass().getResource("/scouter/csv_out.png"))); 
        metaOutCSVButton.setToolTipText("CSVファイル出力");
        metaOutCSVButton.setFocusable(false);
        metaOutCSVButton.setHorizontalTextPosition(SwingConstants.CENTER);
        metaOutCSVButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        metaOutCSVButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                metaOutCSVButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(metaOutCSVButton);

        changeViewPCButton.setIcon(new ImageIcon(getClass().getResource("/scouter/go_pc_seo.png"))); 
        changeViewPCButton.setToolTipText("対応する集計(PC)行へ表示切替");
        changeViewPCButton.setFocusable(false);
        changeViewPCButton.setHorizontalTextPosition(SwingConstants.CENTER);
        changeViewPCButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        changeViewPCButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeViewPCButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(changeViewPCButton);

        changeViewSPButton.setIcon(new ImageIcon(getClass().getResource("/scouter/go_iphone_seo.png"))); 
        changeViewSPButton.setToolTipText("対応する集計(スマホ)行へ表示切替");
        changeViewSPButton.setFocusable(false);
        changeViewSPButton.setHorizontalTextPosition(SwingConstants.CENTER);
        changeViewSPButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        changeViewSPButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeViewSPButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(changeViewSPButton);

        changeYoutubeViewButton.setIcon(new ImageIcon(getClass().getResource("/scouter/go_main3.png"))); 
        changeYoutubeViewButton.setToolTipText("対応する集計(Youtube)行へ表示切替");
        changeYoutubeViewButton.setFocusable(false);
        changeYoutubeViewButton.setHorizontalTextPosition(SwingConstants.CENTER);
        changeYoutubeViewButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        changeYoutubeViewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeYoutubeViewButtonActionPerformed(evt);
            }
        });
        jToolBar3.add(changeYoutubeViewButton);

        jLabel42.setText("ダブルClick: 抽出キーワードを取得待ちリストへ追加");

        metaResultTable.setFont(new Font("MS UI Gothic", 0, 10));
        metaResultTable.setModel(metaResultModel);
        // With both row and column selection allowed, the table selects single cells rather than
        // whole rows only.
        metaResultTable.setColumnSelectionAllowed(true);
        // The table uses MainFrame's shared table popup menu.
        metaResultTable.setComponentPopupMenu(MainFrame.tablePopupMenu);
        metaResultTable.setRowSorter(sorterMeta);
        // Column reordering is locked, so the view column order always equals the model column
        // order.
        metaResultTable.getTableHeader().setReorderingAllowed(false);
        // Only the mouse listener does any work; the focus and key handlers wired next have empty
        // bodies.
        metaResultTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                metaResultTableMouseClicked(evt);
            }
        });
        metaResultTable.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                metaResultTableFocusGained(evt);
            }
        });
        metaResultTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                metaResultTableKeyPressed(evt);
            }
        });
        metaScrollPane.setViewportView(metaResultTable);

        // Read-only display of reqKeyword, which uses MainFrame.dtcp as its popup menu.
        keywordTextField.setEditable(false);
        keywordTextField.setComponentPopupMenu(MainFrame.dtcp);

        jLabel3.setText("上位サイト 含有ワード");

        // Horizontally, jLabel8 and jLabel42 share one sequence pushed apart by a stretchable gap,
        // yet the vertical group puts them on separate rows. The keyword field is fixed at 269
        // wide, and only metaScrollPane grows in both directions, with a preferred height of 273.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(metaScrollPane)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel42))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jToolBar3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(keywordTextField, GroupLayout.PREFERRED_SIZE, 269, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jToolBar3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(keywordTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel42)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(metaScrollPane, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    /**
     * Removes the selected rows through MyTableUtil. The table, model and sorter are passed
     * together because view and model row orders differ while the table is sorted.
     */
    private void metaSelectedDeleteButtonActionPerformed(ActionEvent evt) {
        MyTableUtil.deleteTableLine(metaResultTable , metaResultModel , sorterMeta);
    }

    private void metaClearButtonActionPerformed(ActionEvent evt) {
    	MyTableUtil.clearTable(metaResultTable , metaResultModel);
    }

    /**
     * Setting null sort keys drops any column sort, and the rows show again in model order.
     */
    private void metaSortOffButtonActionPerformed(ActionEvent evt) {
    	sorterMeta.setSortKeys(null);
    }

    private void metaOutCSVButtonActionPerformed(ActionEvent evt) {
        // The file name is the date string, a fixed label between underscores, then reqKeyword
        // made Windows-safe by MyUtil. For keyword "a b", the keyword part is "a_b" before that
        // cleanup.
        String fn = MyUtil.getDateString() +"_METAキーワード_"+MyUtil.replaceWindowsFileName(reqKeyword.replace(" " ,"_"))+".csv";
       
        
        // Export uses MainFrame's default encoding, separator and first-row setting, and the
        // dialog starts in the last export directory.
        File ret = CSVWriteDialogEx.csvWriteFromTable(mainFrame,
                metaResultTable , this.metaResultModel ,
                MainFrame.defCSVEncode ,MainFrame.defCSVSepStr , MainFrame.defCSVFirstRowSkip , null , MainFrame.lastExportMetaOpenCSVDir , fn);
        
        // Only a directory result is kept as the next starting directory and saved through
        // saveToolOptionSetting; a null result or a plain file leaves the setting unchanged.
        if(ret != null && ret.isDirectory()){
            MainFrame.lastExportMetaOpenCSVDir = ret;
			mainFrame.saveToolOptionSetting();
        }
    }

    /**
     * A double-click maps the clicked view row to a model row through sorterMeta, so the correct
     * keyword is read even while the table is sorted. The keyword is then added to mainFrame's
     * keyword list as a new BaseLine with empty text and -1 numeric fields, with scrolling to the
     * new row. A double-click outside any row gives row -1; the exception this causes in the
     * conversion is swallowed, so nothing is added.
     */
    private void metaResultTableMouseClicked(MouseEvent evt) {
        if(evt.getClickCount() == 2){
            try{
                int row = this.sorterMeta.convertRowIndexToModel(metaResultTable.rowAtPoint(evt.getPoint()));
                mainFrame.addKeywordRowWithScroll(new BaseLine((String) metaResultModel.getValueAt(row , MetaResultModel.META_KEYWORD_COL) , 
                "" , -1.0F , -1.0F , -1) ,true);
            }catch(Exception ex){}
        }
    }

    private void metaResultTableFocusGained(FocusEvent evt) {

    }

    private void metaResultTableKeyPressed(KeyEvent evt) {
    }

    private void changeYoutubeViewButtonActionPerformed(ActionEvent evt) {
        selectYoutubeTab();
    }

    private void changeViewPCButtonActionPerformed(ActionEvent evt) {
        selectSEOPCTab();
    }

    private void changeViewSPButtonActionPerformed(ActionEvent evt) {
        selectSEOSPTab();
    }

    /**
     * Walks mainFrame.resultMozTableModel from the top, selects the first row whose keyword column
     * equals this tab's full title through setSelectedMozRow, and stops there. A row with a null
     * keyword throws and is skipped by the catch, and nothing is selected when no row matches.
     */
    private synchronized void selectSEOPCTab(){
        String tabStr = searchResultPanel.getTabFullTitle();
        for(int i=0;i < mainFrame.resultMozTableModel.getRowCount() ; i++){
            try{
                if(mainFrame.resultMozTableModel.getValueAt(i, ResultMozTableModel.KEYWORD_COL).equals(tabStr)){
                    mainFrame.setSelectedMozRow(i);
                    break;
                }
            }catch(Exception ex){continue;}
        }
    }
    /**
     * Same search as selectSEOPCTab, over resultMozTableModelSP, selecting through
     * setSelectedMozRowSP.
     */
    private synchronized void selectSEOSPTab(){
        // The SP table is read with ResultMozTableModel.KEYWORD_COL, the same column index used
        // for the PC table.
        String tabStr = searchResultPanel.getTabFullTitle();
        for(int i=0;i < mainFrame.resultMozTableModelSP.getRowCount() ; i++){
            try{
                if(mainFrame.resultMozTableModelSP.getValueAt(i, ResultMozTableModel.KEYWORD_COL).equals(tabStr)){
                    mainFrame.setSelectedMozRowSP(i);
                    break;
                }
            }catch(Exception ex){continue;}
        }
    }

    /**
     * Runs the same search over mainFrame.resultYoutubeTableModel using that model's own
     * KEYWORD_COL, and selects the match through setSelectedYoutubeRow.
     */
    private synchronized void selectYoutubeTab(){
        String tabStr = searchResultPanel.getTabFullTitle();
        for(int i=0;i < mainFrame.resultYoutubeTableModel.getRowCount() ; i++){
            try{
                if(mainFrame.resultYoutubeTableModel.getValueAt(i, ResultYoutubeTableModel.KEYWORD_COL).equals(tabStr)){
                    mainFrame.setSelectedYoutubeRow(i);
                    break;
                }
            }catch(Exception ex){continue;}
        }
    }
    
    
    /**
     * Keeps the current font name and style and changes only the size. Row height becomes 1.4
     * times the size, truncated to int: size 10 gives 14, and size 11 gives 15, since 15.4 is cut
     * down.
     */
    public synchronized void setFontSize(int size){
        Font font = this.metaResultTable.getFont();
        metaResultTable.setFont(new Font(font.getName(),font.getStyle(),size));
        int rowHeight = (int)(
                size * 1.4);
        metaResultTable.setRowHeight(rowHeight);
    }
    

	/**
	 * Writes the whole model as CSV into searchResultPanel's auto-save directory, then reports the
	 * file path prefixed with AUTO_SAVE_TAG. It always uses Windows-31J encoding and a space
	 * separator instead of the user's export settings. Nothing is written when the directory is
	 * null or not a directory, and every exception is swallowed, including the one raised when
	 * searchResultPanel is null.
	 */
	void autoSavePanel() {
        try{
            File dir = searchResultPanel.getAutoSaveDir();
            String typeStr = "上位含有ワード";
            if(dir != null && dir.isDirectory()){
                // Unlike the manual export name, nothing separates the date string, the label and
                // the keyword here.
                String fn = MyUtil.getDateString() +typeStr +MyUtil.replaceWindowsFileName(reqKeyword.replace(" " ,"_")) + ".csv";
                File file = new File(dir , fn);
                CSVWriteDialog.saveCSVFileStart(file , mainFrame,
                        this.metaResultModel , "Windows-31J" , " " , false , null);
                mainFrame.setInfo(AUTO_SAVE_TAG + file.getAbsolutePath());
            }
        }catch(Exception ex){}
        
    }

    /**
     * Widgets created in initComponents. Outside that method, only metaResultTable,
     * keywordTextField and metaOutCSVButton are used.
     */
    private JButton changeViewPCButton;
    private JButton changeViewSPButton;
    private JButton changeYoutubeViewButton;
    private JLabel jLabel3;
    private JLabel jLabel42;
    private JLabel jLabel8;
    private JToolBar.Separator jSeparator10;
    private JToolBar.Separator jSeparator13;
    private JToolBar jToolBar3;
    private JTextField keywordTextField;
    private JButton metaClearButton;
    private JButton metaOutCSVButton;
    private JTable metaResultTable;
    private JScrollPane metaScrollPane;
    private JButton metaSelectedDeleteButton;
    private JButton metaSortOffButton;
}
