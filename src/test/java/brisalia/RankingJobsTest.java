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
        Files.writeString(new File(DATA, "20260101000000000.xml").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><site id=\"20260101000000000\" name=\"カフェタイム\" "
                + "url=\"http://cafe-time.jp/\" keyword=\"カフェ\" tag=\"\" group=\"\" create=\"2026-01-01\" update=\"\"/>");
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
}
