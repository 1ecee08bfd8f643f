package scouter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static scouter.GuiTestSupport.button;
import static scouter.GuiTestSupport.click;
import static scouter.GuiTestSupport.onEDT;
import static scouter.GuiTestSupport.waitFor;

import java.io.File;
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

    @BeforeAll
    static void start() throws Exception {
        frame = GuiTestSupport.startScouter("KEYWORD_RANK_MAX", "3", "SEOMOZ_ID", StandInServer.SEOMOZ_ID,
                "SEOMOZ_KEY", StandInServer.SEOMOZ_KEY, "SEOMOZ_WAIT", "0", "YAHOO_WAIT", "0");
    }

    @Test
    @Order(1)
    void s1StartLoadsSettingsAndMakesFolders() throws Exception {
        assertTrue(new File("config").isDirectory() && new File("tmp").isDirectory());
        assertEquals(3, (int) onEDT(() -> frame.rankMaxSpinner.getValue()));
        assertEquals(StandInServer.SEOMOZ_ID, onEDT(() -> frame.seoMozIDTextField.getText()));
    }

    @Test
    @Order(2)
    void s2DirectAddSkipsDuplicates() throws Exception {
        click(button(frame, "キーワード入力"));
        KeywordInputFrame input = frame.keywordInputFrame;
        waitFor(input::isVisible);
        onEDT(() -> {
            input.setInputKeywordValue("ラーメン\nカフェ\nラーメン");
            input.isSameWordAddOffCheckBox.setSelected(true);
            return null;
        });
        click(button(input, "拡張なしで追加"));
        waitFor(() -> frame.keywordModel.getRowCount() == 2);
        assertEquals("ラーメン", frame.keywordModel.getValueAt(0, 0));
        assertEquals("カフェ", frame.keywordModel.getValueAt(1, 0));
    }

    @Test
    @Order(5)
    void s5AnalysisRunFillsSummaryAndTabs() throws Exception {
        onEDT(() -> {
            frame.keywordModel.setRowCount(0);
            frame.addKeywordRowWithScroll(new BaseLine("ラーメン", "", -1f, -1f, -1), true);
            return null;
        });
        click(frame.startButton);
        waitFor(() -> !frame.startButton.isEnabled());
        waitFor(() -> frame.startButton.isEnabled());
        // 7 of the stand-in's pages have the word in their title; the top 3 all do
        assertEquals(7, frame.resultMozTableModel.getValueAt(0, ResultMozTableModel.INTITLE_COL));
        assertEquals(7, frame.resultMozTableModel.getValueAt(0, ResultMozTableModel.ALLINTITLE_COL));
        assertEquals(100.0, frame.resultMozTableModel.getValueAt(0, ResultMozTableModel.TOP_INTITLE_COL));
        SearchResultPanel panel = (SearchResultPanel) frame.resultTabbedPane.getComponentAt(0);
        assertEquals(3, panel.getKeywordRankResultPanel().getKeywordResultModel().getRowCount());
        assertEquals(3, panel.getKeywordRankResultPanelSP().getKeywordResultModel().getRowCount());
        assertTrue(panel.getMetaResultPanel().getMetaResultModel().getRowCount() > 0);
    }
}
