/*
 * Writes the rows of a table model to a CSV file, either through a save dialog or silently to a
 * given file. csvWriteFromTable wraps the model in a new JTable and hands it to CSVWriteDialogEx,
 * along with the last rank-panel folder and a date-based default name. saveCSVFileStart either
 * asks the user for a target or takes the one given. It then writes one CSV record per model row,
 * optionally preceded by a header record. Each cell is formatted through
 * CSVWriteDialogEx.csvCellValue.
 */
package scouter;

import au.com.bytecode.opencsv.CSVWriter;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import org.apache.commons.io.output.FileWriterWithEncoding;

/**
 * 表(モデル)のCSV書出
 */
public class CSVWriteDialog {

    /** 書出オプションダイアログからCSV保存（CSVWriteDialogEx を使う） */
    public static File csvWriteFromTable(Window parent, DefaultTableModel model, String encode,
            String retReplaceStr, boolean firstLine, ArrayList skipCols) {
        return CSVWriteDialogEx.csvWriteFromTable(parent, new JTable(model), model, encode, retReplaceStr,
                firstLine, skipCols, MainFrame.lastExportRankPanelOpenCSVDir, MyUtil.getDateString() + ".csv");
    }

    /**
     * モデルの全行をCSV保存。outFile を指定した場合はダイアログを出さずに書き込み、失敗は例外で返す（自動保存用）
     */
    public static void saveCSVFileStart(File outFile, Component parent, DefaultTableModel model, String encode,
            String retReplaceStr, boolean firstLine, ArrayList skipCols) {
        // A non-null outFile turns off every dialog. Failures then surface as an
        // IllegalStateException instead of an error message, so automatic callers must be ready to
        // catch it.
        boolean isSilent = outFile != null;
        if (!isSilent) {
            JFileChooser fc = new JFileChooser(MainFrame.lastExportRankPanelOpenCSVDir);
            fc.setFileFilter(new FileFilterForCSV());
            if (fc.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            outFile = fc.getSelectedFile();
            // Appends the extension only when it is missing: a chosen name "report" becomes
            // "report.csv", while "DATA.CSV" is kept as is because the test ignores case.
            if (!outFile.getName().toLowerCase().endsWith(".csv")) {
                outFile = new File(outFile.getPath() + ".csv");
            }
        }
        if (skipCols == null) {
            skipCols = new ArrayList();
        }
        try (CSVWriter writer = new CSVWriter(new FileWriterWithEncoding(outFile, encode))) {
            int colMax = model.getColumnCount();
            ArrayList<String> line = new ArrayList<>();
            // Row -1 stands for the header. With firstLine true the loop starts there, and the
            // cell lookup below takes column names instead of values for that pass.
            for (int row = firstLine ? -1 : 0; row < model.getRowCount(); row++) {
                line.clear();
                for (int col = 0; col < colMax; col++) {
                    // skipCols holds model column indexes. indexOf autoboxes col to Integer, so
                    // only Integer entries in the list ever match.
                    if (skipCols.indexOf(col) != -1) {
                        continue;
                    }
                    Object obj = row < 0 ? model.getColumnName(col) : model.getValueAt(row, col);
                    line.add(CSVWriteDialogEx.csvCellValue(obj, retReplaceStr));
                }
                writer.writeNext(line.toArray(new String[0]));
            }
            if (!isSilent) {
                MyUtil.infoDlg(parent, "表示中のリストの内容をCSV保存しました", "CSV保存完了");
            }
        } catch (Exception ex) {
            if (!isSilent) {
                MyUtil.errDlg(parent, "表をCSVに保存中にエラーが発生しました", "保存エラー");
            } else {
                throw new IllegalStateException(ex);
            }
        }
    }
}
