/*
 * Table model for top-site meta keyword rows, where addLine maps a MetaLine into five read-only
 * cells in header order.
 */
package scouter;

import javax.swing.table.DefaultTableModel;

/**
 * 上位サイトのMETAキーワード一覧のテーブルモデル
 */
public class MetaResultModel extends DefaultTableModel {

    public static final int META_KEYWORD_COL = 0;

    public MetaResultModel() {
        super(new String[]{"METAキーワード", "順位", "タイトル", "URL", "検索キーワード"}, 0);
    }

    synchronized void addLine(MetaLine t) {
        super.addRow(new Object[]{t.getKeyword(), t.getRank(), t.getTitle(), t.getUrl(), t.getBase()});
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    @Override
    public Class getColumnClass(int col) {
        // Column 1, the rank, is declared Integer so a row sorter compares it numerically.
        return col == 1 ? Integer.class : String.class;
    }
}
