/*
 * Builds the right-click menu for a site table, where each item forwards its click to a method on
 * the owning RankingMainFrame. The constructor creates every Action, keeps it in a field and adds
 * it to the menu in display order, with separators between groups. Each time the menu opens,
 * show() reads the table's current selection and enables or disables those stored actions before
 * handing off to JPopupMenu. Because show() reads the fields, the constructor must have run first,
 * and the component passed to show() must be a JTable.
 */
package brisalia;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * テーブル用のポップアップメニュー
 */
public class TablePopupMenu extends JPopupMenu {

    /**
     * Each action is kept in a field as well as added to the menu, so that show() can change its
     * enabled state later.
     */
    private Action newAddAction = null; //新規サイト追加
    private Action editAction = null;   //選択行編集
    private Action copySiteAction = null; //選択行をコピー
    private Action chartAction = null;  //詳細ダイアロググラフ
    private Action pdfAction = null;  //詳細PDF出力
    private Action hikakuChartAction = null;  //比較ダイアロググラフ
    private Action hikakuPdfAction = null;  //比較PDF出力
    private Action copyCommaAction = null;   //クリップボードへコピー(カンマ区切り)
    private Action copyTabAction = null;   //クリップボードへコピー(タブ区切り)
    private Action copyQuotedCommaAction = null;   //クリップボードへコピー(カンマ区切り "")
    private Action deleteLineAction = null;     //選択行削除
    private Action browsURLAction = null;       //選択URL表示
    private Action browsGoogleAction = null;    //Google検索
    private Action browsYahooAction = null;     //Yahoo検索
    private Action colorAction = null;          // カラー選択
    private Action groupAction = null;          // グループ選択
    private Action kobetuAction = null;          // 選択中サイト個別情報更新
    private Action indexAction = null;          // インデックス数項目作成

    /**
     * コンストラクタ
     */
    public TablePopupMenu(RankingMainFrame parent, JTable table) {
        super();

        // Each anonymous action captures parent and does no work of its own; only the three
        // clipboard actions also capture the table passed in here.
        add(newAddAction = new AbstractAction("新規サイト追加") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.addNewSiteLine();
            }
        });
        add(editAction = new AbstractAction("選択行編集") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.editSiteLine();
            }
        });
        add(copySiteAction = new AbstractAction("選択行をコピー") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.copySiteLine();
            }
        });
        // インデックス追加
        add(indexAction = new AbstractAction("インデックス数項目作成") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.addIndexAction();
            }
        });
        addSeparator();
        // カラー選択
        add(colorAction = new AbstractAction("カラー選択") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.choiceSiteColor();
            }
        });
        // グループ選択
        add(groupAction = new AbstractAction("グループ選択") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.openChoiceGroupDialog();
            }
        });
        // 選択中サイト個別情報更新
        addSeparator();
        add(kobetuAction = new AbstractAction("選択中サイト個別情報更新") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // While a background thread is running, the click is ignored without any message,
                // so at most one update of this kind is started from this menu at a time.
                if (!parent.isThreadRunning()) {
                    parent.checkKobetuAction();
                }
            }
        });
        // 選択中サイトWeb表示
        addSeparator();
        add(browsURLAction = new AbstractAction("選択中サイトWeb表示") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.browsSelectedWebStart();
            }
        });
        add(browsGoogleAction = new AbstractAction("Google検索") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The integer selects the search service: 0 for the Google item, 1 for the Yahoo
                // item.
                parent.browsStart(0);
            }
        });
        add(browsYahooAction = new AbstractAction("Yahoo検索") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.browsStart(1);
            }
        });
        addSeparator();
        add(chartAction = new AbstractAction("詳細ダイアログ") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The detail dialog and the PDF report share one entry point; false shows the
                // dialog and true (see pdfAction) writes the PDF.
                parent.showChartStart(false);
            }
        });
        add(pdfAction = new AbstractAction("詳細PDFレポート出力") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.showChartStart(true);
            }
        });
        addSeparator();
        // 比較ダイアログチャート
        add(hikakuChartAction = new AbstractAction("比較ダイアログ") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Like the detail actions, false opens the comparison dialog and true writes the
                // comparison PDF.
                parent.showHikakuChartStart(false);
            }
        });
        add(hikakuPdfAction = new AbstractAction("比較PDFレポート出力") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.showHikakuChartStart(true);
            }
        });
        addSeparator();
        add(copyCommaAction = new AbstractAction("選択範囲をクリップボードへコピー(カンマ区切り)") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The arguments are the table to copy from, the separator and whether to quote
                // values; only the quoted-comma item passes true.
                parent.copyClipBord(table, ",", false);
            }
        });
        add(copyTabAction = new AbstractAction("選択範囲をクリップボードへコピー(タブ区切り)") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.copyClipBord(table, "\t", false);
            }
        });
        add(copyQuotedCommaAction = new AbstractAction("選択範囲をクリップボードへコピー(\"\"囲いカンマ区切り)") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.copyClipBord(table, ",", true);
            }
        });
        addSeparator();
        add(deleteLineAction = new AbstractAction("選択行削除") {

            @Override
            public void actionPerformed(ActionEvent e) {
                parent.removeSelectedLine();
            }
        });
    }

    /**
     * 表示
     */
    @Override
    public void show(Component c, int x, int y) {

        //編集不可だったら、前面表示不要
        JTable table = (JTable) c;
        // A disabled table gets no menu at all, because returning here skips super.show.
        if (!table.isEnabled()) {
            return;
        }

        boolean flg;

        // 1行以上、選択行があるか？
        flg = table.getSelectedRowCount() != 0;

        // Adding a new site does not depend on the selection, so this item is enabled even when no
        // row is selected.
        newAddAction.setEnabled(true);
        // With zero selected rows, every item below is disabled; with one or more, they are
        // enabled.
        editAction.setEnabled(flg);
        copySiteAction.setEnabled(flg);

        chartAction.setEnabled(flg);
        pdfAction.setEnabled(flg);

        browsURLAction.setEnabled(flg);
        browsGoogleAction.setEnabled(flg);
        browsYahooAction.setEnabled(flg);

        copyCommaAction.setEnabled(flg);
        copyTabAction.setEnabled(flg);
        copyQuotedCommaAction.setEnabled(flg);

        deleteLineAction.setEnabled(flg);

        // 比較選択
        // 1行以上、選択行があるか？
        flg = table.getSelectedRowCount() >= 1;
        hikakuChartAction.setEnabled(flg); //比較チャート
        hikakuPdfAction.setEnabled(flg);   //比較PDF

        // グループ
        groupAction.setEnabled(flg);
        colorAction.setEnabled(flg);
        // 選択中サイト個別情報更新
        kobetuAction.setEnabled(flg);
        // インデックス数項目作成
        indexAction.setEnabled(flg);

        // The enabled states are set before the menu is displayed, so each opening reflects the
        // selection at the moment of the click.
        super.show(c, x, y);
    }
}
