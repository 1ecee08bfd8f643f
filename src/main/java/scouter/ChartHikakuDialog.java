/*
 * Shows a non-modal dialog that compares per-site data as a sortable three-column table and as a
 * line chart. The constructor scans each row of dataArray for the earliest date in element 5 and
 * the latest in element 6, seeds the two calendar combos with them, sizes the dialog from the
 * parent and does a first refresh. Each refresh refills the table from dataArray and has
 * MyUtil.getJFreeHikakuChart draw the chart for the current startDate/endDate. The chart is saved
 * as a PNG under ./tmp and shown as the icon of a label. The refresh button checks the chosen
 * range before storing it, and the PDF and CSV buttons export the same data.
 */
package scouter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.LayoutStyle;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class ChartHikakuDialog extends javax.swing.JDialog {
    
    /**
     * Owner of the dialog: its width and height size the dialog, its tmpDir holds the PDF, and the
     * dialog is centered over it.
     */
    MainFrame parent = null;
    /**
     * Set to 70% of the parent before the first refresh; the chart size is derived from them, so
     * at 0 the chart width would come out as -20.
     */
    int dialogWidth = 0;
    int dialogHeight = 0;
    /**
     * Columns come from viewColumnArrayList; rows are filled only by updateDataTableAndLineChart,
     * and the CSV export reads this model.
     */
    public DefaultTableModel dataTableModel = null;
    public TableRowSorter dataTableSorter = null;
    /**
     * Column names for the table model, also passed to the PDF report.
     */
    ArrayList viewColumnArrayList = null;
    /**
     * Range handed to the chart: first derived from the data, then replaced by each accepted
     * refresh; stays null if no row has a parseable start date.
     */
    Date startDate = null;
    Date endDate = null;
    /**
     * Formatted once at construction and used only for the PDF name, so repeated PDF exports from
     * one dialog reuse one file name.
     */
    String unqNo = MainFrame.unqFormat.format(new Date(System.currentTimeMillis()));
    
    /**
     * Each element is itself an ArrayList: elements 1 to 3 are the table strings, elements 5 and 6
     * date strings in the yyyy-[m]m-[d]d form that Date.valueOf accepts; the whole list also goes
     * to the chart and the PDF.
     */
    private ArrayList dataArray = null;
    
    /** Creates new form ChartHikakuDialog */
    public ChartHikakuDialog(MainFrame parent,ArrayList dataArray,ArrayList viewColumnArrayList) {
        super(parent, false);
        this.parent = parent;
        this.viewColumnArrayList = viewColumnArrayList;
        this.dataArray = dataArray;
        int dmax = dataArray.size();
        Date tmpDate = null;
        ArrayList siteArrayList = null;
        for(int d = 0; d < dmax; d++){
            siteArrayList = (ArrayList)this.dataArray.get(d);
            
            // 開始日付
            try{
                // Any failure here (short row, non-String value, null or badly formed date) is
                // swallowed and the row just adds no start date; of two parseable dates the
                // earlier one wins.
                tmpDate = Date.valueOf((String)siteArrayList.get(5));
                if(startDate == null || tmpDate.before(startDate)){
                    startDate = tmpDate;
                }
            }catch(Exception e){
            }
            
            // 終了日付
            try{
                // Same rule mirrored: the later parseable end date wins, and failing rows are
                // skipped silently.
                tmpDate = Date.valueOf((String)siteArrayList.get(6));
                if(endDate == null || tmpDate.after(endDate)){
                    endDate = tmpDate;
                }
            }catch(Exception e){
            }
        }
        
        // データテーブルモデル生成
        dataTableModel = new DefaultTableModel(viewColumnArrayList.toArray(), 0);
        dataTableSorter = new TableRowSorter(dataTableModel);
        
        // Must run after the model and sorter exist, because it binds both to dataTable; the
        // calendar combos only exist after this call, so setDate comes after it.
        initComponents();
        
        // With only a start date found, the end date is set equal to it, giving a one-day range;
        // with none, startDate stays null and the combos keep their own initial value.
        if(startDate != null){
            startCalenderCombo.setDate(startDate);
            if(endDate == null){
                endDate = startDate;
            }
            
        }
        
        // An end date alone can still be set when no row had a parseable start date.
        if(endDate != null){
            endCalenderCombo.setDate(endDate);
        }
        
        // サイズを決める
        dialogHeight = (int)(parent.height * 0.7);
        dialogWidth = (int)(parent.width * 0.7);
        setSize(dialogWidth, dialogHeight);
        
        setTitle("検索ランキング推移（比較）");
        // StripeTableRenderer draws every column whose class resolves to Object.
        dataTable.setDefaultRenderer(Object.class, new StripeTableRenderer());
        
        
        
        // Formatted current time; it names the chart PNG for this refresh.
        String unqID = MainFrame.unqFormat.format(new Date(System.currentTimeMillis()));
        
        // テーブルとチャートの更新
        updateDataTableAndLineChart(unqID);
        
        // ソート
        ArrayList sortKeys = new ArrayList();
        // Initial order is column 0 ascending; later refreshes keep whatever sort keys are current
        // at that time, including ones the user set.
        sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
        dataTableSorter.setSortKeys(sortKeys);
    }
    
    /**
     * Rebuilds all table rows from dataArray and redraws the chart. Only the chart receives
     * startDate/endDate; the table always lists every row regardless of the range.
     */
    private void updateDataTableAndLineChart(String unqID){
        JFreeChart jFreeChart = null;
        ArrayList rowArrayList = null;
        int dmax = dataArray.size();
        String tmpStr = "";
        ArrayList siteArrayList = null;
        
        // ------------ 表のアップデート
        // ソートバックアップ
        List backupSortKeys = dataTableSorter.getSortKeys();

        // Clearing first keeps repeated refreshes from duplicating rows.
        dataTableModel.setRowCount(0);
        // 行追加
        for(int d = 0; d < dmax; d++){
            // Each row takes elements 1 to 3; a null value is left blank. A row that throws, for
            // example a list shorter than 4 or a non-String value, is left out silently.
            try{
                rowArrayList = new ArrayList();
                
                siteArrayList = (ArrayList)dataArray.get(d);
                
                tmpStr = (String)siteArrayList.get(1);
                rowArrayList.add(tmpStr == null ? "" : tmpStr);
                tmpStr = (String)siteArrayList.get(2);
                rowArrayList.add(tmpStr == null ? "" : tmpStr);
                tmpStr = (String)siteArrayList.get(3);
                rowArrayList.add(tmpStr == null ? "" : tmpStr);
                
                // The row is added only after all three values were read, so a failing row leaves
                // nothing partial in the table.
                dataTableModel.addRow(rowArrayList.toArray());
            }catch(Exception e){
            }
        }
        
        // ソートを再度適用
        dataTableSorter.setSortKeys(backupSortKeys);
        
        // ---------------- グラフアップデート
        // グラフ作成
        jFreeChart = MyUtil.getJFreeHikakuChart(dataArray, true, true, false, startDate, endDate);
        
        // 出力ファイル
        File outputFile = new File("./tmp/hikaku_" + unqID + ".png");
        
        // 推奨チャート高さ
        int chartHeight = (int)(dialogHeight * 0.5 - 20);
        // 幅
        int chartWidth = dialogWidth - 20;
        
        // The chart is drawn at half the dialog height minus 20 and the dialog width minus 20; for
        // 700 by 560 that is 680 wide and 260 high. The path ./tmp is relative to the working
        // directory.
        try{
            // An IOException, for example when the ./tmp directory does not exist, goes to the
            // error dialog below and the label keeps its previous icon.
            ChartUtilities.saveChartAsPNG(outputFile, jFreeChart, chartWidth, chartHeight);
            // ImageIcon loads by file name through the AWT toolkit, which caches images by name,
            // so a reused unqID could bring back an older chart image.
            chartImageLabel.setIcon(new ImageIcon(outputFile.getPath()));
            chartImageLabel.repaint();
        }catch(IOException e){
            MyUtil.errDlg(this, "グラフ画像の保存に失敗しました\n" + e, "保存エラー");
        }
    }
    
    // ウインドウ表示
    public void showDialog(int offset){
        // pack() sizes the window from the layout's preferred sizes. The dialog is then centered
        // over the parent and shifted by offset pixels right and down, so dialogs opened with
        // offsets 0, 20 and 40 cascade. The dialog is modeless, so setVisible returns at once.
        this.pack();

        this.setLocationRelativeTo(parent);
        this.setLocation(this.getLocation().x + offset,this.getLocation().y + offset);
        this.setVisible(true);
    }
    
    // 事前クローズ前処理的なメソッド
    private void beforeClose(){
        // Shared by the close button and the window's close box; dispose releases the native
        // window resources.
        this.setVisible(false);
        this.dispose();
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        chartImageLabel = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        viewReportButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        csvReportButton = new javax.swing.JButton();
        canvas1 = new java.awt.Canvas();
        jScrollPane1 = new javax.swing.JScrollPane();
        dataTable = new javax.swing.JTable();
        jLabel4 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jLabel7 = new javax.swing.JLabel();
        startCalenderCombo = new jp.co.flatsoft.fscomponent.FSCalenderCombo();
        endCalenderCombo = new jp.co.flatsoft.fscomponent.FSCalenderCombo();
        dataUpdateButton = new javax.swing.JButton();

        // The close box does nothing by itself, so closing always runs through formWindowClosing
        // and beforeClose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        chartImageLabel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        jLabel2.setText("広告表示変動（比較）");

        jPanel1.setBackground(new java.awt.Color(0, 0, 0));

        // Icons load from the /scouter/ classpath folder; a missing resource makes getResource
        // return null and the ImageIcon constructor fail.
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/t_report.png")));

        viewReportButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/page_white_acrobat.png")));
        viewReportButton.setText("PDF出力");
        viewReportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewReportButtonActionPerformed(evt);
            }
        });

        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/cancel.png")));
        closeButton.setText("閉じる");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        csvReportButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/csv_out.png")));
        csvReportButton.setText("CSV出力");
        csvReportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                csvReportButtonActionPerformed(evt);
            }
        });

        // Header bar: the icon sits at the left, and a gap that can grow without limit pushes the
        // three buttons to the right edge.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 102, Short.MAX_VALUE)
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

        // Binding the prebuilt model and sorter here is why the constructor creates them before
        // calling initComponents.
        dataTable.setModel(dataTableModel);
        dataTable.setRowSorter(dataTableSorter);
        jScrollPane1.setViewportView(dataTable);
        // Columns cannot be dragged, so the view's column order stays the model's.
        dataTable.getTableHeader().setReorderingAllowed(false);

        jLabel4.setText("各サイトデータ");

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("データ表示オプション"));

        jLabel7.setText("～");

        startCalenderCombo.setFont(new java.awt.Font("MS UI Gothic", 0, 10));
        startCalenderCombo.setMinimumSize(new java.awt.Dimension(67, 14));

        endCalenderCombo.setFont(new java.awt.Font("MS UI Gothic", 0, 10));

        dataUpdateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/arrow_refresh.png")));
        dataUpdateButton.setText("表示更新");
        dataUpdateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dataUpdateButtonActionPerformed(evt);
            }
        });

        // Options row: start combo, the "～" label, end combo, then the refresh button.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(startCalenderCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel7)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(endCalenderCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(dataUpdateButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(startCalenderCombo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(endCalenderCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel7))
                    .addComponent(dataUpdateButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Vertical stack: header bar fixed at 44 px, options panel, table caption, the table
        // (preferred 167 px, can grow), chart caption, chart label (can grow) and canvas1 last.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(203, 203, 203)
                .addComponent(canvas1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1)
                    .addComponent(chartImageLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 533, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel2, GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4, GroupLayout.Alignment.LEADING))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chartImageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(canvas1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2.getAccessibleContext().setAccessibleName("表示オプション");

        pack();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        beforeClose();
    }

    /**
     * Builds the PDF from the full dataArray and column names, not from the chosen range, into
     * parent.tmpDir as hikaku_<unqNo>.pdf.
     */
    private void viewReportButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // レポート作成
        PdfReport pdfReport = new PdfReport("COMPASS");

        // PDFを表示
        File outputFile = new File(this.parent.tmpDir, "hikaku_" + unqNo + ".pdf");
        // The file is opened with its associated application only when the report call returns
        // true.
        if(pdfReport.reportHikakuOutput(outputFile, dataArray, viewColumnArrayList, true, true, false)){
            MyUtil.openFileApplication(outputFile);
        }
        
        // This notice is shown whether or not the PDF was produced.
        MyUtil.infoDlg(this, "PDFレポートは現在一時領域に作成されています。\n\nファイル保存する場合、Adobe Acrobat等アプリケーションの「名前を付けて保存」機能を利用してください", "※PDFレポート保存について");
    }

    private void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // ウインドウ閉じる
        beforeClose();
    }

    /**
     * Validates the chosen range, stores it, then refreshes the table and chart with a fresh PNG
     * name.
     */
    private void dataUpdateButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The combos return java.util.Date values; copying their milliseconds gives the
        // java.sql.Date type the fields use.
        Date startTmpDate = new Date(startCalenderCombo.getDate().getTime());
        Date endTmpDate = new Date(endCalenderCombo.getDate().getTime());
        
        // 前後チェック
        if(startTmpDate.before(endTmpDate) || startTmpDate.equals(endTmpDate)){

        }else{
            // A start after the end is rejected: the combos are reset to the last accepted range
            // and nothing is redrawn. A start equal to the end is a one-day range and passes.
            MyUtil.infoDlg(this, "期間範囲の指定方法が正しくありません", "期間指定が不正です");
            startCalenderCombo.setDate(startDate);
            endCalenderCombo.setDate(endDate);
            return;
        }
        
        // 表示期間を更新
        startDate = startTmpDate;
        // The accepted range becomes what the chart uses and what a later rejection resets to.
        endDate = endTmpDate;
        
        String unqID = MainFrame.unqFormat.format(new Date(System.currentTimeMillis()));
        
        // テーブルとチャートの更新
        updateDataTableAndLineChart(unqID);
    }

  private void csvReportButtonActionPerformed(ActionEvent evt) {
      // The table model is passed rather than the sorter, with MainFrame.defCSVEncode as the
      // encoding.
      CSVWriteDialog.saveCSVFileStart(null, this.parent, dataTableModel, MainFrame.defCSVEncode, " ", true, null);
  }
    
  
    // Variables declaration
    private java.awt.Canvas canvas1;
    /**
     * Shows the chart PNG as its icon; the icon is replaced on each successful refresh.
     */
    private javax.swing.JLabel chartImageLabel;
    private javax.swing.JButton closeButton;
    public javax.swing.JButton csvReportButton;
    private javax.swing.JTable dataTable;
    private javax.swing.JButton dataUpdateButton;
    /**
     * The two combos hold the range the user is editing; it reaches startDate/endDate only through
     * the refresh button.
     */
    private jp.co.flatsoft.fscomponent.FSCalenderCombo endCalenderCombo;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private jp.co.flatsoft.fscomponent.FSCalenderCombo startCalenderCombo;
    public javax.swing.JButton viewReportButton;
    // End of variables declaration
    
}
