/*
 * Swing table model for the pick-up keyword list. addLine turns a PickUpKeywordLine into a
 * two-cell row, and getLine rebuilds one from a row. Column names, classes and editability come
 * from the static columnArray, and the index constants follow its order.
 */
package scouter;

import javax.swing.table.DefaultTableModel;

/**
 * PickUpKeywordModel -> 拾い上げキーワード一覧のテーブルモデル
 */
public class PickUpKeywordModel extends DefaultTableModel {

    /*
     * テーブルモデル定義用列挙子
     */
    public final static int KEYWORD_COL      = 0;
    public final static int OPTION_COL       = 1;

    /*
     * カラムの列挙と編集可能フラグ、カラムクラスのみを定義します。
     */
    private static final ColumnContext[] columnArray = new ColumnContext[]{
        new ColumnContext("キーワード", String.class, false),
        new ColumnContext("備考", String.class, false)
    };



    synchronized void addLine(PickUpKeywordLine t) {
        Object[] obj = { t.getKey(), t.getOption()	};
        super.addRow(obj);
    }



    synchronized PickUpKeywordLine getLine(int row) {
        String keyword = "";
        String option  = "";

        try {
            // A row out of range or a cell that is not a String is caught and leaves the default
            // empty string.
            keyword = (String)super.getValueAt(row, KEYWORD_COL);
        } catch(Exception eD){}

        try {
            option = (String)super.getValueAt(row, OPTION_COL);
        } catch(Exception eD){}

        // Building the result through the constructor normalizes the keyword again, so the
        // returned key can differ from the stored cell text.
        return new PickUpKeywordLine(keyword, option);
    }




    @Override
    public boolean isCellEditable(int row, int col) {
        // Both entries are false, so no cell can be edited in place.
        return columnArray[col].isEditable;
    }

    @Override
    public Class getColumnClass(int modelIndex) {
        return columnArray[modelIndex].columnClass;
    }

    @Override
    public int getColumnCount() {
        return columnArray.length;
    }

    @Override
    public String getColumnName(int modelIndex) {
        return columnArray[modelIndex].columnName;
    }

    private static class ColumnContext {

        public final String columnName;
        public final Class columnClass;
        public final boolean isEditable;


        public ColumnContext(String columnName, Class columnClass, boolean isEditable) {
            this.columnName = columnName;
            this.columnClass = columnClass;
            this.isEditable = isEditable;
        }
    }

}
