/*
 * Runs the keyword research jobs in a fixed order against one main window that is started once, so
 * each test builds on what earlier ones left behind: keyword rows, the first result tab, the
 * single URL result row and the CSV encoding. Each step presses controls through GuiTestSupport's
 * click, which queues on the event thread and returns at once. waitFor then polls the models until
 * the background work shows its result. runKeyword is the common path for analysis runs. Dialogs
 * opened on the way are answered by an autoAnswer timer, which finish stops once no question or
 * file dialog remains.
 */
package scouter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static scouter.GuiTestSupport.button;
import static scouter.GuiTestSupport.click;
import static scouter.GuiTestSupport.field;
import static scouter.GuiTestSupport.onEDT;
import static scouter.GuiTestSupport.waitFor;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.StandInServer;

/** The keyword research jobs S1-S12, driven through the window that main opens. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScouterJobsTest {

    static MainFrame frame;

    /**
     * startScouter returns a window that is already showing without writing settings again, so
     * these settings only apply on the first start in the JVM.
     */
    @BeforeAll
    static void start() throws Exception {
        // Settings are key and value pairs. A rank maximum of 3 is what gives the ranking tables 3
        // rows in s5, and the two waits of 0 remove the pause between requests.
        frame = GuiTestSupport.startScouter("KEYWORD_RANK_MAX", "3", "SEOMOZ_ID", StandInServer.SEOMOZ_ID,
                "SEOMOZ_KEY", StandInServer.SEOMOZ_KEY, "SEOMOZ_WAIT", "0", "YAHOO_WAIT", "0");
    }

    @Test
    @Order(1)
    void s1StartLoadsSettingsAndMakesFolders() throws Exception {
        assertTrue(new File("config").isDirectory() && new File("tmp").isDirectory());
        // The spinner is read on the event thread, and 3 is the value written to the settings file
        // before main ran.
        assertEquals(3, (int) onEDT(() -> frame.rankMaxSpinner.getValue()));
        assertEquals(StandInServer.SEOMOZ_ID, onEDT(() -> frame.seoMozIDTextField.getText()));
    }

    @Test
    @Order(2)
    void s2DirectAddSkipsDuplicates() throws Exception {
        // click only queues the press, so the input window is awaited rather than assumed to be
        // visible.
        click(button(frame, "キーワード入力"));
        KeywordInputFrame input = frame.keywordInputFrame;
        waitFor(input::isVisible);
        onEDT(() -> {
            // The list holds a duplicate. With the checkbox selected, only two rows must reach the
            // main list, in input order.
            input.setInputKeywordValue("ラーメン\nカフェ\nラーメン");
            input.isSameWordAddOffCheckBox.setSelected(true);
            return null;
        });
        // button matches by text prefix, searching the whole component tree of the window.
        click(button(input, "拡張なしで追加"));
        waitFor(() -> frame.keywordModel.getRowCount() == 2);
        assertEquals("ラーメン", frame.keywordModel.getValueAt(0, 0));
        assertEquals("カフェ", frame.keywordModel.getValueAt(1, 0));
    }

    @Test
    @Order(3)
    void s3ExpandKeywordsFillsPickUpTableAndWaitingList() throws Exception {
        KeywordInputFrame input = frame.keywordInputFrame;
        onEDT(() -> {
            input.setVisible(true);
            input.setInputKeywordValue("ラーメン");
            input.isSameSkipCheckBox.setSelected(false);
            // This limit of 2 is what the counts per source at 323 check.
            input.rensouKeywordMaxSpinner.setValue(2);
            return null;
        });
        click(button(input, "キーワード拡張ピックアップ"));
        JTable table = field(input, "pickUpWordTable");
        // The table is disabled while the expansion runs. Waiting for it to turn off first keeps
        // the next wait from passing before the job has even started.
        waitFor(() -> !table.isEnabled());
        waitFor(table::isEnabled);
        PickUpKeywordModel model = input.getPickUpKeywordModel();
        List<String> options = new ArrayList<>();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            words.add(model.getLine(i).getKey());
            options.add(model.getLine(i).getOption());
        }
        // suggest words follow the query, associated and related words share pages with it
        assertTrue(words.contains("ラーメン 東京") && words.contains("ラーメンナビ"), words.toString());
        // the associated-word maximum holds for each of the two sources
        assertEquals(2, options.stream().filter(o -> o.startsWith("はてな連想ワード")).count(), options.toString());
        assertEquals(2, options.stream().filter(o -> o.startsWith("kizasi連想ワード")).count(), options.toString());
        assertTrue(options.stream().anyMatch(o -> o.contains("虫眼鏡")), options.toString());
        // The main keyword list is emptied, so every row found afterwards came from this
        // add-and-close.
        SwingUtilities.invokeAndWait(() -> frame.keywordModel.setRowCount(0));
        click(button(input, "すべて追加して閉じる"));
        // Waits until either every pick-up row has arrived, or at least one row is present and the
        // input window has closed.
        waitFor(() -> frame.keywordModel.getRowCount() == model.getRowCount() || frame.keywordModel.getRowCount() > 0 && !input.isVisible());
        assertTrue(frame.keywordModel.getDataVector().stream().anyMatch(r -> r.get(0).equals("ラーメン 東京")));
    }

    @Test
    @Order(4)
    void s4TrendWordsFromFeeds() throws Exception {
        click(button(frame, "トレンドワード"));
        SearchTrendFrame trend = frame.searchTrendFrame;
        waitFor(trend::isVisible);
        // Waits for a first result row, then waitProgressDone sleeps 300 ms and polls until no
        // progress dialog is visible.
        click(button(trend, "トレンドワード取得開始"));
        waitFor(() -> trend.getPickUpKeywordModel().getRowCount() > 0);
        GuiTestSupport.waitProgressDone();
        // Google trends and goo are on by default: the stand-in's most frequent keyword leads
        assertEquals("ラーメン", trend.getPickUpKeywordModel().getValueAt(0, 0));
        // the CSV keeps each value under its own header when the user has dragged the columns
        JTable trendTable = field(trend, "trendWordTable");
        onEDT(() -> {
            // Moving the column changes only the view order. The CSV check at 354 expects the
            // keyword header first all the same.
            trendTable.moveColumn(0, 1);
            return null;
        });
        // The path is absolute, so the file chooser receives a full path.
        File csv = new File("trend.csv").getAbsoluteFile();
        // The timer picks this file in the chooser, accepts any message with its first option, and
        // presses the write button of a CSV option dialog.
        Timer answer = GuiTestSupport.autoAnswer(csv);
        click(field(trend, "resultMainOutCSVButton1"));
        // Polls until the file exists with content. finish then waits for the dialogs to close
        // before stopping the timer.
        waitFor(() -> csv.isFile() && csv.length() > 0);
        GuiTestSupport.finish(answer);
        // Decoded with the main window's current CSV encoding and split on newline, so lines[0] is
        // the header row.
        String[] lines = new String(Files.readAllBytes(csv.toPath()), MainFrame.defCSVEncode).split("\n");
        assertTrue(lines[0].startsWith("\"キーワード\",") && lines[1].startsWith("\"ラーメン\","), lines[0] + lines[1]);
        SwingUtilities.invokeAndWait(() -> frame.keywordModel.setRowCount(0));
        click(button(trend, "すべて追加して閉じる"));
        waitFor(() -> frame.keywordModel.getRowCount() > 0);
        assertEquals("ラーメン", frame.keywordModel.getValueAt(0, 0));
    }

    @Test
    @Order(5)
    void s5AnalysisRunFillsSummaryAndTabs() throws Exception {
        // Replaces the keyword list with this one word and blocks until the run's thread ends.
        runKeyword("ラーメン");
        // 7 of the stand-in's pages have the word in their title; the top 3 all do
        assertEquals(7, frame.resultMozTableModel.getValueAt(0, ResultMozTableModel.INTITLE_COL));
        assertEquals(7, frame.resultMozTableModel.getValueAt(0, ResultMozTableModel.ALLINTITLE_COL));
        // 100.0 is the share of the top 3 results with the word in their title.
        assertEquals(100.0, frame.resultMozTableModel.getValueAt(0, ResultMozTableModel.TOP_INTITLE_COL));
        // The tab is cast to SearchResultPanel because result tabs hold that panel type.
        SearchResultPanel panel = (SearchResultPanel) frame.resultTabbedPane.getComponentAt(0);
        // 3 rows in both the PC and the smartphone ranking, matching the rank maximum setting.
        assertEquals(3, panel.getKeywordRankResultPanel().getKeywordResultModel().getRowCount());
        assertEquals(3, panel.getKeywordRankResultPanelSP().getKeywordResultModel().getRowCount());
        assertTrue(panel.getMetaResultPanel().getMetaResultModel().getRowCount() > 0);
    }

    /**
     * Reads the tab on the event thread, since the tabbed pane is changed by runs and closes.
     */
    SearchResultPanel firstResultTab() throws Exception {
        return onEDT(() -> (SearchResultPanel) frame.resultTabbedPane.getComponentAt(0));
    }

    @Test
    @Order(6)
    void s6GoToSummaryAndCloseTab() throws Exception {
        KeywordRankResultPanel pc = firstResultTab().getKeywordRankResultPanel();
        // The ranking's PC button must select main tab 2 and row 0 of the PC summary table.
        click(field(pc, "changeViewPCButton"));
        waitFor(() -> frame.mainTabbedPane.getSelectedIndex() == 2 && frame.resultMozTable.getSelectedRow() == 0);
        // the META tab's smartphone button shows the smartphone summary, its PC button the PC one
        MetaResultPanel meta = firstResultTab().getMetaResultPanel();
        click(field(meta, "changeViewSPButton"));
        // The smartphone summary lives in main tab 3 with its own table.
        waitFor(() -> frame.mainTabbedPane.getSelectedIndex() == 3 && frame.resultMozTableSP.getSelectedRow() == 0);
        click(field(meta, "changeViewPCButton"));
        waitFor(() -> frame.mainTabbedPane.getSelectedIndex() == 2);
        // The tab count is taken before closing, so the wait at 396 can look for one fewer.
        int tabs = onEDT(() -> frame.resultTabbedPane.getTabCount());
        // null file because only a question is expected, which the timer answers with its first
        // option.
        Timer answer = GuiTestSupport.autoAnswer(null);
        // The close control is component 1 of the tab's header panel.
        JLabel closeLabel = (JLabel) onEDT(() -> firstResultTab().tabPanel.getComponent(1));
        // The press is dispatched later on the event thread, so a modal question it opens does not
        // block the test thread.
        SwingUtilities.invokeLater(() -> closeLabel.dispatchEvent(new MouseEvent(closeLabel, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
        waitFor(() -> frame.resultTabbedPane.getTabCount() == tabs - 1);
        GuiTestSupport.finish(answer);
    }

    @Test
    @Order(7)
    void s7UrlAnalysisFromRankingTable() throws Exception {
        // A second keyword run, whose ranking rows are searched by the URL in view column 3.
        runKeyword("つけ麺");
        JTable table = firstResultTab().getKeywordRankResultPanel().getKeywordResultTable();
        int row = onEDT(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getValueAt(i, 3).equals("http://noodle-fan.com/")) {
                    return i;
                }
            }
            return -1;
        });
        // doubleClick dispatches one MOUSE_CLICKED with a click count of 2, 2 pixels inside the
        // cell.
        GuiTestSupport.doubleClick(table, row, 3);
        ChoiceURLActionDialog choice = GuiTestSupport.window(ChoiceURLActionDialog.class);
        click(button(choice, "URL解析待ちリストに追加する"));
        // The choice dialog's button puts the URL on the wait list, and one row is expected there.
        waitFor(() -> frame.urlBaseModel.getRowCount() == 1);
        click(frame.urlStartButton);
        // Waits for both the result row and the re-enabled start button, the latter showing the
        // URL run has ended.
        waitFor(() -> frame.urlResultModel.getRowCount() == 1 && frame.urlStartButton.isEnabled());
        // noodle-fan.com/ is linked from 5 pages of the stand-in, 4 of them on other hosts
        assertEquals("noodle-fan.com", frame.urlResultModel.getValueAt(0, 4));
        assertEquals(5, frame.urlResultModel.getValueAt(0, 5));
        assertEquals(4, frame.urlResultModel.getValueAt(0, 6));
    }

    @Test
    @Order(8)
    void s8WhoisOfDomainCell() throws Exception {
        // the domain column dragged to the front still looks up the domain
        onEDT(() -> {
            // The domain column moves from view index 4 to 0, so the double click at view column 0
            // tests the view-to-model conversion. 438 moves it back for later tests.
            frame.urlResultTable.moveColumn(4, 0);
            return null;
        });
        GuiTestSupport.doubleClick(frame.urlResultTable, 0, 0);
        DomainInfoDialog dialog = GuiTestSupport.window(DomainInfoDialog.class);
        assertTrue(dialog.infoTextArea.getText().contains("Domain Name: NOODLE-FAN.COM"));
        onEDT(() -> {
            dialog.dispose();
            frame.urlResultTable.moveColumn(0, 4);
            return null;
        });
    }

    @Test
    @Order(9)
    void s9BackLinksAndOutgoingLinks() throws Exception {
        // The answerer starts before the double click, since opening back links may show a message
        // first.
        Timer answer = GuiTestSupport.autoAnswer(null);
        // Column 5 is the link count column checked as 5 in s7.
        GuiTestSupport.doubleClick(frame.urlResultTable, 0, 5);
        SearchBackLinkFrame backLinks = GuiTestSupport.window(SearchBackLinkFrame.class);
        GuiTestSupport.finish(answer);
        BackLinkResultModel model = backLinks.backLinkResultPanel.getBackLinkResultModel();
        // 4 external and 1 internal page link to noodle-fan.com/
        waitFor(() -> model.getRowCount() == 5);
        // Rows may arrive in any order, so the ramen-navi row is found by its URL in the model.
        int ramenNavi = -1;
        for (int i = 0; i < 5; i++) {
            if ("http://ramen-navi.jp".equals(model.getValueAt(i, BackLinkResultModel.URL_COL))) {
                ramenNavi = i;
            }
        }
        assertEquals(2, model.getValueAt(ramenNavi, BackLinkResultModel.INNER_LINK_COL));
        JTable table = field(backLinks.backLinkResultPanel, "backLinkResultTable");
        int row = ramenNavi;
        // ramenNavi is a model index, so it is converted to the view row that the click lands on.
        GuiTestSupport.doubleClick(table, onEDT(() -> table.convertRowIndexToView(row)), BackLinkResultModel.OUTSIDE_LINK_COL);
        ToLinkInfoDialog links = GuiTestSupport.window(ToLinkInfoDialog.class);
        ToLinkModel linkModel = field(links, "toLinkModel");
        // The link dialog's model lists the 4 outgoing links of that page.
        assertEquals(4, linkModel.getRowCount());
        onEDT(() -> {
            links.dispose();
            return null;
        });
        // the table's popup menu copies from the back-link table
        onEDT(() -> {
            // Only the URL cell of row 0 is selected, so the copy holds that one value plus a
            // newline.
            table.setRowSelectionInterval(0, 0);
            table.setColumnSelectionInterval(BackLinkResultModel.URL_COL, BackLinkResultModel.URL_COL);
            return null;
        });
        // Item 3 of the popup is the copy item. getComponent counts separators as well.
        popup(table, 3);
        assertEquals(table.getValueAt(0, BackLinkResultModel.URL_COL) + "\n", clipboard());
        File out = new File("backlinks.csv").getAbsoluteFile();
        answer = GuiTestSupport.autoAnswer(out);
        click(field(backLinks, "keywordResultCSVOutButton"));
        // Polls until the file is written and decodes with Windows-31J to find the expected URL.
        waitFor(() -> out.isFile() && new String(Files.readAllBytes(out.toPath()), "Windows-31J").contains("http://ramen-navi.jp"));
        GuiTestSupport.finish(answer);
        // a retry replaces the rows and the link maps that belong to them
        java.util.HashMap before = model.getHt(0);
        // Waits for the first search to end, so the retry is not pressed while it is still
        // running.
        Thread first = field(backLinks.backLinkResultPanel, "searchBackLinkThread");
        waitFor(() -> !first.isAlive());
        answer = GuiTestSupport.autoAnswer(null);
        click(field(backLinks.backLinkResultPanel, "retryButton"));
        // The field is read through reflection on each poll until it holds a new thread object.
        waitFor(() -> field(backLinks.backLinkResultPanel, "searchBackLinkThread") != first);
        Thread retry = field(backLinks.backLinkResultPanel, "searchBackLinkThread");
        // The retry is finished only when the new thread has ended and the 5 rows are back.
        waitFor(() -> !retry.isAlive() && model.getRowCount() == 5);
        GuiTestSupport.finish(answer);
        assertTrue(model.getHt(0) != before);
        onEDT(() -> {
            backLinks.dispose();
            return null;
        });
    }

    @Test
    @Order(10)
    void s10TablePopupCopiesAndAddsUrl() throws Exception {
        // Selecting main tab 1 and all columns of row 0 makes the copy below a whole tab-separated
        // row.
        JTable table = firstResultTab().getKeywordRankResultPanel().getKeywordResultTable();
        onEDT(() -> {
            frame.mainTabbedPane.setSelectedIndex(1);
            table.setRowSelectionInterval(0, 0);
            table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
            return null;
        });
        popup(table, 3);
        String copied = clipboard();
        // The row copy starts with the keyword cell and holds a URL cell further on.
        assertTrue(copied.startsWith("つけ麺\t") && copied.contains("\thttp://"), copied);
        // one selected cell copies that cell alone
        onEDT(() -> {
            // changeSelection with neither toggle nor extend leaves cell (0,3) as the only
            // selection.
            table.changeSelection(0, 3, false, false);
            return null;
        });
        popup(table, 3);
        assertEquals(table.getValueAt(0, 3) + "\n", clipboard());
        // Item 1 adds the row's URL to the URL wait list.
        popup(table, 1);
        waitFor(() -> frame.urlBaseModel.getRowCount() == 1);
    }

    @Test
    @Order(11)
    void s11CsvExportInChosenEncoding() throws Exception {
        File dir = new File("csv-out");
        dir.mkdirs();
        File out = new File(dir, "rank.csv");
        KeywordRankResultPanel pc = firstResultTab().getKeywordRankResultPanel();
        // The button opens the CSV option dialog, whose settings are changed before any answerer
        // runs.
        click(field(pc, "outCSVButton"));
        CSVWriteDialogEx options = GuiTestSupport.window(CSVWriteDialogEx.class);
        onEDT(() -> {
            ((JComboBox) field(options, "encodeComboBox")).setSelectedItem("EUC_JP");
            ((javax.swing.JCheckBox) field(options, "isFirstLineCheckBox")).setSelected(true);
            return null;
        });
        // The answerer starts only after the encoding and the first-line option are set, because
        // it presses the option dialog's write button as soon as it sees it.
        Timer answer = GuiTestSupport.autoAnswer(out);
        // Besides the file, the remembered export directory must now be the folder the chooser
        // used.
        waitFor(() -> out.isFile() && MainFrame.lastExportRankPanelOpenCSVDir.getName().equals("csv-out"));
        GuiTestSupport.finish(answer);
        // Read back in the chosen encoding. The header row is present because the first-line
        // option was selected.
        String text = new String(Files.readAllBytes(out.toPath()), "EUC_JP");
        assertTrue(text.startsWith("\"キーワード\",\"順位\"") && text.contains("つけ麺"), text);
        // The remembered directory is also written to the settings file under LAST_RANK_DIR.
        assertTrue(Files.readString(new File("config/scouter.properties").toPath()).contains("LAST_RANK_DIR=csv-out"));
    }

    @Test
    @Order(12)
    void s12SettingsSavedAndReadBack() throws Exception {
        onEDT(() -> {
            frame.isGetYoutubeCheckBox.setSelected(false);
            frame.maxTabSpinner.setValue(7);
            // doClick runs on the event thread here, so the settings are saved before onEDT
            // returns.
            frame.saveSettingButton.doClick();
            return null;
        });
        // Saving also updates the static flag that other code reads.
        assertTrue(!MainFrame.isGetYoutube);
        // saving keeps the encoding that S11's CSV dialog left
        assertEquals("EUC_JP", MainFrame.defCSVEncode);
        // A second window, built on the event thread, loads the saved file and must show both
        // saved values.
        MainFrame second = onEDT(MainFrame::new);
        assertEquals(7, (int) second.maxTabSpinner.getValue());
        assertTrue(!second.isGetYoutubeCheckBox.isSelected());
        onEDT(() -> {
            // The new window's keyword input and trend windows are disposed too, along with the
            // window itself.
            second.keywordInputFrame.dispose();
            second.searchTrendFrame.dispose();
            second.dispose();
            // Restores the checkbox and saves again, so later tests run with the flag back on.
            frame.isGetYoutubeCheckBox.setSelected(true);
            frame.saveSettingButton.doClick();
            return null;
        });
    }

    @Test
    @Order(13)
    void liteModeStopsTheRunAfterFiveKeywords() throws Exception {
        // Summary row count before the run, compared at 584.
        int rows = onEDT(() -> frame.resultMozTableModel.getRowCount());
        MainFrame.isLiteMode = true;
        // liteSearchCount is left at 5 after the test; only isLiteMode is reset.
        MainFrame.liteSearchCount = 5;
        // Accepts any notice the lite mode limit shows during the run.
        Timer answer = GuiTestSupport.autoAnswer(null);
        try {
            runKeyword("カフェ");
        } finally {
            GuiTestSupport.finish(answer);
            MainFrame.isLiteMode = false;
        }
        // No new summary row appears, and the keyword list still holds the one keyword runKeyword
        // put there.
        assertEquals(rows, (int) onEDT(() -> frame.resultMozTableModel.getRowCount()));
        assertEquals(1, (int) onEDT(() -> frame.keywordModel.getRowCount()));
    }

    @Test
    @Order(14)
    void tabTrimmingMarkersAndAutoSave() throws Exception {
        File autoDir = new File("auto-save").getAbsoluteFile();
        autoDir.mkdirs();
        onEDT(() -> {
            // Tab maximum 1, title search off and auto-save on into an absolute folder, all for
            // the three-keyword run below.
            frame.maxTabSpinner.setValue(1);
            frame.isGetIntitleCheckBox.setSelected(false);
            frame.autoSaveCheckBox.setSelected(true);
            frame.autoSavePathTextField.setText(autoDir.getPath());
            return null;
        });
        runKeyword("カフェ", "人気", "東京");
        // the third keyword closes the oldest tab beyond the maximum before adding its own
        assertEquals(2, (int) onEDT(() -> frame.resultTabbedPane.getTabCount()));
        assertTrue(frame.infoTextArea.getText().contains("[タブMAX表示設定CLOSE] カフェ タブ"));
        int row = frame.resultMozTableModel.getRowCount() - 1;
        // With title search off, the last summary row holds -1 in the title column.
        assertEquals(-1, frame.resultMozTableModel.getValueAt(row, ResultMozTableModel.INTITLE_COL));
        // The Integer renderer is called directly with -1 and -2 to check the text each marker
        // shows: -1 gives "-".
        JLabel off = onEDT(() -> (JLabel) frame.resultMozTable.getDefaultRenderer(Integer.class)
                .getTableCellRendererComponent(frame.resultMozTable, -1, false, false, 0, ResultMozTableModel.INTITLE_COL));
        assertEquals("-", off.getText());
        JLabel pending = onEDT(() -> (JLabel) frame.resultMozTable.getDefaultRenderer(Integer.class)
                .getTableCellRendererComponent(frame.resultMozTable, -2, false, false, 0, ResultMozTableModel.INTITLE_COL));
        assertEquals(MainFrame.STR_M2_INT, pending.getText());
        // Auto-save makes one folder per run, here named after the last keyword, and it must hold
        // one PC and one smartphone ranking file.
        File[] runs = autoDir.listFiles((d, n) -> n.endsWith("_東京"));
        assertEquals(1, runs.length);
        List<String> names = Arrays.asList(runs[0].list());
        assertTrue(names.stream().anyMatch(n -> n.contains("_ランキングPC_東京.csv")), names.toString());
        assertTrue(names.stream().anyMatch(n -> n.contains("_ランキングスマホ_東京.csv")), names.toString());
        File pc = new File(runs[0], names.stream().filter(n -> n.contains("PC")).findFirst().get());
        // The PC file is read as Windows-31J and must contain a title from the run.
        assertTrue(new String(Files.readAllBytes(pc.toPath()), "Windows-31J").contains("東京グルメ案内"));
        onEDT(() -> {
            frame.maxTabSpinner.setValue(20);
            frame.isGetIntitleCheckBox.setSelected(true);
            frame.autoSaveCheckBox.setSelected(false);
            // Restores the tab maximum, title search and auto-save, then persists them so the
            // settings file matches.
            frame.saveToolOptionSetting();
            return null;
        });
    }

    /** Picks an item of the table's own popup menu, as a right click offers it. */
    static void popup(JTable table, int item) throws Exception {
        // The menu is shown at (1,1) so its items are laid out. The item at the given component
        // index is clicked, then the menu is hidden.
        onEDT(() -> {
            javax.swing.JPopupMenu menu = table.getComponentPopupMenu();
            menu.show(table, 1, 1);
            ((JMenuItem) menu.getComponent(item)).doClick();
            menu.setVisible(false);
            return null;
        });
    }

    static String clipboard() throws Exception {
        // Reads the system clipboard as a string, after the copy item has run on the event thread.
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /** Runs the analysis for one keyword through the start button and waits for its end. */
    static void runKeyword(String... keywords) throws Exception {
        // The keyword list is replaced, not appended to, so each run covers exactly the given
        // keywords.
        onEDT(() -> {
            frame.keywordModel.setRowCount(0);
            for (String k : keywords) {
                frame.addKeywordRowWithScroll(new BaseLine(k, "", -1f, -1f, -1), true);
            }
            return null;
        });
        // The old thread reference is kept so the first wait proves a new run began. Without it, a
        // finished previous thread would end the wait at once.
        Thread before = frame.mainSearchThread;
        click(frame.startButton);
        waitFor(() -> frame.mainSearchThread != before);
        // The run is over only when its thread has ended and the start button is enabled again.
        waitFor(() -> !frame.mainSearchThread.isAlive() && frame.startButton.isEnabled());
    }
}
