/*
 * Read-only table model for link rows, where addLine maps a ToLinkLine into three cells in header
 * order while holding the model's lock.
 */
package scouter;

import javax.swing.table.DefaultTableModel;

/**
 * ページ内リンク一覧のテーブルモデル
 */
public class ToLinkModel extends DefaultTableModel {

    public ToLinkModel() {
        super(new String[]{"リンク先URL", "リンク元URL", "種別"}, 0);
    }

    synchronized void addLine(ToLinkLine t) {
        super.addRow(new Object[]{t.getUrl(), t.getBase(), t.getOption()});
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
