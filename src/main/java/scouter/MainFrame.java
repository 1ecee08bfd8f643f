/*
 * Main window of the keyword research tool. It builds the tabbed UI, keeps settings in
 * config/scouter.properties, and acts as the hub that search threads call back into. Settings flow
 * from the file into static flags and controls at start-up, and back from the controls into the
 * flags and the file on each save and each search start. The methods worker threads use to add
 * rows or update cells run those changes on the event dispatch thread through onEDT, which waits
 * for them to finish. Some static fields, such as dtcp and lastExportRankPanelOpenCSVDir, are read
 * directly by other classes shown here.
 */
package scouter;

import com.seomoz.api.response.UrlResponse;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import org.jsoup.Jsoup;

/**
 * キーワード調査ツール メイン画面
 */
public class MainFrame extends JFrame {

    public static final boolean DEBUG = false;
    public static boolean isLiteMode = false;
    static int liteSearchCount = 0;
    /**
     * Reset to 0 by startSearch, so each run starts this count afresh.
     */
    static int metaAutoAddSiteLimitCount = 0;

    // 取得項目
    public static boolean isGetRank = true, isGetIntitle = true, isGetAllIntitle = true, isGetTopInTitle = true;
    /**
     * isGetPR is the only fetch flag that defaults to false, and it is neither loaded nor saved
     * with the other settings.
     */
    public static boolean isGetBL = true, isGetBLALL = true, isGetMR = true, isGetPA = true, isGetDA = true, isGetPR = false;
    public static boolean isGetMeta = true, isAddMeta = false, isGetYoutube = true;

    // SEOmoz / Yahoo API アクセス間隔(ms)
    public static int seoMozAPIWaitCount = 1000;
    /**
     * Defaults only. loadToolOptionSetting overwrites both from SEOMOZ_WAIT and YAHOO_WAIT, and
     * saveToolOptionSetting overwrites them from the spinners.
     */
    public static int yahooAPIWaitCount = 500;

    // 設定ファイル
    static final File configDir = new File("./config");
    /**
     * Relative to the working directory. The constructor creates config before loading, so later
     * saves have a folder to write into.
     */
    static final File configFile = new File(configDir, "scouter.properties");
    /**
     * Replaced by the loaded Properties when the file is read. Otherwise it stays empty, and every
     * lookup falls back to its default.
     */
    public static Properties toolProperties = new Properties();

    /**
     * User-Agent header sent by getPageTitle when it fetches a page.
     */
    public static String UA_SET = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:109.0) Gecko/20100101 Firefox/115.0";
    public static final String STR_M2_INT = "取得中";
    public static final String STR_M2_DOUBLE = "取得中";

    // CSV書出設定
    public static String defCSVEncode = "Windows-31J";
    public static String defCSVSepStr = " ";
    public static boolean defCSVFirstRowSkip = true;
    public static File lastExportInputKeywordOpenCSVDir = new File(".");
    public static File lastExportMetaOpenCSVDir = new File(".");
    public static File lastExportRankPanelOpenCSVDir = new File(".");
    /**
     * Each export folder is persisted under its own LAST_*_DIR key. getDir replaces a missing or
     * no-longer-existing folder with the working directory.
     */
    public static File lastExportTrendOpenCSVDir = new File(".");

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * dateFormat stamps result rows and timeFormat prefixes log lines. unqFormat renders getUnqID
     * values as a 17-digit string down to the millisecond.
     */
    public static SimpleDateFormat unqFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    // 共通オブジェクト
    public static ImageIcon iconIcon = new ImageIcon(MainFrame.class.getResource("/scouter/icon.png"));
    public static ImageIcon loadingIcon = new ImageIcon(MainFrame.class.getResource("/scouter/loading.gif"));
    public static ImageIcon tabcloseIcon = new ImageIcon(MainFrame.class.getResource("/scouter/tabclose.png"));
    public static StripeTableRenderer stripeTableRenderer = new StripeTableRenderer();
    /**
     * Created in the constructor because TablePopupMenu takes the frame. setupTable attaches it to
     * the tables, so it must exist before initComponents runs.
     */
    public static TablePopupMenu tablePopupMenu = null;
    public static DefaultTextComponentPopupMenu dtcp = new DefaultTextComponentPopupMenu();
    public static TextUndoManager um = new TextUndoManager();
    public static Desktop desktop = MyUtil.desktop;
    public static Whois whois = new Whois();
    /**
     * Built in loadToolOptionSetting and rebuilt on each save, so edited SEOmoz credentials take
     * effect without a restart.
     */
    public static MySEOmozUtil mySEOmozUtil = null;

    // SEOmoz URLMetrics 取得項目 (uu|uid|ueid|umrp|upa|pda)
    static final long URL_METRICS_COLS = 4L | 2048L | 32L | 16384L | 34359738368L | 68719476736L;

    File tmpDir = new File("./tmp");
    int width = 1100;
    int height = 750;
    /**
     * Last value handed out by getUnqID, in epoch milliseconds; it only increases.
     */
    private long lastUnqID = 0;
    /**
     * Keywords recorded by addHistoryArray, guarded by the frame's monitor through the two
     * synchronized accessors.
     */
    private final ArrayList<String> historyArray = new ArrayList<>();

    // モデル
    BaseModel keywordModel = new BaseModel();
    /**
     * Shared sorter. addKeywordRowWithScroll converts model rows to view rows through it, and
     * setupTable keeps it because the table already has a sorter.
     */
    TableRowSorter sorterKeyword = new TableRowSorter(keywordModel);
    ResultMozTableModel resultMozTableModel = new ResultMozTableModel();
    ResultMozTableModel resultMozTableModelSP = new ResultMozTableModel();
    ResultYoutubeTableModel resultYoutubeTableModel = new ResultYoutubeTableModel();
    DefaultTableModel urlBaseModel = new DefaultTableModel(new String[]{"URL"}, 0);
    CommonResultModel urlResultModel = new CommonResultModel();

    // 画面部品
    JTabbedPane mainTabbedPane = new JTabbedPane();
    JTabbedPane resultTabbedPane = new JTabbedPane();
    JTable keywordTable = new JTable(keywordModel);
    JTable resultMozTable = new JTable(resultMozTableModel);
    JTable resultMozTableSP = new JTable(resultMozTableModelSP);
    JTable resultYoutubeTable = new JTable(resultYoutubeTableModel);
    JTable urlBaseTable = new JTable(urlBaseModel);
    JTable urlResultTable = new JTable(urlResultModel);
    JTextArea infoTextArea = new JTextArea();
    JTextArea infoURLTextArea = new JTextArea();
    JButton keywordInputButton = new JButton("キーワード入力");
    JButton trendButton = new JButton("トレンドワード");
    JButton startButton = new JButton("解析開始");
    JButton stopButton = new JButton("停止");
    JButton urlStartButton = new JButton("URL解析開始");
    JButton urlStopButton = new JButton("URL解析停止");
    /**
     * Font size in points, 8 to 30. The change listener added in initComponents calls
     * applyFontSize on every change.
     */
    JSpinner fontSizeSpinner = new JSpinner(new SpinnerNumberModel(12, 8, 30, 1));

    // 設定画面
    JCheckBox isGetRankCheckBox = new JCheckBox("ランキング取得");
    JCheckBox isGetIntitleCheckBox = new JCheckBox("intitle件数");
    JCheckBox isGetAllIntitleCheckBox = new JCheckBox("allintitle件数");
    JCheckBox isGetTopInTitleCheckBox = new JCheckBox("上位inTitle率");
    JCheckBox isGetBLCheckBox = new JCheckBox("External Links(実被リンク)");
    JCheckBox isGetBLALLCheckBox = new JCheckBox("Links(総被リンク)");
    JCheckBox isGetMRCheckBox = new JCheckBox("mozRank");
    JCheckBox isGetPACheckBox = new JCheckBox("Page Authority");
    JCheckBox isGetDACheckBox = new JCheckBox("Domain Authority");
    JCheckBox isGetMetaCheckBox = new JCheckBox("上位含有ワード(META)");
    JCheckBox isAddMetaCheckBox = new JCheckBox("META含有ワードを待ちリストに自動追加");
    JCheckBox isGetYoutubeCheckBox = new JCheckBox("Youtube解析");
    JCheckBox autoSaveCheckBox = new JCheckBox("結果CSV自動保存");
    JTextField autoSavePathTextField = new JTextField(30);
    /**
     * These four spinners persist under KEYWORD_RANK_MAX, MAX_VIEW_TAB_COUNT, META_PICKUP_MAX and
     * META_ADD_LIMIT; they are not copied into static fields.
     */
    JSpinner rankMaxSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 100, 1));
    JSpinner maxTabSpinner = new JSpinner(new SpinnerNumberModel(20, 1, 200, 1));
    JSpinner metaPickUpSpinner = new JSpinner(new SpinnerNumberModel(3, 0, 100, 1));
    JSpinner metaAddLimitSpinner = new JSpinner(new SpinnerNumberModel(20, 0, 1000, 1));
    /**
     * Intervals in milliseconds, stepping by 100. On save they become seoMozAPIWaitCount and
     * yahooAPIWaitCount.
     */
    JSpinner seoMozWaitSpinner = new JSpinner(new SpinnerNumberModel(1000, 0, 60000, 100));
    JSpinner yahooWaitSpinner = new JSpinner(new SpinnerNumberModel(500, 0, 60000, 100));
    /**
     * Persisted as SEOMOZ_ID and SEOMOZ_KEY after trimming, and used to rebuild mySEOmozUtil.
     */
    JTextField seoMozIDTextField = new JTextField(20);
    JTextField seoMozKeyTextField = new JTextField(20);
    JButton saveSettingButton = new JButton("設定保存");

    KeywordInputFrame keywordInputFrame = null;
    SearchTrendFrame searchTrendFrame = null;
    /**
     * Replaced by a fresh thread on each startSearch. The stop button null-checks it because no
     * search may have started yet.
     */
    MainSearchThread mainSearchThread = null;
    SearchURLCallable searchURLCallable = null;

    /**
     * Order matters here: settings load before the components are built and filled, the popup menu
     * exists before setupTable uses it, and the sub-frames exist before the final applyFontSize
     * forwards the size to them.
     */
    public MainFrame() {
        // mkdirs returns false without error when a folder already exists, so repeated starts do
        // not fail here.
        tmpDir.mkdirs();
        configDir.mkdirs();
        loadToolOptionSetting();
        tablePopupMenu = new TablePopupMenu(this);
        initComponents();
        settingToComponents();
        keywordInputFrame = new KeywordInputFrame(this);
        searchTrendFrame = new SearchTrendFrame(this);
        // The spinner listener may already have run applyFontSize during settingToComponents, but
        // keywordInputFrame was null then. This call is what sizes the sub-frames.
        applyFontSize();
    }

    public static void main(String[] args) {
        // Builds and shows the frame on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(() -> new MainFrame().setVisible(true));
    }

    // ------------------------------------------------------------------ 画面構築
    private void initComponents() {
        setTitle("キーワード調査ツール");
        setIconImage(iconIcon.getImage());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(width, height);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (Component c : new Component[]{keywordInputButton, trendButton, startButton, stopButton,
            new JLabel(" 文字サイズ "), fontSizeSpinner}) {
            toolBar.add(c);
        }
        keywordInputButton.setIcon(new ImageIcon(getClass().getResource("/scouter/t_keyword_input.png")));
        trendButton.setIcon(new ImageIcon(getClass().getResource("/scouter/t_trend.png")));
        startButton.setIcon(new ImageIcon(getClass().getResource("/scouter/go_main3.png")));
        stopButton.setIcon(new ImageIcon(getClass().getResource("/scouter/stop.png")));
        stopButton.setEnabled(false);
        urlStopButton.setEnabled(false);
        keywordInputButton.addActionListener(e -> keywordInputFrame.setVisible(true));
        trendButton.addActionListener(e -> searchTrendFrame.setVisible(true));
        startButton.addActionListener(e -> startSearch());
        // stopMe asks the running search to end. The null check covers a click before any search
        // has been created.
        stopButton.addActionListener(e -> {
            if (mainSearchThread != null) {
                mainSearchThread.stopMe();
            }
        });
        urlStartButton.addActionListener(e -> startURLSearch());
        // This button is enabled only between startURLSearch and the end of that run, so
        // searchURLCallable is already set whenever it fires.
        urlStopButton.addActionListener(e -> searchURLCallable.stopMe());
        // Caps the spinner's size so the toolbar layout does not stretch it across the bar.
        fontSizeSpinner.setMaximumSize(new java.awt.Dimension(60, 30));
        fontSizeSpinner.addChangeListener(e -> applyFontSize());
        saveSettingButton.addActionListener(e -> saveToolOptionSetting());

        // Attach the keyword sorter first, so setupTable sees an existing sorter and does not
        // replace it.
        keywordTable.setRowSorter(sorterKeyword);
        setupTable(keywordTable, stripeTableRenderer);
        setupTable(resultMozTable, new MozTableRenderer());
        setupTable(resultMozTableSP, new MozTableRenderer());
        setupTable(resultYoutubeTable, new YoutubeTableRenderer());
        setupTable(urlBaseTable, stripeTableRenderer);
        setupTable(urlResultTable, new KeywordResultTableRenderer());
        urlResultTable.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // Only double-clicks are handled; MyTableUtil.doubleClickCommonTable receives the
                // frame and the event.
                if (evt.getClickCount() == 2) {
                    MyTableUtil.doubleClickCommonTable(MainFrame.this, evt);
                }
            }
        });
        resultTabbedPane.setComponentPopupMenu(new TabComponentPopupMenu());

        JPanel urlButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        urlButtonPanel.add(urlStartButton);
        urlButtonPanel.add(urlStopButton);
        JSplitPane urlSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(urlBaseTable), new JScrollPane(urlResultTable));
        // A resize weight of 0.5 splits extra height evenly between the waiting-URL and result
        // tables. The main split's 0.8 gives most of it to the tabs.
        urlSplitPane.setResizeWeight(0.5);
        JPanel urlPanel = new JPanel(new BorderLayout());
        urlPanel.add(urlButtonPanel, BorderLayout.NORTH);
        urlPanel.add(urlSplitPane, BorderLayout.CENTER);
        urlPanel.add(new JScrollPane(infoURLTextArea), BorderLayout.SOUTH);
        infoURLTextArea.setRows(4);

        mainTabbedPane.addTab("キーワード待ちリスト", new JScrollPane(keywordTable));
        mainTabbedPane.addTab("解析結果", resultTabbedPane);
        // Each summary table sits directly in its own JScrollPane tab, which selectRow relies on
        // when it climbs two parents to find the tab.
        mainTabbedPane.addTab("PC集計", new JScrollPane(resultMozTable));
        mainTabbedPane.addTab("ｽﾏﾎ集計", new JScrollPane(resultMozTableSP));
        mainTabbedPane.addTab("Youtube集計", new JScrollPane(resultYoutubeTable));
        mainTabbedPane.addTab("URL解析", urlPanel);
        mainTabbedPane.addTab("設定", new JScrollPane(createSettingPanel()));

        infoTextArea.setEditable(false);
        infoURLTextArea.setEditable(false);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mainTabbedPane, new JScrollPane(infoTextArea));
        splitPane.setResizeWeight(0.8);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(splitPane, BorderLayout.CENTER);
    }

    private void setupTable(JTable table, javax.swing.table.TableCellRenderer renderer) {
        if (table.getRowSorter() == null) {
            table.setRowSorter(new TableRowSorter(table.getModel()));
        }
        // JTable picks a default renderer by the model's getColumnClass, so one renderer is
        // registered for each class the models report. CommonResultModel, for example, reports
        // String or Integer.
        table.setDefaultRenderer(Object.class, renderer);
        table.setDefaultRenderer(String.class, renderer);
        table.setDefaultRenderer(Integer.class, renderer);
        table.setDefaultRenderer(Double.class, renderer);
        table.setDefaultRenderer(Float.class, renderer);
        table.setComponentPopupMenu(tablePopupMenu);
    }

    private JPanel createSettingPanel() {
        // Two columns, filled left to right: the 12 check boxes take six rows, and
        // autoSaveCheckBox is padded with an empty label so each label then lines up with its
        // control.
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        for (JCheckBox c : new JCheckBox[]{isGetRankCheckBox, isGetIntitleCheckBox, isGetAllIntitleCheckBox,
            isGetTopInTitleCheckBox, isGetBLCheckBox, isGetBLALLCheckBox, isGetMRCheckBox, isGetPACheckBox,
            isGetDACheckBox, isGetMetaCheckBox, isAddMetaCheckBox, isGetYoutubeCheckBox}) {
            panel.add(c);
        }
        Object[][] rows = {{"取得順位数", rankMaxSpinner}, {"最大表示タブ数", maxTabSpinner},
            {"META取得サイト数", metaPickUpSpinner}, {"META自動追加上限", metaAddLimitSpinner},
            {"SEOmoz API間隔(ms)", seoMozWaitSpinner}, {"予測API間隔(ms)", yahooWaitSpinner},
            {"SEOmoz Access ID", seoMozIDTextField}, {"SEOmoz Secret Key", seoMozKeyTextField},
            {"自動保存パス", autoSavePathTextField}};
        panel.add(autoSaveCheckBox);
        panel.add(new JLabel());
        for (Object[] row : rows) {
            panel.add(new JLabel((String) row[0]));
            panel.add((Component) row[1]);
        }
        panel.add(saveSettingButton);
        autoSavePathTextField.setComponentPopupMenu(dtcp);
        // Wrapping in a left-aligned FlowLayout keeps the grid at its preferred size instead of
        // stretching it over the whole tab.
        JPanel outer = new JPanel(new FlowLayout(FlowLayout.LEFT));
        outer.add(panel);
        return outer;
    }

    // ------------------------------------------------------------------ 設定
    private void loadToolOptionSetting() {
        // Overlays each stored value on the current static defaults; keys absent from the file
        // keep those defaults.
        Properties p = MyUtil.loadProperty(configFile.getPath());
        // A null result keeps the empty in-memory Properties, so every getter below falls back to
        // its default.
        if (p != null) {
            toolProperties = p;
        }
        isGetRank = getBool("isGetRank", isGetRank);
        isGetIntitle = getBool("isGetIntitle", isGetIntitle);
        isGetAllIntitle = getBool("isGetAllIntitle", isGetAllIntitle);
        isGetTopInTitle = getBool("isGetTopInTitle", isGetTopInTitle);
        isGetBL = getBool("isGetBL", isGetBL);
        isGetBLALL = getBool("isGetBLALL", isGetBLALL);
        isGetMR = getBool("isGetMR", isGetMR);
        isGetPA = getBool("isGetPA", isGetPA);
        isGetDA = getBool("isGetDA", isGetDA);
        isGetMeta = getBool("isGetMeta", isGetMeta);
        isAddMeta = getBool("isAddMeta", isAddMeta);
        isGetYoutube = getBool("isGetYoutube", isGetYoutube);
        seoMozAPIWaitCount = getInt("SEOMOZ_WAIT", seoMozAPIWaitCount);
        yahooAPIWaitCount = getInt("YAHOO_WAIT", yahooAPIWaitCount);
        defCSVEncode = toolProperties.getProperty("CSV_ENCODE", defCSVEncode);
        lastExportInputKeywordOpenCSVDir = getDir("LAST_INPUT_KEYWORD_DIR");
        lastExportMetaOpenCSVDir = getDir("LAST_META_DIR");
        lastExportRankPanelOpenCSVDir = getDir("LAST_RANK_DIR");
        lastExportTrendOpenCSVDir = getDir("LAST_TREND_DIR");
        // Builds the SEOmoz client from the stored credentials, or from empty strings when none
        // are saved.
        mySEOmozUtil = new MySEOmozUtil(toolProperties.getProperty("SEOMOZ_ID", ""), toolProperties.getProperty("SEOMOZ_KEY", ""), false);
    }

    private boolean getBool(String key, boolean def) {
        // Boolean.parseBoolean gives false for anything but "true" in any case. A mistyped value
        // such as "yes" therefore turns the flag off rather than keeping the default.
        return Boolean.parseBoolean(toolProperties.getProperty(key, String.valueOf(def)));
    }

    private int getInt(String key, int def) {
        try {
            // A non-numeric value such as "abc" falls back to def instead of aborting start-up.
            return Integer.parseInt(toolProperties.getProperty(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private File getDir(String key) {
        File dir = new File(toolProperties.getProperty(key, "."));
        // A missing key or a path that is no longer a directory yields the working directory.
        return dir.isDirectory() ? dir : new File(".");
    }

    /** 設定値を画面に反映 */
    private void settingToComponents() {
        // Must run after loadToolOptionSetting. Values without a static field, such as
        // AUTO_SAVE_ON, are read straight from toolProperties.
        isGetRankCheckBox.setSelected(isGetRank);
        isGetIntitleCheckBox.setSelected(isGetIntitle);
        isGetAllIntitleCheckBox.setSelected(isGetAllIntitle);
        isGetTopInTitleCheckBox.setSelected(isGetTopInTitle);
        isGetBLCheckBox.setSelected(isGetBL);
        isGetBLALLCheckBox.setSelected(isGetBLALL);
        isGetMRCheckBox.setSelected(isGetMR);
        isGetPACheckBox.setSelected(isGetPA);
        isGetDACheckBox.setSelected(isGetDA);
        isGetMetaCheckBox.setSelected(isGetMeta);
        isAddMetaCheckBox.setSelected(isAddMeta);
        isGetYoutubeCheckBox.setSelected(isGetYoutube);
        // Only the exact string "1" turns auto-save on; a missing key defaults to "0".
        autoSaveCheckBox.setSelected(toolProperties.getProperty("AUTO_SAVE_ON", "0").equals("1"));
        autoSavePathTextField.setText(toolProperties.getProperty("AUTO_SAVE_PATH", ""));
        rankMaxSpinner.setValue(getInt("KEYWORD_RANK_MAX", 10));
        maxTabSpinner.setValue(getInt("MAX_VIEW_TAB_COUNT", 20));
        metaPickUpSpinner.setValue(getInt("META_PICKUP_MAX", 3));
        metaAddLimitSpinner.setValue(getInt("META_ADD_LIMIT", 20));
        seoMozWaitSpinner.setValue(seoMozAPIWaitCount);
        yahooWaitSpinner.setValue(yahooAPIWaitCount);
        seoMozIDTextField.setText(toolProperties.getProperty("SEOMOZ_ID", ""));
        seoMozKeyTextField.setText(toolProperties.getProperty("SEOMOZ_KEY", ""));
        // When the stored size differs from the initial 12, this fires the change listener and so
        // applyFontSize.
        fontSizeSpinner.setValue(getInt("FONT_SIZE", 12));
    }

    /** 画面の設定値を反映して設定ファイルに保存 */
    public synchronized void saveToolOptionSetting() {
        // Copies each setting control into its static flag, writes all keys into toolProperties,
        // rebuilds the SEOmoz client and writes the file. The method is synchronized on the frame,
        // so two saves never interleave.
        isGetRank = isGetRankCheckBox.isSelected();
        isGetIntitle = isGetIntitleCheckBox.isSelected();
        isGetAllIntitle = isGetAllIntitleCheckBox.isSelected();
        isGetTopInTitle = isGetTopInTitleCheckBox.isSelected();
        isGetBL = isGetBLCheckBox.isSelected();
        isGetBLALL = isGetBLALLCheckBox.isSelected();
        isGetMR = isGetMRCheckBox.isSelected();
        isGetPA = isGetPACheckBox.isSelected();
        isGetDA = isGetDACheckBox.isSelected();
        isGetMeta = isGetMetaCheckBox.isSelected();
        isAddMeta = isAddMetaCheckBox.isSelected();
        isGetYoutube = isGetYoutubeCheckBox.isSelected();
        // The spinners use integer number models, so these casts hold for any value they produce.
        seoMozAPIWaitCount = (Integer) seoMozWaitSpinner.getValue();
        yahooAPIWaitCount = (Integer) yahooWaitSpinner.getValue();
        // Everything is stored as text: flags as "true" or "false", auto-save as "1" or "0",
        // spinner values through string concatenation, and folders through getPath.
        String[][] values = {{"isGetRank", "" + isGetRank}, {"isGetIntitle", "" + isGetIntitle},
            {"isGetAllIntitle", "" + isGetAllIntitle}, {"isGetTopInTitle", "" + isGetTopInTitle},
            {"isGetBL", "" + isGetBL}, {"isGetBLALL", "" + isGetBLALL}, {"isGetMR", "" + isGetMR},
            {"isGetPA", "" + isGetPA}, {"isGetDA", "" + isGetDA}, {"isGetMeta", "" + isGetMeta},
            {"isAddMeta", "" + isAddMeta}, {"isGetYoutube", "" + isGetYoutube},
            {"AUTO_SAVE_ON", autoSaveCheckBox.isSelected() ? "1" : "0"}, {"AUTO_SAVE_PATH", autoSavePathTextField.getText().trim()},
            {"KEYWORD_RANK_MAX", "" + rankMaxSpinner.getValue()}, {"MAX_VIEW_TAB_COUNT", "" + maxTabSpinner.getValue()},
            {"META_PICKUP_MAX", "" + metaPickUpSpinner.getValue()}, {"META_ADD_LIMIT", "" + metaAddLimitSpinner.getValue()},
            {"SEOMOZ_WAIT", "" + seoMozAPIWaitCount}, {"YAHOO_WAIT", "" + yahooAPIWaitCount},
            {"SEOMOZ_ID", seoMozIDTextField.getText().trim()}, {"SEOMOZ_KEY", seoMozKeyTextField.getText().trim()},
            {"CSV_ENCODE", defCSVEncode}, {"FONT_SIZE", "" + getNowFontSize()},
            {"LAST_INPUT_KEYWORD_DIR", lastExportInputKeywordOpenCSVDir.getPath()}, {"LAST_META_DIR", lastExportMetaOpenCSVDir.getPath()},
            {"LAST_RANK_DIR", lastExportRankPanelOpenCSVDir.getPath()}, {"LAST_TREND_DIR", lastExportTrendOpenCSVDir.getPath()}};
        for (String[] v : values) {
            toolProperties.setProperty(v[0], v[1]);
        }
        // Rebuilt here so edited credentials apply to the next request.
        mySEOmozUtil = new MySEOmozUtil(toolProperties.getProperty("SEOMOZ_ID"), toolProperties.getProperty("SEOMOZ_KEY"), false);
        // Written last, once toolProperties holds every key.
        MyUtil.saveProperty(toolProperties, configFile.getPath());
    }

    int getMetaPickUpSiteCountMax() {
        // Returns the live spinner value, so an unsaved edit already counts.
        return (Integer) metaPickUpSpinner.getValue();
    }

    int getAddMetaLimitMax() {
        return (Integer) metaAddLimitSpinner.getValue();
    }

    int getNowFontSize() {
        return (Integer) fontSizeSpinner.getValue();
    }

    private void applyFontSize() {
        int size = getNowFontSize();
        for (JTable table : new JTable[]{keywordTable, resultMozTable, resultMozTableSP, resultYoutubeTable, urlBaseTable, urlResultTable}) {
            table.setFont(table.getFont().deriveFont((float) size));
            // Row height is 1.4 times the size, truncated: size 12 gives 16 pixels, and size 15
            // gives 21.
            table.setRowHeight((int) (size * 1.4));
        }
        // The cast expects each result tab to be a SearchResultPanel, as inserted by
        // addSearchResultPanel.
        for (int i = 0; i < resultTabbedPane.getTabCount(); i++) {
            ((SearchResultPanel) resultTabbedPane.getComponentAt(i)).setFontSize(size);
        }
        // Null only before the constructor creates the sub-frames. Both are created together, so
        // one check covers both.
        if (keywordInputFrame != null) {
            keywordInputFrame.setFontSize(size);
            searchTrendFrame.setFontSize(size);
        }
    }

    // ------------------------------------------------------------------ 実行
    private void startSearch() {
        // An empty waiting list stops here with a message. Otherwise the settings are saved, so
        // the run and the file agree, the META auto-add counter is reset, and a new
        // MainSearchThread starts.
        if (keywordModel.getRowCount() == 0) {
            MyUtil.infoDlg(this, "キーワード待ちリストが空です", "解析開始");
            return;
        }
        saveToolOptionSetting();
        metaAutoAddSiteLimitCount = 0;
        mainSearchThread = new MainSearchThread(this);
        mainSearchThread.start();
    }

    private void startURLSearch() {
        searchURLCallable = new SearchURLCallable(this);
        // Runs the callable on its own thread so the EDT stays responsive. The local copy pins
        // this run's callable even if the field is replaced.
        final SearchURLCallable callable = searchURLCallable;
        urlStartButton.setEnabled(false);
        urlStopButton.setEnabled(true);
        new Thread(() -> {
            try {
                callable.call();
            } catch (Exception e) {
                setInfoURL("[URL解析]:エラー " + e.getMessage());
            }
            // Button state is changed back on the EDT.
            SwingUtilities.invokeLater(() -> {
                urlStartButton.setEnabled(true);
                urlStopButton.setEnabled(false);
            });
        }).start();
    }

    void toThreadRunningGUI(final boolean isRunning) {
        // While isRunning is true, only stop is enabled among the three buttons; when false, start
        // and save are enabled and stop is not.
        onEDT(() -> {
            startButton.setEnabled(!isRunning);
            stopButton.setEnabled(isRunning);
            saveSettingButton.setEnabled(!isRunning);
        });
    }

    /** イベントスレッドで実行し、終わるまで待つ */
    private static void onEDT(Runnable r) {
        // Running directly when already on the EDT avoids the Error that invokeAndWait throws
        // there. Elsewhere the caller blocks until r finishes, so it can read anything r wrote.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------ ログ
    public void setInfo(final String msg) {
        // Appends asynchronously with a timestamp, then moves the caret to the end so the log
        // scrolls to the newest line.
        SwingUtilities.invokeLater(() -> {
            infoTextArea.append(timeFormat.format(new Date()) + " " + msg + "\n");
            infoTextArea.setCaretPosition(infoTextArea.getDocument().getLength());
        });
    }

    public void setInfoURL(final String msg) {
        // Unlike setInfo, this does not move the caret.
        SwingUtilities.invokeLater(() -> infoURLTextArea.append(timeFormat.format(new Date()) + " " + msg + "\n"));
    }

    synchronized String getUnqID() {
        // Takes the clock but bumps by 1 ms when calls fall in the same millisecond: two calls at
        // time t yield t and t+1, so IDs never repeat within a run.
        lastUnqID = Math.max(lastUnqID + 1, System.currentTimeMillis());
        return unqFormat.format(new Date(lastUnqID));
    }

    // ------------------------------------------------------------------ キーワード待ちリスト
    public boolean addKeywordRowWithScroll(final BaseLine line, final boolean isSameWordAddSkip) {
        // A one-element array lets the lambda report back. Reading it after onEDT works because
        // onEDT waits for the lambda to end; if onEDT swallows a failure, the result is false.
        final boolean[] added = {false};
        onEDT(() -> {
            // With isSameWordAddSkip, a key already present, compared ignoring case, is not added,
            // and the method returns false.
            if (isSameWordAddSkip) {
                for (int i = 0; i < keywordModel.getRowCount(); i++) {
                    if (keywordModel.getLine(i).getKey().equalsIgnoreCase(line.getKey())) {
                        return;
                    }
                }
            }
            keywordModel.addLine(line);
            added[0] = true;
            // The new row is last in the model but may sit anywhere in a sorted view, hence the
            // conversion before scrolling.
            int row = sorterKeyword.convertRowIndexToView(keywordModel.getRowCount() - 1);
            keywordTable.scrollRectToVisible(keywordTable.getCellRect(row, 0, true));
        });
        return added[0];
    }

    int getWaitWordCount() {
        return keywordModel.getRowCount();
    }

    synchronized void addHistoryArray(String keyword) {
        historyArray.add(keyword);
    }

    synchronized boolean isHistoryExists(String keyword) {
        // Trims the argument but compares case-sensitively with the stored keywords.
        return historyArray.contains(keyword.trim());
    }

    // ------------------------------------------------------------------ 集計表
    void addMozResultLine(String key, String mpc, float cpcpc, float cpcpc_h, int inp, int intitle, int allintitle,
            double topInTitle, double avgELinks, double avgLinks, double avgMr, double avgPa, double avgDa, int kairi) {
        // Stamps the row with the current time, then appends it on the EDT and waits for the
        // append to finish.
        final ResultMozLine line = new ResultMozLine(key, mpc, cpcpc, cpcpc_h, inp, intitle, allintitle, topInTitle,
                avgELinks, avgLinks, avgMr, avgPa, avgDa, kairi, dateFormat.format(new Date()));
        onEDT(() -> resultMozTableModel.addLine(line));
    }

    void addMozSPResultLine(String key, String mpc, float cpcpc, float cpcpc_h, int inp, int intitle, int allintitle,
            double topInTitle, double avgELinks, double avgLinks, double avgMr, double avgPa, double avgDa, int kairi) {
        // Same as addMozResultLine but for the smartphone summary table.
        final ResultMozLine line = new ResultMozLine(key, mpc, cpcpc, cpcpc_h, inp, intitle, allintitle, topInTitle,
                avgELinks, avgLinks, avgMr, avgPa, avgDa, kairi, dateFormat.format(new Date()));
        onEDT(() -> resultMozTableModelSP.addLine(line));
    }

    void addYoutubeResultLine(String key, String mpc, float cpcpc, float cpcpc_h, int inp, int pcResult, int spResult,
            int youtubeCount, int totalPc, int pcYoutube, String youtubeRank) {
        // Stamped and appended the same way, into the Youtube summary table.
        final ResultYoutubeLine line = new ResultYoutubeLine(key, mpc, cpcpc, cpcpc_h, inp, pcResult, spResult,
                youtubeCount, totalPc, pcYoutube, youtubeRank, dateFormat.format(new Date()));
        onEDT(() -> resultYoutubeTableModel.addLine(line));
    }

    /** 0列目がキーワードの行の値を変更 */
    private static void setColValue(final DefaultTableModel model, final String keyword, final Object value, final int col) {
        // Updates only the first row whose column 0 equals keyword exactly; with no match, nothing
        // changes. The typed wrappers below box the value as Integer, Double or String.
        onEDT(() -> {
            for (int i = 0; i < model.getRowCount(); i++) {
                // Called as keyword.equals(cell), so empty cells simply do not match.
                if (keyword.equals(model.getValueAt(i, 0))) {
                    model.setValueAt(value, i, col);
                    return;
                }
            }
        });
    }

    void setIntColValueMoz(String keyword, int value, int col) {
        setColValue(resultMozTableModel, keyword, value, col);
    }

    void setIntColValueMozSP(String keyword, int value, int col) {
        setColValue(resultMozTableModelSP, keyword, value, col);
    }

    void setDoubleColValueMoz(String keyword, double value, int col) {
        setColValue(resultMozTableModel, keyword, value, col);
    }

    void setDoubleColValueMozSP(String keyword, double value, int col) {
        setColValue(resultMozTableModelSP, keyword, value, col);
    }

    void setIntColValueYoutube(String keyword, int value, int col) {
        setColValue(resultYoutubeTableModel, keyword, value, col);
    }

    void setStringColValueYoutube(String keyword, String value, int col) {
        setColValue(resultYoutubeTableModel, keyword, value, col);
    }

    /** 集計表の行を選択して表示 */
    private void selectRow(JTable table, int modelRow) {
        // Converts to a view index because sorting may reorder rows. The table's parent is its
        // viewport, and that parent is the JScrollPane added as the tab.
        int row = table.convertRowIndexToView(modelRow);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        mainTabbedPane.setSelectedComponent(table.getParent().getParent());
    }

    void setSelectedMozRow(int modelRow) {
        selectRow(resultMozTable, modelRow);
    }

    void setSelectedMozRowSP(int modelRow) {
        selectRow(resultMozTableSP, modelRow);
    }

    void setSelectedYoutubeRow(int modelRow) {
        selectRow(resultYoutubeTable, modelRow);
    }

    // ------------------------------------------------------------------ 結果タブ
    void addSearchResultPanel(final SearchResultPanel panel) {
        // The font is set first so the new panel matches the others. It is then inserted as the
        // first tab and selected, so the newest result shows.
        onEDT(() -> {
            panel.setFontSize(getNowFontSize());
            resultTabbedPane.insertTab(null, null, panel, panel.getTabFullTitle(), 0);
            // tabPanel replaces the title text, which is why insertTab gets a null title and only
            // a tooltip.
            resultTabbedPane.setTabComponentAt(0, panel.tabPanel);
            resultTabbedPane.setSelectedIndex(0);
        });
    }

    void keywordResultTabRemove(int index) {
        // A negative index, such as -1 for no selected tab, returns at once.
        if (index < 0) {
            return;
        }
        SearchResultPanel panel = (SearchResultPanel) resultTabbedPane.getComponentAt(index);
        // beforeClose runs while the panel is still in the pane.
        panel.beforeClose();
        resultTabbedPane.remove(index);
    }

    // ------------------------------------------------------------------ URL解析
    void addURLWait(final String url) {
        // The row is added on the EDT first; the log line is queued afterwards.
        onEDT(() -> urlBaseModel.addRow(new Object[]{url}));
        setInfoURL("[URL解析待ち追加]:" + url);
    }

    void addResultLine(final CommonResultLine line) {
        // A null line adds nothing.
        if (line != null) {
            onEDT(() -> urlResultModel.addLine(line));
        }
    }

    /** ページのタイトル（取得できない場合は ""） */
    private static String getPageTitle(String url) {
        try {
            // Any failure, such as a timeout or an error status, returns an empty title.
            return Jsoup.connect(url).userAgent(UA_SET).get().title();
        } catch (Exception e) {
            return "";
        }
    }

    /** SEOmoz URLMetrics（どの項目も取得しない設定の場合は null） */
    private static UrlResponse getUrlMetrics(String url) {
        // Skips the API call entirely when none of the five metric flags is set.
        if (!(isGetBL || isGetBLALL || isGetMR || isGetPA || isGetDA)) {
            return null;
        }
        // The URL is first passed through MyUtil.getPureUrlStr.
        return mySEOmozUtil.getUrlMetricsResult(MyUtil.getPureUrlStr(url), URL_METRICS_COLS);
    }

    private static int metric(UrlResponse res, boolean isGet, java.util.function.ToDoubleFunction<UrlResponse> value) {
        // Returns -1 when the metric is off or there is no response; otherwise it rounds to the
        // nearest int: 3.5 gives 4, and 12.49 gives 12.
        return res != null && isGet ? (int) Math.round(value.applyAsDouble(res)) : -1;
    }

    /** 検索結果・URL解析の1行（SEOmozの値は取得しない項目は -1） */
    CommonResultLine getResultLine(String keyword, String url, String title, int rank, boolean inTitle, boolean isSp, int mode) {
        if (title == null) {
            // A null title triggers a page fetch, so passing a known title avoids one request.
            title = getPageTitle(url);
        }
        UrlResponse res = getUrlMetrics(url);
        // Links comes from uid, External Links from ueid, then mozRank, Page Authority and Domain
        // Authority. The in-title and smartphone flags become "○" or an empty string.
        return new CommonResultLine(keyword, rank, title, url, MyUtil.getDomain(url, false),
                metric(res, isGetBLALL, UrlResponse::getUid), metric(res, isGetBL, UrlResponse::getUeid),
                metric(res, isGetMR, UrlResponse::getUmrp), metric(res, isGetPA, UrlResponse::getUpa),
                metric(res, isGetDA, UrlResponse::getPda),
                inTitle ? "○" : "", isSp ? "○" : "", "", dateFormat.format(new Date()), null);
    }

    /** 被リンク元ページの1行（リンク数はページ解析、値は SEOmoz） */
    static BackLinkResultLine getBackLinkResultLine(String keyword, String url, String title, int rank, int mode) {
        if (title == null) {
            title = getPageTitle(url);
        }
        // The page is parsed once. The resulting map gives the link counts and is also stored in
        // the row.
        HashMap pageHT = ParseNeko.analyzeMetaKeyword(url, null, false, true, true);
        // A missing INNER_LINK or OUTSIDE_LINK entry gives -1, which keeps it distinct from 0
        // links found.
        int inLink = pageHT.containsKey("INNER_LINK") ? ((ArrayList) pageHT.get("INNER_LINK")).size() : -1;
        int outLink = pageHT.containsKey("OUTSIDE_LINK") ? ((ArrayList) pageHT.get("OUTSIDE_LINK")).size() : -1;
        UrlResponse res = getUrlMetrics(url);
        return new BackLinkResultLine(keyword, rank, title, url, MyUtil.getDomain(url, false),
                metric(res, isGetBLALL, UrlResponse::getUid), metric(res, isGetBL, UrlResponse::getUeid),
                inLink, outLink, -1, -1,
                metric(res, isGetPA, UrlResponse::getUpa), metric(res, isGetDA, UrlResponse::getPda),
                dateFormat.format(new Date()), pageHT);
    }

    /** 被リンク取得件数を確認して被リンク画面を開く */
    void openBLDialog(Window parent, String url, String title) {
        // The suggested count is 50. Cancel returns null and ends here.
        String ans = JOptionPane.showInputDialog(parent, title + "\n" + url + "\n取得件数を入力してください", "50");
        if (ans == null) {
            return;
        }
        try {
            int count = Integer.parseInt(ans.trim());
            // A title starting with "External" requests external links only; any other title
            // requests internal plus external.
            SearchBackLinkFrame.showFrame(this, parent, url, count, title.startsWith("External") ? "external" : "internal+external");
        } catch (NumberFormatException e) {
            MyUtil.errDlg(parent, "取得件数は数値で入力してください", title);
        }
    }

    void saveBackLinkCSV(File dir, String keyword, String url, int rank, DefaultTableModel model, String tag,
            String encode, String retReplaceStr, boolean firstLine) {
        // The file name joins the date string, the rank and the URL turned into a Windows-usable
        // file name.
        File file = new File(dir, MyUtil.getDateString() + "_被リンク_" + rank + "_"
                + MyUtil.replaceWindowsFileName(MyUtil.getPureUrlStr(url)) + ".csv");
        // Passing a file makes the save silent, so a write failure arrives as an
        // IllegalStateException that is not caught here, and setInfo then does not run.
        CSVWriteDialog.saveCSVFileStart(file, this, model, encode, retReplaceStr, firstLine, null);
        setInfo(tag + file.getAbsolutePath());
    }

    // ------------------------------------------------------------------ 共通処理
    public static boolean checkInTitle(String title, String keyword) {
        // Case-insensitive substring test after trimming the keyword; a null on either side gives
        // false. For example, "Best Tools" matches " tools ".
        return title != null && keyword != null && title.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    public static String createUserSearchGoogleiPhoneString(String keyword, int start, int num) {
        // The keyword is form-encoded as UTF-8, so a space becomes "+". start is the result offset
        // and num is the page size.
        return "https://google.com/search?hl=ja&num=" + num + "&start=" + start + "&q="
                + java.net.URLEncoder.encode(keyword, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static void browsStart(String url) {
        try {
            // Failures, such as having no default browser, are ignored and printed only when DEBUG
            // is true.
            desktop.browse(new URI(url));
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    public static void googleSearchStart(String keyword) {
        MyUtil.browserSearchStart("https://www.google.co.jp/search?q=", keyword);
    }

    public static void yahooSearchStart(String keyword) {
        MyUtil.browserSearchStart("https://search.yahoo.co.jp/search?p=", keyword);
    }

    /** 確認後に表をクリア */
    public static void clearTableModel(Component parent, DefaultTableModel model) {
        // Only OK clears; cancel or closing the dialog leaves the rows. setRowCount(0) removes all
        // rows but keeps the columns.
        if (JOptionPane.showConfirmDialog(parent, "表をクリアしてよろしいですか？", "クリア確認",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
            model.setRowCount(0);
        }
    }

    /** 選択範囲を区切り文字でクリップボードへコピー */
    void copyActionStandardEdition(JTable table, String sep) {
        brisalia.RankingMainFrame.copyClipBord(table, sep, false);
    }
}
