/*
 * Shared right-click menu for result tables; it builds its actions once and aims them at whichever
 * table it was last shown on. Each show call records the invoking component as the target table,
 * takes its model and row sorter, and enables actions by selection and by the model's class before
 * the menu appears. Handlers read these fields when clicked, so they act on the table from the
 * most recent show. Most handlers pass the table, model, sorter and the column chosen in show to
 * MyTableUtil or MainFrame.
 */
package scouter;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class TablePopupMenu extends JPopupMenu {

    // action
    private Action keywordAddAction = null; // キーワードを追加
    private Action copyTabAction = null; // コピー（タブ区切り）
    private Action copyCommaAction = null; // コピー（カンマ区切り）
    private Action deleteAction = null; // 削除
    private Action googleAction = null; // Google検索
    private Action yahooAction = null; // Yahoo検索
    private Action clearAction = null; // テーブルクリア
    private Action sortOffAction = null; // ソート解除
    private Action urlAnAction = null; // URL解析キューへ

    Clipboard clipboard = getToolkit().getSystemClipboard();

    private JTable table = null;
    DefaultTableModel tableModel = null;
    TableRowSorter tableSorter = null;
    /**
     * Column holding the keyword; show sets it only for the four recognised model classes, and in
     * every other case it keeps its previous value.
     */
    private int keywordCol =-1;
    /**
     * Reset to -1 on every show and set to 3 only for CommonResultModel, so the URL action is
     * enabled for that model alone.
     */
    private int urlCol = -1;


    /**
     * コンストラクタ
     *
     */
    public TablePopupMenu(MainFrame mainFrame) {

        // The anonymous actions capture mainFrame, but table, tableModel and tableSorter stay null
        // until the first show call, so these handlers rely on show having run.
        this.add(keywordAddAction = new AbstractAction("キーワードを待ちリストに追加") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                MyTableUtil.addKeyword(mainFrame, table, tableModel, tableSorter, keywordCol);
            }
        });

        this.add(urlAnAction = new AbstractAction("URLをURL解析待ちリストに追加") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                MyTableUtil.addUrlAnWait(mainFrame, table, tableModel, tableSorter, urlCol);
            }
        });

        this.addSeparator();

        this.add(copyTabAction = new AbstractAction("選択範囲をクリップボードへコピー(タブ区切り)") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mainFrame.copyActionStandardEdition(table, "\t");
            }
        });

        this.add(copyCommaAction = new AbstractAction("選択範囲をクリップボードへコピー(カンマ区切り)") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mainFrame.copyActionStandardEdition(table, ",");
            }
        });

        this.addSeparator();

        this.add(googleAction = new AbstractAction("ブラウザで検索（Google）") {
            @Override
            public void actionPerformed(ActionEvent evt) {                
                MyTableUtil.googleSearchStart(table, tableModel, tableSorter, keywordCol);                
            }
        });

        this.add(yahooAction = new AbstractAction("ブラウザで検索(Yahoo)") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                MyTableUtil.yahooSearchStart(table, tableModel, tableSorter, keywordCol);
            }
        });        
    
        this.addSeparator();

        this.add(deleteAction = new AbstractAction("選択行削除") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                    MyTableUtil.deleteTableLine(table, tableModel, tableSorter);
            }
        });

        this.add(clearAction = new AbstractAction("表のクリア") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                MyTableUtil.clearTable(table,tableModel);
            }
        });

        this.addSeparator();

        this.add(sortOffAction = new AbstractAction("表の現在のソート解除") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Passing null clears every sort key, so rows go back to model order.
                tableSorter.setSortKeys(null);
            }
        });


    }

    @Override
    public void show(Component c, int x, int y) {
        // The target table is recorded before the enabled check, so a disabled table still becomes
        // the target even though no menu appears.
        table = (JTable)c;


        if (!c.isEnabled()) {
            return;
        }
        // These casts require a DefaultTableModel and a TableRowSorter; any other model or sorter
        // type throws ClassCastException here.
        tableModel = (DefaultTableModel) table.getModel();        
        tableSorter = (TableRowSorter)table.getRowSorter();

        boolean flg;
        // True when at least one row is selected; the copy, search, delete and keyword actions
        // follow it.
        flg = (table.getSelectedRowCount() != 0);

        copyTabAction.setEnabled(flg);
        copyCommaAction.setEnabled(flg);
        googleAction.setEnabled(flg);
        yahooAction.setEnabled(flg);
        deleteAction.setEnabled(flg);
        keywordAddAction.setEnabled(flg);

        urlCol = -1;
        if (table.getModel() instanceof BaseModel)
        {
            keywordCol = BaseModel.KEYWORD_COL;
        }
        else if (table.getModel() instanceof CommonResultModel)
        {
            keywordCol = 0;
            urlCol = 3;
        }
        else if (table.getModel() instanceof PickUpKeywordModel)
        {
           keywordCol = PickUpKeywordModel.KEYWORD_COL;
        }
        else if (table.getModel() instanceof MetaResultModel)
        {
           keywordCol = MetaResultModel.META_KEYWORD_COL;
        }
        else
        {
            // With an unrecognised model the search actions are turned off even when rows are
            // selected, while keyword add still follows the selection.
            googleAction.setEnabled(false);
            yahooAction.setEnabled(false);
        }

        if (urlCol < 0)
        {
            urlAnAction.setEnabled(false);
        }
        else
        {
            urlAnAction.setEnabled(true);
        }

        // Called last, so the menu opens with the enabled states just computed.
        super.show(c, x, y);
    }
}
