/*
 * Holds one keyword search's results as an inner tabbed pane of PC rank, smartphone rank and
 * top-word panels, and supplies the outer tab header with its loading icon and close button. The
 * constructor works out the optional auto-save folder from the tool properties. The add methods
 * then append sub-panels, keep references to them and link them back to this panel. Once both rank
 * panels are set, the check methods compare PC and smartphone rows and write cross-references into
 * column 12 through setColValue, which waits on the event thread, so those checks run from a
 * worker thread.
 */
package scouter;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class SearchResultPanel extends javax.swing.JPanel {
	private MainFrame mainFrame = null;
        /**
         * Copied from the frame at construction and returned unchanged by getPanelID.
         */
        private String unqID="";
        String reqKeyword=null;
        JPanel tabPanel;
        JLabel tabLabel;
	/**
	 * Null means auto-save is off or the configured path was rejected; otherwise it points at this
	 * search's own subfolder.
	 */
	private File autoSaveDir = null;
	public static final String TAB_LABEL_RANK ="ランキング解析(PC)";
	public static final String TAB_LABEL_META ="上位含有ワード(PC)";
	public static final String TAB_LABEL_RANK_SP ="ランキング解析(ｽﾏﾎ)";
	public static final String TAB_LABEL_META_SP ="上位含有ワード(ｽﾏﾎ)";

	private KeywordRankResultPanel keywordRankResultPanel = null;
	private KeywordRankResultPanel keywordRankResultPanelSP = null;
	private MetaResultPanel metaResultPanel = null;
	
	/**
	 * These prefixes are joined with a rank and written into column 12, e.g. "PC@3".
	 */
	public static final String PC_LABEL_RANK = "PC@";
	public static final String SP_LABEL_RANK = "ｽﾏﾎ@";

    public SearchResultPanel(MainFrame mainFrame,String reqKeyword) {
		super();
		this.mainFrame=mainFrame;
                this.reqKeyword=reqKeyword;
                this.unqID=this.mainFrame.getUnqID();
		initComponents();
		tabPanel=createTabPanel(reqKeyword,MainFrame.loadingIcon);

                // Only the value "1" turns auto-save on; a missing key defaults to "0".
                String tmpStr=MainFrame.toolProperties.getProperty("AUTO_SAVE_ON", "0");

                if (tmpStr.equals("1")){
					//自動保存 ON
					tmpStr=MainFrame.toolProperties.getProperty("AUTO_SAVE_PATH","");
					if (tmpStr.isEmpty()){
						mainFrame.setInfo("[AUTO保存パスNG]保存用パスが空です");
					}else{
						autoSaveDir=new File(tmpStr);
						// A path that is not an existing directory, or one that is not writable,
						// is reset to null so getAutoSaveDir reports auto-save as off.
						if (autoSaveDir.isDirectory()==false){
							mainFrame.setInfo("[AUTO保存パスNG] 存在しないパス書込権限なし"+tmpStr);
							autoSaveDir=null;
						}else{
							if (autoSaveDir.canWrite()==false){
							  mainFrame.setInfo("[AUTO保存パスNG] 存在しないパス書込権限なし"+tmpStr);
							   autoSaveDir=null;
							}
						}
					}
                }
             try{   
           	//フォルダ作成
        	if (autoSaveDir!=null){
        		try{
        			String ts=MainFrame.timeFormat.format(new Date(System.currentTimeMillis()));
					// Each search gets its own subfolder named from the current time and the
					// keyword, with characters unfit for Windows file names replaced; an existing
					// folder of that name is reused as is.
					autoSaveDir=new File(autoSaveDir,ts+"_"+MyUtil.replaceWindowsFileName(reqKeyword));
        			if (autoSaveDir.exists()==false){
        				autoSaveDir.mkdirs();
        				// Only a newly made folder is reported through setInfo.
        				mainFrame.setInfo("[AUTO保存パス_フォルダ自動作成] "+this.autoSaveDir.getAbsolutePath());
        			}
        			//自動保存パス作成 Ok
        		}catch(Exception err){}
        	}
             }catch(Exception err){
           	  if (MainFrame.DEBUG) err.printStackTrace();
             }
	}
    
    /**
	 * @param keywordRankResultPanel the keywordResultPanel to set
	 */
	public void setKeywordRankResultPanel(KeywordRankResultPanel keywordRankResultPanel) {
		this.keywordRankResultPanel = keywordRankResultPanel;
	}

	/**
	 * @return the keywordResultPanel
	 */
	public KeywordRankResultPanel getKeywordRankResultPanel() {
		return keywordRankResultPanel;
	}

	/**
	 * @param keywordRankResultPanelSP the keywordRankResultPanelSP to set
	 */
	public void setKeywordRankResultPanelSP(
			KeywordRankResultPanel keywordRankResultPanelSP) {
		this.keywordRankResultPanelSP = keywordRankResultPanelSP;
	}

	/**
	 * @param metaResultPanel the metaResultPanel to set
	 */
	public void setMetaResultPanel(MetaResultPanel metaResultPanel) {
		this.metaResultPanel = metaResultPanel;
	}

	/**
	 * @return the metaResultPanel
	 */
	public MetaResultPanel getMetaResultPanel() {
		return metaResultPanel;
	}

	/**
	 * @return the keywordRankResultPanelSP
	 */
	public KeywordRankResultPanel getKeywordRankResultPanelSP() {
		return keywordRankResultPanelSP;
	}

	 public String getTabFullTitle(){
	    	return reqKeyword;
	    }
	 
    /**
     * Titles longer than 10 characters keep their first 8 plus "…", so a 12-character keyword
     * shows as 9 characters; titles of 9 or 10 characters stay whole.
     */
    private static String cutLongString(String src){
    	String ret=src;
    	if (src.length()>10){
    		//10字超はカット
    		ret=src.substring(0, 8)+"…";
    	}
    	return ret;
    }
	
	/**
	 * Builds the header that the outer result pane shows for this search; the text label is kept
	 * in tabLabel so that setTabIcon can swap its icon later.
	 */
	private JPanel createTabPanel(String title, ImageIcon icon) {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		tabLabel = new JLabel(SearchResultPanel.cutLongString(title), icon, SwingConstants.LEFT);
		panel.add(tabLabel);

		JLabel closeLabel = new JLabel(MainFrame.tabcloseIcon);
		closeLabel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				Component tabComp = (Component)e.getSource();
				// The listener sits on the close label, so its parent is this header panel, which
				// is what the outer tabbed pane knows as the tab component.
				tabComp = tabComp.getParent();
				int index = mainFrame.resultTabbedPane.indexOfTabComponent(tabComp);
				// 終了確認ダイアログ
				int ans = JOptionPane.showConfirmDialog(tabComp, "この結果タブを閉じてよろしいですか？",
						"結果クローズ確認", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Cancel or dismissing the dialog leaves the tab open.
				if (ans == JOptionPane.OK_OPTION) {
					//Keywordタブ削除
					mainFrame.keywordResultTabRemove(index);
				}
			}
		});
		panel.add(closeLabel);
		return panel;
	}
/**
 * getPanelID
 * @return (unqID)
 */
public String getPanelID(){
 return unqID;
}

/**
 * Null is ignored. The panel gets the frame's current font size, is appended as the last tab with
 * the loading icon and a tooltip built from its keyword, and is linked back here so it can update
 * its own tab. The SP and meta variants below repeat these steps.
 */
public synchronized void addKeywordRankResultPanel(KeywordRankResultPanel keywordRankResultPanel){
	if (keywordRankResultPanel!=null){
		int size = mainFrame.getNowFontSize();
			keywordRankResultPanel.setFontSize(size);
           getSelectResultTabbedPane().insertTab(TAB_LABEL_RANK, MainFrame.loadingIcon, keywordRankResultPanel,
        		   keywordRankResultPanel.getReqKeyword()+"での検索順位結果(PC)",
				getSelectResultTabbedPane().getTabCount());
           keywordRankResultPanel.setSearchResultPanel(this);
           setKeywordRankResultPanel(keywordRankResultPanel);
	}
}

public synchronized void addKeywordRankResultPanelSP(KeywordRankResultPanel keywordRankResultPanelSP){
	if (keywordRankResultPanelSP!=null){
		int size = mainFrame.getNowFontSize();
			keywordRankResultPanelSP.setFontSize(size);
           getSelectResultTabbedPane().insertTab(TAB_LABEL_RANK_SP, MainFrame.loadingIcon, keywordRankResultPanelSP,
        		   keywordRankResultPanelSP.getReqKeyword()+"での検索順位結果(ｽﾏﾎ)",
				getSelectResultTabbedPane().getTabCount());
           keywordRankResultPanelSP.setSearchResultPanel(this);
           setKeywordRankResultPanelSP(keywordRankResultPanelSP);
	}
}
public synchronized void addMetaResultPanel(MetaResultPanel metaResultPanel){
	if (metaResultPanel!=null){
		int size = mainFrame.getNowFontSize();
			metaResultPanel.setFontSize(size);
           getSelectResultTabbedPane().insertTab(TAB_LABEL_META, MainFrame.loadingIcon, metaResultPanel,
        		   metaResultPanel.getReqKeyword()+"での上位含有ワード",
				getSelectResultTabbedPane().getTabCount());
           metaResultPanel.setSearchResultPanel(this);
           setMetaResultPanel(metaResultPanel);
	}
}
/**
 * Tabアイコンを変更
 * @param component
 * @param icon
 */
synchronized void setSelectResultTabbedPaneIcon(Component component, ImageIcon icon){
// indexOfComponent gives -1 for a component that is not one of the tabs, such as one already
// removed, and then nothing changes; the title setter below follows the same rule.
int index=getSelectResultTabbedPane().indexOfComponent(component);
if (index!=-1){
	getSelectResultTabbedPane().setIconAt(index, icon);
}
}
/**
 * Tab名を変更
 * @param component
 * @param title
 */
synchronized void setSelectResultTabbedPaneTitle(Component component, String title){
int index=getSelectResultTabbedPane().indexOfComponent(component);
if (index!=-1){
	getSelectResultTabbedPane().setTitleAt(index, title);
}
}
    
	private void initComponents() {
      
        selectResultTabbedPane = new javax.swing.JTabbedPane();
               javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The tabbed pane fills the whole panel in both directions, preferring 580 by 449 and
        // growing without limit.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(selectResultTabbedPane,
                javax.swing.GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(selectResultTabbedPane,
                javax.swing.GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)
        );
    }

    private javax.swing.JTabbedPane selectResultTabbedPane;

	/**
	 * 削除前処理
	 */
	void beforeClose() {
		// Forwards the close notice only to rank panels, recognised by a class-name substring
		// before the cast; meta panels get none.
		int imax=getSelectResultTabbedPane().getTabCount();
		Component c=null;
		for(int i=0;i<imax;++i){
			c=getSelectResultTabbedPane().getComponent(i);
			String className=c.getClass().getName();
			if(className.indexOf("KeywordRankResultPanel")!=-1){
				KeywordRankResultPanel panel=(KeywordRankResultPanel )c;
				panel.beforeClose();
			}
		}
		
	}
	
	
	/**
	 * Returns null when no tab is selected (index -1) or the selected tab is not a rank panel,
	 * e.g. the top-word tab.
	 */
	public DefaultTableModel getSelectedResultModel(){
		DefaultTableModel defaultTableModel=null;
		int index=getSelectResultTabbedPane().getSelectedIndex();
		if (index >=0){
			Component c=getSelectResultTabbedPane().getComponentAt(index);
			String cName=c.getClass().getName();
			if(cName.indexOf("KeywordRankResultPanel")!=-1){
				KeywordRankResultPanel panel=(KeywordRankResultPanel)c;
				defaultTableModel=panel.getKeywordResultModel();
			}
		}
		return defaultTableModel;
	}

	/**
	 * 選択中のテーブルを取得
	 * @return 選択されているタブのテーブル
	 */
	public JTable getSelectedResultTable(){
		// Same rule as getSelectedResultModel: null unless the selected tab is a rank panel.
		JTable table=null;
		int index=getSelectResultTabbedPane().getSelectedIndex();
		if (index >=0){
			Component c=getSelectResultTabbedPane().getComponentAt(index);
			String cName=c.getClass().getName();
			if(cName.indexOf("KeywordRankResultPanel")!=-1){
				KeywordRankResultPanel panel=(KeywordRankResultPanel)c;
				table=panel.getKeywordResultTable();
			}
		}
		return table;
	}

	
	/**
	 * 子パネルのローディングアイコン停止
	 */
	void stopSubPanelLoadingIcon(){
		// Queued to the event thread so it may be called from any thread; it returns at once and
		// later clears the icon of every inner tab.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				try{
					int imax=getSelectResultTabbedPane().getTabCount();
					for(int i=0;i<imax;++i){
						getSelectResultTabbedPane().setIconAt(i, null);
					}
				}catch(Exception e){
					
				}
			}
		});
	}

	/**
	 * @return the autoSaveDir
	 */
	public File getAutoSaveDir() {
		return autoSaveDir;
	}

	/**
	 * @return the selectResultTabbedPane
	 */
	public JTabbedPane getSelectResultTabbedPane() {
		return selectResultTabbedPane;
	}
	

	/**
	 * Switches the outer header label between the loading icon (true) and no icon (false).
	 */
	public void setTabIcon(boolean isRunning){
		try{
			ImageIcon icon=null;
			if(isRunning){
				icon=MainFrame.loadingIcon;
			}
			tabLabel.setIcon(icon);
		}catch(Exception e){
			
		}
	}
	/**
	 * タブを選択する
	 * @param component
	 */
	synchronized void selectTabComponent(final Component component){
			// Does nothing when the component is not one of the inner tabs.
			int idx=selectResultTabbedPane.indexOfComponent(component);
			if ( idx !=-1){
				selectResultTabbedPane.setSelectedIndex(idx);
			}
	}
	
	/**
	 * PC結果の乖離数チェック
	 */
	int checkPCkairi(){
		// Counts PC rows with no smartphone counterpart. The count starts at the PC row count and
		// drops by one for each PC row whose URL (column 3) or title (column 2) equals a
		// smartphone row's, ignoring case; 10 PC rows with 7 matches return 3. Both rank panels
		// must be set first.
		int count=0;
		CommonResultModel pcModel =keywordRankResultPanel.getKeywordResultModel();
		CommonResultModel spModel =keywordRankResultPanelSP.getKeywordResultModel();
		
		String titleStr="";
		String titleStr2="";
		String urlStr="";
		String urlStr2="";
		int tmpRank=-1;
		String chkStr="";
		
		count=pcModel.getRowCount();
		for(int i=0;i<pcModel.getRowCount();++i){
			try{
				chkStr="";
				urlStr=(String)pcModel.getValueAt(i, 3);
				titleStr=(String)pcModel.getValueAt(i, 2);

				for(int j=0;j<spModel.getRowCount();++j){
					urlStr2=(String)spModel.getValueAt(j, 3);
					titleStr2=(String)spModel.getValueAt(j, 2);

					// The first matching smartphone row wins, and its rank from column 1 becomes a
					// mark such as "ｽﾏﾎ@4".
					if (urlStr.equalsIgnoreCase(urlStr2) || titleStr.equalsIgnoreCase(titleStr2)){
						tmpRank=(Integer)spModel.getValueAt(j, 1);
						chkStr=SP_LABEL_RANK+tmpRank;
						//KairiFlg
						--count;
						break;
					}//SP @ HIT
				}//SP ROW LOOP END
				// Unmatched rows get an empty string, which clears any earlier mark. An exception
				// while reading a row skips this write and leaves the row counted as unmatched.
				setColValue(pcModel, i, 12, chkStr);
			}catch(Exception err){}
		}//PC LOOP END
		return count;
	}
	

	/**
	 * SP適性(○)の行の割合(%)を計算
	 */
	double checkSPPer(boolean isPC){
		// Counts rows whose column 11 holds "○", read from the PC model or, when isPC is false,
		// from the smartphone model.
		double count=0d;
		CommonResultModel model =keywordRankResultPanel.getKeywordResultModel();
		if (isPC==false){
			model =keywordRankResultPanelSP.getKeywordResultModel();
		}
		
		// The result is a percentage, so 3 of 12 rows give 25.0; with zero rows the double
		// division is 0/0 and yields NaN.
		int imax=model.getRowCount();
		String tmp="";
		for(int i=0;i<imax;++i){
			try{
				tmp=(String)model.getValueAt(i, 11);
				if ((tmp != null) && tmp.equals("○")){
					//適性値なら
					count+=1d;
				}//tmp
			}catch(Exception e){}
		}
		//割合計算
		return count/imax*100d;
	}
	/**
	 * SP結果の乖離数チェック
	 */
	int checkSPkairi(){
		// Mirrors checkPCkairi with the roles swapped: it counts smartphone rows that are absent
		// from the PC results and marks matched rows with "PC@" plus the PC rank.
		int count=0;
		CommonResultModel pcModel =keywordRankResultPanel.getKeywordResultModel();
		CommonResultModel spModel =keywordRankResultPanelSP.getKeywordResultModel();
		
		String titleStr="";
		String titleStr2="";
		String urlStr="";
		String urlStr2="";
		int tmpRank=-1;
		String chkStr="";
		
		count=spModel.getRowCount();
		for(int i=0;i<spModel.getRowCount();++i){
			try{
				chkStr="";
				urlStr=(String)spModel.getValueAt(i, 3);
				titleStr=(String)spModel.getValueAt(i, 2);

				for(int j=0;j<pcModel.getRowCount();++j){
					urlStr2=(String)pcModel.getValueAt(j, 3);
					titleStr2=(String)pcModel.getValueAt(j, 2);

					if (urlStr.equalsIgnoreCase(urlStr2) || titleStr.equalsIgnoreCase(titleStr2)){
						tmpRank=(Integer)pcModel.getValueAt(j, 1);
						chkStr=PC_LABEL_RANK+tmpRank;
						//KairiFlg
						--count;
						break;
					}//PC @ HIT
				}//PC ROW LOOP END
				// As in the PC check, unmatched rows are written an empty string.
				setColValue(spModel, i, 12, chkStr);
			}catch(Exception err){}
		}//SP LOOP END
		return count;
	}
	
	/**
	 * Blocks the caller until the event thread has written the cell. invokeAndWait throws an Error
	 * on the event thread, so callers must run off it. No lock of this panel is held while waiting.
	 */
	public  void setColValue(final CommonResultModel model,final int modelRow,final int col,final String value) {
		  // Exceptions from the wait and from the model write are both dropped, so the caller
		  // cannot tell whether the cell changed.
		  try {
		   SwingUtilities.invokeAndWait(new Runnable() {
		    public void run() {
		     try{
		      model.setValueAt(value, modelRow, col);
		     }catch (Exception e1) {}
		    }
		   });
		  } catch (Exception e) {
		  }
	}
	
	
	/**
	 * フォントの大きさを変更
	 * @param size
	 */
	public synchronized void setFontSize(int size){
		// Each panel is guarded on its own, so a failure in one still lets the others resize;
		// unset panels are skipped.
		try{
			if (keywordRankResultPanel!=null)keywordRankResultPanel.setFontSize(size);
		}catch(Exception e){

		}
		try{
			if (keywordRankResultPanelSP!=null)keywordRankResultPanelSP.setFontSize(size);
		}catch(Exception e){

		}
		try{
			if (metaResultPanel!=null)metaResultPanel.setFontSize(size);
		}catch(Exception e){

		}
	
	}
   
}
