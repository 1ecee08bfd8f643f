/*
 * Table model for keyword rows built from BaseLine objects. addLine spreads a line over five
 * read-only columns, and getLine rebuilds a BaseLine from a row. getLine reads each cell in its
 * own try block, so one missing or mistyped cell falls back to "" or -1 while the rest are still
 * read.
 */
package scouter;

import javax.swing.table.DefaultTableModel;

public class BaseModel extends DefaultTableModel {

    public static final int KEYWORD_COL = 0;
    public static final int M_SEARCH_PC_COL = 1;
    public static final int CPC_PC_COL = 2;
    public static final int CPC_PC_HIGH_COL = 3;
    public static final int INP_COL = 4;

    /**
     * Order must match the *_COL constants and the array built in addLine.
     */
    private static final ColumnContext[] columnArray = new ColumnContext[]{
        new ColumnContext("キーワード", String.class, false),
        new ColumnContext("月間検索数", Integer.class, false),
        new ColumnContext("CPC(低/平均)", Float.class, false),
        new ColumnContext("CPC(高)", Float.class, false),
        new ColumnContext("推定ｲﾝﾌﾟﾚｯｼｮﾝ数", Integer.class, false)
    };

    /**
     * Float and int values are autoboxed, so getLine's casts to Float and Integer succeed for rows
     * added here.
     */
    synchronized void addLine(BaseLine t) {
        Object[] obj = new Object[]{
            t.getKey(), t.getMpc(), t.getCpcpc(), t.getCpcpc_h(), t.getInp()};
        super.addRow(obj);
    }

    /**
     * An out-of-range row throws inside each try, giving keyword "", mpc "" and -1 for every
     * number. A null number cell fails when unboxed and also leaves -1, but a null keyword cell is
     * kept and makes the BaseLine constructor throw.
     */
    synchronized BaseLine getLine(int row) {
        String keyword = "";
        String mpc = "";
        float cpcpc = -1;
        float cpcpc_h = -1;
        int inp = -1;
        try {
            keyword = (String) super.getValueAt(row, KEYWORD_COL);
        } catch (Exception e) {
        }
        try {
            mpc = (String) super.getValueAt(row, M_SEARCH_PC_COL);
        } catch (Exception e) {
        }
        try {
            cpcpc = (Float) super.getValueAt(row, CPC_PC_COL);
        } catch (Exception e) {
        }
        try {
            cpcpc_h = (Float) super.getValueAt(row, CPC_PC_HIGH_COL);
        } catch (Exception e) {
        }
        try {
            inp = (Integer) super.getValueAt(row, INP_COL);
        } catch (Exception e) {
        }
        
        return new BaseLine(keyword, mpc, cpcpc, cpcpc_h, inp);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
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

    /**
     * Fixed per-column metadata read by the overridden model methods.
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
}
