package brisalia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import scouter.DefaultTextComponentPopupMenu;

/**
 * 検索順位チェックツール メインパネル（自身の JFrame mainFrame を持つ）
 */
public class RankingMainFrame extends JPanel {

    public static final boolean DEBUG = false;
    public static SimpleDateFormat unqFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static File userDataDistDir = new File("./data");
    public static Desktop desktop = MyUtil.desktop;
    public static DefaultTextComponentPopupMenu dtcp = new DefaultTextComponentPopupMenu();
    public static Random rnd = new Random();

    public static final Color GOOGLE_COLOR = new Color(0, 0, 200);
    public static final Color YAHOO_COLOR = new Color(200, 0, 0);
    public static final Color GOOGLE_SP_COLOR = new Color(0, 120, 200);
    public static final Color YAHOO_SP_COLOR = new Color(200, 100, 0);

    JFrame mainFrame = new JFrame("検索順位チェックツール");
    int width = 1100;
    int height = 700;
    File tmpDir = new File("./tmp");
    MyUtil myUtil;

    ListTableModel listTableModel = new ListTableModel();
    TableRowSorter listTableSorter = new TableRowSorter(listTableModel);
    JTable listTable = new JTable(listTableModel);
    DefaultTableModel siteNameModel = new DefaultTableModel(new String[]{"サイト名", "件数"}, 0);
    JTable siteNameTable = new JTable(siteNameModel);
    JTextPane logTextPane = new JTextPane();

    public RankingMainFrame() {
        userDataDistDir.mkdirs();
        tmpDir.mkdirs();
        myUtil = new MyUtil(this);
        listTable.setRowSorter(listTableSorter);
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("サイト一覧", new JScrollPane(listTable));
        tabbedPane.addTab("ログ", new JScrollPane(logTextPane));
        setLayout(new BorderLayout());
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(siteNameTable), tabbedPane), BorderLayout.CENTER);
        for (Object line : MyUtil.loadRankingDataArrayList(userDataDistDir)) {
            if (line != null && ((ArrayList) line).size() > 8) {
                listTableModel.addLine(new ListLine(toListRow((ArrayList) line)));
            }
        }
        updateSiteNameTable();
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.getContentPane().add(this);
        mainFrame.setSize(width, height);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new RankingMainFrame().mainFrame.setVisible(true));
    }

    /** loadRankingLine の結果を一覧の1行に（0-7列はサイト情報、以降は最新の履歴） */
    String[] toListRow(ArrayList line) {
        String[] row = new String[ListTableModel.colCount];
        ArrayList history = (ArrayList) line.get(8);
        HashMap last = history.isEmpty() ? new HashMap() : (HashMap) history.get(history.size() - 1);
        for (int c = 0; c < row.length; c++) {
            Object value = c < 8 ? line.get(c) : last.get(listTableModel.getColumnName(c));
            row[c] = value == null ? "" : value.toString();
        }
        return row;
    }

    /** 同じURL・検索ワードのサイトが登録済みか */
    boolean isExistsSiteCheck(String url, String keyword) {
        for (int i = 0; i < listTableModel.getRowCount(); i++) {
            if (url.equals(listTableModel.getValueAt(i, ListTableModel.LIST_SITE_URL_COL))
                    && keyword.equals(listTableModel.getValueAt(i, ListTableModel.LIST_KEYWORD_COL))) {
                return true;
            }
        }
        return false;
    }

    /** IDのXMLを読み直して一覧の行を更新（無ければ追加） */
    void updateDataListFromId(String id) {
        ArrayList line = MyUtil.loadRankingLine(new File(userDataDistDir, id + ".xml"), false);
        if (line == null || line.size() <= 8) {
            return;
        }
        String[] row = toListRow(line);
        for (int i = 0; i < listTableModel.getRowCount(); i++) {
            if (id.equals(listTableModel.getValueAt(i, ListTableModel.LIST_ID_COL))) {
                for (int c = 0; c < row.length; c++) {
                    listTableModel.setValueAt(row[c], i, c);
                }
                return;
            }
        }
        listTableModel.addLine(new ListLine(row));
    }

    void updateListTableView() {
        listTableModel.fireTableDataChanged();
    }

    /** サイト名ごとの件数表を作り直す */
    void updateSiteNameTable() {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < listTableModel.getRowCount(); i++) {
            counts.merge((String) listTableModel.getValueAt(i, ListTableModel.LIST_SITE_NAME_COL), 1, Integer::sum);
        }
        siteNameModel.setRowCount(0);
        counts.forEach((name, count) -> siteNameModel.addRow(new Object[]{name, count}));
    }

    /** ログ欄に色・太字付きで追記（どのスレッドからでも可） */
    public static void writeLogTextArea(final JTextPane pane, final String msg, boolean flag, Color color, boolean bold) {
        final SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setForeground(attr, color == null ? Color.BLACK : color);
        StyleConstants.setBold(attr, bold);
        SwingUtilities.invokeLater(() -> {
            try {
                StyledDocument doc = pane.getStyledDocument();
                doc.insertString(doc.getLength(), msg + "\n", attr);
                pane.setCaretPosition(doc.getLength());
            } catch (Exception e) {
            }
        });
    }
}
