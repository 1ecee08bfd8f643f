/*
 * Shows ranking rows from several sites in a non-modal Swing dialog, as a sortable table and a
 * JFreeChart line chart limited to a date range. The constructor finds the first range from each
 * row's date strings at indexes 6 and 7. It builds the table model and sorter before
 * initComponents, embeds a ChartPanel, then calls updateDataTableAndLineChart. That method
 * rebuilds the table rows and regenerates the chart from the four source check boxes and the
 * shared startDate/endDate fields. The update button replaces those fields only after checking the
 * range; the PDF and CSV buttons export the same data.
 */
package brisalia;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

import scouter.MainFrame;

public class ChartHikakuDialog extends javax.swing.JDialog {
	/**
	 * Owning frame; supplies the window owner, size, font, temporary directory, CSV settings and
	 * the util instance used for CSV export.
	 */
	RankingMainFrame parent=null;
	/**
	 * Set to 70% of the parent's width and height in the constructor, then passed to setSize.
	 */
	int dialogWidth=0;
	int dialogHeight=0;
	
	/**
	 * Column headers come from viewColumnArrayList; its rows are cleared and refilled on each call
	 * to updateDataTableAndLineChart.
	 */
	public DefaultTableModel dataTableModel=null;
	/**
	 * Attached to dataTable inside initComponents; its sort keys are saved and restored around
	 * every table rebuild.
	 */
	public TableRowSorter dataTableSorter=null;
	/**
	 * Header names for the table model, also passed to the PDF report.
	 */
	ArrayList viewColumnArrayList=null;
	
	/**
	 * Earliest parseable index-6 date across dataArray, later replaced by a validated calendar
	 * choice; stays null if no row yields a date.
	 */
	Date startDate=null;
	/**
	 * Latest parseable index-7 date, or startDate when only a start date was found.
	 */
	Date endDate=null;

	/**
	 * Computed once per dialog, so every PDF export from the same dialog writes to the same
	 * temporary file name.
	 */
	String unqNo=RankingMainFrame.unqFormat.format(new java.util.Date(System.currentTimeMillis()));
    
	/**
	 * Each element is itself an ArrayList for one site: indexes 1 to 3 fill the table and indexes
	 * 6 and 7 hold date strings. The whole list is handed to the chart and PDF builders.
	 */
	private ArrayList dataArray=null;
	
	/**
	 * Opens non-modal over the parent's main frame, so the user can keep working in that frame
	 * while this dialog is open.
	 */
	public ChartHikakuDialog(RankingMainFrame parent,ArrayList dataArray,ArrayList viewColumnArrayList) {
		super(parent.mainFrame, false);
		this.parent=parent;
		this.viewColumnArrayList=viewColumnArrayList;
		this.dataArray=dataArray;
		
		// Scans every row to widen the range: with date1 values 3 and 1 (in day order) and date2
		// values 5 and 9, startDate ends at 1 and endDate at 9.
		int dmax=dataArray.size();
		java.sql.Date tmpDate=null;
		ArrayList siteArrayList=null;
		for(int d=0;d<dmax;d++){
			siteArrayList=(ArrayList)this.dataArray.get(d);
			// java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d. A badly formatted string, a null,
			// a non-String value or a row too short makes this bound skip that row without any
			// message.
			try{
				tmpDate=java.sql.Date.valueOf((String)siteArrayList.get(6)); //date1
				if(startDate==null || tmpDate.before(startDate)){
					startDate=tmpDate;
				}
			}catch(Exception ex){
			}
			// A separate try, so a bad date2 does not discard a good date1 from the same row.
			try{
				tmpDate=java.sql.Date.valueOf((String)siteArrayList.get(7)); //date2
				if(endDate==null || tmpDate.after(endDate)){
					endDate=tmpDate;
				}
			}catch(Exception ex2){
			}
		}

		// Must exist before initComponents, because initComponents sets this model and sorter on
		// dataTable.
		dataTableModel=new DefaultTableModel(viewColumnArrayList.toArray(),0);
		dataTableSorter=new TableRowSorter<DefaultTableModel>(dataTableModel);

		initComponents();
		
		// CP is created after initComponents and before the first updateDataTableAndLineChart
		// call, which calls setChart on it. The chart panel's GroupLayout is replaced with
		// BorderLayout so the chart fills the panel.
		CP=new ChartPanel(null);
		// Mouse drag zoom is turned off on the embedded chart.
		CP.setMouseZoomable(false);
		this.chartPanel.setLayout(new java.awt.BorderLayout());
		this.chartPanel.add(CP,java.awt.BorderLayout.CENTER);
		this.chartPanel.validate();
		
		// If no date parsed at all, the calendars keep their own initial values, and the first
		// chart gets null bounds.
		if(startDate!=null){
			startCalenderCombo.setDate(startDate);
			if(endDate==null){
				endDate=startDate;
			}
		}
		if(endDate!=null){
			endCalenderCombo.setDate(endDate);
		}
		
		// The parent's width and height scaled to 70%, e.g. a 1000x800 parent gives a 700x560
		// dialog.
		dialogHeight=(int)(parent.height*0.7);
		dialogWidth=(int)(parent.width*0.7);
		this.setSize(dialogWidth, dialogHeight);
		this.setTitle("検索ランキング推移（比較）");
		
		dataTable.setDefaultRenderer(Object.class,new DataTableRenderer());
        
        String unqID=RankingMainFrame.unqFormat.format(new java.util.Date(System.currentTimeMillis()));
        // The first fill of the table and chart, using the range found above and the check boxes,
        // which initComponents has set to selected.
        updateDataTableAndLineChart(unqID);
        
        // The initial order is ascending on the first column; later rebuilds keep whatever order
        // the user has picked since.
        ArrayList sortKeys=new ArrayList();
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        dataTableSorter.setSortKeys(sortKeys);
        
        dataTable.setFont(parent.nowFont);
        googleCheckBox.setSelected(true);
        yahooCheckBox.setSelected(true);
        
        // Places the divider at one third of the split pane's current height, which comes from the
        // pack() at the end of initComponents.
        jSplitPane1.setDividerLocation(jSplitPane1.getHeight()/3);
        
		// In lite mode the CSV export button stays disabled for the dialog's lifetime.
		if(MainFrame.isLiteMode){
			this.csvReportButton.setEnabled(false);
        }
        
	}
	/**
	 * Rebuilds the table from dataArray, then builds a new chart for the current check boxes and
	 * startDate/endDate and swaps it into CP. The table is not filtered by date; only the chart
	 * receives the range.
	 */
	private void updateDataTableAndLineChart(String unqID){
		JFreeChart jFreeChart=null;
		ArrayList rowArrayList=null;
		int dmax=dataArray.size();
		String tmpStr="";
		ArrayList siteArrayList=null;

		//データ値の書き換え処理
		List backupSortKeys=dataTableSorter.getSortKeys();
		dataTableModel.setRowCount(0);//初期化（すべての行を削除）
		
		// Empty values are dropped rather than kept as blanks, so later cells move left: if index
		// 2 is empty, the index 3 value lands in the second table column.
		for(int d=0;d<dmax;d++){
			try{
				rowArrayList=new ArrayList();
				siteArrayList=(ArrayList)dataArray.get(d);
				// only non-empty values of columns 1 to 3 go into the row
				tmpStr=(String)siteArrayList.get(1);
				if(tmpStr!=null && tmpStr.length()>0){
					rowArrayList.add(tmpStr);
				}
				tmpStr=(String)siteArrayList.get(2);
				if(tmpStr!=null && tmpStr.length()>0){
					rowArrayList.add(tmpStr);
				}
				tmpStr=(String)siteArrayList.get(3);
				if(tmpStr!=null && tmpStr.length()>0){
					rowArrayList.add(tmpStr);
				}

				// Rows can be shorter than the header; missing trailing cells are left empty by
				// DefaultTableModel.
				dataTableModel.addRow(rowArrayList.toArray());
			}catch(Exception ex){
			}
		}

		dataTableSorter.setSortKeys(backupSortKeys);
				
		// The four selected flags and the current range go to the chart builder; the third flag is
		// always false here.
		jFreeChart=MyUtil.getJFreeHikakuChart(dataArray,googleCheckBox.isSelected(),yahooCheckBox.isSelected(),false,googleSPCheckBox.isSelected(),yahooSPCheckBox.isSelected(),startDate,endDate);
		CP.setChart(jFreeChart);
	}



	/**
	 * The offset moves the dialog right and down by the same amount, e.g. offset 20 places it 20
	 * px right of and below the centred spot, so dialogs opened with growing offsets cascade.
	 */
	public void showDialog(int offset){
		this.pack();
		this.setLocationRelativeTo(parent);
		this.setLocation(this.getLocation().x+offset,this.getLocation().y+offset);
		this.setVisible(true);
	}
	/**
	 * Shared by the window close box and the close button; because of DO_NOTHING_ON_CLOSE, these
	 * are the only ways the dialog is disposed.
	 */
	private void beforeClose(){
		this.setVisible(false);
		this.dispose();
	}
	
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		//GEN-BEGIN:initComponents
		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		viewReportButton = new javax.swing.JButton();
		closeButton = new javax.swing.JButton();
		csvReportButton = new javax.swing.JButton();
		canvas1 = new java.awt.Canvas();
		jPanel2 = new javax.swing.JPanel();
		jLabel7 = new javax.swing.JLabel();
		googleCheckBox = new javax.swing.JCheckBox();
		yahooCheckBox = new javax.swing.JCheckBox();
		startCalenderCombo = new jp.co.flatsoft.fscomponent.FSCalenderCombo();
		endCalenderCombo = new jp.co.flatsoft.fscomponent.FSCalenderCombo();
		dataUpdateButton = new javax.swing.JButton();
		googleSPCheckBox = new javax.swing.JCheckBox();
		yahooSPCheckBox = new javax.swing.JCheckBox();
		jSplitPane1 = new javax.swing.JSplitPane();
		jPanel3 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		dataTable = new javax.swing.JTable();
		jLabel4 = new javax.swing.JLabel();
		jPanel4 = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		chartPanel = new javax.swing.JPanel();

		// The window close box does nothing by itself, so the window listener below must route it
		// to beforeClose.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		jPanel1.setBackground(new java.awt.Color(51, 51, 51));
		jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/report.png")));

		viewReportButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/page_white_acrobat.png")));
		viewReportButton.setText("PDF出力");
		viewReportButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				viewReportButtonActionPerformed(evt);
			}
		});

		closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/cancel.png")));
		closeButton.setText("閉じる");
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeButtonActionPerformed(evt);
			}
		});

		csvReportButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/csv_out.png")));
		csvReportButton.setText("CSV出力");
		csvReportButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				csvReportButtonActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
				.addComponent(jLabel1)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(csvReportButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(viewReportButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(closeButton)
				.addContainerGap())
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel1)
					.addGroup(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(closeButton)
							.addComponent(viewReportButton)
							.addComponent(csvReportButton))))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("データ表示オプション"));
		jLabel7.setText("～");

		// All four source check boxes start selected, so the first chart and report include every
		// source.
		googleCheckBox.setSelected(true);
		googleCheckBox.setText("Google(PC)");

		yahooCheckBox.setSelected(true);
		yahooCheckBox.setText("Yahoo(PC)");

		// The calendar combos take a small fixed font so they fit the 45 px options panel height
		// set in the main layout.
		startCalenderCombo.setFont(new java.awt.Font("MS UI Gothic", 0, 10));
		startCalenderCombo.setMinimumSize(new java.awt.Dimension(67, 14));

		endCalenderCombo.setFont(new java.awt.Font("MS UI Gothic", 0, 10));

		dataUpdateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/brisalia/arrow_refresh.png")));
		dataUpdateButton.setText("表示更新");
		dataUpdateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				dataUpdateButtonActionPerformed(evt);
			}
		});

		googleSPCheckBox.setSelected(true);
		googleSPCheckBox.setText("Google(スマホ)");

		yahooSPCheckBox.setSelected(true);
		yahooSPCheckBox.setText("Yahoo(スマホ)");

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(googleCheckBox)
				.addGap(18, 18, 18)
				.addComponent(yahooCheckBox)
				.addGap(18, 18, 18)
				.addComponent(googleSPCheckBox)
				.addGap(18, 18, 18)
				.addComponent(yahooSPCheckBox)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(startCalenderCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jLabel7)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(endCalenderCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(18, 18, 18)
				.addComponent(dataUpdateButton)
				.addContainerGap())
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(dataUpdateButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(googleSPCheckBox)
						.addComponent(yahooSPCheckBox))
					.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(googleCheckBox)
						.addComponent(yahooCheckBox))
					.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
						.addComponent(startCalenderCombo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(endCalenderCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel7)))
				.addGap(0, 0, Short.MAX_VALUE))
		);

		jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
		// These are the model and sorter made in the constructor before initComponents was called.
		dataTable.setModel(dataTableModel);
		dataTable.setRowSorter(dataTableSorter);
		jScrollPane1.setViewportView(dataTable);

		// Columns cannot be dragged into a new order, so the view columns always follow the model
		// order that the sort keys and CSV export see.
		dataTable.getTableHeader().setReorderingAllowed(false);
		jLabel4.setText("各サイトデータ");

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(
			jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel3Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 808, Short.MAX_VALUE)
					.addGroup(jPanel3Layout.createSequentialGroup()
						.addComponent(jLabel4)
						.addGap(0, 0, Short.MAX_VALUE)))
				.addContainerGap())
		);
		jPanel3Layout.setVerticalGroup(
			jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel4)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
				.addContainerGap())
		);
		jSplitPane1.setLeftComponent(jPanel3);

		jLabel2.setText("検索ランキング変動（比較）");

		chartPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		// Resize events call an empty handler; the chart panel resizes through its BorderLayout
		// alone.
		chartPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				chartPanelComponentResized(evt);
			}
		});

		GroupLayout chartPanelLayout = new GroupLayout(chartPanel);
		chartPanel.setLayout(chartPanelLayout);
		chartPanelLayout.setHorizontalGroup(
			chartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 0, Short.MAX_VALUE)
		);
		chartPanelLayout.setVerticalGroup(
			chartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGap(0, 153, Short.MAX_VALUE)
		);

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(
			jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel4Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(jPanel4Layout.createSequentialGroup()
						.addComponent(jLabel2)
						.addGap(0, 679, Short.MAX_VALUE))
					.addComponent(chartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		jPanel4Layout.setVerticalGroup(
			jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel4Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel2)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(chartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap())
		);
		jSplitPane1.setRightComponent(jPanel4);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGap(203, 203, 203)
						.addComponent(canvas1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(jSplitPane1))))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jSplitPane1)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(canvas1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		);

		jPanel2.getAccessibleContext().setAccessibleName("表示オプション");

		// Sizes the dialog to its preferred layout; the constructor's setSize later overrides this
		// size.
		pack();
	}
	//GEN-END:initComponents
	
	private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		// Closing from the window frame takes the same path as the close button.
		beforeClose();
}//GEN-LAST:event_formWindowClosing
	
	/**
	 * Writes the comparison PDF to the parent's temporary directory and opens it only when the
	 * report call returns true. The note about saving from the viewer is shown whether or not the
	 * report succeeded.
	 */
	private void viewReportButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewReportButtonActionPerformed
		PdfReport pdfReport=new PdfReport("R-Catch Tool");
		File outputFile=new File(parent.tmpDir,"hikaku_"+unqNo+".pdf");
		
		// Uses the same flags as the chart, but no date range, so the report covers all of
		// dataArray.
		if(pdfReport.reportHikakuOutput(outputFile,dataArray,viewColumnArrayList,googleCheckBox.isSelected(),yahooCheckBox.isSelected(),false,googleSPCheckBox.isSelected(),yahooSPCheckBox.isSelected())==true){
			MyUtil.openFileApplication(outputFile);
		}
		MyUtil.infoDlg(this,"PDFレポートは現在一時領域に作成されています。\n\nファイル保存する場合、Adobe Acrobat等アプリケーションの「名前を付けて保存」機能を利用してください","※PDFレポート保存について");
		}//GEN-LAST:event_viewReportButtonActionPerformed
	
	/**
	 * Hides and disposes the dialog, the same as closing the window.
	 */
	private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
		beforeClose();
	}//GEN-LAST:event_closeButtonActionPerformed
	
	private void dataUpdateButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_dataUpdateButtonActionPerformed
		// Calendar values are reduced to java.sql.Date so they can be compared to the stored range
		// and passed to the chart builder.
		java.sql.Date startTmpDate=new java.sql.Date(startCalenderCombo.getDate().getTime());
		java.sql.Date endTmpDate=new java.sql.Date(endCalenderCombo.getDate().getTime());
		//不適切な場合は処理なし
		if(startTmpDate.before(endTmpDate) || startTmpDate.equals(endTmpDate)){
			//データ取得・テーブル更新・グラフ更新
			startDate=startTmpDate;
			// Both bounds change together, and only for a valid pair, so startDate never passes
			// endDate after this handler.
			endDate=endTmpDate;
			String unqID=RankingMainFrame.unqFormat.format(new java.util.Date(System.currentTimeMillis()));
			updateDataTableAndLineChart(unqID);
		}else{
			// On rejection the calendars return to the last accepted range, and the table and
			// chart stay as they were.
			MyUtil.infoDlg(this,"期間範囲の指定方法が正しくありません","期間指定が不正です");
			//元の指定に戻す
			startCalenderCombo.setDate(this.startDate);
			endCalenderCombo.setDate(this.endDate);
		}

	}//GEN-LAST:event_dataUpdateButtonActionPerformed

	private void csvReportButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_csvReportButtonActionPerformed
		// Exports what dataTable holds, with the parent's CSV settings, written in the Windows-31J
		// encoding.
		parent.myUtil.saveFileStart(dataTable,parent.csvOutLine,null,"Windows-31J");
	}//GEN-LAST:event_csvReportButtonActionPerformed

	/**
	 * Empty; the chart panel resizes through its BorderLayout alone.
	 */
	private void chartPanelComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_chartPanelComponentResized
	}//GEN-LAST:event_chartPanelComponentResized
	
	
	//GEN-BEGIN:variables
	private javax.swing.JButton closeButton;
	private jp.co.flatsoft.fscomponent.FSCalenderCombo endCalenderCombo;
	/**
	 * Read on every chart rebuild and PDF export; a change takes effect only after the update
	 * button or a new export.
	 */
	private javax.swing.JCheckBox googleCheckBox;
	private javax.swing.JCheckBox googleSPCheckBox;
	private javax.swing.JCheckBox yahooCheckBox;
	private javax.swing.JCheckBox yahooSPCheckBox;
	/**
	 * Public, so other code can enable or disable CSV export; the constructor disables it in lite
	 * mode.
	 */
	public javax.swing.JButton csvReportButton;
	private javax.swing.JButton dataUpdateButton;
	public javax.swing.JButton viewReportButton;
	private javax.swing.JPanel jPanel1;
	private jp.co.flatsoft.fscomponent.FSCalenderCombo startCalenderCombo;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JSplitPane jSplitPane1;
	private java.awt.Canvas canvas1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JTable dataTable;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel chartPanel;
	/**
	 * Built in the constructor rather than initComponents, and re-used for each new chart through
	 * setChart.
	 */
	private org.jfree.chart.ChartPanel CP;
	// End of variables declaration//GEN-END:variables
	
}
