/*
 * Drives the ranking window end to end through its own UI. start clears the config and data
 * directories and writes settings with zero waits and a history cap of five, plus one site XML
 * with six Google entries. It then launches main and finds the frame. Tests run in @Order sequence
 * and share the static frame, data files, rows, groups and colours left by earlier ones, so
 * running one alone or reordering them breaks them. Helpers find model rows by URL and keyword,
 * select them through view indexes, fire popup items on the EDT and wait for rank-check threads.
 */
package brisalia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static scouter.GuiTestSupport.button;
import static scouter.GuiTestSupport.click;
import static scouter.GuiTestSupport.field;
import static scouter.GuiTestSupport.onEDT;
import static scouter.GuiTestSupport.waitFor;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import scouter.GuiTestSupport;
import standin.StandInServer;

/** The ranking tracker jobs R1-R12, driven through the window that main opens. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RankingJobsTest {

    /**
     * Shared by all tests and set once by start from the window that main opens.
     */
    static RankingMainFrame frame;
    /**
     * Relative to the working directory; the app keeps one XML per site here, named by site id,
     * and the tests read those files directly.
     */
    static final File DATA = new File("data");

    @BeforeAll
    static void start() throws Exception {
        StandInServer.start();
        new File("config").mkdirs();
        // Data, group and colour files are cleared so a run starts with only the seeded site, no
        // groups and no colours; the later group count of 1 depends on that.
        org.apache.commons.io.FileUtils.deleteDirectory(DATA);
        DATA.mkdirs();
        new File("config/group.properties").delete();
        new File("config/color.properties").delete();
        // Zero waits keep checks fast. r1 reads back the wait and history_max=5, and r12 expects
        // yahoo_run to be flipped to 0.
        Files.writeString(new File("config/ranking.properties").toPath(),
                "google_wait_sec=0\nsearch_wait=0\nhistory_max=5\nyahoo_run=1\ngoogle_run=1\ncsv_in_skip=1\n");
        StringBuilder history = new StringBuilder();
        // Six Google entries of rank 3, one more than the cap of five, let r6 see both trimming
        // and the change from 3 to 1. d stays one digit, which keeps the zero-padded value well
        // formed.
        for (int d = 1; d <= 6; d++) {
            history.append("<data date=\"2026-01-0").append(d).append("\"><google rank=\"3\" count=\"4\"/></data>");
        }
        // The file name matches the id attribute, which r5, r7 and r12 use as the colour key and
        // in the PDF name.
        Files.writeString(new File(DATA, "20260101000000000.xml").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><site id=\"20260101000000000\" name=\"カフェタイム\" "
                + "url=\"http://cafe-time.jp/\" keyword=\"カフェ\" tag=\"\" group=\"\" create=\"2026-01-01\" update=\"2026-01-06\">"
                + history + "</site>");
        RankingMainFrame.main(new String[0]);
        // main opens its window asynchronously, so windows are checked until a visible JFrame
        // whose first content component is a RankingMainFrame appears.
        frame = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JFrame && w.isVisible() && ((JFrame) w).getContentPane().getComponent(0) instanceof RankingMainFrame) {
                    return (RankingMainFrame) ((JFrame) w).getContentPane().getComponent(0);
                }
            }
            return null;
        });
    }

    /**
     * Returns the model index, not the view index, of the row matching both URL and keyword, or
     * -1; the model is read on the EDT.
     */
    static int rowOf(String url, String keyword) throws Exception {
        return onEDT(() -> {
            for (int i = 0; i < frame.listTableModel.getRowCount(); i++) {
                if (url.equals(frame.listTableModel.getSiteURLFromRow(i)) && keyword.equals(frame.listTableModel.getKeywordFromRow(i))) {
                    return i;
                }
            }
            return -1;
        });
    }

    static void select(int... modelRows) throws Exception {
        onEDT(() -> {
            frame.listTable.clearSelection();
            for (int r : modelRows) {
                // Selection works in view coordinates, so each model row is converted first
                // because sorting may reorder the view.
                int view = frame.listTable.convertRowIndexToView(r);
                frame.listTable.addRowSelectionInterval(view, view);
            }
            return null;
        });
    }

    /** Runs a popup item of the site list on the selected rows, as the user picks it. */
    static void popup(String item) throws Exception {
        // Posted with invokeLater and not awaited, because an item can open a modal dialog that
        // would keep the task from returning; callers wait for the effect instead.
        SwingUtilities.invokeLater(() -> {
            frame.tabbedPane.setSelectedIndex(0);
            TablePopupMenu menu = (TablePopupMenu) frame.listTable.getComponentPopupMenu();
            menu.show(frame.listTable, 1, 1);
            // The item is found by its label, so renaming a menu entry breaks every test that uses
            // it.
            button(menu, item).doClick();
            menu.setVisible(false);
        });
    }

    @Test
    @Order(1)
    void r1StartLoadsSitesAndSettings() throws Exception {
        // The app creates tmp at start, and later tests write CSV and PDF output there.
        assertTrue(new File("tmp").isDirectory());
        assertEquals(0, rowOf("http://cafe-time.jp/", "カフェ"));
        // Rank 3 comes from the last seeded history entry.
        assertEquals("3", frame.listTableModel.getGoogleRankFromRow(0));
        assertEquals(0, RankingMainFrame.googleWaitSec);
        assertEquals(5, RankingMainFrame.historyMax);
    }

    @Test
    @Order(2)
    void r2RegisterSiteWithKeywordsAndIndexItem() throws Exception {
        click(button(frame, "新規サイト追加"));
        SiteRegistDialog dialog = GuiTestSupport.window(SiteRegistDialog.class);
        onEDT(() -> {
            ((JTextField) field(dialog, "siteNameInputTextField")).setText("ラーメンナビ");
            ((JTextField) field(dialog, "siteURLInputTextField")).setText("http://ramen-navi.jp/");
            // Two lines give two keyword rows for one site, which the count of 2 below and later
            // tests rely on.
            dialog.siteKeywordsTextArea.setText("ラーメン\n醤油ラーメン");
            return null;
        });
        click(dialog.registButton);
        // Registration completes after the click returns, so the second keyword's row is awaited
        // before any file is read.
        waitFor(() -> rowOf("http://ramen-navi.jp/", "醤油ラーメン") >= 0);
        String id = frame.listTableModel.getIdFromRow(rowOf("http://ramen-navi.jp/", "ラーメン"));
        assertTrue(Files.readString(new File(DATA, id + ".xml").toPath()).contains("keyword=\"ラーメン\""));
        assertEquals(2, (int) onEDT(() -> frame.siteNameModel.getValueAt(1, 1)));
        select(rowOf("http://ramen-navi.jp/", "ラーメン"));
        // Adds an index-count row for the same URL, which stays in the list for the tests that
        // follow.
        popup("インデックス数項目作成");
        waitFor(() -> rowOf("http://ramen-navi.jp/", "(インデックス数)") >= 0);
    }

    @Test
    @Order(3)
    void r2RelatedWordSearchFillsTheKeywordList() throws Exception {
        click(button(frame, "新規サイト追加"));
        SiteRegistDialog dialog = GuiTestSupport.window(SiteRegistDialog.class);
        // Shown through invokeLater and then awaited, so this thread is never held by showing it.
        SwingUtilities.invokeLater(() -> dialog.getKeywordDialog.setVisible(true));
        waitFor(dialog.getKeywordDialog::isVisible);
        onEDT(() -> {
            ((JTextField) field(dialog, "baseKeywordTextField")).setText("ラーメン");
            dialog.getKeywordButton.doClick();
            return null;
        });
        // The search counts as done when the thread field is cleared and more than one word is
        // listed.
        waitFor(() -> dialog.keywordThread == null && dialog.listModel.getSize() > 1);
        ArrayList<String> words = new ArrayList<>();
        for (int i = 0; i < dialog.listModel.getSize(); i++) {
            // Each list entry is a JCheckBox whose text is the word.
            words.add(((javax.swing.JCheckBox) dialog.listModel.getElementAt(i)).getText());
        }
        assertTrue(words.contains("ラーメン 東京"), words.toString());
        onEDT(() -> {
            // Both dialogs are disposed so the next window lookup finds a fresh SiteRegistDialog
            // and not this one.
            dialog.getKeywordDialog.dispose();
            dialog.dispose();
            return null;
        });
    }

    /** Waits for the check started after the given one to end and the window to show it. */
    static void waitRankCheck(Thread before) throws Exception {
        // The thread field must first change from the captured one, so an earlier finished check
        // is not mistaken for the new one. Then the thread must end and the start button must be
        // enabled again.
        waitFor(() -> frame.searchSiteRankThread != before);
        waitFor(() -> !frame.searchSiteRankThread.isAlive() && frame.startButton.isEnabled());
    }

    static String xml(int modelRow) throws Exception {
        // modelRow is a model index, as rowOf returns.
        return Files.readString(new File(DATA, frame.listTableModel.getIdFromRow(modelRow) + ".xml").toPath());
    }

    @Test
    @Order(4)
    void r3EditCopyAndDeleteSites() throws Exception {
        select(rowOf("http://ramen-navi.jp/", "醤油ラーメン"));
        popup("選択行編集");
        SiteRegistDialog edit = GuiTestSupport.window(SiteRegistDialog.class);
        onEDT(() -> {
            ((JTextField) field(edit, "siteNameInputTextField")).setText("ラーメンナビ本店");
            return null;
        });
        click(edit.registButton);
        waitFor(() -> "ラーメンナビ本店".equals(frame.listTableModel.getSiteNameFromRow(rowOf("http://ramen-navi.jp/", "醤油ラーメン"))));
        assertTrue(xml(rowOf("http://ramen-navi.jp/", "醤油ラーメン")).contains("name=\"ラーメンナビ本店\""));
        // The row count before the copy, so the deletion is proven by returning to it.
        int rows = frame.listTableModel.getRowCount();
        select(rowOf("http://ramen-navi.jp/", "醤油ラーメン"));
        popup("選択行をコピー");
        SiteRegistDialog copy = GuiTestSupport.window(SiteRegistDialog.class);
        onEDT(() -> {
            copy.siteKeywordsTextArea.setText("豚骨ラーメン");
            return null;
        });
        click(copy.registButton);
        waitFor(() -> rowOf("http://ramen-navi.jp/", "豚骨ラーメン") >= 0);
        File copied = new File(DATA, frame.listTableModel.getIdFromRow(rowOf("http://ramen-navi.jp/", "豚骨ラーメン")) + ".xml");
        // The copy keeps the edited name, so only the keyword was replaced.
        assertTrue(Files.readString(copied.toPath()).contains("name=\"ラーメンナビ本店\""));
        select(rowOf("http://ramen-navi.jp/", "豚骨ラーメン"));
        // The answer timer runs across the delete and is finished only after the row is gone.
        Timer answer = GuiTestSupport.autoAnswer(null);
        popup("選択行削除");
        waitFor(() -> frame.listTableModel.getRowCount() == rows);
        GuiTestSupport.finish(answer);
        // Deleting the row also removes its XML file.
        assertTrue(!copied.exists());
    }

    @Test
    @Order(5)
    void r4GroupsCountsAndSaved() throws Exception {
        click(button(frame, "グループ追加"));
        GroupRegistDialog dialog = GuiTestSupport.window(GroupRegistDialog.class);
        onEDT(() -> {
            ((JTextField) field(dialog, "groupNameInputTextField")).setText("週次");
            ((javax.swing.JComboBox) field(dialog, "hindoComboBox")).setSelectedItem(GroupNameModel.DAY5_STR);
            return null;
        });
        // The frequency is DAY5_STR, which r4DueByGroupFrequency and the saved properties below
        // rely on.
        click(dialog.registButton);
        waitFor(() -> frame.groupNameModel.getRowCount() == 1);
        select(rowOf("http://ramen-navi.jp/", "ラーメン"), rowOf("http://ramen-navi.jp/", "醤油ラーメン"));
        Timer answer = GuiTestSupport.autoAnswer(null);
        popup("グループ選択");
        // The group's member count rises to the two selected keyword rows.
        waitFor(() -> Integer.valueOf(2).equals(frame.groupNameModel.getValueAt(0, GroupNameModel.COUNT_COL)));
        GuiTestSupport.finish(answer);
        assertTrue(xml(rowOf("http://ramen-navi.jp/", "ラーメン")).contains("group=\"週次\""));
        String saved = Files.readString(new File("config/group.properties").toPath());
        assertTrue(saved.contains("group.0.hindo=5\\u65E5") || saved.contains("group.0.hindo=5日"), saved);
        // an edit may keep its own name but not take another group's; the members stay
        click(button(frame, "グループ追加"));
        GroupRegistDialog second = GuiTestSupport.window(GroupRegistDialog.class);
        onEDT(() -> {
            ((JTextField) field(second, "groupNameInputTextField")).setText("月次");
            return null;
        });
        click(second.registButton);
        waitFor(() -> frame.groupNameModel.getRowCount() == 2);
        // Renaming row 1 to row 0's name is refused: after 1.5 seconds the dialog is still open
        // and the name is unchanged.
        GroupRegistDialog refused = editGroup(1, "週次");
        Thread.sleep(1500);
        assertTrue(refused.isVisible());
        onEDT(() -> {
            refused.dispose();
            return null;
        });
        assertEquals("月次", frame.groupNameModel.getGroupNameFromRow(1));
        // Saving row 0 under its own name is allowed, closes the dialog and keeps the members.
        GroupRegistDialog kept = editGroup(0, "週次");
        waitFor(() -> !kept.isVisible());
        assertEquals("週次", frame.groupNameModel.getGroupNameFromRow(0));
        assertTrue(frame.groupNameModel.getMemberFromRow(0) != null);
    }

    /**
     * Selects a group row, opens its edit dialog, enters the name and presses register with an
     * answer timer live for a fixed 500 ms. The dialog is returned so callers can check whether it
     * closed.
     */
    static GroupRegistDialog editGroup(int row, String name) throws Exception {
        onEDT(() -> {
            frame.groupTable.setRowSelectionInterval(row, row);
            return null;
        });
        click(button(frame, "グループ編集"));
        GroupRegistDialog dialog = GuiTestSupport.window(GroupRegistDialog.class);
        onEDT(() -> {
            ((JTextField) field(dialog, "groupNameInputTextField")).setText(name);
            return null;
        });
        Timer answer = GuiTestSupport.autoAnswer(null);
        click(dialog.registButton);
        Thread.sleep(500);
        GuiTestSupport.finish(answer);
        return dialog;
    }

    @Test
    @Order(6)
    void r4DueByGroupFrequency() throws Exception {
        String id = frame.listTableModel.getIdFromRow(rowOf("http://ramen-navi.jp/", "ラーメン"));
        // the group checks every 5 days; ungrouped sites every time
        assertTrue(!frame.isGroupSettingRunning(id, "2026-03-01", "2026-03-05"));
        // Dates four days apart give false above and five days apart give true here, for the ramen
        // row in the five-day group; the ungrouped seeded site is due one day apart.
        assertTrue(frame.isGroupSettingRunning(id, "2026-03-01", "2026-03-06"));
        assertTrue(frame.isGroupSettingRunning("20260101000000000", "2026-03-01", "2026-03-02"));
    }

    @Test
    @Order(7)
    void r5ColourMarksOnSitesAndNames() throws Exception {
        // Model row 0 is the seeded site, as r1 established.
        select(0);
        Timer answer = GuiTestSupport.autoAnswer(null);
        popup("カラー選択");
        // Waits until the colour stored under the site's id is red.
        waitFor(() -> Color.RED.equals(RankingMainFrame.colorListModel.getColorFromId("20260101000000000")));
        SwingUtilities.invokeLater(() -> {
            frame.siteNameTable.setRowSelectionInterval(0, 0);
            NameTablePopupMenu menu = (NameTablePopupMenu) frame.siteNameTable.getComponentPopupMenu();
            menu.show(frame.siteNameTable, 1, 1);
            button(menu, "選択行カラー設定").doClick();
            menu.setVisible(false);
        });
        // Name colours are stored in the same colour model under nameColorKey of the site name.
        waitFor(() -> Color.RED.equals(RankingMainFrame.colorListModel.getColorFromId(RankingMainFrame.nameColorKey("カフェタイム"))));
        GuiTestSupport.finish(answer);
        // A newly constructed ColorListModel returns the same colour for the id.
        assertEquals(Color.RED, new ColorListModel().getColorFromId("20260101000000000"));
    }

    @Test
    @Order(8)
    void r6RankCheckWritesHistoryAndList() throws Exception {
        onEDT(() -> {
            // Yahoo is off for the full run, so only Google ranks change here.
            frame.yahooCheckBox.setSelected(false);
            return null;
        });
        Thread before = frame.searchSiteRankThread;
        click(frame.startButton);
        waitRankCheck(before);
        // the stand-in ranks cafe-time.jp first for カフェ; the last check had it third
        assertEquals("1", frame.listTableModel.getGoogleRankFromRow(0));
        // A move from 3 to 1 gives "↑2"; the new ramen row has no earlier entry, hence "New".
        assertEquals("↑2", frame.listTableModel.getValueAt(0, ListTableModel.LIST_GOOGLE_CHANGE));
        int ramen = rowOf("http://ramen-navi.jp/", "ラーメン");
        assertEquals("1", frame.listTableModel.getGoogleRankFromRow(ramen));
        assertEquals("New", frame.listTableModel.getValueAt(ramen, ListTableModel.LIST_GOOGLE_CHANGE));
        // history trimmed to history_max=5
        assertEquals(5, xml(0).split("<data ").length - 1);
        // popup check of one row: Yahoo, PC only
        onEDT(() -> {
            frame.yahooCheckBox.setSelected(true);
            frame.googleCheckBox.setSelected(false);
            frame.spCheckBox.setSelected(false);
            return null;
        });
        select(ramen);
        Thread previous = frame.searchSiteRankThread;
        popup("選択中サイト個別情報更新");
        waitRankCheck(previous);
        // The row's Yahoo rank and the new yahoo element in its XML show that the popup check
        // wrote both.
        assertEquals("1", frame.listTableModel.getYahooRankFromRow(ramen));
        assertTrue(xml(ramen).contains("<yahoo "));
        // the row shows what a restart shows: its XML's last history entry
        String[] fromXml = frame.toListRow(MyUtil.loadRankingLine(new File(DATA, frame.listTableModel.getIdFromRow(ramen) + ".xml"), false));
        // Each cell is compared with the column name as the failure message.
        for (int c = 0; c < fromXml.length; c++) {
            assertEquals(fromXml[c], frame.listTableModel.getValueAt(ramen, c), frame.listTableModel.getColumnName(c));
        }
        onEDT(() -> {
            // The checkboxes are restored for the tests after this one.
            frame.googleCheckBox.setSelected(true);
            frame.spCheckBox.setSelected(true);
            return null;
        });
    }

    @Test
    @Order(9)
    void r7DetailDialogAndPdf() throws Exception {
        select(0);
        popup("詳細ダイアログ");
        // The detail dialog is found by a title beginning with the site name.
        javax.swing.JDialog detail = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isVisible() && ((javax.swing.JDialog) w).getTitle().startsWith("カフェタイム")) {
                    return (javax.swing.JDialog) w;
                }
            }
            return null;
        });
        javax.swing.JTable table = GuiTestSupport.find(detail.getContentPane(), javax.swing.JTable.class);
        // Five rows, matching the history cap, from the trimmed history.
        assertEquals(5, table.getRowCount());
        assertTrue(table.getModel() instanceof DataTableModel);
        onEDT(() -> {
            GuiTestSupport.find(detail.getContentPane(), javax.swing.JTextArea.class).setText("メモです");
            button(detail.getContentPane(), "メモ保存").doClick();
            detail.dispose();
            return null;
        });
        // The memo is read back from the site's XML.
        assertEquals("メモです", frame.myUtil.loadMemoText(new File(DATA, "20260101000000000.xml")));
        popup("詳細PDFレポート出力");
        File pdf = new File("tmp/report_20260101000000000.pdf");
        waitFor(() -> pdf.length() > 1000);
        // ISO-8859-1 maps each byte to one char, so the %PDF header check is exact; the length
        // wait above avoids reading a half-written file.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    @Order(10)
    void r8ComparisonDialogPdfAndCsv() throws Exception {
        select(0, rowOf("http://ramen-navi.jp/", "ラーメン"));
        popup("比較ダイアログ");
        ChartHikakuDialog dialog = GuiTestSupport.window(ChartHikakuDialog.class);
        javax.swing.table.DefaultTableModel model = field(dialog, "dataTableModel");
        // Two rows for the two selected sites, with the seeded one first.
        assertEquals(2, model.getRowCount());
        assertEquals("カフェタイム", model.getValueAt(0, 0));
        File csv = new File("tmp/hikaku.csv").getAbsoluteFile();
        Timer answer = GuiTestSupport.autoAnswer(csv);
        click(button(dialog, "CSV出力"));
        // The CSV is written in Windows-31J, so it is decoded with that charset before the URL is
        // searched for.
        waitFor(() -> csv.isFile() && new String(Files.readAllBytes(csv.toPath()), "Windows-31J").contains("http://ramen-navi.jp/"));
        GuiTestSupport.finish(answer);
        onEDT(() -> {
            dialog.dispose();
            return null;
        });
        // Existing hikaku_ files are counted so a new one is detected without knowing its name.
        File[] before = new File("tmp").listFiles((d, n) -> n.startsWith("hikaku_"));
        popup("比較PDFレポート出力");
        waitFor(() -> new File("tmp").listFiles((d, n) -> n.startsWith("hikaku_")).length > before.length);
    }

    @Test
    @Order(11)
    void r9CsvExportImportAndItemListImport() throws Exception {
        File out = new File("tmp/list.csv").getAbsoluteFile();
        Timer answer = GuiTestSupport.autoAnswer(out);
        click(button(frame, "CSV出力"));
        waitFor(() -> out.isFile() && new String(Files.readAllBytes(out.toPath()), "Windows-31J").contains("カフェタイム"));
        GuiTestSupport.finish(answer);
        // reading the export back registers each site again as it was
        int rows = frame.listTableModel.getRowCount();
        answer = GuiTestSupport.autoAnswer(out);
        click(button(frame, "CSV読込"));
        // Importing the export appends every row again, doubling the count.
        waitFor(() -> frame.listTableModel.getRowCount() == 2 * rows);
        GuiTestSupport.finish(answer);
        ArrayList<String> written = new ArrayList<>();
        ArrayList<String> read = new ArrayList<>();
        // Rows below the old count are the originals and the rest are the imported ones. Both
        // lists are sorted, so import order does not matter.
        for (int i = 0; i < 2 * rows; i++) {
            ListTableModel m = frame.listTableModel;
            (i < rows ? written : read).add(m.getSiteNameFromRow(i) + "|" + m.getSiteURLFromRow(i) + "|"
                    + m.getKeywordFromRow(i) + "|" + m.getTagFromRow(i) + "|" + m.getGroupFromRow(i));
        }
        written.sort(null);
        read.sort(null);
        assertEquals(written, read);
        File in = new File("tmp/in.csv").getAbsoluteFile();
        // A four-column CSV with a header row, encoded in Windows-31J; the tag column must arrive
        // as the row's tag.
        Files.write(in.toPath(), "サイト名,サイトURL,検索ワード,タグ\nスイーツラボ,http://sweets-labo.com/,スイーツ,甘味\n".getBytes("Windows-31J"));
        answer = GuiTestSupport.autoAnswer(in);
        click(button(frame, "CSV読込"));
        waitFor(() -> rowOf("http://sweets-labo.com/", "スイーツ") >= 0);
        GuiTestSupport.finish(answer);
        assertEquals("甘味", frame.listTableModel.getTagFromRow(rowOf("http://sweets-labo.com/", "スイーツ")));
        File items = new File("tmp/items.csv").getAbsoluteFile();
        Files.write(items.toPath(), ("サイト名,サイトURL,検索語,チェック日,Google順位,Yahoo順位\n"
                + "ヌードルファン,http://noodle-fan.com/,つけ麺,2026/12/01,2,3\n").getBytes("Windows-31J"));
        answer = GuiTestSupport.autoAnswer(items);
        click(button(frame, "項目一覧CSV読込"));
        // The item list import opens a preview dialog, found by its title, that lists one row per
        // data line.
        javax.swing.JDialog preview = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof javax.swing.JDialog && w.isVisible() && ((javax.swing.JDialog) w).getTitle().startsWith("項目一覧CSVインポート")) {
                    return (javax.swing.JDialog) w;
                }
            }
            return null;
        });
        GuiTestSupport.finish(answer);
        javax.swing.JTable table = GuiTestSupport.find(preview.getContentPane(), javax.swing.JTable.class);
        assertEquals(1, table.getRowCount());
        answer = GuiTestSupport.autoAnswer(null);
        onEDT(() -> {
            // The text entered in the preview's field becomes the tag of the imported row.
            GuiTestSupport.find(preview.getContentPane(), JTextField.class).setText("取込");
            return null;
        });
        click(button(preview.getContentPane(), "インポート実行"));
        waitFor(() -> rowOf("http://noodle-fan.com/", "つけ麺") >= 0);
        GuiTestSupport.finish(answer);
        assertEquals("取込", frame.listTableModel.getTagFromRow(rowOf("http://noodle-fan.com/", "つけ麺")));
    }

    @Test
    @Order(12)
    void r10CopySelectedRowsToClipboard() throws Exception {
        select(0);
        popup("選択範囲をクリップボードへコピー(\"\"囲いカンマ区切り)");
        // The clipboard text is quoted and comma-separated, starting with row 0's name and URL.
        waitFor(() -> String.valueOf(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor))
                .startsWith("\"カフェタイム\",\"http://cafe-time.jp/\""));
    }

    @Test
    @Order(13)
    void r11SettingsWrittenAndApplied() throws Exception {
        click(button(frame, "設定"));
        ConfigDialog dialog = GuiTestSupport.window(ConfigDialog.class);
        onEDT(() -> {
            ((javax.swing.JSpinner) field(dialog, "fontSizeSpinner")).setValue(14);
            ((javax.swing.JSpinner) field(dialog, "historyMaxCountSpinner")).setValue(300);
            return null;
        });
        click(dialog.registButton);
        // historyMax is static and updated when the settings are applied; the font size and saved
        // file are checked after it.
        waitFor(() -> RankingMainFrame.historyMax == 300);
        assertEquals(14, frame.nowFont.getSize());
        assertTrue(Files.readString(new File("config/ranking.properties").toPath()).contains("history_max=300"));
    }

    @Test
    @Order(14)
    void duplicateAndLiteLimitsRefuseRegistration() throws Exception {
        int rows = frame.listTableModel.getRowCount();
        Timer answer = GuiTestSupport.autoAnswer(null);
        // Same URL and keyword as the seeded site, so the registration is skipped and logged.
        register("カフェタイム", "http://cafe-time.jp/", "カフェ");
        waitFor(() -> frame.logTextPane.getText().contains("サイト登録重複SKIP URL:http://cafe-time.jp/ キーワード:カフェ"));
        // Lite mode is static, so it is reset in finally to keep it from leaking into later tests.
        scouter.MainFrame.isLiteMode = true;
        try {
            StringBuilder eleven = new StringBuilder();
            // Eleven keywords are more than lite mode accepts, so the registration is refused.
            for (int i = 1; i <= 11; i++) {
                eleven.append("カフェ").append(i).append("\n");
            }
            SiteRegistDialog refused = register("カフェタイム", "http://cafe-time.jp/", eleven.toString());
            Thread.sleep(1500);
            // refused: the dialog stays open for correction
            assertTrue(refused.isVisible());
            onEDT(() -> {
                refused.dispose();
                return null;
            });
        } finally {
            scouter.MainFrame.isLiteMode = false;
            GuiTestSupport.finish(answer);
        }
        // Neither attempt added a row.
        assertEquals(rows, (int) onEDT(() -> frame.listTableModel.getRowCount()));
    }

    /**
     * Opens the new-site dialog, fills the name, URL and keyword lines, and clicks register. The
     * dialog is returned and may still be open.
     */
    static SiteRegistDialog register(String name, String url, String keywords) throws Exception {
        click(button(frame, "新規サイト追加"));
        SiteRegistDialog dialog = GuiTestSupport.window(SiteRegistDialog.class);
        onEDT(() -> {
            ((JTextField) field(dialog, "siteNameInputTextField")).setText(name);
            ((JTextField) field(dialog, "siteURLInputTextField")).setText(url);
            dialog.siteKeywordsTextArea.setText(keywords);
            return null;
        });
        click(dialog.registButton);
        return dialog;
    }

    @Test
    @Order(15)
    void r12ExitSavesSettingsGroupsAndColours() throws Exception {
        // Deleting the files first means the assertions below can pass only if beforeEnd writes
        // them.
        new File("config/group.properties").delete();
        new File("config/color.properties").delete();
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but turns System.exit into a SecurityException, so
        // beforeEnd(true) can run its exit path without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            onEDT(() -> {
                frame.yahooCheckBox.setSelected(false);
                try {
                    frame.beforeEnd(true);
                } catch (SecurityException expected) {
                }
                return null;
            });
        } finally {
            // Restored in finally so the exit block ends with this test.
            System.setSecurityManager(previous);
        }
        // The two groups from r4 and the red colour from r5 are saved, and Yahoo was unchecked
        // just before, so yahoo_run=0.
        assertTrue(Files.readString(new File("config/group.properties").toPath()).contains("group.count=2"));
        assertEquals(Color.RED, new ColorListModel().getColorFromId("20260101000000000"));
        assertTrue(Files.readString(new File("config/ranking.properties").toPath()).contains("yahoo_run=0"));
    }
}
