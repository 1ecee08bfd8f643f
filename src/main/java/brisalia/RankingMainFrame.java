/*
 * Builds the main panel of a search-rank checking tool: a site list, a per-site-name count table,
 * a group table and a log pane, driven from a toolbar and popup menus. Each registered site is one
 * XML file in ./data named by its ID. Edits write that file through MyUtil and then re-read it
 * into the list row with updateDataListFromId, so file and table stay in step. Rank checks run on
 * a SearchSiteRankThread that calls back into this panel to refresh rows, the log and the button
 * states. Settings, groups and colors are saved in beforeEnd just before the process exits.
 */
package brisalia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Random;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import org.jfree.chart.ChartPanel;
import scouter.DefaultTextComponentPopupMenu;

/**
 * 検索順位チェックツール メインパネル（自身の JFrame mainFrame を持つ）
 */
public class RankingMainFrame extends JPanel {

    public static final boolean DEBUG = false;
    /**
     * Formats the current time down to milliseconds; new site IDs, and therefore XML file names,
     * are made with it.
     */
    public static SimpleDateFormat unqFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static File userDataDistDir = new File("./data");
    public static Desktop desktop = MyUtil.desktop;
    public static DefaultTextComponentPopupMenu dtcp = new DefaultTextComponentPopupMenu();
    public static Random rnd = new Random();
    /**
     * Assigned in the constructor. The name-table renderer and the color choosers use it, so it
     * must be set before any of them runs.
     */
    public static ColorListModel colorListModel = null;

    public static final Color GOOGLE_COLOR = new Color(0, 0, 200);
    public static final Color YAHOO_COLOR = new Color(200, 0, 0);
    public static final Color GOOGLE_SP_COLOR = new Color(0, 120, 200);
    public static final Color YAHOO_SP_COLOR = new Color(200, 100, 0);

    // 設定 (./config/ranking.properties)
    static final String CONFIG_FILE = "./config/ranking.properties";
    static final String GROUP_FILE = "./config/group.properties";
    /**
     * These defaults are replaced in setProperties by values from the config file when the keys
     * are present and numeric.
     */
    public static int googleWaitKensu = ConfigDialog.DEF_KENSU;
    public static int googleWaitMin = ConfigDialog.DEF_WAIT_MIN;
    public static int googleWaitSec = ConfigDialog.DEF_WAIT_SEC;
    public static int searchWait = 2000;
    public static int historyMax = 1000;
    public static boolean isTw = false;
    public static boolean isAllLog = false;
    public static String licenceResetPagePath = "";
    public static String normalYahooAppID = "";

    /**
     * The panel places itself into this frame in initComponents; main only has to make the frame
     * visible.
     */
    JFrame mainFrame = new JFrame("検索順位チェックツール");
    int width = 1100;
    int height = 700;
    Font nowFont = new Font("Dialog", Font.PLAIN, 10);
    MyUtil myUtil;
    /**
     * Set from csv_out_on and csv_in_skip in setProperties, then passed to the CSV save and load
     * calls.
     */
    boolean csvOutLine = true;
    boolean csvInSkip = false;
    String csvEncode = "Windows-31J";
    File tmpDir = new File("./tmp");
    int wordGetDeep = 1;
    int wordGetCount = 20;

    ListTableModel listTableModel = new ListTableModel();
    /**
     * Sorter over the list model; because of it, view row indexes can differ from model indexes,
     * and checkKobetuAction also installs its row filter here.
     */
    TableRowSorter listTableSorter = new TableRowSorter(listTableModel);
    JTable listTable = new JTable(listTableModel);
    /**
     * Read-only table of site name and count; updateSiteNameTable clears and refills it.
     */
    DefaultTableModel siteNameModel = new DefaultTableModel(new String[]{"サイト名", "件数"}, 0) {
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };
    JTable siteNameTable = new JTable(siteNameModel);
    GroupNameModel groupNameModel = new GroupNameModel();
    JTable groupTable = new JTable(groupNameModel);
    JTextPane logTextPane = new JTextPane();
    JTabbedPane tabbedPane = new JTabbedPane();

    JButton startButton = new JButton("順位チェック開始");
    JButton stopButton = new JButton("停止");
    JCheckBox googleCheckBox = new JCheckBox("Google", true);
    JCheckBox yahooCheckBox = new JCheckBox("Yahoo", true);
    JCheckBox pcCheckBox = new JCheckBox("PC", true);
    JCheckBox spCheckBox = new JCheckBox("ｽﾏﾎ", true);
    JComboBox<String> queryOverComboBox = new JComboBox<>(new String[]{"クエリ制限時：停止", "クエリ制限時：待機して再開", "クエリ制限時：SKIP"});
    /**
     * Null until the first start. The stop button begins disabled and is switched on by
     * toThreadRunningGUI(true), so stopMe is reached only after a thread exists.
     */
    SearchSiteRankThread searchSiteRankThread = null;

    public RankingMainFrame() {
        // Directories are created first so the loads and saves under ./data, ./tmp and ./config
        // below have their folders.
        userDataDistDir.mkdirs();
        tmpDir.mkdirs();
        new File("./config").mkdirs();
        colorListModel = new ColorListModel();
        myUtil = new MyUtil(this);
        setProperties();
        initComponents();
        // Each loaded entry must be a list whose index 8 holds the history; null or shorter
        // entries are skipped.
        for (Object line : MyUtil.loadRankingDataArrayList(userDataDistDir)) {
            if (line != null && ((ArrayList) line).size() > 8) {
                listTableModel.addLine(new ListLine(toListRow((ArrayList) line)));
            }
        }
        // Groups are loaded after the site list so updateGroupNameTable can count each group's
        // members from the rows already present.
        loadGroupData();
        updateSiteNameTable();
        updateGroupNameTable();
    }

    public static void main(String[] args) {
        // The frame is built and shown on the Swing event thread.
        SwingUtilities.invokeLater(() -> new RankingMainFrame().mainFrame.setVisible(true));
    }

    private void initComponents() {
        // With the sorter set, every action on the selection must map view rows to model rows, as
        // selectedModelRows does.
        listTable.setRowSorter(listTableSorter);
        listTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        listTable.setDefaultRenderer(Object.class, new ListTableRenderer());
        queryOverComboBox.setMaximumSize(queryOverComboBox.getPreferredSize());
        listTable.setComponentPopupMenu(new TablePopupMenu(this, listTable));
        siteNameTable.setComponentPopupMenu(new NameTablePopupMenu(this));
        siteNameTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean foc, int row, int col) {
                super.getTableCellRendererComponent(t, v, sel, foc, row, col);
                // The color lookup uses the "name."-prefixed key, so site-name colors never
                // collide with per-ID site colors in the same file.
                Color mark = colorListModel.getColorFromId(nameColorKey((String) t.getValueAt(row, 0)));
                // The selection color wins; otherwise the saved mark is used, or the table's
                // default when no mark exists.
                setForeground(sel ? t.getSelectionForeground() : mark == null ? t.getForeground() : mark);
                return this;
            }
        });
        logTextPane.setEditable(false);
        // ID / mark / member は表示しない（CSV出力はサイト名から）
        listTable.removeColumn(listTable.getColumnModel().getColumn(ListTableModel.LIST_ID_COL));
        groupTable.removeColumn(groupTable.getColumnModel().getColumn(GroupNameModel.MEMBER_COL));
        groupTable.removeColumn(groupTable.getColumnModel().getColumn(GroupNameModel.MARK_COL));

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        JButton newButton = new JButton("新規サイト追加");
        JButton configButton = new JButton("設定");
        JButton csvOutButton = new JButton("CSV出力");
        JButton csvInButton = new JButton("CSV読込");
        JButton importButton = new JButton("項目一覧CSV読込");
        for (Component c : new Component[]{newButton, startButton, stopButton, googleCheckBox, yahooCheckBox,
            pcCheckBox, spCheckBox, queryOverComboBox, configButton, csvOutButton, csvInButton, importButton}) {
            toolBar.add(c);
        }
        stopButton.setEnabled(false);
        newButton.addActionListener(e -> addNewSiteLine());
        startButton.addActionListener(e -> startSearch(false));
        // Asks the running thread to stop; the button is enabled only while a check runs.
        stopButton.addActionListener(e -> searchSiteRankThread.stopMe());
        configButton.addActionListener(e -> new ConfigDialog(this, true).showDialog());
        csvOutButton.addActionListener(e -> myUtil.saveFileStart(listTable, csvOutLine, null, csvEncode));
        // CSV loading may add or change rows, so the list, the site-name counts and the group
        // counts are all refreshed afterward.
        csvInButton.addActionListener(e -> {
            myUtil.loadFileToRegist(csvInSkip, null, csvEncode);
            updateListTableView();
            updateSiteNameTable();
            updateGroupNameTable();
        });
        importButton.addActionListener(e -> importItemListStart());

        JButton groupAddButton = new JButton("グループ追加");
        JButton groupEditButton = new JButton("グループ編集");
        // A new group has no model row yet, hence -1, and its interval starts at DAY1_STR.
        groupAddButton.addActionListener(e -> new GroupRegistDialog(this, GroupRegistDialog.NEW_MODE, -1).showDialog("", GroupNameModel.DAY1_STR));
        groupEditButton.addActionListener(e -> {
            int row = groupTable.getSelectedRow();
            if (row >= 0) {
                // The dialog works on model rows, so the selected view row is converted before the
                // row's name and interval are read.
                int modelRow = groupTable.convertRowIndexToModel(row);
                new GroupRegistDialog(this, GroupRegistDialog.EDIT_MODE, modelRow).showDialog(
                        groupNameModel.getGroupNameFromRow(modelRow), (String) groupNameModel.getValueAt(modelRow, GroupNameModel.HINDO_COL));
            }
        });
        JPanel groupButtons = new JPanel();
        groupButtons.add(groupAddButton);
        groupButtons.add(groupEditButton);
        JPanel groupPanel = new JPanel(new BorderLayout());
        groupPanel.add(new JScrollPane(groupTable), BorderLayout.CENTER);
        groupPanel.add(groupButtons, BorderLayout.SOUTH);

        tabbedPane.addTab("サイト一覧", new JScrollPane(listTable));
        tabbedPane.addTab("ログ", new JScrollPane(logTextPane));
        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(siteNameTable), groupPanel);
        left.setDividerLocation(300);
        setLayout(new BorderLayout());
        add(toolBar, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, tabbedPane), BorderLayout.CENTER);

        // DO_NOTHING lets the windowClosing handler decide; beforeEnd can cancel closing while a
        // check runs.
        mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        mainFrame.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                beforeEnd(false);
            }
        });
        mainFrame.getContentPane().add(this);
        mainFrame.setSize(width, height);
    }

    // ------------------------------------------------------------------ 設定
    /** ./config/ranking.properties を読み込んで反映 */
    void setProperties() {
        Properties p = MyUtil.loadProperty(CONFIG_FILE);
        // Font size defaults to 10; deriveFont needs a float size to change the size rather than
        // the style.
        nowFont = nowFont.deriveFont((float) propInt(p, "font_size", 10));
        wordGetCount = propInt(p, "get_count", wordGetCount);
        searchWait = propInt(p, "search_wait", searchWait);
        historyMax = propInt(p, "history_max", historyMax);
        googleWaitKensu = propInt(p, "google_wait_kensu", ConfigDialog.DEF_KENSU);
        googleWaitMin = propInt(p, "google_wait_min", ConfigDialog.DEF_WAIT_MIN);
        googleWaitSec = propInt(p, "google_wait_sec", ConfigDialog.DEF_WAIT_SEC);
        // Boolean settings are stored as "1" or "0"; any other text counts as false.
        csvOutLine = p.getProperty("csv_out_on", "1").equals("1");
        csvInSkip = p.getProperty("csv_in_skip", "0").equals("1");
        csvEncode = p.getProperty("csv_encode", "Windows-31J");
        googleCheckBox.setSelected(p.getProperty("google_run", "1").equals("1"));
        yahooCheckBox.setSelected(p.getProperty("yahoo_run", "1").equals("1"));
        listTable.setFont(nowFont);
        // Row height is 1.6 times the font size, cut to int: size 10 gives 16, size 13 gives 20.
        listTable.setRowHeight((int) (nowFont.getSize() * 1.6));
    }

    /**
     * A missing key yields def through the getProperty default. Text that does not parse, such as
     * "abc" or " 5" with a space, also falls back to def.
     */
    private static int propInt(Properties p, String key, int def) {
        try {
            return Integer.parseInt(p.getProperty(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Yahoo!プロIDの設定はこの版の設定ファイルに無いため、反映するものは無い */
    void checkChangeYahooID() {
    }

    /** 終了処理：チェックを止め、設定・グループ・色を保存して終了 */
    void beforeEnd(boolean force) {
        // The question is asked only when the close is not forced and a check is running;
        // answering anything but OK leaves the application open.
        if (!force && isThreadRunning() && JOptionPane.showConfirmDialog(mainFrame, "順位チェック中です。終了してよろしいですか？",
                "終了確認", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        if (isThreadRunning()) {
            searchSiteRankThread.stopMe();
        }
        // The config file is re-read and only the two run flags are overwritten, so other keys
        // already in the file are kept when it is saved.
        Properties p = MyUtil.loadProperty(CONFIG_FILE);
        p.setProperty("google_run", googleCheckBox.isSelected() ? "1" : "0");
        p.setProperty("yahoo_run", yahooCheckBox.isSelected() ? "1" : "0");
        MyUtil.saveProperty(p, CONFIG_FILE);
        // Groups and colors are written before the frame is disposed and System.exit ends the
        // process.
        saveGroupData();
        colorListModel.save();
        mainFrame.dispose();
        System.exit(0);
    }

    // ------------------------------------------------------------------ 一覧
    /** loadRankingLine の結果を一覧の1行に（0-7列はサイト情報、以降は最新の履歴） */
    String[] toListRow(ArrayList line) {
        // Columns 0 to 7 are copied by position from the loaded line. Every later column takes the
        // value stored under that column's name in the last history entry. With no history, those
        // cells stay "", and null values also become "".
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
            if (url.equals(listTableModel.getSiteURLFromRow(i)) && keyword.equals(listTableModel.getKeywordFromRow(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan over model rows; -1 means the ID is not in the list.
     */
    private int modelRowFromId(String id) {
        for (int i = 0; i < listTableModel.getRowCount(); i++) {
            if (id.equals(listTableModel.getIdFromRow(i))) {
                return i;
            }
        }
        return -1;
    }

    /** IDのXMLを読み直して一覧の行を更新（無ければ追加） */
    void updateDataListFromId(String id) {
        ArrayList line = MyUtil.loadRankingLine(new File(userDataDistDir, id + ".xml"), false);
        // A missing or short result leaves the list untouched.
        if (line == null || line.size() <= 8) {
            return;
        }
        String[] row = toListRow(line);
        int modelRow = modelRowFromId(id);
        // An ID not yet in the list is appended, which is how newly registered sites appear.
        if (modelRow < 0) {
            listTableModel.addLine(new ListLine(row));
            return;
        }
        for (int c = 0; c < row.length; c++) {
            listTableModel.setValueAt(row[c], modelRow, c);
        }
    }

    void updateListTableView() {
        listTableModel.fireTableDataChanged();
    }

    /** チェック結果を保存したXMLから一覧の行を読み直す */
    void updateListLine(final HashMap data, final int modelRow, final String runDate) throws InterruptedException, InvocationTargetException {
        final String id = listTableModel.getIdFromRow(modelRow);
        SwingUtilities.invokeAndWait(() -> updateDataListFromId(id));
    }

    /** 選択中のモデル行（表示順） */
    private ArrayList<Integer> selectedModelRows() {
        ArrayList<Integer> rows = new ArrayList<>();
        for (int row : listTable.getSelectedRows()) {
            rows.add(listTable.convertRowIndexToModel(row));
        }
        return rows;
    }

    void addNewSiteLine() {
        new SiteRegistDialog(this, SiteRegistDialog.NEW_MODE).showDialog(null, "", "", "", "");
    }

    void editSiteLine() {
        // get(0) throws when nothing is selected, so the caller must ensure a selection exists.
        int modelRow = selectedModelRows().get(0);
        new SiteRegistDialog(this, SiteRegistDialog.EDIT_MODE).showDialog(listTableModel.getIdFromRow(modelRow),
                listTableModel.getSiteNameFromRow(modelRow), listTableModel.getSiteURLFromRow(modelRow),
                listTableModel.getKeywordFromRow(modelRow), listTableModel.getTagFromRow(modelRow));
    }

    void copySiteLine() {
        int modelRow = selectedModelRows().get(0);
        // A null ID makes the dialog register the copy as a new site rather than overwrite the
        // source.
        new SiteRegistDialog(this, SiteRegistDialog.COPY_MODE).showDialog(null,
                listTableModel.getSiteNameFromRow(modelRow), listTableModel.getSiteURLFromRow(modelRow),
                listTableModel.getKeywordFromRow(modelRow), listTableModel.getTagFromRow(modelRow));
    }

    /** 選択中URLごとにインデックス数の項目を作る */
    void addIndexAction() {
        // i adds one millisecond per created item, so IDs made in the same millisecond still
        // differ; for example, two new items made at the same instant get IDs ending 000 and 001.
        // Skipped rows do not advance i.
        int i = 0;
        for (int modelRow : selectedModelRows()) {
            String url = listTableModel.getSiteURLFromRow(modelRow);
            String keyword = "(インデックス数)";
            // The keyword is a fixed marker, so each URL gets at most one such item, and a repeat
            // request is skipped.
            if (isExistsSiteCheck(url, keyword)) {
                continue;
            }
            String id = unqFormat.format(new java.util.Date(System.currentTimeMillis() + i++));
            HashMap dataTable = new HashMap();
            dataTable.put("ID", id);
            dataTable.put("サイト名", listTableModel.getSiteNameFromRow(modelRow));
            dataTable.put("サイトURL", url);
            dataTable.put("検索ワード", keyword);
            dataTable.put("タグ", listTableModel.getTagFromRow(modelRow));
            // The new item's XML is written first and then read back, so the list row matches the
            // file.
            MyUtil.lineBaseRegistXML(new File(userDataDistDir, id + ".xml"), dataTable);
            updateDataListFromId(id);
        }
        updateSiteNameTable();
    }

    void removeSelectedLine() {
        ArrayList<Integer> rows = selectedModelRows();
        if (JOptionPane.showConfirmDialog(mainFrame, rows.size() + "件の項目を削除してよろしいですか？", "削除確認",
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        // Rows are removed from the highest model index down so earlier removals do not shift rows
        // still to be removed; for example, rows 2 and 5 are removed as 5 and then 2.
        rows.sort(java.util.Collections.reverseOrder());
        for (int modelRow : rows) {
            // The row's XML file is deleted before the row leaves the model, while its ID can
            // still be read.
            new File(userDataDistDir, listTableModel.getIdFromRow(modelRow) + ".xml").delete();
            listTableModel.removeRow(modelRow);
        }
        updateSiteNameTable();
        updateGroupNameTable();
    }

    // ------------------------------------------------------------------ サイト名・グループ
    static String nameColorKey(String siteName) {
        return "name." + siteName;
    }

    /** サイト名ごとの件数表を作り直す */
    void updateSiteNameTable() {
        // LinkedHashMap keeps first-appearance order, and merge counts repeats: names A, B, A give
        // A=2 and B=1.
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < listTableModel.getRowCount(); i++) {
            counts.merge(listTableModel.getSiteNameFromRow(i), 1, Integer::sum);
        }
        siteNameModel.setRowCount(0);
        counts.forEach((name, count) -> {
            // Only name and count go into the table; the mark color is applied at paint time by
            // the renderer set in initComponents.
            NameLine line = new NameLine(name, count, colorListModel.getColorFromId(nameColorKey(name)));
            siteNameModel.addRow(new Object[]{line.getName(), line.getCount()});
        });
    }

    void choiceSiteColor() {
        // Cancelling the chooser returns null and changes nothing.
        Color color = JColorChooser.showDialog(mainFrame, "カラー選択", Color.BLACK);
        if (color != null) {
            for (int modelRow : selectedModelRows()) {
                // Site colors are keyed by site ID, not by name, so two rows with the same site
                // name can have different colors.
                colorListModel.setColor(listTableModel.getIdFromRow(modelRow), color);
            }
            // Colors are written to disk right away as well as at exit.
            colorListModel.save();
            listTable.repaint();
        }
    }

    void choiceNameColor() {
        Color color = JColorChooser.showDialog(mainFrame, "カラー選択", Color.BLACK);
        if (color != null) {
            for (int row : siteNameTable.getSelectedRows()) {
                // Name colors use the prefixed key so they share the color file with ID colors
                // without clashing.
                colorListModel.setColor(nameColorKey((String) siteNameTable.getValueAt(row, 0)), color);
            }
            colorListModel.save();
            siteNameTable.repaint();
        }
    }

    /** グループ表の登録数を一覧から数え直す */
    void updateGroupNameTable() {
        // Each group's count is recomputed by scanning every list row, and each row is compared by
        // exact group name.
        for (int g = 0; g < groupNameModel.getRowCount(); g++) {
            int count = 0;
            for (int i = 0; i < listTableModel.getRowCount(); i++) {
                if (groupNameModel.getGroupNameFromRow(g).equals(listTableModel.getGroupFromRow(i))) {
                    count++;
                }
            }
            groupNameModel.setValueAt(count, g, GroupNameModel.COUNT_COL);
        }
    }

    /** 一覧のグループ名を変更し、各サイトのXMLにも書く */
    void renameGroupNameToList(String oldName, String newName) {
        for (int i = 0; i < listTableModel.getRowCount(); i++) {
            if (oldName.equals(listTableModel.getGroupFromRow(i))) {
                // Each matching row gets its XML and its table cell rewritten one by one.
                setGroupToRow(i, newName);
            }
        }
    }

    private void setGroupToRow(int modelRow, String group) {
        HashMap dataTable = new HashMap();
        dataTable.put("グループ", group);
        // The file is written before the cell is set, so the list shows only what was handed to
        // the XML writer.
        MyUtil.lineBaseRegistXML(new File(userDataDistDir, listTableModel.getIdFromRow(modelRow) + ".xml"), dataTable);
        listTableModel.setValueAt(group, modelRow, ListTableModel.LIST_GROUP_COL);
    }

    void saveGroupData() {
        Properties p = new Properties();
        // Layout: group.count, then group.N.name, group.N.hindo and group.N.mark for N from 0;
        // loadGroupData reads the same keys.
        p.setProperty("group.count", String.valueOf(groupNameModel.getRowCount()));
        for (int g = 0; g < groupNameModel.getRowCount(); g++) {
            p.setProperty("group." + g + ".name", groupNameModel.getGroupNameFromRow(g));
            p.setProperty("group." + g + ".hindo", (String) groupNameModel.getValueAt(g, GroupNameModel.HINDO_COL));
            Color mark = groupNameModel.getColorFromRow(g);
            // A group without a mark is saved as black, whose getRGB value with full alpha is
            // -16777216.
            p.setProperty("group." + g + ".mark", String.valueOf((mark == null ? Color.BLACK : mark).getRGB()));
        }
        MyUtil.saveProperty(p, GROUP_FILE);
    }

    private void loadGroupData() {
        Properties p = MyUtil.loadProperty(GROUP_FILE);
        // A missing or unreadable group.count gives no groups, and a missing mark parses to 0,
        // which is black. Counts start at 0 and are filled in by updateGroupNameTable.
        for (int g = 0; g < propInt(p, "group.count", 0); g++) {
            groupNameModel.addLine(new GroupLine(p.getProperty("group." + g + ".name"), 0, p.getProperty("group." + g + ".hindo"),
                    new Color(propInt(p, "group." + g + ".mark", 0)), new ArrayList<>()));
        }
    }

    /** 選択中のサイトにグループを設定（グループなしも選べる） */
    void openChoiceGroupDialog() {
        ArrayList<String> names = new ArrayList<>();
        // The leading empty choice clears a site's group; when groups exist, the first real group
        // is preselected.
        names.add("");
        for (int g = 0; g < groupNameModel.getRowCount(); g++) {
            names.add(groupNameModel.getGroupNameFromRow(g));
        }
        Object group = JOptionPane.showInputDialog(mainFrame, "グループを選択してください", "グループ選択",
                JOptionPane.QUESTION_MESSAGE, null, names.toArray(), names.size() > 1 ? names.get(1) : "");
        // Cancelling returns null and leaves every row unchanged; choosing the empty entry stores
        // "" as the group.
        if (group != null) {
            for (int modelRow : selectedModelRows()) {
                setGroupToRow(modelRow, (String) group);
            }
            updateGroupNameTable();
        }
    }

    /** グループの更新頻度からみて今回チェックする日か（グループなしは毎回） */
    boolean isGroupSettingRunning(String id, String update, String runDate) {
        int modelRow = modelRowFromId(id);
        // An ID not in the list is treated as having group "".
        String group = modelRow < 0 ? "" : listTableModel.getGroupFromRow(modelRow);
        for (int g = 0; g < groupNameModel.getRowCount(); g++) {
            if (groupNameModel.getGroupNameFromRow(g).equals(group)) {
                try {
                    // Both dates are parsed as yyyy-MM-dd, and the day difference is truncated.
                    // For example, an update 3 days before runDate with an interval of 7 gives
                    // false, while 7 or more days gives true. Any parse failure, such as an empty
                    // update, falls through to true, so the site is checked.
                    long days = (java.sql.Date.valueOf(runDate).getTime() - java.sql.Date.valueOf(update).getTime()) / 86400000L;
                    return days >= groupNameModel.getHindoIntFromRow(g);
                } catch (Exception e) {
                    return true;
                }
            }
        }
        // A site whose group does not appear in the group table is checked on every run.
        return true;
    }

    // ------------------------------------------------------------------ 順位チェック
    boolean isThreadRunning() {
        // A thread that has finished counts as not running, even though the field still refers to
        // it.
        return searchSiteRankThread != null && searchSiteRankThread.isAlive();
    }

    private void startSearch(boolean isKobetu) {
        searchSiteRankThread = new SearchSiteRankThread(this, googleCheckBox.isSelected(), yahooCheckBox.isSelected(), false,
                pcCheckBox.isSelected(), spCheckBox.isSelected(), isKobetu);
        searchSiteRankThread.start();
    }

    /** 選択中の行だけを個別に更新 */
    void checkKobetuAction() {
        // The selection is captured before the filter is set, because the filter changes which
        // rows are shown. Only those model rows stay visible for the individual run, and the
        // filter is removed by toThreadRunningGUI(false).
        final ArrayList<Integer> rows = selectedModelRows();
        listTableSorter.setRowFilter(new RowFilter<Object, Integer>() {
            @Override
            public boolean include(Entry<? extends Object, ? extends Integer> entry) {
                return rows.contains(entry.getIdentifier());
            }
        });
        startSearch(true);
    }

    void toThreadRunningGUI(final boolean isRunning) {
        // Queued on the event thread so the worker thread can call this method safely.
        SwingUtilities.invokeLater(() -> {
            startButton.setEnabled(!isRunning);
            stopButton.setEnabled(isRunning);
            if (!isRunning) {
                listTableSorter.setRowFilter(null);
            }
        });
    }

    /** 0 停止 / 1 待機して再開 / 2 SKIP */
    int getQueryOverMode() {
        // The index follows the combo box item order set where queryOverComboBox is built.
        return queryOverComboBox.getSelectedIndex();
    }

    void autoScroll(final int viewRow) {
        SwingUtilities.invokeLater(() -> {
            // The bound is checked when the task runs, because the row count may change between
            // the call and the event thread executing it.
            if (viewRow < listTable.getRowCount()) {
                listTable.setRowSelectionInterval(viewRow, viewRow);
                listTable.scrollRectToVisible(listTable.getCellRect(viewRow, 0, true));
            }
        });
    }

    void infoTabSelect() {
        // Index 1 is the log tab, the second tab added in initComponents.
        tabbedPane.setSelectedIndex(1);
    }

    // ------------------------------------------------------------------ 詳細・比較
    /** 選択中サイトの詳細（履歴表・グラフ・メモ）、または PDF レポート */
    void showChartStart(boolean isPdf) {
        int modelRow = selectedModelRows().get(0);
        String id = listTableModel.getIdFromRow(modelRow);
        File xmlFile = new File(userDataDistDir, id + ".xml");
        ArrayList line = MyUtil.loadRankingLine(xmlFile, true);
        // Index 8 holds the history, a list of maps keyed by column name.
        ArrayList history = (ArrayList) line.get(8);
        DataTableModel dataTableModel = new DataTableModel();
        ArrayList<String> columns = new ArrayList<>();
        for (int c = 0; c < DataTableModel.colCount; c++) {
            columns.add(dataTableModel.getColumnName(c));
        }
        if (isPdf) {
            File outFile = new File(tmpDir, "report_" + id + ".pdf");
            // The report spans the update dates of the first and last history entries; with no
            // history both are "".
            String first = history.isEmpty() ? "" : (String) ((HashMap) history.get(0)).get("更新日");
            String last = history.isEmpty() ? "" : (String) ((HashMap) history.get(history.size() - 1)).get("更新日");
            if (new PdfReport(listTableModel.getSiteNameFromRow(modelRow)).reportOutput(outFile, id, (String) line.get(1), (String) line.get(2),
                    (String) line.get(3), history, columns, first, last, true, true, false)) {
                writeLogTextArea(logTextPane, "PDFレポート出力：" + outFile.getAbsolutePath(), true, null, false);
                MyUtil.openFileApplication(outFile);
            }
            return;
        }
        for (Object data : history) {
            String[] row = new String[DataTableModel.colCount];
            for (int c = 0; c < row.length; c++) {
                // Each history value is cast to String; a column name missing from the entry
                // leaves a null cell.
                row[c] = (String) ((HashMap) data).get(columns.get(c));
            }
            dataTableModel.addLine(new DataLine(row));
        }
        JTable dataTable = new JTable(dataTableModel);
        dataTable.setDefaultRenderer(Object.class, new DataTableRenderer());
        dataTable.setFont(nowFont);
        JTextArea memoTextArea = new JTextArea(myUtil.loadMemoText(xmlFile), 4, 40);
        memoTextArea.setComponentPopupMenu(dtcp);
        JButton memoButton = new JButton("メモ保存");
        // The memo reaches the XML only when the button is pressed; closing the dialog discards
        // unsaved text.
        memoButton.addActionListener(e -> MyUtil.memoTextRegistXML(xmlFile, memoTextArea.getText()));
        JPanel memoPanel = new JPanel(new BorderLayout());
        memoPanel.add(new JScrollPane(memoTextArea), BorderLayout.CENTER);
        memoPanel.add(memoButton, BorderLayout.EAST);
        // The dialog is non-modal, so the main window stays usable while it is open.
        JDialog dialog = new JDialog(mainFrame, line.get(1) + " (" + line.get(2) + ") 「" + line.get(3) + "」", false);
        dialog.getContentPane().add(new ChartPanel(MyUtil.getJFreeChart(history)), BorderLayout.NORTH);
        dialog.getContentPane().add(new JScrollPane(dataTable), BorderLayout.CENTER);
        dialog.getContentPane().add(memoPanel, BorderLayout.SOUTH);
        dialog.setSize((int) (width * 0.8), (int) (height * 0.9));
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** 選択中サイトの比較ダイアログ、または比較 PDF レポート */
    void showHikakuChartStart(boolean isPdf) {
        ArrayList dataArray = new ArrayList();
        for (int modelRow : selectedModelRows()) {
            // Each selected site is loaded in full, in display order, and passed as one entry to
            // the comparison.
            dataArray.add(MyUtil.loadRankingLine(new File(userDataDistDir, listTableModel.getIdFromRow(modelRow) + ".xml"), true));
        }
        ArrayList<String> columns = new ArrayList<>(java.util.Arrays.asList("サイト名", "サイトURL", "検索ワード"));
        if (isPdf) {
            // The timestamp in the file name keeps each comparison report from overwriting the
            // previous one.
            File outFile = new File(tmpDir, "hikaku_" + unqFormat.format(new java.util.Date()) + ".pdf");
            if (new PdfReport("").reportHikakuOutput(outFile, dataArray, columns, true, true, false, true, true)) {
                writeLogTextArea(logTextPane, "比較PDFレポート出力：" + outFile.getAbsolutePath(), true, null, false);
                MyUtil.openFileApplication(outFile);
            }
            return;
        }
        new ChartHikakuDialog(this, dataArray, columns).showDialog(0);
    }

    // ------------------------------------------------------------------ 取込・コピー・ブラウザ
    /** 項目一覧CSVを読み込み、プレビューで確認してから登録する */
    private void importItemListStart() {
        JFileChooser fc = new JFileChooser();
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        ImportTableModel importTableModel = new ImportTableModel();
        String err = myUtil.loadGRCCSV(fc.getSelectedFile().getPath(), importTableModel);
        // A non-empty return value is treated as an error message, and nothing is imported.
        if (!err.isEmpty()) {
            MyUtil.errDlg(this, err, "項目一覧CSV読込");
            return;
        }
        JTable previewTable = new JTable(importTableModel);
        previewTable.setDefaultRenderer(Object.class, new ImportTableRenderer());
        JTextField tagTextField = new JTextField(20);
        tagTextField.setComponentPopupMenu(dtcp);
        JButton importButton = new JButton("インポート実行");
        JPanel south = new JPanel();
        south.add(new JLabel("タグ"));
        south.add(tagTextField);
        south.add(importButton);
        // The dialog is modal, so setVisible below blocks until the dialog is disposed.
        JDialog dialog = new JDialog(mainFrame, "項目一覧CSVインポート (" + importTableModel.getRowCount() + "件)", true);
        importButton.addActionListener(e -> {
            // The dialog closes before the import runs; the trimmed tag text is passed along to
            // importExec.
            dialog.dispose();
            myUtil.importExec(importTableModel, tagTextField.getText().trim());
        });
        dialog.getContentPane().add(new JScrollPane(previewTable), BorderLayout.CENTER);
        dialog.getContentPane().add(south, BorderLayout.SOUTH);
        dialog.setSize((int) (width * 0.8), (int) (height * 0.7));
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** 選択範囲を区切り文字でクリップボードへ（quote で "" 囲い） */
    public static void copyClipBord(JTable table, String sep, boolean quote) {
        StringBuilder sb = new StringBuilder();
        // 列選択できる表は選択中の列だけ、それ以外は行全体
        int[] cols = table.getColumnSelectionAllowed() ? table.getSelectedColumns()
                : java.util.stream.IntStream.range(0, table.getColumnCount()).toArray();
        for (int row : table.getSelectedRows()) {
            for (int i = 0; i < cols.length; i++) {
                Object value = table.getValueAt(row, cols[i]);
                String text = value == null ? "" : value.toString();
                // The separator goes before every cell but the first. With quote on, inner quotes
                // are doubled: a"b becomes "a""b".
                sb.append(i == 0 ? "" : sep).append(quote ? "\"" + text.replace("\"", "\"\"") + "\"" : text);
            }
            // Every row, including the last, ends with a newline.
            sb.append("\n");
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
    }

    void browsSelectedWebStart() {
        for (int modelRow : selectedModelRows()) {
            try {
                // A URL that fails to parse or open is logged, and the remaining selected rows are
                // still opened.
                desktop.browse(new URI(listTableModel.getSiteURLFromRow(modelRow)));
            } catch (Exception e) {
                writeLogTextArea(logTextPane, "ブラウザを開けません：" + e.getMessage(), true, null, false);
            }
        }
    }

    /** 0 Google / 1 Yahoo で選択中の検索ワードを検索 */
    void browsStart(int engine) {
        for (int modelRow : selectedModelRows()) {
            // Index 0 picks the Google search address; any other value picks Yahoo.
            MyUtil.browserSearchStart(engine == 0 ? "https://www.google.co.jp/search?q=" : "https://search.yahoo.co.jp/search?p=",
                    listTableModel.getKeywordFromRow(modelRow));
        }
    }

    /** ログ欄に色・太字付きで追記（flag で時刻付き、どのスレッドからでも可） */
    public static void writeLogTextArea(final JTextPane pane, final String msg, boolean flag, Color color, boolean bold) {
        // The time prefix is taken on the calling thread, so it shows when the message was logged
        // rather than when it was appended.
        final String line = (flag ? new SimpleDateFormat("HH:mm:ss ").format(new java.util.Date()) : "") + msg;
        final SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setForeground(attr, color == null ? Color.BLACK : color);
        StyleConstants.setBold(attr, bold);
        // Document changes run on the event thread, which is what lets any thread call this
        // method.
        SwingUtilities.invokeLater(() -> {
            try {
                StyledDocument doc = pane.getStyledDocument();
                doc.insertString(doc.getLength(), line + "\n", attr);
                // Moving the caret to the end keeps the newest log line in view.
                pane.setCaretPosition(doc.getLength());
            } catch (Exception e) {
            }
        });
    }
}
