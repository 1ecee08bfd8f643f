/*
 * Model for a twelve-column, read-only Swing table of Youtube keyword results that is filled from
 * ResultYoutubeLine objects. The index constants, the columnArray descriptors and the array built
 * in addLine share one column order, which the TableModel overrides and the static lookups rely
 * on. Unlike the Moz model, it only adds rows and cannot turn a row back into an object.
 */
package scouter;

import javax.swing.table.DefaultTableModel;

public class ResultYoutubeTableModel extends DefaultTableModel {

    public static final int KEYWORD_COL = 0;
    /**
     * Each constant is the previous one plus one, giving indices 0 to 11 that must match the
     * position of the matching entry in columnArray.
     */
    public static final int M_SEARCH_PC_COL = KEYWORD_COL + 1;
    public static final int CPC_PC_COL = M_SEARCH_PC_COL + 1;
    public static final int CPC_PC_H_COL = CPC_PC_COL + 1;
    public static final int INP_COL = CPC_PC_H_COL + 1;
    public static final int PC_RESULT_COL = INP_COL + 1;
    public static final int SP_RESULT_COL = PC_RESULT_COL + 1;
    public static final int YOUTUBE_COUNT_COL = SP_RESULT_COL + 1;
    public static final int PC_COUNT_COL = YOUTUBE_COUNT_COL + 1;
    public static final int PC_YOUTUBE_COL = PC_COUNT_COL + 1;
    public static final int PC_YOUTUBE_RANK_COL = PC_YOUTUBE_COL + 1;
    public static final int TS_COL = PC_YOUTUBE_RANK_COL + 1;
    

    /**
     * Column header, value class and editability, indexed by model column; getColumnClass reports
     * these classes, so the values placed by addLine should be of these types.
     */
    private static final ColumnContext[] columnArray = {
        new ColumnContext("キーワード", String.class, false), //0
        new ColumnContext("月間検索数", String.class, false), //1
        new ColumnContext("CPC(低/平均)", Float.class, false), //2
        new ColumnContext("CPC(高)", Float.class, false), //3
        new ColumnContext("推定ｲﾝﾌﾟﾚｯｼｮﾝ数", Integer.class, false), //4
        new ColumnContext("Google Result(PC)", Integer.class, false), //5
        new ColumnContext("Google Result(ｽﾏﾎ)", Integer.class, false), //6
        new ColumnContext("Youtube Result", Integer.class, false), //7
        new ColumnContext("上位検査数", Integer.class, false), //8
        new ColumnContext("内Youtube", Integer.class, false), //9
        new ColumnContext("Youtube順位内訳", String.class, false), //10
        new ColumnContext("日時", String.class, false), //11
    };

    /**
     * Synchronized on the model, so concurrent producers append whole rows one at a time.
     */
    synchronized void addLine(ResultYoutubeLine t) {

        Object[] obj = {
            t.getKey(),
            t.getMpc(),
            t.getCpcpc(),
            t.getCpcpc_h(),
            t.getInp(),
            t.getPc_result(),
            t.getSp_result(),
            t.getYoutube_count(),
            t.getRet_total_pc(),
            t.getRet_pc_youtube(),
            t.getYoutube_rank(),
            t.getTs(),};
        // The order of the array above must match columnArray; for example, getYoutube_rank, a
        // String, lands in column 10, which is declared String.
        super.addRow(obj);

    }

    /**
     * Static header lookup by model index; it throws ArrayIndexOutOfBoundsException outside 0 to
     * 11.
     */
    public static String getColName(final int modelPos) {
        return columnArray[modelPos].columnName;
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
        // Every entry is false, so the table is view-only.
        return columnArray[col].isEditable;
    }

    @Override
    public Class getColumnClass(final int modelPos) {
        return columnArray[modelPos].columnClass;
    }

    @Override
    public int getColumnCount() {
        // Fixed at 12 from the array, whatever column identifiers the DefaultTableModel holds.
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
     * Returns the index of the first header equal to colName, or -1 when none matches; "日時" gives
     * 11.
     */
    public static int getColIndexFromName(String colName){
        int index = -1;
        int imax = columnArray.length;
        for (int i=0;i<imax;i++){
            if (columnArray[i].columnName.equals(colName)){
                index = i;
                break;
            }
        }
        return index;
    }
}
