/*
 * Lets the user type keywords one per line and either send them straight to the main frame's
 * keyword table or expand them first into a local pick-up table. Expansion walks the keywords in
 * order, putting each one into pickUpKeywordModel and then running up to three search tasks for it
 * through PowerProgressDialog. Each task is handed this frame. When depth is above zero, the rows
 * appended during a pass are read back and expanded again, up to the depth spinner's limit. The
 * sorterPickUp sorter sits between the table's view order and the model's insertion order, and
 * every row-index handler converts through it. Result rows reach the main frame by selection,
 * double click, or an add-all that also empties the table and disposes the window.
 */
package scouter;

import java.awt.DisplayMode;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.table.TableRowSorter;

/**
 * キーワード入力ダイアログ
 */
@SuppressWarnings("serial")
public class KeywordInputFrame extends javax.swing.JFrame {

    /**
     * Receives every keyword sent out of this window and is asked to save the tool options after a
     * CSV export. It is set once in the constructor, and no other code shown here assigns it.
     */
    private MainFrame mainFrame = null; // メインフレーム

    /**
     * テーブル用ポップアップクラス
     */
    TablePopupMenu tablePopupMenu;
    /**
     * Holds the expansion results in insertion order. initComponents binds pickUpWordTable to it,
     * getNowKeywords reads it back to feed deeper passes, and beforeClose empties it. It is
     * public, so other classes can reach the rows directly.
     */
    public PickUpKeywordModel pickUpKeywordModel = null;
    /**
     * Maps between the table's view order, which changes when the user sorts by a column header,
     * and the model's insertion order. It is a raw type, so the compiler applies no generic checks
     * to it.
     */
    public TableRowSorter sorterPickUp = null;

    // 最小画面サイズ
    private final int MIN_WIDTH = 780;
    /**
     * Lower bounds for the constructor's screen-based sizing. The window is resized only when both
     * computed dimensions are strictly larger than these; otherwise the size from pack is kept.
     */
    private final int MIN_HEIGHT = 450;

    /** キーワード入力ダイアログ生成 */
    public KeywordInputFrame(MainFrame mainFrame) {
        // テーブル用ポップアップ生成
        this.tablePopupMenu = new TablePopupMenu(this.mainFrame);

        this.mainFrame = mainFrame;

        // The model and sorter must exist before initComponents, because it passes both to
        // pickUpWordTable, and JTable.setModel rejects a null model. Moving these lines below
        // initComponents would make construction fail.
        pickUpKeywordModel = new PickUpKeywordModel();
        sorterPickUp = new TableRowSorter(pickUpKeywordModel);

        initComponents();

        // This runs after initComponents because the table only exists from that point on. Every
        // cell whose column class resolves to Object is drawn with MainFrame's shared striped
        // renderer.
        pickUpWordTable.setDefaultRenderer(Object.class, MainFrame.stripeTableRenderer);

        setIconImage(MainFrame.iconIcon.getImage());
        // Sizes the frame to the preferred size of its GroupLayout. The screen-based sizing
        // further down can then replace this size on large enough displays.
        pack();
        inputKeywordTextArea.requestFocus();

        //リドゥアンドゥ
        MainFrame.um.install(inputKeywordTextArea);

        // Brings the input tab to the front and focuses the text area again, so the user can type
        // straight away after the window appears.
        inputKeywordTabbedPane.setSelectedComponent(inputKeywordPanel);
        inputKeywordTextArea.requestFocus();

        // These lines set the same defaults that initComponents already gave the checkboxes. They
        // are a second place that decides the starting state, so changing a default in only one of
        // the two places has no visible effect.
        isKeywordAddEXCheckBox.setSelected(true);
        isKeywordAddMoraEXCheckBox.setSelected(true);
        isKeywordAddMoraKanaCheckBox.setSelected(true);
        isKeywordRensouCheckBox.setSelected(true);
        isKeywordMushiCheckBox.setSelected(true);
        isSameWordAddOffCheckBox.setSelected(true);

        // Both caps start at 30, which lies inside the 1–100 range of their SpinnerNumberModel. A
        // value outside that range would be rejected by the model.
        rensouKeywordMaxSpinner.setValue(30);
        mushiKeywordMaxSpinner.setValue(30);

        isRensouAddTypeCheckBox.setSelected(true);
        isMushiAddTypeCheckBox.setSelected(true);

        //画面サイズ設定（画面の7割）
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        DisplayMode displayMode = env.getDefaultScreenDevice().getDisplayMode();
        // The cast truncates toward zero. Example: a 1920×1080 display gives 1344×756, both above
        // 780×450, so setSize applies. A 1024×600 display gives 716×420, which fails the test, so
        // the packed size stays.
        int width = (int) (displayMode.getWidth() * 0.70);
        int height = (int) (displayMode.getHeight() * 0.70);
        if (width > MIN_WIDTH && height > MIN_HEIGHT) {
            setSize(width, height);
        }

        // ■■■制限版での制限（ライト仕様）■■■
        if (MainFrame.isLiteMode) // ライト版
        {
            // In lite mode depth is set to 0 and locked, so pickUpKeywordModule makes a single
            // pass. The related-word options, both caps and CSV export are disabled, and both
            // compound-format boxes are forced on and locked. The button text and the red label
            // state the five-word input limit.
            addKeywordButton.setText("キーワード拡張ピックアップ（制限版は5ワードMAX)");
            deepMaxSpinner.setValue(0);
            deepMaxSpinner.setEnabled(false);
            isGetExWordDirectCheckBox.setEnabled(false);
            isGetExWordWithSpaceCheckBox.setEnabled(false);
            kanrenKeywordMaxSpinner.setEnabled(false);
            kanrenKeywordMoraMaxSpinner.setEnabled(false);
            rensouKeywordMaxSpinner.setEnabled(false);
            isRensouAddTypeCheckBox.setEnabled(false);
            isRensouAddTypeCheckBox.setSelected(true);
            mushiKeywordMaxSpinner.setEnabled(false);
            isMushiAddTypeCheckBox.setEnabled(false);
            isMushiAddTypeCheckBox.setSelected(true);
            resultMainOutCSVButton1.setEnabled(false);
            liteInfoLabel.setText("※制限版は５ワードまでしか入力できません");
        }

    }

    public MainFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * キーワード入力欄の値セット
     *
     * @param value
     */
    public void setInputKeywordValue(String value) {
        // Replaces the whole input text, including anything the user has already typed. It has the
        // same effect as setKeywordTextField.
        inputKeywordTextArea.setText(value);
    }

    /**
     * 虫眼鏡追加最大取得数取得
     *
     * @return
     */
    int getMushiKeywordMaxSpinnerValue() {
        // The cast is valid because mushiKeywordMaxSpinner uses a SpinnerNumberModel built from
        // int values (range 1–100, initial 30). Any other model type would make the cast throw.
        return (Integer) mushiKeywordMaxSpinner.getValue();
    }

    /**
     * 連想追加最大取得数取得
     *
     * @return
     */
    int getRensouKeywordMaxSpinnerValue() {
        // Returns the association-word cap. Its spinner has range 1–100 and starts at 30, which
        // the constructor sets again.
        return (Integer) rensouKeywordMaxSpinner.getValue();
    }

    /**
     * 関連追加最大取得数取得
     *
     * @return
     */
    int getKanrenKeywordMaxSpinnerValue() {
        // Returns the basic related-word cap. Its spinner has range 1–10 and starts at its maximum
        // of 10; lite mode locks it.
        return (Integer) kanrenKeywordMaxSpinner.getValue();
    }

    /**
     * 階層掘り下げ設定
     *
     * @return
     */
    int getDeepMaxSpinnerValue() {
        // Returns the depth limit, read once at the start of pickUpKeywordModule. The spinner
        // allows 0 to 3, so one expansion run makes between one and four passes.
        return (Integer) deepMaxSpinner.getValue();
    }

    /**
     * 関連モーラ追加最大取得数取得
     *
     * @return
     */
    int getKanrenKeywordMoraMaxSpinnerValue() {
        // Returns the cap for the exhaustive related-word variant. Its spinner has range 1–10 and
        // starts at 3.
        return (Integer) kanrenKeywordMoraMaxSpinner.getValue();
    }

    /**
     * ワードスペースあり追加フラグ取得
     *
     * @return
     */
    boolean getGetExWordWithSpace() {
        // Like the other flag getters, this reads the checkbox each time it is called and caches
        // nothing, so a change in the dialog applies at the next read.
        return isGetExWordWithSpaceCheckBox.isSelected();
    }

    /**
     * 直接つづく文字による拡張ワード追加フラグ取得
     *
     * @return
     */
    boolean getGetExWordDirect() {
        return isGetExWordDirectCheckBox.isSelected();
    }

    /**
     * キーワード接頭辞付き
     *
     * @return
     */
    boolean getIsKeywordAddEx() {
        // Returns one of the four checkboxes that pickUpKeywordModule tests before it starts the
        // prediction task.
        return isKeywordAddEXCheckBox.isSelected();
    }

    /**
     * キーワード接頭辞付きﾓｰﾗ
     *
     * @return
     */
    boolean getIsKeywordAddMoreEx() {
        return isKeywordAddMoraEXCheckBox.isSelected();
    }

    /**
     * キーワード接頭辞付きかな
     *
     * @return
     */
    boolean getIsKeywordAddMoreKana() {
        return isKeywordAddMoraKanaCheckBox.isSelected();
    }

    /**
     * キーワード入力ダイアログに入力した文字からキーワードを取得し、拡張せずにメイン画面へ追加する。
     *
     */
    public void directInputKeywordModule(String srcText) {

        // Only the ends of the whole text are trimmed. Lines inside keep their own spaces, so a
        // line " abc" reaches the main frame with its leading space.
        String inputKeywordStr = srcText.trim();
        String[] keywords = null; //処理対象キーワード
        String keyword = ""; //現在処理中キーワード

        boolean stopFlag = false; // 中止フラグ

        // キーワード入力欄からキーワードセット
        if (!inputKeywordStr.isEmpty() && !stopFlag) {
            // The regex is a backslash followed by a newline character, and it matches one
            // newline. For example, "a", a newline, another newline and "b" split into "a", "" and
            // "b"; the empty middle entry is skipped in the loop below.
            keywords = inputKeywordStr.split("\\\n"); // 改行ごとに配列として格納
        } else {
            // This branch is reached only when the trimmed input is empty. A notice is shown,
            // nothing is added, and the text area has not yet been disabled.
            MyUtil.infoDlg(KeywordInputFrame.this, "キーワードが未入力です", "キーワード入力チェック");
            return;
        }

        //同一展開キーワード１度まで
        if (isSameWordAddOffCheckBox.isSelected()) {
            // When the main-frame duplicate option is checked, the line array goes through
            // MyUtil.arrayMerge before any row is added. The same checkbox is then also passed as
            // the skip flag to every main-frame add below.
            keywords = MyUtil.arrayMerge(keywords);
        }

        // キーワード入力欄は編集できないようにする
        inputKeywordTextArea.setEnabled(false);

        int i = 0;

        for (i = 0; i < keywords.length && !stopFlag; i++) // 配列の個数分 繰り返し ループ
        {
            // Each non-empty line becomes one BaseLine for the main frame's table. The other
            // constructor arguments are fixed values that do not depend on the input.
            keyword = keywords[i]; // 配列から要素を取得し、キーワードとして設定

            if (keyword.isEmpty()) {
                continue;
            }

            // キーワードをテーブルに追加
            mainFrame.addKeywordRowWithScroll(
                    new BaseLine(keyword, "", -1.0F, -1.0F, -1),
                    isSameWordAddOffCheckBox.isSelected());
        } // キーワード入力欄のループ ここまで

        // キーワード入力欄を編集可能にする
        inputKeywordTextArea.setEnabled(true);

    }

    /**
     * キーワード入力ダイアログに入力した文字からキーワードを、取得した設定値に従って取得し、処理を決める。
     *
     */
    public void pickUpKeywordModule(String srcText, boolean isAutoFilter) {

        // The caller already trims the text, so this second trim changes nothing on that path. The
        // isAutoFilter parameter is not read anywhere in this method.
        String inputKeywordStr = srcText.trim();
        String[] keywords = null; //処理対象キーワード
        String keyword = ""; //現在処理中キーワード

        boolean stopFlag = false; // 中止フラグ

        // Index of the first model row not yet fed back into expansion. After each pass it moves
        // forward by the number of rows just read, so the next pass sees only the rows appended
        // since.
        int startRow = 0; // 次階層のキーワード取得開始行

        int i = 0;

        // キーワード入力欄からキーワードセット
        if (!inputKeywordStr.isEmpty() && !stopFlag) {
            // Splits the input exactly as directInputKeywordModule does, one array entry per
            // newline. Blank lines are skipped inside the loop.
            keywords = inputKeywordStr.split("\\\n"); // 改行ごとに配列として格納
        } else {
            MyUtil.infoDlg(KeywordInputFrame.this, "キーワードが未入力です", "キーワード入力チェック");
            return;
        }

        //同一展開キーワード１度まで
        if (isSameWordAddOffCheckBox.isSelected()) {
            keywords = MyUtil.arrayMerge(keywords);
        }

        // キーワード入力欄は編集できないようにする
        inputKeywordTextArea.setEnabled(false);
        // The input and the result table stay disabled for the whole run, including a run cut
        // short by a cancelled task. This stops the user from editing rows while later passes read
        // them by index.
        pickUpWordTable.setEnabled(false);

        // 選択中のキーワード展開種別を判定
        int deepMax = getDeepMaxSpinnerValue(); //深さ
        // Number of passes finished so far. It also feeds the depth text in the progress messages
        // and the depth argument of the prediction task.
        int deep = 0;

        String opt = "";
        // Outer loop, one iteration per depth level. It ends at the depth check at the bottom, or
        // when a task is cancelled: that sets stopFlag, which also stops the inner loop before the
        // next keyword.
        while (!stopFlag) {
            for (i = 0; i < keywords.length && !stopFlag; i++) // 配列の個数分 繰り返し ループ
            {
                // On the first pass the keyword comes from the typed lines. On later passes it is
                // read from the table's keyword column, so the seed add below usually finds the
                // word already there and, with the local duplicate box checked, skips it.
                keyword = keywords[i]; // 配列から要素を取得し、キーワードとして設定

                // Blank lines from the split, and empty keyword cells read back from the table,
                // are skipped before any row is added or any task is started.
                if (keyword.isEmpty()) {
                    continue;
                }

                // Builds the depth suffix for the progress messages. On the second pass deep is 1,
                // so the message gains a new line reading "1階層掘り下げ処理"; the first pass adds
                // nothing.
                if (deep > 0) {
                    opt = "\n" + (deep) + "階層掘り下げ処理";
                } else {
                    // The keyword is then added to the local table labelled as an expansion
                    // source. The local duplicate box decides whether a case-insensitive match
                    // already in the table makes that add a no-op.
                    opt = "";
                }
                // キーワードをテーブルに追加
                addKeywordRowWithScroll(
                        new PickUpKeywordLine(keyword, "拡張元キーワード"),
                        isSameSkipCheckBox.isSelected());

                // 関連予測ワード
                if ((isKeywordAddEXCheckBox.isSelected()
                        || isKeywordAddMoraEXCheckBox.isSelected()
                        || isYoutubeAddEXCheckBox.isSelected()
                        || isYoutubeAddMoraEXCheckBox.isSelected()
                        ) && !stopFlag) {

                    // The prediction task runs only when at least one of the four related-word
                    // options is checked and at least one prediction source is on. In the form as
                    // built, the second source box is disabled and unchecked, so the first source
                    // box decides.
                    if (isGoogleYosokuOnCheckBox.isSelected()
                            || isYahooYosokuOnCheckBox.isSelected()) {

                        // The task gets this frame, the keyword, the states of the four
                        // related-word options and the current depth. It is declared final so the
                        // catch block below can call stopMe on it.
                        final SearchKeywordInputCallable searchYosokuInputCallable = new SearchKeywordInputCallable(KeywordInputFrame.this,
                                keyword,
                                isYoutubeAddEXCheckBox.isSelected(),
                                isYoutubeAddMoraEXCheckBox.isSelected(),
                                isKeywordAddEXCheckBox.isSelected(),
                                isKeywordAddMoraEXCheckBox.isSelected(),
                                deep);

                        try {
                            // Runs the task under a progress dialog titled and worded for the
                            // current keyword and depth. An exception from it is treated as a
                            // cancellation: stopMe is called on the task and stopFlag is set, so
                            // no later task or keyword runs in this call.
                            PowerProgressDialog.execute(
                                    KeywordInputFrame.this,
                                    "関連予測ワードを追加中",
                                    "関連予測ワード追加中 [" + keyword + "] " + opt, // メッセージ表示
                                    searchYosokuInputCallable // スレッド処理
                            );

                        } catch (Exception ex) {
                            try {
                                searchYosokuInputCallable.stopMe();
                                stopFlag = true;
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                // 連想ワード
                if (isKeywordRensouCheckBox.isSelected() && !stopFlag) {
                    // Association words are fetched only after the prediction step, and only if
                    // that step did not cancel. Cancellation is handled the same way as for the
                    // prediction task.
                    final SearchRensouCallable searchRensouCallable = new SearchRensouCallable(KeywordInputFrame.this,
                            keyword);
                    try {
                        PowerProgressDialog.execute(KeywordInputFrame.this,
                                "連想ワードを追加中",
                                "連想ワード追加中 [" + keyword + "] " + opt, // メッセージ表示
                                searchRensouCallable // スレッド処理
                        );

                    } catch (Exception ex) {
                        try {
                            searchRensouCallable.stopMe();
                            stopFlag = true;
                        } catch (Exception e) {
                        }
                    }
                }

                // 虫眼鏡ワード（Yahoo）
                if (isKeywordMushiCheckBox.isSelected() && !stopFlag) {
                    // Magnifier words are the last of the three steps for each keyword. The
                    // progress dialog gets its own title but shows the same keyword and depth
                    // suffix.
                    final SearchMushiYahooCallable searchMushiYahooCallable = new SearchMushiYahooCallable(KeywordInputFrame.this,
                            keyword);
                    try {
                        PowerProgressDialog.execute(KeywordInputFrame.this,
                                "虫眼鏡ワード追加中",
                                "虫眼鏡ワードを追加しています [" + keyword + "] " + opt, // メッセージ表示
                                searchMushiYahooCallable // スレッド処理
                        );
                    } catch (Exception ex) {
                        try {
                            searchMushiYahooCallable.stopMe();
                            stopFlag = true;
                        } catch (Exception e) {
                        }
                    }
                }

            } // キーワード入力欄のループ ここまで

            //階層掘り下げ用にスタート行から結果のキーワードを取得し直す
            keywords = getNowKeywords(startRow);
            // Trace with depth 1: two typed keywords plus eight found rows leave 10 model rows.
            // getNowKeywords(0) returns all 10, startRow becomes 10, and the second pass expands
            // those 10. A third pass would read from row 10 on, so only what the second pass
            // added.
            startRow += keywords.length;

            deep++;
            // With deepMax 0 the first pass raises deep to 1 and the loop breaks here. The
            // keywords just read back are then left unused. With deepMax 3 at most four passes
            // run.
            if (deep > deepMax) //階層掘り下げ条件に合致しない場合は抜ける
            {
                break;
            }
        }

        // The table and input are re-enabled on every path that reaches the end of the method,
        // whether it finished normally or stopped because a task was cancelled.
        pickUpWordTable.setEnabled(true);

        // キーワード入力欄を編集可能にする
        inputKeywordTextArea.setEnabled(true);
    }

    /**
     * 外からキーワード入力textfieldを操作
     *
     * @param input
     */
    public void setKeywordTextField(String input) {
        // Has the same effect as setInputKeywordValue: the whole text area content is replaced.
        inputKeywordTextArea.setText(input);
    }

    /**
     * 階層掘り下げ設定取得
     *
     * @return
     */
    int getTrendMushiSpinnerValue() {
        // Reads deepMaxSpinner, the same spinner that getDeepMaxSpinnerValue reads, so both return
        // the same number.
        return (Integer) deepMaxSpinner.getValue();
    }

    /**
     * 結果モデル取得
     *
     * @return
     */
    public PickUpKeywordModel getPickUpKeywordModel() {
        return pickUpKeywordModel;
    }

    /**
     * 同一キーワードを追加しないかフラグ
     *
     * @return
     */
    public boolean getIsSameKeywordSkipCheckBox() {
        // This checkbox controls the local table's duplicate check in pickUpKeywordModule. It also
        // supplies the main-frame duplicate flag for the add-all button and for double clicks.
        return isSameSkipCheckBox.isSelected();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the form: it creates every component, configures each one, and lays the panels
        // out with GroupLayout. Near the end the table is bound to the model and sorter fields, so
        // those fields must already be set when this runs.
        isKeywordAddMoraKanaCheckBox = new javax.swing.JCheckBox();
        isYahooYosokuOnCheckBox = new javax.swing.JCheckBox();
        isGoogleYosokuOnCheckBox = new javax.swing.JCheckBox();
        addTrendKeywordButton = new javax.swing.JButton();
        addSelectedKeywordButton = new javax.swing.JButton();
        inputKeywordTabbedPane = new javax.swing.JTabbedPane();
        inputKeywordPanel = new javax.swing.JPanel();
        jPanel24 = new javax.swing.JPanel();
        isKeywordAddMoraEXCheckBox = new javax.swing.JCheckBox();
        isKeywordAddEXCheckBox = new javax.swing.JCheckBox();
        isKeywordMushiCheckBox = new javax.swing.JCheckBox();
        deepMaxSpinner = new javax.swing.JSpinner();
        jLabel16 = new javax.swing.JLabel();
        isKeywordRensouCheckBox = new javax.swing.JCheckBox();
        isSameSkipCheckBox = new javax.swing.JCheckBox();
        isYoutubeAddEXCheckBox = new javax.swing.JCheckBox();
        isYoutubeAddMoraEXCheckBox = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();
        inputLabel = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        inputKeywordTextArea = new javax.swing.JTextArea();
        jPanel3 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        clearButton = new javax.swing.JButton();
        directAddandCloseButton = new javax.swing.JButton();
        addKeywordButton = new javax.swing.JButton();
        jPanel22 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        isMushiAddTypeCheckBox = new javax.swing.JCheckBox();
        mushiKeywordMaxSpinner = new javax.swing.JSpinner();
        jLabel44 = new javax.swing.JLabel();
        jPanel6 = new javax.swing.JPanel();
        isRensouAddTypeCheckBox = new javax.swing.JCheckBox();
        rensouKeywordMaxSpinner = new javax.swing.JSpinner();
        jLabel30 = new javax.swing.JLabel();
        jPanel25 = new javax.swing.JPanel();
        isGetExWordWithSpaceCheckBox = new javax.swing.JCheckBox();
        kanrenKeywordMaxSpinner = new javax.swing.JSpinner();
        isGetExWordDirectCheckBox = new javax.swing.JCheckBox();
        jLabel19 = new javax.swing.JLabel();
        kanrenKeywordMoraMaxSpinner = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        jPanel32 = new javax.swing.JPanel();
        jToolBar3 = new javax.swing.JToolBar();
        resultMainListSelectedDeleteButton1 = new javax.swing.JButton();
        resultMainClearButton1 = new javax.swing.JButton();
        jSeparator12 = new javax.swing.JToolBar.Separator();
        resultMainSortOffButton2 = new javax.swing.JButton();
        jSeparator13 = new javax.swing.JToolBar.Separator();
        resultMainOutCSVButton1 = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        pickUpWordTable = new javax.swing.JTable();
        jLabel20 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        liteInfoLabel = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        jLabel14 = new javax.swing.JLabel();
        isSameWordAddOffCheckBox = new javax.swing.JCheckBox();
        closekeywordDialogButton = new javax.swing.JButton();

        isKeywordAddMoraKanaCheckBox.setFont(new java.awt.Font("MS UI Gothic", 0, 10)); // NOI18N
        isKeywordAddMoraKanaCheckBox.setSelected(true);
        isKeywordAddMoraKanaCheckBox.setText("関連ワード（予測網羅 ひらがな）");
        isKeywordAddMoraKanaCheckBox.setFocusable(false);

        // This source box is disabled and starts unchecked. The prediction step in
        // pickUpKeywordModule therefore depends on the source checkbox configured just below it.
        isYahooYosokuOnCheckBox.setFont(new java.awt.Font("MS UI Gothic", 0, 10)); // NOI18N
        isYahooYosokuOnCheckBox.setText("Yahoo入力予測利用(サービス終了)");
        isYahooYosokuOnCheckBox.setEnabled(false);

        isGoogleYosokuOnCheckBox.setFont(new java.awt.Font("MS UI Gothic", 0, 10)); // NOI18N
        isGoogleYosokuOnCheckBox.setSelected(true);
        isGoogleYosokuOnCheckBox.setText("Google入力予測利用");

        // With DO_NOTHING_ON_CLOSE, the window's close button does nothing by itself, and the
        // close request only reaches formWindowClosing. That handler goes through beforeClose, so
        // the results are emptied before the window is disposed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("キーワード入力");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Icons are loaded from the class path under /scouter through getResource, and every
        // button and label icon below follows the same pattern.
        addTrendKeywordButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/all_view.png"))); // NOI18N
        addTrendKeywordButton.setText("すべて追加して閉じる");
        addTrendKeywordButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addTrendKeywordButtonActionPerformed(evt);
            }
        });

        addSelectedKeywordButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/add.png"))); // NOI18N
        addSelectedKeywordButton.setText("選択中ワードを追加");
        addSelectedKeywordButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addSelectedKeywordButtonActionPerformed(evt);
            }
        });

        inputKeywordPanel.setRequestFocusEnabled(false);

        // Titled box holding the expansion source checkboxes, the depth spinner and the local
        // duplicate option. It sits under the input area on the first tab.
        jPanel24.setBorder(javax.swing.BorderFactory.createTitledBorder("キーワード拡張"));

        isKeywordAddMoraEXCheckBox.setSelected(true);
        isKeywordAddMoraEXCheckBox.setText("関連ﾜｰﾄﾞ (網羅)");
        isKeywordAddMoraEXCheckBox.setFocusable(false);

        isKeywordAddEXCheckBox.setSelected(true);
        isKeywordAddEXCheckBox.setText("関連ﾜｰﾄﾞ(推奨予測)");
        isKeywordAddEXCheckBox.setFocusable(false);

        isKeywordMushiCheckBox.setSelected(true);
        isKeywordMushiCheckBox.setText("虫眼鏡ワード（Yahoo）");
        isKeywordMushiCheckBox.setFocusable(false);

        // Depth spinner with initial value 0, range 0–3 and step 1. Its value becomes deepMax in
        // pickUpKeywordModule.
        deepMaxSpinner.setModel(new javax.swing.SpinnerNumberModel(0, 0, 3, 1));

        jLabel16.setText("階層掘り下げる");

        isKeywordRensouCheckBox.setSelected(true);
        isKeywordRensouCheckBox.setText("連想ワード(はてな/kizashi)");
        isKeywordRensouCheckBox.setFocusable(false);

        // Checked by default. When checked, pickUpKeywordModule skips seed rows the local table
        // already holds, and add-all and double-click pass it as the main-frame skip flag.
        isSameSkipCheckBox.setSelected(true);
        isSameSkipCheckBox.setText("すでに結果にあるワードは拡張ピックアップしない");

        isYoutubeAddEXCheckBox.setSelected(true);
        isYoutubeAddEXCheckBox.setText("Youtube関連ﾜｰﾄﾞ(推奨予測)");
        isYoutubeAddEXCheckBox.setFocusable(false);

        isYoutubeAddMoraEXCheckBox.setSelected(true);
        isYoutubeAddMoraEXCheckBox.setText("Youtube関連ﾜｰﾄﾞ(予測網羅)");
        isYoutubeAddMoraEXCheckBox.setFocusable(false);

        // Two columns of checkboxes with a gap of 18 between them. Below them come a separator,
        // the depth spinner with its label, and the duplicate option.
        javax.swing.GroupLayout jPanel24Layout = new javax.swing.GroupLayout(jPanel24);
        jPanel24.setLayout(jPanel24Layout);
        jPanel24Layout.setHorizontalGroup(
            jPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSeparator1)
            .addGroup(jPanel24Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(isSameSkipCheckBox)
                    .addGroup(jPanel24Layout.createSequentialGroup()
                        .addGroup(jPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(isYoutubeAddEXCheckBox)
                            .addComponent(isKeywordAddEXCheckBox)
                            .addComponent(isKeywordRensouCheckBox))
                        .addGap(18, 18, 18)
                        .addGroup(jPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(isKeywordMushiCheckBox)
                            .addComponent(isKeywordAddMoraEXCheckBox)
                            .addComponent(isYoutubeAddMoraEXCheckBox)))
                    .addGroup(jPanel24Layout.createSequentialGroup()
                        .addComponent(deepMaxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel16))))
        );
        // Forces the three left-column checkboxes to the same width so the right column lines up.
        jPanel24Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {isKeywordAddEXCheckBox, isKeywordRensouCheckBox, isYoutubeAddEXCheckBox});

        jPanel24Layout.setVerticalGroup(
            jPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel24Layout.createSequentialGroup()
                .addGroup(jPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(isKeywordAddEXCheckBox)
                    .addComponent(isKeywordAddMoraEXCheckBox))
                .addGap(7, 7, 7)
                .addGroup(jPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(isYoutubeAddEXCheckBox)
                    .addComponent(isYoutubeAddMoraEXCheckBox))
                .addGap(6, 6, 6)
                .addGroup(jPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(isKeywordRensouCheckBox)
                    .addComponent(isKeywordMushiCheckBox))
                .addGap(18, 18, 18)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(jPanel24Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(deepMaxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16))
                .addGap(18, 18, 18)
                .addComponent(isSameSkipCheckBox)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The label text states the input format that the split in both modules relies on: one
        // keyword per line.
        inputLabel.setText("キーワード（改行区切りで複数）");

        inputKeywordTextArea.setFont(new java.awt.Font("MS UI Gothic", 0, 12)); // NOI18N
        inputKeywordTextArea.setRows(4);
        // The text area's right-click menu comes from MainFrame.dtcp; this frame only attaches it.
        inputKeywordTextArea.setComponentPopupMenu(MainFrame.dtcp);
        jScrollPane1.setViewportView(inputKeywordTextArea);

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/cancel.png"))); // NOI18N
        jButton1.setText("閉じる");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        clearButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/clear.gif"))); // NOI18N
        clearButton.setText("クリア");
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });

        directAddandCloseButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/add.png"))); // NOI18N
        directAddandCloseButton.setText("拡張なしで追加");
        directAddandCloseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                directAddandCloseButtonActionPerformed(evt);
            }
        });

        addKeywordButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/magnifier.png"))); // NOI18N
        addKeywordButton.setText("キーワード拡張ピックアップ");
        addKeywordButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addKeywordButtonActionPerformed(evt);
            }
        });

        // Button block on the input tab: direct add, clear and close share one row, with the wide
        // expand button below them.
        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(addKeywordButton, javax.swing.GroupLayout.PREFERRED_SIZE, 355, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(directAddandCloseButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(clearButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(directAddandCloseButton)
                    .addComponent(clearButton)
                    .addComponent(jButton1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(addKeywordButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Input tab, top to bottom: the label, the text area, the button block, then the expansion
        // options box.
        javax.swing.GroupLayout inputKeywordPanelLayout = new javax.swing.GroupLayout(inputKeywordPanel);
        inputKeywordPanel.setLayout(inputKeywordPanelLayout);
        inputKeywordPanelLayout.setHorizontalGroup(
            inputKeywordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(inputKeywordPanelLayout.createSequentialGroup()
                .addGroup(inputKeywordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, inputKeywordPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(inputKeywordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jPanel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, inputKeywordPanelLayout.createSequentialGroup()
                                .addComponent(inputLabel)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING)))
                    .addComponent(jPanel24, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        inputKeywordPanelLayout.setVerticalGroup(
            inputKeywordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(inputKeywordPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(inputLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1)
                .addGap(18, 18, 18)
                .addComponent(jPanel3, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel24, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // First tab; the constructor selects it again after pack.
        inputKeywordTabbedPane.addTab("入力", new javax.swing.ImageIcon(getClass().getResource("/scouter/add.png")), inputKeywordPanel); // NOI18N

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("虫眼鏡ワード設定"));

        isMushiAddTypeCheckBox.setText("元キーワード + 連想の複合キーワード形式で抽出");
        isMushiAddTypeCheckBox.setFocusable(false);

        // Range 1–100 with initial 30, matching the label text. The Integer cast in
        // getMushiKeywordMaxSpinnerValue depends on this being an integer SpinnerNumberModel.
        mushiKeywordMaxSpinner.setModel(new javax.swing.SpinnerNumberModel(30, 1, 100, 1));
        mushiKeywordMaxSpinner.setFocusable(false);

        jLabel44.setText("最大ピックアップ数 (1-100)");

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder("連想ワード設定"));

        isRensouAddTypeCheckBox.setText("元キーワード + 連想の複合キーワード形式で抽出");
        isRensouAddTypeCheckBox.setFocusable(false);

        // Same range and initial value as the magnifier spinner. getRensouKeywordMaxSpinnerValue
        // casts its value to Integer.
        rensouKeywordMaxSpinner.setModel(new javax.swing.SpinnerNumberModel(30, 1, 100, 1));
        rensouKeywordMaxSpinner.setFocusable(false);

        jLabel30.setText("最大ピックアップ数 (1-100)");

        // The association settings box is nested inside the magnifier box jPanel1, above the
        // magnifier cap and its checkbox.
        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(isRensouAddTypeCheckBox)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addComponent(rensouKeywordMaxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel30)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGroup(jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(rensouKeywordMaxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel30))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(isRensouAddTypeCheckBox, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(isMushiAddTypeCheckBox)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(mushiKeywordMaxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel44)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jPanel6, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel6, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(mushiKeywordMaxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel44))
                .addGap(10, 10, 10)
                .addComponent(isMushiAddTypeCheckBox)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel25.setBorder(javax.swing.BorderFactory.createTitledBorder("関連ワード設定"));

        isGetExWordWithSpaceCheckBox.setSelected(true);
        isGetExWordWithSpaceCheckBox.setText("元キーワード＋スペースを挟んでの予測ワード");
        isGetExWordWithSpaceCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                isGetExWordWithSpaceCheckBoxActionPerformed(evt);
            }
        });

        // Basic related-word cap: initial value 10, which is also the maximum, and minimum 1.
        kanrenKeywordMaxSpinner.setModel(new javax.swing.SpinnerNumberModel(10, 1, 10, 1));

        isGetExWordDirectCheckBox.setSelected(true);
        isGetExWordDirectCheckBox.setText("元キーワードに直接つづく文字での予測ワード");

        jLabel19.setText("関連ワード（a-z網羅）の取得数(1-10)");

        // Cap for the exhaustive related-word variant: initial value 3, range 1–10.
        kanrenKeywordMoraMaxSpinner.setModel(new javax.swing.SpinnerNumberModel(3, 1, 10, 1));

        jLabel3.setText("関連ワード（基本）の取得数(1-10)");

        javax.swing.GroupLayout jPanel25Layout = new javax.swing.GroupLayout(jPanel25);
        jPanel25.setLayout(jPanel25Layout);
        jPanel25Layout.setHorizontalGroup(
            jPanel25Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel25Layout.createSequentialGroup()
                .addGroup(jPanel25Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel25Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel25Layout.createSequentialGroup()
                            .addGap(14, 14, 14)
                            .addComponent(isGetExWordWithSpaceCheckBox))
                        .addGroup(jPanel25Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel25Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel25Layout.createSequentialGroup()
                                    .addComponent(kanrenKeywordMaxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(jLabel3))
                                .addGroup(jPanel25Layout.createSequentialGroup()
                                    .addComponent(kanrenKeywordMoraMaxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(jLabel19)))))
                    .addGroup(jPanel25Layout.createSequentialGroup()
                        .addGap(14, 14, 14)
                        .addComponent(isGetExWordDirectCheckBox)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel25Layout.setVerticalGroup(
            jPanel25Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel25Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(isGetExWordDirectCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(isGetExWordWithSpaceCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel25Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(kanrenKeywordMaxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel25Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(kanrenKeywordMoraMaxSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Second tab's panel: the related-word box stacked above the magnifier box, which itself
        // contains the association box.
        javax.swing.GroupLayout jPanel22Layout = new javax.swing.GroupLayout(jPanel22);
        jPanel22.setLayout(jPanel22Layout);
        jPanel22Layout.setHorizontalGroup(
            jPanel22Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel22Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel22Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel25, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel22Layout.setVerticalGroup(
            jPanel22Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel22Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel25, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Settings tab. Its controls are read through the package getters above, not by this tab
        // itself.
        inputKeywordTabbedPane.addTab("キーワード拡張設定", new javax.swing.ImageIcon(getClass().getResource("/scouter/wrench.png")), jPanel22); // NOI18N

        // A fixed, non-floating toolbar holding the delete, clear, sort-reset and CSV buttons for
        // the result table.
        jToolBar3.setFloatable(false);
        jToolBar3.setRollover(true);

        resultMainListSelectedDeleteButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/table_row_delete.png"))); // NOI18N
        resultMainListSelectedDeleteButton1.setToolTipText("選択中のキーワード削除");
        resultMainListSelectedDeleteButton1.setFocusable(false);
        resultMainListSelectedDeleteButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        resultMainListSelectedDeleteButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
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
        resultMainSortOffButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resultMainSortOffButton2ActionPerformed(evt);
            }
        });
        jToolBar3.add(resultMainSortOffButton2);
        jToolBar3.add(jSeparator13);

        resultMainOutCSVButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/csv_out.png"))); // NOI18N
        resultMainOutCSVButton1.setToolTipText("CSVファイル出力");
        resultMainOutCSVButton1.setFocusable(false);
        resultMainOutCSVButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        resultMainOutCSVButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        resultMainOutCSVButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resultMainOutCSVButton1ActionPerformed(evt);
            }
        });
        jToolBar3.add(resultMainOutCSVButton1);

        // Binds the table to the model and sorter made in the constructor. Clicks are forwarded to
        // pickUpWordTableMouseClicked, which acts only on left double clicks.
        pickUpWordTable.setModel(pickUpKeywordModel);
        pickUpWordTable.setCellSelectionEnabled(true);
        pickUpWordTable.setComponentPopupMenu(MainFrame.tablePopupMenu);
        pickUpWordTable.setRowSorter(sorterPickUp);
        pickUpWordTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                pickUpWordTableMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(pickUpWordTable);

        jLabel20.setForeground(new java.awt.Color(0, 51, 255));
        jLabel20.setText("※ダブルクリックでもワード追加できます");

        jLabel10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/magnifier.png"))); // NOI18N
        jLabel10.setText("キーワード拡張結果");

        // Left blank by default; the constructor fills it only in lite mode.
        liteInfoLabel.setForeground(new java.awt.Color(255, 0, 0));
        liteInfoLabel.setText(" ");

        // Result panel: heading and toolbar at the top, the lite notice and the double-click hint
        // on the right, and the table filling the rest.
        javax.swing.GroupLayout jPanel32Layout = new javax.swing.GroupLayout(jPanel32);
        jPanel32.setLayout(jPanel32Layout);
        jPanel32Layout.setHorizontalGroup(
            jPanel32Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel32Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel32Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2)
                    .addGroup(jPanel32Layout.createSequentialGroup()
                        .addGroup(jPanel32Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jToolBar3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel10, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addComponent(liteInfoLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel20)))
                .addContainerGap())
        );
        jPanel32Layout.setVerticalGroup(
            jPanel32Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel32Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel10)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel32Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jToolBar3, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel32Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(liteInfoLabel)
                        .addComponent(jLabel20)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Black banner strip across the top of the window, showing only an icon label.
        jPanel7.setBackground(new java.awt.Color(0, 0, 0));

        jLabel14.setBackground(new java.awt.Color(0, 0, 0));
        jLabel14.setFont(new java.awt.Font("MS UI Gothic", 1, 10)); // NOI18N
        jLabel14.setForeground(new java.awt.Color(255, 255, 255));
        jLabel14.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/t_keyword_input.png"))); // NOI18N

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(jLabel14)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addComponent(jLabel14)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Checked by default. It controls the main-frame duplicate flag for the direct add and
        // add-selected paths, and whether directInputKeywordModule merges the lines first.
        isSameWordAddOffCheckBox.setSelected(true);
        isSameWordAddOffCheckBox.setText("追加先で重複ワードは追加しない");
        isSameWordAddOffCheckBox.setFocusable(false);

        closekeywordDialogButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/scouter/cancel.png"))); // NOI18N
        closekeywordDialogButton.setText("閉じる");
        closekeywordDialogButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closekeywordDialogButtonActionPerformed(evt);
            }
        });

        // Content pane: the banner at the top, the tabbed input and result panel side by side,
        // then the duplicate option and the add and close buttons along the bottom right.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel7, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(inputKeywordTabbedPane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel32, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(isSameWordAddOffCheckBox)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(addSelectedKeywordButton)
                .addGap(2, 2, 2)
                .addComponent(addTrendKeywordButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(closekeywordDialogButton)
                .addContainerGap())
        );
        // Vertically, the result panel and the tab pane share the stretchable middle row. The
        // bottom buttons keep their own height below a gap of 12.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel7, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel32, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(inputKeywordTabbedPane))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(addSelectedKeywordButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(addTrendKeywordButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(isSameWordAddOffCheckBox))
                    .addComponent(closekeywordDialogButton))
                .addContainerGap())
        );

        // This pack inside initComponents is the first one. The constructor packs again after
        // setting the renderer and icon.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowClosing(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosing
    {//GEN-HEADEREND:event_formWindowClosing

        // Closing the window by its frame button ends the same way as the close buttons do.
        beforeClose();

    }//GEN-LAST:event_formWindowClosing

    /**
     * 右下の[すべて追加して閉じる]ボタンが押されたときの処理
     */
    private void addTrendKeywordButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_addTrendKeywordButtonActionPerformed
    {//GEN-HEADEREND:event_addTrendKeywordButtonActionPerformed

        //同一追加防止
        for (int i = 0; i < pickUpKeywordModel.getRowCount(); i++) {
            // Walks every row by view index, so the main frame receives rows in the current sort
            // order. The keyword column is located through convertColumnIndexToView in case the
            // user has moved columns. beforeClose then empties the table and disposes the window.
            mainFrame.addKeywordRowWithScroll(
                    new BaseLine((String) pickUpWordTable.getValueAt(i, pickUpWordTable.convertColumnIndexToView(PickUpKeywordModel.KEYWORD_COL)), "", -1.0F, -1.0F, -1),
                    isSameSkipCheckBox.isSelected());
        }
        beforeClose();

    }//GEN-LAST:event_addTrendKeywordButtonActionPerformed

    /**
     * ピックアップキーワードの選択中ワードキーワード追加ボタン押下
     *
     * @param evt
     */
    private void addSelectedKeywordButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_addSelectedKeywordButtonActionPerformed
    {//GEN-HEADEREND:event_addSelectedKeywordButtonActionPerformed

        // getSelectedRows returns view indexes in ascending order. The loop below runs from the
        // last one to the first, so the main frame receives the selection bottom-up.
        int[] rows = pickUpWordTable.getSelectedRows();
        int max = rows.length;
        if (max <= 0) {
            MyUtil.infoDlg(pickUpWordTable.getParent(),
                    "対象行が選択されていません", "選択なし");
            return;
        }

        int modelRow = 0;
        // 選択された表のすべての行番号をモデルのインデックスに変換
        for (int i = max - 1; i >= 0; i--) {
            // Each row has its own try block, so a failing conversion or read for one row is
            // dropped and the remaining selected rows are still added.
            try {
                if (rows[i] >= 0) {
                    // ソート/フィルター無し -> 表の順序
                    // ソート/フィルター有り -> ソート後の表順序（連番が返る）
                    if (sorterPickUp != null) {
                        // ソート後の表順序 -> モデル上（作成順）の順序
                        modelRow = sorterPickUp.convertRowIndexToModel(rows[i]);
                    } else {
                        // Used only when no sorter is set; view index and model index are then the
                        // same. In this frame the constructor always sets the sorter.
                        modelRow = rows[i];
                    }

                    // The model row is read directly from pickUpKeywordModel, so it does not
                    // matter which view column currently shows the keyword.
                    if (modelRow >= 0) {
                        mainFrame.addKeywordRowWithScroll(
                                new BaseLine((String) pickUpKeywordModel.getValueAt(modelRow, PickUpKeywordModel.KEYWORD_COL), "", -1.0F, -1.0F, -1),
                                isSameWordAddOffCheckBox.isSelected());
                    }

                }
            } catch (Exception e) {

            }

        }

    }//GEN-LAST:event_addSelectedKeywordButtonActionPerformed

    /**
     * [拡張なしで追加]ボタン押下
     *
     * @param evt
     */
    private void directAddandCloseButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_directAddandCloseButtonActionPerformed
    {//GEN-HEADEREND:event_directAddandCloseButtonActionPerformed
        // The input is cleared afterwards, even when the module returned early because the input
        // was empty. The window stays open.
        directInputKeywordModule(inputKeywordTextArea.getText().trim());

        inputKeywordTextArea.setText("");
    }//GEN-LAST:event_directAddandCloseButtonActionPerformed

    /**
     * [キーワード拡張ピックアップボタン]押下
     *
     * @param evt
     */
    private void addKeywordButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_addKeywordButtonActionPerformed
    {//GEN-HEADEREND:event_addKeywordButtonActionPerformed
        // Passes the trimmed input text; false fills the isAutoFilter parameter. Expansion results
        // appear in the table on the right of this frame.
        pickUpKeywordModule(inputKeywordTextArea.getText().trim(), false);
    }//GEN-LAST:event_addKeywordButtonActionPerformed

    /**
     * スペースを挟んだ予測ワードのチェック変更（処理なし）
     *
     * @param evt
     */
    private void isGetExWordWithSpaceCheckBoxActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_isGetExWordWithSpaceCheckBoxActionPerformed
    {//GEN-HEADEREND:event_isGetExWordWithSpaceCheckBoxActionPerformed
    }//GEN-LAST:event_isGetExWordWithSpaceCheckBoxActionPerformed

    /**
     * [選択行削除]ボタン押下
     *
     * @param evt
     */
    private void resultMainListSelectedDeleteButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_resultMainListSelectedDeleteButton1ActionPerformed
    {//GEN-HEADEREND:event_resultMainListSelectedDeleteButton1ActionPerformed
        // Only the local result table is affected; rows already sent to the main frame stay there.
        MyTableUtil.deleteTableLine(pickUpWordTable, pickUpKeywordModel, sorterPickUp);
    }//GEN-LAST:event_resultMainListSelectedDeleteButton1ActionPerformed

    /**
     * [クリア]ボタン押下
     *
     * @param evt
     */
    private void resultMainClearButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_resultMainClearButton1ActionPerformed
    {//GEN-HEADEREND:event_resultMainClearButton1ActionPerformed
        // Empties only the pick-up table; the input text and the settings are not changed.
        MyTableUtil.clearTable(pickUpWordTable, pickUpKeywordModel);
    }//GEN-LAST:event_resultMainClearButton1ActionPerformed

    /**
     * [ソートクリア]ボタン押下
     *
     * @param evt
     */
    private void resultMainSortOffButton2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_resultMainSortOffButton2ActionPerformed
    {//GEN-HEADEREND:event_resultMainSortOffButton2ActionPerformed
        // Null sort keys make the sorter show rows in model order again, which is the order they
        // were added.
        sorterPickUp.setSortKeys(null);
    }//GEN-LAST:event_resultMainSortOffButton2ActionPerformed

    /**
     * [CSV出力]ボタン押下
     *
     * @param evt
     */
    private void resultMainOutCSVButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_resultMainOutCSVButton1ActionPerformed
    {//GEN-HEADEREND:event_resultMainOutCSVButton1ActionPerformed

        // Counts view rows. An empty table shows a notice and writes no file.
        int elMax = pickUpWordTable.getRowCount();
        if (elMax == 0) {
            MyUtil.infoDlg(this,
                    "保存対象となる表が空です", "保存不要");
            return;
        }

        File ret;
        // 結果ファイル名設定
        String fn = MyUtil.getDateString() + "_キーワードリスト" + ".csv";

        // The suggested file name is MyUtil.getDateString followed by "_キーワードリスト.csv". Encoding,
        // separator, first-row option and starting directory come from MainFrame's static
        // settings.
        ret = CSVWriteDialogEx.csvWriteFromTable(
                this, pickUpWordTable, pickUpKeywordModel,
                MainFrame.defCSVEncode,
                MainFrame.defCSVSepStr,
                MainFrame.defCSVFirstRowSkip,
                null,
                MainFrame.lastExportInputKeywordOpenCSVDir, fn);

        // Only a returned directory is stored as the next starting directory and saved with
        // saveToolOptionSetting. Any other return value leaves the settings as they were.
        if (ret != null && ret.isDirectory()) {
            MainFrame.lastExportInputKeywordOpenCSVDir = ret;
            mainFrame.saveToolOptionSetting();
        }
    }//GEN-LAST:event_resultMainOutCSVButton1ActionPerformed

    /**
     * ピックアップ結果テーブルのマウスクリック イベント
     *
     * @param evt
     */
    private void pickUpWordTableMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_pickUpWordTableMouseClicked
    {//GEN-HEADEREND:event_pickUpWordTableMouseClicked

        try {
            // Acts only on left-button double clicks; single clicks and other buttons do nothing.
            if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2) {

                int col = 0;
                int row = 0;
                Point point = evt.getPoint();
                col = pickUpWordTable.columnAtPoint(point);
                // rowAtPoint returns -1 for a point below the last row. The sorter conversion then
                // throws, the inner catch drops the exception, and nothing is added.
                row = pickUpWordTable.rowAtPoint(point);
                // The check uses the view column, so only whichever column is currently shown
                // first reacts to a double click.
                if (col == 0) {
                    int modelRow = 0;

                    try {
                        // ソート後の表順序 -> モデル上（作成順）順序でモデルIndexに引き直し
                        modelRow = sorterPickUp.convertRowIndexToModel(row);

                        // The keyword is read from the model row, so the value is correct whatever
                        // the current sort order is.
                        if (modelRow >= 0) {
                            mainFrame.addKeywordRowWithScroll(
                                    new BaseLine((String) pickUpKeywordModel.getValueAt(modelRow, PickUpKeywordModel.KEYWORD_COL), "", -1.0F, -1.0F, -1),
                                    isSameSkipCheckBox.isSelected());
                        }

                    } catch (Exception e) {

                    }

                } // マウスダブルクリック動作 ここまで

            }
        } catch (Exception e) {

        }
    }//GEN-LAST:event_pickUpWordTableMouseClicked

    /**
     * 右下の[閉じる]ボタンが押されたときの処理
     */
    private void closekeywordDialogButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_closekeywordDialogButtonActionPerformed
    {//GEN-HEADEREND:event_closekeywordDialogButtonActionPerformed

        beforeClose();

    }//GEN-LAST:event_closekeywordDialogButtonActionPerformed

    /**
     * Clears only the input text; results already in the table stay.
     */
    private void clearButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_clearButtonActionPerformed
    {//GEN-HEADEREND:event_clearButtonActionPerformed
        // 入力クリア
        inputKeywordTextArea.setText("");
    }//GEN-LAST:event_clearButtonActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
    {//GEN-HEADEREND:event_jButton1ActionPerformed

        // The input tab's close button ends the same way as the bottom close button and the window
        // close.
        beforeClose();

    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * 閉じる
     */
    private void beforeClose() {
        // 表をクリア
        pickUpKeywordModel.setRowCount(0);
        // The results were emptied just before, so showing this frame again would start with an
        // empty table. dispose then releases the window's native resources.
        setVisible(false);
        dispose();
    }

    /**
     * ピックアップキーワードテーブルに行キーワード追加
     *
     */
    public synchronized boolean addKeywordRowWithScroll(final PickUpKeywordLine line, final boolean isSameWordAddSkip) {

        // The duplicate check compares getKey case-insensitively with every row already in the
        // model. For example, "ABC" is refused when "abc" exists, and the method returns false
        // without queuing anything.
        if (isSameWordAddSkip) {
            String word = line.getKey();
            for (int i = 0; i < pickUpKeywordModel.getRowCount(); i++) {
                if (pickUpKeywordModel.getLine(i).getKey().equalsIgnoreCase(word)) {
                    return false; //重複スキップ
                }
            }

        }

        // 表への追加はSwingのイベントスレッドで行う
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The model is changed only on the event thread. Because the row is queued, the
                // method returns true before the row exists, and a duplicate check or
                // getNowKeywords call made in between does not see it yet.
                pickUpKeywordModel.addLine(line);
                // Scrolls to the newest model row by converting it to its view index, which
                // differs from the last view row when a sort is active. Any failure only skips the
                // scroll; the row itself is already added.
                try {
                    //最終行に自動追従して表示させる
                    int i = sorterPickUp.convertRowIndexToView(pickUpKeywordModel.getRowCount() - 1);
                    Rectangle r = pickUpWordTable.getCellRect(i, 0, true);
                    pickUpWordTable.scrollRectToVisible(r);

                } catch (Exception e) {
                }
            }
        });

        // true means the line was queued for the table, not that it is already visible.
        return true;
    }

    /**
     * 現在結果行取得
     *
     * @return
     */
    int getResultRowCount() {
        // テーブル参照
        return pickUpKeywordModel.getRowCount();
    }

    /**
     * スタート行から現在のキーワードを配列で取得
     *
     * @return
     */
    private synchronized String[] getNowKeywords(int startRow) {
        // Copies the keyword column from startRow to the current last model row, in insertion
        // order. A startRow at or beyond the end gives an empty array, so the next expansion pass
        // does nothing.
        ArrayList<String> arrayList = new ArrayList<String>();
        int imax = getResultRowCount();
        for (int i = startRow; i < imax; i++) {
            arrayList.add((String) pickUpKeywordModel.getValueAt(i, PickUpKeywordModel.KEYWORD_COL));
        }
        // It locks this frame like addKeywordRowWithScroll, but rows queued through invokeLater
        // are applied outside that lock.
        return arrayList.toArray(new String[0]);

    }

    /**
     * フォントサイズ
     *
     * @param size
     */
    void setFontSize(int size) {

        // Row height is 1.4 times the font size, truncated: size 12 gives 16 and size 20 gives 28.
        int rowHeight = (int) (size * 1.4);
        //JTableの実サイズ設定
        Font font = pickUpWordTable.getFont();
        // Only the size changes; the table and the input area keep their current font family and
        // style.
        pickUpWordTable.setFont(new Font(font.getName(), font.getStyle(), size));
        pickUpWordTable.setRowHeight(rowHeight);

        font = inputKeywordTextArea.getFont();
        inputKeywordTextArea.setFont(new Font(font.getName(), font.getStyle(), size));

    }

    // <editor-fold defaultstate="collapsed" desc="Variables Declaration">//GEN-BEGIN:variables
    private javax.swing.JButton addKeywordButton;
    private javax.swing.JButton addSelectedKeywordButton;
    private javax.swing.JButton addTrendKeywordButton;
    private javax.swing.JButton clearButton;
    private javax.swing.JButton closekeywordDialogButton;
    /**
     * Public, like the other spinners and most of the checkboxes below, so code in any class can
     * read or set these options directly.
     */
    public javax.swing.JSpinner deepMaxSpinner;
    private javax.swing.JButton directAddandCloseButton;
    private javax.swing.JPanel inputKeywordPanel;
    private javax.swing.JTabbedPane inputKeywordTabbedPane;
    /**
     * Private. Other classes change its text only through setInputKeywordValue and
     * setKeywordTextField.
     */
    private javax.swing.JTextArea inputKeywordTextArea;
    private javax.swing.JLabel inputLabel;
    public javax.swing.JCheckBox isGetExWordDirectCheckBox;
    public javax.swing.JCheckBox isGetExWordWithSpaceCheckBox;
    public javax.swing.JCheckBox isGoogleYosokuOnCheckBox;
    public javax.swing.JCheckBox isKeywordAddEXCheckBox;
    public javax.swing.JCheckBox isKeywordAddMoraEXCheckBox;
    public javax.swing.JCheckBox isKeywordAddMoraKanaCheckBox;
    public javax.swing.JCheckBox isKeywordMushiCheckBox;
    public javax.swing.JCheckBox isKeywordRensouCheckBox;
    public javax.swing.JCheckBox isMushiAddTypeCheckBox;
    public javax.swing.JCheckBox isRensouAddTypeCheckBox;
    public javax.swing.JCheckBox isSameSkipCheckBox;
    public javax.swing.JCheckBox isSameWordAddOffCheckBox;
    public javax.swing.JCheckBox isYahooYosokuOnCheckBox;
    public javax.swing.JCheckBox isYoutubeAddEXCheckBox;
    public javax.swing.JCheckBox isYoutubeAddMoraEXCheckBox;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel44;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel22;
    private javax.swing.JPanel jPanel24;
    private javax.swing.JPanel jPanel25;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel32;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator12;
    private javax.swing.JToolBar.Separator jSeparator13;
    private javax.swing.JToolBar jToolBar3;
    public javax.swing.JSpinner kanrenKeywordMaxSpinner;
    public javax.swing.JSpinner kanrenKeywordMoraMaxSpinner;
    private javax.swing.JLabel liteInfoLabel;
    public javax.swing.JSpinner mushiKeywordMaxSpinner;
    /**
     * Private. Outside code reaches its rows through the public pickUpKeywordModel and
     * sorterPickUp fields instead.
     */
    private javax.swing.JTable pickUpWordTable;
    public javax.swing.JSpinner rensouKeywordMaxSpinner;
    private javax.swing.JButton resultMainClearButton1;
    private javax.swing.JButton resultMainListSelectedDeleteButton1;
    private javax.swing.JButton resultMainOutCSVButton1;
    private javax.swing.JButton resultMainSortOffButton2;
    // </editor-fold>//GEN-END:variables

}
