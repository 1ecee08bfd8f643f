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
import java.util.HashMap;
import javax.swing.JComponent;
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

    static RankingMainFrame frame;
    static final File DATA = new File("data");

    @BeforeAll
    static void start() throws Exception {
        StandInServer.start();
        new File("config").mkdirs();
        org.apache.commons.io.FileUtils.deleteDirectory(DATA);
        DATA.mkdirs();
        new File("config/group.properties").delete();
        new File("config/color.properties").delete();
        Files.writeString(new File("config/ranking.properties").toPath(),
                "google_wait_sec=0\nsearch_wait=0\nhistory_max=5\nyahoo_run=1\ngoogle_run=1\n");
        StringBuilder history = new StringBuilder();
        for (int d = 1; d <= 6; d++) {
            history.append("<data date=\"2026-01-0").append(d).append("\"><google rank=\"3\" count=\"4\"/></data>");
        }
        Files.writeString(new File(DATA, "20260101000000000.xml").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><site id=\"20260101000000000\" name=\"カフェタイム\" "
                + "url=\"http://cafe-time.jp/\" keyword=\"カフェ\" tag=\"\" group=\"\" create=\"2026-01-01\" update=\"2026-01-06\">"
                + history + "</site>");
        RankingMainFrame.main(new String[0]);
        frame = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JFrame && w.isVisible() && ((JFrame) w).getContentPane().getComponent(0) instanceof RankingMainFrame) {
                    return (RankingMainFrame) ((JFrame) w).getContentPane().getComponent(0);
                }
            }
            return null;
        });
    }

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
                int view = frame.listTable.convertRowIndexToView(r);
                frame.listTable.addRowSelectionInterval(view, view);
            }
            return null;
        });
    }

    /** Runs a popup item of the site list on the selected rows, as the user picks it. */
    static void popup(String item) throws Exception {
        SwingUtilities.invokeLater(() -> {
            frame.tabbedPane.setSelectedIndex(0);
            TablePopupMenu menu = (TablePopupMenu) frame.listTable.getComponentPopupMenu();
            menu.show(frame.listTable, 1, 1);
            button(menu, item).doClick();
            menu.setVisible(false);
        });
    }

    @Test
    @Order(1)
    void r1StartLoadsSitesAndSettings() throws Exception {
        assertTrue(new File("tmp").isDirectory());
        assertEquals(0, rowOf("http://cafe-time.jp/", "カフェ"));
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
            dialog.siteKeywordsTextArea.setText("ラーメン\n醤油ラーメン");
            return null;
        });
        click(dialog.registButton);
        waitFor(() -> rowOf("http://ramen-navi.jp/", "醤油ラーメン") >= 0);
        String id = frame.listTableModel.getIdFromRow(rowOf("http://ramen-navi.jp/", "ラーメン"));
        assertTrue(Files.readString(new File(DATA, id + ".xml").toPath()).contains("keyword=\"ラーメン\""));
        assertEquals(2, (int) onEDT(() -> frame.siteNameModel.getValueAt(1, 1)));
        select(rowOf("http://ramen-navi.jp/", "ラーメン"));
        popup("インデックス数項目作成");
        waitFor(() -> rowOf("http://ramen-navi.jp/", "(インデックス数)") >= 0);
    }

    @Test
    @Order(3)
    void r2RelatedWordSearchFillsTheKeywordList() throws Exception {
        click(button(frame, "新規サイト追加"));
        SiteRegistDialog dialog = GuiTestSupport.window(SiteRegistDialog.class);
        SwingUtilities.invokeLater(() -> dialog.getKeywordDialog.setVisible(true));
        waitFor(dialog.getKeywordDialog::isVisible);
        onEDT(() -> {
            ((JTextField) field(dialog, "baseKeywordTextField")).setText("ラーメン");
            dialog.getKeywordButton.doClick();
            return null;
        });
        waitFor(() -> dialog.keywordThread == null && dialog.listModel.getSize() > 1);
        ArrayList<String> words = new ArrayList<>();
        for (int i = 0; i < dialog.listModel.getSize(); i++) {
            words.add(((javax.swing.JCheckBox) dialog.listModel.getElementAt(i)).getText());
        }
        assertTrue(words.contains("ラーメン 東京"), words.toString());
        onEDT(() -> {
            dialog.getKeywordDialog.dispose();
            dialog.dispose();
            return null;
        });
    }

    static String xml(int modelRow) throws Exception {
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
        assertTrue(Files.readString(copied.toPath()).contains("name=\"ラーメンナビ本店\""));
        select(rowOf("http://ramen-navi.jp/", "豚骨ラーメン"));
        Timer answer = GuiTestSupport.autoAnswer(null);
        popup("選択行削除");
        waitFor(() -> frame.listTableModel.getRowCount() == rows);
        answer.stop();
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
        click(dialog.registButton);
        waitFor(() -> frame.groupNameModel.getRowCount() == 1);
        select(rowOf("http://ramen-navi.jp/", "ラーメン"), rowOf("http://ramen-navi.jp/", "醤油ラーメン"));
        Timer answer = GuiTestSupport.autoAnswer(null);
        popup("グループ選択");
        waitFor(() -> Integer.valueOf(2).equals(frame.groupNameModel.getValueAt(0, GroupNameModel.COUNT_COL)));
        answer.stop();
        assertTrue(xml(rowOf("http://ramen-navi.jp/", "ラーメン")).contains("group=\"週次\""));
        String saved = Files.readString(new File("config/group.properties").toPath());
        assertTrue(saved.contains("group.0.hindo=5\\u65E5") || saved.contains("group.0.hindo=5日"), saved);
    }

    @Test
    @Order(6)
    void r4DueByGroupFrequency() throws Exception {
        String id = frame.listTableModel.getIdFromRow(rowOf("http://ramen-navi.jp/", "ラーメン"));
        // the group checks every 5 days; ungrouped sites every time
        assertTrue(!frame.isGroupSettingRunnning(id, "2026-03-01", "2026-03-05"));
        assertTrue(frame.isGroupSettingRunnning(id, "2026-03-01", "2026-03-06"));
        assertTrue(frame.isGroupSettingRunnning("20260101000000000", "2026-03-01", "2026-03-02"));
    }

    @Test
    @Order(7)
    void r5ColourMarksOnSitesAndNames() throws Exception {
        select(0);
        Timer answer = GuiTestSupport.autoAnswer(null);
        popup("カラー選択");
        waitFor(() -> Color.RED.equals(RankingMainFrame.colorListModel.getColorFromId("20260101000000000")));
        SwingUtilities.invokeLater(() -> {
            frame.siteNameTable.setRowSelectionInterval(0, 0);
            NameTablePopupMenu menu = (NameTablePopupMenu) frame.siteNameTable.getComponentPopupMenu();
            menu.show(frame.siteNameTable, 1, 1);
            button(menu, "選択行カラー設定").doClick();
            menu.setVisible(false);
        });
        waitFor(() -> Color.RED.equals(RankingMainFrame.colorListModel.getColorFromId(RankingMainFrame.nameColorKey("カフェタイム"))));
        answer.stop();
        assertEquals(Color.RED, new ColorListModel().getColorFromId("20260101000000000"));
    }

    @Test
    @Order(8)
    void r6RankCheckWritesHistoryAndList() throws Exception {
        onEDT(() -> {
            frame.yahooCheckBox.setSelected(false);
            return null;
        });
        click(frame.startButton);
        waitFor(() -> !frame.startButton.isEnabled());
        waitFor(() -> frame.startButton.isEnabled());
        // the stand-in ranks cafe-time.jp first for カフェ; the last check had it third
        assertEquals("1", frame.listTableModel.getGoogleRankFromRow(0));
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
        popup("選択中サイト個別情報更新");
        waitFor(() -> !frame.startButton.isEnabled());
        waitFor(() -> frame.startButton.isEnabled());
        assertEquals("1", frame.listTableModel.getYahooRankFromRow(ramen));
        assertTrue(xml(ramen).contains("<yahoo "));
        onEDT(() -> {
            frame.googleCheckBox.setSelected(true);
            frame.spCheckBox.setSelected(true);
            return null;
        });
    }
}
