/*
 * Shows a modal dialog of CSV export options and writes the rows of a JTable to a CSV file through
 * opencsv. csvWriteFromTable builds the dialog with the caller's defaults and blocks until the
 * dialog is hidden. The accept button passes the chosen encoding, line-break replacement text and
 * header flag to saveCSVFileStart, which asks for a file with JFileChooser and writes one CSV line
 * per table row, turning each cell to text with csvCellValue. The folder saved into travels back
 * to the caller through the lastAccessDir field, and a save that records a folder also copies the
 * chosen options into static defaults on MainFrame.
 */
package scouter;

import au.com.bytecode.opencsv.CSVWriter;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.output.FileWriterWithEncoding;

public class CSVWriteDialogEx extends JDialog
{
    /**
     * Supplies the column count, column names and cell values; rows are reached through the table,
     * so the view's sorting and filtering apply.
     */
    private DefaultTableModel model = null;
    private JTable table = null;
    File outFile = null;
    File defOpenDir = null; //初期ディレクトリ
    
    /**
     * Model column indexes to leave out of the file; never null after the constructor. Entries are
     * matched with indexOf against boxed int column numbers, so they must be Integer values.
     */
    ArrayList skipCols = null;
    
    boolean isDirectoryMode = false;
    
    /**
     * Text form of Integer.MAX_VALUE; any Number cell whose String.valueOf equals it, such as an
     * Integer or Long 2147483647, is written as an empty cell.
     */
    public static final String skipIntValue = String.valueOf(Integer.MAX_VALUE);
    
    /**
     * Set by the accept button to the result of saveCSVFileStart and read by csvWriteFromTable
     * once the modal dialog returns; stays null when the dialog is closed before any save records
     * a folder.
     */
    File lastAccessDir = null;
    
    String defFileName = "";

    /**ダイアログ作成*/
    public CSVWriteDialogEx(Window parent, JTable table, DefaultTableModel model,
                            String defEncode,
                            String defRet,
                            boolean defFirstLineOut,
                            ArrayList skipCols,
                            File defOpenDir,
                            String defFileName)
    {
        // DEFAULT_MODALITY_TYPE is application modal, so setVisible(true) in csvWriteFromTable
        // blocks until this dialog is hidden or disposed.
        super(parent, Dialog.DEFAULT_MODALITY_TYPE);
        this.table = table;
        this.model = model;
        this.defOpenDir = defOpenDir;
        this.defFileName = defFileName;
        
        // A list passed in is stored by reference, so it is shared with the caller rather than
        // copied.
        if (skipCols == null)
        {
            this.skipCols = new ArrayList();
        }
        else
        {
            this.skipCols = skipCols;
        }

        // initComponents sets its own starting values, so the three widget assignments below must
        // run after it to replace them with the caller's.
        initComponents();
        
        setIconImage(MainFrame.iconIcon.getImage());
        
        // DefaultComboBoxModel selects its first item, and a non-editable JComboBox ignores an
        // item it does not list, so an unknown defEncode leaves Windows-31J selected.
        encodeComboBox.setSelectedItem(defEncode);
        csvRetTextField.setText(defRet);
        isFirstLineCheckBox.setSelected(defFirstLineOut);
    }

    /**CSVファイルに書き出し*/
    public static File csvWriteFromTable(Window parent, JTable table, DefaultTableModel outModel,
                                                String defEncode,
                                                String defRet,
                                                boolean defFirstLineOut,
                                                ArrayList skipCols,
                                                File defOpenDir,
                                                String defFileName)
    {
        // The return value is the folder recorded by the accepted save. It is null when the dialog
        // is closed without saving, the chooser is cancelled, the write fails or defFileName is
        // empty.
        CSVWriteDialogEx csvWriteDialog = new CSVWriteDialogEx(parent, table, outModel,
                                                            defEncode, //デフォルトエンコード
                                                            defRet,
                                                            defFirstLineOut,
                                                            skipCols,
                                                            defOpenDir,
                                                            defFileName);
        csvWriteDialog.pack();
        csvWriteDialog.setLocationRelativeTo(parent);
        // Blocks here while the modal dialog is open; both buttons hide it and the window close
        // disposes it, any of which lets this call return.
        csvWriteDialog.setVisible(true);
        csvWriteDialog.setVisible(false);
        // Holds the directory recorded by the save, not the written file.
        File outFile = csvWriteDialog.lastAccessDir;
        csvWriteDialog.dispose();
        csvWriteDialog = null;

        return outFile;
    }

    /**CSVファイルに保存指示*/
    public static File saveCSVFileStart(Window parent, JTable table, DefaultTableModel model, 
                                    String encode, 
                                    String retReplaceStr,
                                    boolean firstLine,
                                    ArrayList skipCols,
                                    File defOpenDir,
                                    String defFileName
                                    )
    {
        CSVWriter writer = null;

        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileFilterForCSV());

        File lastDir = null;
        //デフォルトディレクトリがあれば設定する
        if (defOpenDir.isDirectory())
        {
            fc.setCurrentDirectory(defOpenDir);
            fc.setSelectedFile(new File(defOpenDir, defFileName));
        }
        
        
        if (skipCols == null)
        {
            skipCols = new ArrayList();
        }
        // Rows are counted and ordered through the JTable, while columns, names and values come
        // from the model.
        int elMax = table.getRowCount();
        // Returns null before the chooser only when there are no rows and no header is wanted;
        // with the header on, an empty table still yields a file holding just the column names.
        if (firstLine == false && elMax == 0)
        {
            MyUtil.infoDlg(parent, "保存対象となる表が空です", "保存不要");
            return lastDir;
        }
        String outPath = "";

        // Any result other than APPROVE_OPTION, such as cancel, skips writing and returns null.
        int result = fc.showSaveDialog(parent);

        if (result == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                File outFile = fc.getSelectedFile();
                if (outFile != null)
                {
                    outPath = outFile.getPath();
                    // The check looks for ".csv" anywhere in the path and is case sensitive:
                    // "list" becomes "list.csv", "a.csv.txt" is kept as typed, and "LIST.CSV"
                    // becomes "LIST.CSV.csv".
                    if (outPath.contains(".csv") == false)
                    {
                        outPath = outPath + ".csv";
                    }
                    
                    //保存先のフォルダを記録する
                    if (outFile.getParentFile().isDirectory()
                            && (defFileName != null
                            && defFileName.isEmpty() == false))
                    {
                        lastDir = outFile.getParentFile();
                    }
                }
                // The writer uses the encoding name from the combo box; CSVWriter(Writer) applies
                // opencsv's default comma separator and double-quote quoting.
                writer = new CSVWriter(new FileWriterWithEncoding(outPath, encode));
                int colMax = model.getColumnCount();
                // Output width is the model column count minus the number of skip entries: 5
                // columns with skipCols [1, 3] gives 3 slots, filled from columns 0, 2 and 4.
                String[] strLines = new String[colMax-skipCols.size()];
                if (firstLine)
                {
                    int writeCol = 0;
                    for (int col = 0; col < colMax; col++)
                    {
                        if (skipCols != null && skipCols.indexOf(col) == -1)
                        {
                            strLines[writeCol] = model.getColumnName(col);
                            writeCol ++;
                        }
                    }
                    // Header names come from the model, so the header keeps model column order
                    // even if the view's columns were moved.
                    writer.writeNext(strLines);
                }
                // elMax counts view rows, so filtered-out rows are not written, and
                // convertRowIndexToModel maps each view row back so the file follows the table's
                // current sort.
                for (int i = 0; i < elMax; i++)
                {
                    strLines = new String[colMax-skipCols.size()];
                    int writeCol = 0;
                    for (int j = 0; j < colMax; j++)
                    {
                        if (skipCols != null && skipCols.indexOf(j) == -1)
                        {
                            strLines[writeCol] = csvCellValue(model.getValueAt(table.convertRowIndexToModel(i), j), retReplaceStr);
                            writeCol ++;
                        }
                    }
                    writer.writeNext(strLines);
                }
                // The success message appears before the finally block closes the writer.
                MyUtil.infoDlg(parent, "表示中のリストの内容をCSV保存しました", "CSV保存完了");
            }
            catch (Exception ex)
            {
                // Any failure, including opening the file, clears lastDir so the caller treats the
                // save as not done.
                lastDir = null;
                MyUtil.errDlg(parent, "表をCSVに保存中にエラーが発生しました", "保存エラー");
            }
            finally
            {
                // Errors from close are swallowed, so they change neither the returned folder nor
                // the messages shown.
                try
                {
                    if (writer != null)
                    {
                        writer.close();
                    }
                }
                catch (Exception ex)
                {
                }
            }


        }
        return lastDir;
    }

    /**CSVの1セルの文字列。改行は retReplaceStr に置き換える*/
    static String csvCellValue(Object obj, String retReplaceStr)
    {
        String value;
        // Null becomes empty text, a String goes through MyUtil.doEncode, a Number uses its
        // printed form, and any other type uses String.valueOf; the line-break replacement then
        // applies to all of them, though a lone "\r" is left as is.
        if (obj == null)
        {
            value = "";
        }
        else if (obj instanceof String)
        {
            value = MyUtil.doEncode((String) obj);
        }
        else if (obj instanceof Number)
        {
            value = String.valueOf(obj);
            // The match is on printed text, so a Double never matches: 2147483647.0 prints as
            // "2.147483647E9".
            if (skipIntValue.equals(value))
            {
                value = "";
            }
        }
        else
        {
            value = String.valueOf(obj);
        }
        // CRLF is folded to LF first so a Windows line break becomes one
        // replacement, e.g. "a\r\nb" with " " gives "a b". retReplaceStr is
        // used as plain text.
        return value.replace("\r\n", "\n").
                     replace("\n", retReplaceStr);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton acceptButton;
    private JButton closeButton;
    /**
     * Text that replaces line breaks inside cells; an empty value removes them.
     */
    private JTextField csvRetTextField;
    private JComboBox encodeComboBox;
    /**
     * When selected, column names are written as the first CSV line.
     */
    private JCheckBox isFirstLineCheckBox;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel2;
    // End of variables declaration//GEN-END:variables

    private void initComponents()
    {

        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        isFirstLineCheckBox = new JCheckBox();
        csvRetTextField = new JTextField();
        encodeComboBox = new JComboBox<>();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        acceptButton = new JButton();
        closeButton = new JButton();

        // Closing from the window frame disposes the dialog without touching lastAccessDir, which
        // also ends the blocking setVisible in csvWriteFromTable.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("CSV書出");
        setResizable(false);

        jPanel2.setBorder(BorderFactory.createTitledBorder("CSV書出オプション"));

        jLabel1.setText("改行置換文字");

        isFirstLineCheckBox.setSelected(true);
        isFirstLineCheckBox.setText("CSV1行目は列名を書き出す");

        // Starting value only; the constructor overwrites it with defRet.
        csvRetTextField.setText(" ");
        csvRetTextField.setComponentPopupMenu(MainFrame.dtcp);

        // These three names are the only encodings offered and are passed as-is to
        // FileWriterWithEncoding.
        encodeComboBox.setModel(new DefaultComboBoxModel<>(new String[]{"Windows-31J", "EUC_JP", "UTF-8"}));

        jLabel2.setText("文字エンコード");

        jLabel3.setFont(new Font("MS UI Gothic", 0, 10));
        jLabel3.setText("※デフォルト：半角スペース");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);

        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(isFirstLineCheckBox)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(encodeComboBox, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(csvRetTextField, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jLabel3)))))
                .addGap(203, 203, 203))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(encodeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(csvRetTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(ComponentPlacement.RELATED, 17, Short.MAX_VALUE)
                .addComponent(isFirstLineCheckBox)
                .addContainerGap())
        );

        // Both icons are loaded from /scouter on the classpath, so the dialog can only be built
        // when those images are packaged.
        acceptButton.setIcon(new ImageIcon(getClass().getResource("/scouter/accept.png"))); // NOI18N
        acceptButton.setText("CSVファイル書出");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acceptButtonActionPerformed(evt);
            }
        });

        closeButton.setIcon(new ImageIcon(getClass().getResource("/scouter/close.png"))); // NOI18N
        closeButton.setText("閉じる");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(acceptButton)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(closeButton))
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(21, Short.MAX_VALUE))
        );

        // Gives both buttons the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {acceptButton, closeButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(closeButton)
                    .addComponent(acceptButton))
                .addContainerGap())
        );

        // Sizes the dialog for the starting values; csvWriteFromTable packs again after the
        // caller's values are set.
        pack();
    }

    private void acceptButtonActionPerformed(ActionEvent evt)
    {
        // The current widget values, not the constructor defaults, drive the save, and this dialog
        // is the parent so the chooser and message boxes appear over it.
        lastAccessDir = saveCSVFileStart(this, table, model, (String)encodeComboBox.getSelectedItem(), csvRetTextField.getText(),
                                           isFirstLineCheckBox.isSelected(), skipCols,
                                           defOpenDir,
                                           defFileName);
        // The options become MainFrame defaults only when a folder was recorded, so cancel,
        // failure or an empty defFileName leave them unchanged.
        if (lastAccessDir != null)
        {
            try
            {
                MainFrame.defCSVEncode = (String)encodeComboBox.getSelectedItem();
                MainFrame.defCSVSepStr = csvRetTextField.getText();
                // Stores the header checkbox state, where true means the column-name line is
                // written.
                MainFrame.defCSVFirstRowSkip = isFirstLineCheckBox.isSelected();
            }
            catch (Exception e)
            {
            }
        }
        // Hiding the dialog after every attempt returns control to csvWriteFromTable, so each
        // opening allows one save.
        setVisible(false);
    }

    private void closeButtonActionPerformed(ActionEvent evt)
    {
        // Leaves lastAccessDir as it is, so closing without saving makes csvWriteFromTable return
        // null.
        setVisible(false);
    }
}
