/*
 * Holds the rows of a fifteen-column, read-only Swing table of keyword metrics and converts
 * between table rows and ResultMozLine objects. The column index constants and the columnArray
 * descriptors share one order, and addLine, getLine, the overridden TableModel methods and the two
 * static name lookups all depend on it. Adding, removing or reordering a column means changing the
 * constants, the array, and the arrays built in addLine and getLine together.
 */
package scouter;

import javax.swing.table.DefaultTableModel;

public class ResultMozTableModel extends DefaultTableModel {

    public static final int KEYWORD_COL = 0;
    /**
     * Each index is the previous index plus one, so the constants run from 0 to 14 and must follow
     * the order of columnArray.
     */
    public static final int M_SEARCH_PC_COL = KEYWORD_COL + 1;
    public static final int CPC_PC_COL = M_SEARCH_PC_COL + 1;
    public static final int CPC_PC_H_COL = CPC_PC_COL + 1;
    public static final int INP_COL = CPC_PC_H_COL + 1;
    public static final int INTITLE_COL = INP_COL + 1;
    public static final int ALLINTITLE_COL = INTITLE_COL + 1;
    public static final int TOP_INTITLE_COL = ALLINTITLE_COL + 1;
    public static final int AVG_EX_LINK_COL = TOP_INTITLE_COL + 1;
    public static final int AVG_LINK_COL = AVG_EX_LINK_COL + 1;
    public static final int AVG_MOZ_RANK_COL = AVG_LINK_COL + 1;
    public static final int AVG_PA_COL = AVG_MOZ_RANK_COL + 1;
    public static final int AVG_DA_COL = AVG_PA_COL + 1;
    public static final int PC_KAIRI_COL = AVG_DA_COL + 1;
    public static final int TS_COL = PC_KAIRI_COL + 1;

    /**
     * One descriptor per column, in model order; the getColumnName, getColumnClass, isCellEditable
     * and getColumnCount overrides read from it, and none of them use DefaultTableModel's own
     * column identifiers.
     */
    private static final ColumnContext[] columnArray = {
        new ColumnContext("キーワード", String.class, false), //0
        new ColumnContext("月間検索数", String.class, false), //1
        new ColumnContext("CPC(低/平均)", Float.class, false), //2
        new ColumnContext("CPC(高)", Float.class, false), //3
        new ColumnContext("推定ｲﾝﾌﾟﾚｯｼｮﾝ数", Integer.class, false), //4
        new ColumnContext("inTitle件数", Integer.class, false), //5
        new ColumnContext("allinTitle件数", Integer.class, false), //6
        new ColumnContext("上位inTitle率", Double.class, false), //7
        new ColumnContext("実被ﾘﾝｸ平均", Double.class, false), //8
        new ColumnContext("総被ﾘﾝｸ平均", Double.class, false), //9
        new ColumnContext("mozRank平均", Double.class, false), //10
        new ColumnContext("Page Authority平均", Double.class, false), //11
        new ColumnContext("Domain Authority平均", Double.class, false), //12
        new ColumnContext("PCｽﾏﾎ乖離", Integer.class, false), //13
        new ColumnContext("Time", String.class, false), //時刻
    };

    /**
     * Builds the row in column order and appends it; this lock is taken on the model, the same
     * monitor getLine uses.
     */
    synchronized void addLine(ResultMozLine t) {

        Object[] obj = {
            t.getKey(),
            t.getMpc(),
            t.getCpcpc(),
            t.getCpcpc_h(),
            t.getInp(),
            t.getIntitle(),
            t.getAllintitle(),
            t.getTop_in_title(),
            t.getAvg_e_links(),
            t.getAvg_links(),
            t.getAvg_mr(),
            t.getAvg_pa(),
            t.getAvg_da(),
            t.getPc_kairi(),
            t.getTs(),};
        // Placing a getter's value in the wrong slot would not fail here; it would surface later
        // as a ClassCastException in getLine or as a wrong sort, because getColumnClass still
        // reports the declared type.
        super.addRow(obj);

    }

    /**
     * Static, so callers can get a header without a model instance; an index outside 0 to 14
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getColName(final int modelPos) {
        return columnArray[modelPos].columnName;
    }

    /**
     * Rebuilds a ResultMozLine from one row by casting each cell to the class declared for its
     * column, so each cell must hold exactly that type.
     */
    synchronized ResultMozLine getLine(int row) {
        return new ResultMozLine(
                (String) getValueAt(row, KEYWORD_COL),
                (String) getValueAt(row, M_SEARCH_PC_COL),
                (Float) getValueAt(row, CPC_PC_COL), //float CPC_PC
                (Float) getValueAt(row, CPC_PC_H_COL),//float CPC_PC_H
                (Integer) getValueAt(row, INP_COL),//int INP
                (Integer) getValueAt(row, INTITLE_COL),
                (Integer) getValueAt(row, ALLINTITLE_COL),
                (Double) getValueAt(row, TOP_INTITLE_COL),
                (Double) getValueAt(row, AVG_EX_LINK_COL),
                (Double) getValueAt(row, AVG_LINK_COL),
                (Double) getValueAt(row, AVG_MOZ_RANK_COL),
                (Double) getValueAt(row, AVG_PA_COL),
                (Double) getValueAt(row, AVG_DA_COL),
                (Integer) getValueAt(row, PC_KAIRI_COL),
                (String) getValueAt(row, TS_COL)
        );
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Every descriptor is created with false, so no cell can be edited.
        return columnArray[col].isEditable;
    }

    @Override
    public Class getColumnClass(final int modelPos) {
        return columnArray[modelPos].columnClass;
    }

    @Override
    public int getColumnCount() {
        // The count comes from the array, 15, and not from any column identifiers set on the
        // DefaultTableModel.
        return columnArray.length;
    }

    @Override
    public String getColumnName(final int modelPos) {
        return columnArray[modelPos].columnName;
    }

    private static class ColumnContext {

        public final String columnName;

        public final Class columnClass;

        public final boolean isEditable;

        public ColumnContext(String columnName, Class columnClass,
                boolean isEditable) {
            this.columnName = columnName;
            this.columnClass = columnClass;
            this.isEditable = isEditable;
        }
    }

    /**
     * Linear scan that returns the first column whose header equals colName, or -1 if none
     * matches. For example, "Time" gives 14, and a null name gives -1 because equals(null) is
     * false.
     */
    public static int getColIndexFromName(String colName) {
        int index = -1;
        int imax = columnArray.length;
        for (int i = 0; i < imax; i++) {
            if (columnArray[i].columnName.equals(colName)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
