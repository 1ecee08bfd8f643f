/*
 * Defines a fixed, read-only layout of twenty-two String columns and appends rows to it. The
 * static columnArray alone supplies each column's header text, class and editability, and the four
 * overrides answer JTable from it instead of from DefaultTableModel's own identifiers. The LIST_
 * constants are positions in that array and the KEYWORD_ constants its header texts, so a row
 * handed to addLine is read by position. DataTableRenderer then picks alignment and colors by
 * matching substrings and first letters of these headers.
 */
package brisalia;

import javax.swing.table.DefaultTableModel;

public class DataTableModel extends DefaultTableModel {

    /**
     * DefaultTableModel resizes every inserted row to getColumnCount(), which here is
     * columnArray.length. So a row with fewer values is padded with nulls, and one with more is
     * cut to twenty-two cells.
     */
    void addLine(DataLine line){
        super.addRow(line.getObjectArrayList());
    }

    /**
     * Every ColumnContext below is built with isEditable false, so no cell can be edited in place.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        return columnArray[col].isEditable;
    }

    @Override
    public Class getColumnClass(int modelIndex) {
        return columnArray[modelIndex].columnClass;
    }

    /**
     * The count comes from columnArray rather than DefaultTableModel's identifier list, which this
     * class never fills. That list alone would report zero columns.
     */
    @Override
    public int getColumnCount() {
        return columnArray.length;
    }

    @Override
	public String getColumnName(int modelIndex) {
        return columnArray[modelIndex].columnName;
    }

    /**
     * Must equal columnArray.length.
     */
    final static public int colCount= 22;
    /**
     * Each LIST_ index is the position of its KEYWORD_ entry in columnArray; for example
     * LIST_GOOGLE_RANK 1 is the second entry, KEYWORD_GOOGLE_RANK. Inserting or reordering entries
     * means renumbering every index after that point.
     */
    final static public int LIST_UPDATE_COL = 0;
    final static public int LIST_GOOGLE_RANK = 1;
    final static public int LIST_GOOGLE_CHANGE = 2;
    final static public int LIST_GOOGLE_COUNT = 3;
    final static public int LIST_GOOGLE_HIT_URL = 4;
    final static public int LIST_GOOGLE_HIT_TITLE = 5;
    final static public int LIST_GOOGLE_HIT_SNIPPET = 6;
    final static public int LIST_GOOGLE_HIT_CACHE = 7;
    final static public int LIST_GOOGLE_RANK_SP = 8;
    final static public int LIST_GOOGLE_CHANGE_SP = 9;
    final static public int LIST_GOOGLE_SABUN = 10;
    final static public int LIST_GOOGLE_SP_TAIOU = 11;
    final static public int LIST_YAHOO_RANK = 12;
    final static public int LIST_YAHOO_CHANGE = 13;
    final static public int LIST_YAHOO_COUNT = 14;
    final static public int LIST_YAHOO_HIT_URL = 15;
    final static public int LIST_YAHOO_HIT_TITLE = 16;
    final static public int LIST_YAHOO_HIT_SNIPPET = 17;
    final static public int LIST_YAHOO_HIT_CACHE = 18;
    final static public int LIST_YAHOO_RANK_SP = 19;
    final static public int LIST_YAHOO_CHANGE_SP = 20;
    final static public int LIST_YAHOO_SABUN = 21;
    
    /**
     * DataTableRenderer reads these headers as follows. It centers and colors columns whose text
     * contains its rank or change marker, right-aligns those containing its count marker, and
     * picks the Google or Yahoo background from a leading G or Y. Editing these strings therefore
     * changes how the columns look.
     */
    final static public String KEYWORD_UPDATE_DATE = "更新日";
    final static public String KEYWORD_GOOGLE_RANK = "G順位(PC)";
    final static public String KEYWORD_GOOGLE_CHANGE = "G変動(PC)";
    final static public String KEYWORD_GOOGLE_COUNT = "G件数(PC)";
    final static public String KEYWORD_GOOGLE_HIT_URL = "GヒットURL";
    final static public String KEYWORD_GOOGLE_HIT_TITLE = "Gヒットタイトル";
    final static public String KEYWORD_GOOGLE_HIT_SNIPPET = "Gヒットスペニット";
    final static public String KEYWORD_GOOGLE_HIT_CACHE = "Gキャッシュ";
    final static public String KEYWORD_GOOGLE_RANK_SP = "G順位(ｽﾏﾎ)";
    final static public String KEYWORD_GOOGLE_CHANGE_SP = "G変動(ｽﾏﾎ)";
    final static public String KEYWORD_GOOGLE_SABUN = "G順位差";
    final static public String KEYWORD_GOOGLE_SP_TAIOU = "Gｽﾏﾎ対応";
    final static public String KEYWORD_YAHOO_RANK = "Y順位(PC)";
    final static public String KEYWORD_YAHOO_CHANGE = "Y変動(PC)";
    final static public String KEYWORD_YAHOO_COUNT = "Y件数(PC)";
    final static public String KEYWORD_YAHOO_HIT_URL = "YヒットURL";
    final static public String KEYWORD_YAHOO_HIT_TITLE = "Yヒットタイトル";
    final static public String KEYWORD_YAHOO_HIT_SNIPPET = "Yヒットスペニット";
    final static public String KEYWORD_YAHOO_HIT_CACHE = "Yキャッシュ";
    final static public String KEYWORD_YAHOO_RANK_SP = "Y順位(ｽﾏﾎ)";
    final static public String KEYWORD_YAHOO_CHANGE_SP = "Y変動(ｽﾏﾎ)";
    final static public String KEYWORD_YAHOO_SABUN = "Y順位差";
    
    private static class ColumnContext {

        public ColumnContext(String columnName, Class columnClass, boolean isEditable) {
            this.columnName = columnName;
            this.columnClass = columnClass;
            this.isEditable = isEditable;
        }

        public final String columnName;
        public final Class columnClass;
        public final boolean isEditable;
    }

    /**
     * Position in this array is the model column index, and the numbered markers count from one,
     * so marker 02 is index 1.
     */
    private static final ColumnContext[] columnArray = {
        //01
        new ColumnContext(KEYWORD_UPDATE_DATE, String.class, false),
        //02
        new ColumnContext(KEYWORD_GOOGLE_RANK,
        String.class, false),
        //03
        new ColumnContext(KEYWORD_GOOGLE_CHANGE, String.class, false),
        //04
        new ColumnContext(KEYWORD_GOOGLE_COUNT,
        String.class, false),
        //05
        new ColumnContext(KEYWORD_GOOGLE_HIT_URL,
        String.class, false),
        //06
        new ColumnContext(KEYWORD_GOOGLE_HIT_TITLE, String.class, false),
        //07
        new ColumnContext(KEYWORD_GOOGLE_HIT_SNIPPET, String.class, false),
        //08
        new ColumnContext(KEYWORD_GOOGLE_HIT_CACHE, String.class, false),
        //09
        new ColumnContext(KEYWORD_GOOGLE_RANK_SP,
        String.class, false),
        //10
        new ColumnContext(KEYWORD_GOOGLE_CHANGE_SP, String.class, false),
        //11
        new ColumnContext(KEYWORD_GOOGLE_SABUN, String.class, false),
        //12
        new ColumnContext(KEYWORD_GOOGLE_SP_TAIOU, String.class, false),
        //13
        new ColumnContext(KEYWORD_YAHOO_RANK,
        String.class, false),
        //14
        new ColumnContext(KEYWORD_YAHOO_CHANGE, String.class, false),
        //15
        new ColumnContext(KEYWORD_YAHOO_COUNT,
        String.class, false),
        //16
        new ColumnContext(KEYWORD_YAHOO_HIT_URL,
        String.class, false),
        //17
        new ColumnContext(KEYWORD_YAHOO_HIT_TITLE, String.class, false),
        //18
        new ColumnContext(KEYWORD_YAHOO_HIT_SNIPPET, String.class, false),
        //19
        new ColumnContext(KEYWORD_YAHOO_HIT_CACHE, String.class, false),
        //20
        new ColumnContext(KEYWORD_YAHOO_RANK_SP,
        String.class, false),
        //21
        new ColumnContext(KEYWORD_YAHOO_CHANGE_SP, String.class, false),
        //22
        new ColumnContext(KEYWORD_YAHOO_SABUN, String.class, false)
    };
}
