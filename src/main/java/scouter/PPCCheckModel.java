/*
 * Supplies a Swing table model for ad rows with a fixed twelve-column schema. Each column's
 * position, header text, cell class and editability come from one static descriptor array, and the
 * overridden metadata methods read it by model index. Rows go in through addLine and come back out
 * cell by cell through getters that cast to String. Every column is declared as String and
 * read-only.
 */
package scouter;

import javax.swing.table.DefaultTableModel;

/**
 * 広告テーブル用のTableModel
 */
public class PPCCheckModel extends DefaultTableModel {

    /**
     * Model column indices; each must equal the position of the matching entry in columnArray,
     * because the getters below read cells by these numbers while headers and types come from that
     * array.
     */
    public static final int ID_COL = 0;
    public static final int TITLE_COL = 1;
    public static final int LINK_COL = 2;
    public static final int KEYWORD_COL = 3;
    public static final int TYPE_TAG_COL = 4;
    public static final int START_COL = 5;
    public static final int UPDATE_COL = 6;
    public static final int PP_COL = 7;
    public static final int PC_RANK = 8;
    public static final int PC_CHANGE = 9;
    public static final int SP_RANK = 10;
    public static final int SP_CHANGE = 11;

    /**
     * Header texts, which reach the table as each column's name through columnArray.
     */
    public static final String KEYWORD_ID = "ID";
    public static final String KEYWORD_TITLE = "広告名称";
    public static final String KEYWORD_LINK = "広告リンク先URL";
    public static final String KEYWORD_KEYWORD = "検索ワード";
    public static final String KEYWORD_TYPE_TAG = "種別タグ";
    public static final String KEYWORD_START_DATE = "作成日";
    public static final String KEYWORD_UPDATE_DATE = "更新日";
    public static final String KEYWORD_PP = "ﾌﾟﾚﾎﾟｼﾞ件数";
    public static final String KEYWORD_PC_RANK = "PC順位";
    public static final String KEYWORD_PC_CHANGE = "PC変動";
    public static final String KEYWORD_SP_RANK = "ｽﾏﾎ順位";
    public static final String KEYWORD_SP_CHANGE = "ｽﾏﾎ変動";

    /**
     * Entry i describes model column i, so adding or reordering a column means changing this array
     * and the index constants together.
     */
    private static final ColumnContext[] columnArray = {
        new ColumnContext(KEYWORD_ID, String.class, false),
        new ColumnContext(KEYWORD_TITLE, String.class, false),
        new ColumnContext(KEYWORD_LINK, String.class, false),
        new ColumnContext(KEYWORD_KEYWORD, String.class, false),
        new ColumnContext(KEYWORD_TYPE_TAG, String.class, false),
        new ColumnContext(KEYWORD_START_DATE, String.class, false),
        new ColumnContext(KEYWORD_UPDATE_DATE, String.class, false),
        new ColumnContext(KEYWORD_PP, String.class, false),
        new ColumnContext(KEYWORD_PC_RANK, String.class, false),
        new ColumnContext(KEYWORD_PC_CHANGE, String.class, false),
        new ColumnContext(KEYWORD_SP_RANK, String.class, false),
        new ColumnContext(KEYWORD_SP_CHANGE, String.class, false)
    };

    public PPCCheckModel() {
        // Passing the descriptor array makes DefaultTableModel size itself to twelve columns, with
        // ColumnContext objects rather than header strings as identifiers; the overrides below
        // supply names and types from the same descriptors.
        setColumnIdentifiers(columnArray);
    }

    void addLine(PPCCheckLine line) {
        // Appends one row from the line's values in the order the line supplies them, so that
        // order must follow the *_COL indices for the getters to return the right fields.
        super.addRow(line.getObjectArrayList());
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Every descriptor has isEditable false, so no cell can be edited; a column index outside
        // 0 to 11 throws ArrayIndexOutOfBoundsException.
        return columnArray[col].isEditable;
    }

    @Override
    public Class getColumnClass(int modelIndex) {
        return columnArray[modelIndex].columnClass;
    }

    @Override
    public int getColumnCount() {
        // Reports the descriptor count rather than the base class's stored column count.
        return columnArray.length;
    }

    @Override
    public String getColumnName(int modelIndex) {
        // Without this override the base class would use the identifier object's toString as the
        // header.
        return columnArray[modelIndex].columnName;
    }

    /**
     * Immutable description of one column: header text, value class reported to the table, and
     * whether edits are allowed.
     */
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

    /**
     * 値を返す
     */
    public String getIDFromRow(int modelRow) {
        // Column 7 (PP) has no getter. Each casts to String, so a non-String cell throws
        // ClassCastException.
        return (String) getValueAt(modelRow, ID_COL);
    }
    
    public String getTitleFromRow(int modelRow) {
        return (String) getValueAt(modelRow, TITLE_COL);
    }

    public String getLinkFromRow(int modelRow) {
        return (String) getValueAt(modelRow, LINK_COL);
    }

    public String getKeywordFromRow(int modelRow) {
        return (String) getValueAt(modelRow, KEYWORD_COL);
    }

    public String getTypeTagFromRow(int modelRow) {
        return (String) getValueAt(modelRow, TYPE_TAG_COL);
    }

    public String getStartFromRow(int modelRow) {
        return (String) getValueAt(modelRow, START_COL);
    }

    public String getUpdateFromRow(int modelRow) {
        return (String) getValueAt(modelRow, UPDATE_COL);
    }

    /**
     * Rank and change cells are returned as text; callers must parse them to compare numerically.
     */
    public String getPCRankFromRow(int modelRow) {
        return (String) getValueAt(modelRow, PC_RANK);
    }

    public String getPCChangeFromRow(int modelRow) {
        return (String) getValueAt(modelRow, PC_CHANGE);
    }

    public String getSPRankFromRow(int modelRow) {
        return (String) getValueAt(modelRow, SP_RANK);
    }

    public String getSPChangeFromRow(int modelRow) {
        return (String) getValueAt(modelRow, SP_CHANGE);
    }
}
