/*
 * Table model for backlink results. Each added line becomes a fourteen-cell row, and its page map
 * goes into a parallel list, so model row i and list entry i describe the same result. Names,
 * types and editability of every column come from one static array indexed by the *_COL constants,
 * and no cell is editable. getHt takes a model index; a sorted view's row must be converted first.
 */
package scouter;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.DefaultTableModel;

public class BackLinkResultModel extends DefaultTableModel {

    /**
     * Each constant must match its entry's position in columnArray and in the array built by
     * addLine.
     */
    public static final int KEYWORD_COL = 0;
    public static final int RANK_COL = 1;
    public static final int TITLE_COL = 2;
    public static final int URL_COL = 3;
    public static final int DOMAIN_COL = 4;
    public static final int BL_ALL_COL = 5;
    public static final int BL_COL = 6;
    public static final int INNER_LINK_COL = 7;
    public static final int OUTSIDE_LINK_COL = 8;
    public static final int DOMAIN_BL_COL = 9;
    public static final int DOMAIN_PAGE_COL = 10;
    public static final int PAGE_AUTHORITY_COL = 11;
    public static final int DOMAIN_AUTHORITY_COL = 12;
    public static final int ANALYZE_DATE = 13;

    /**
     * Display labels differ from field names: BL_ALL_COL shows as "Links", BL_COL as "External
     * Links".
     */
    private static final ColumnContext[] columnArray = new ColumnContext[]{
        new ColumnContext("Keyword", String.class, false),
        new ColumnContext("Rank", Integer.class, false),
        new ColumnContext("Title", String.class, false),
        new ColumnContext("URL", String.class, false),
        new ColumnContext("Domain", String.class, false),
        new ColumnContext("Links", Integer.class, false),
        new ColumnContext("External Links", Integer.class, false),
        new ColumnContext("Internal Links", Integer.class, false),
        new ColumnContext("To Outside Links", Integer.class, false),
        new ColumnContext("Domain Links", Integer.class, false),
        new ColumnContext("Domain Pages", Integer.class, false),
        new ColumnContext("Page Authority", Integer.class, false),
        new ColumnContext("Domain Authority", Integer.class, false),
        new ColumnContext("Analyze Date", String.class, false)
    };
    /**
     * Raw list kept parallel to the rows; entries are added only by addLine.
     */
    private final ArrayList pageHTArray = new ArrayList();

    /**
     * Synchronized so the row append and the map append happen together relative to other
     * synchronized calls on this model.
     */
    synchronized void addLine(BackLinkResultLine l) {
        Object[] obj = new Object[]{
            l.getKeyword(), l.getRank(), l.getTitle(), l.getUrl(),
            l.getDomain(), l.getBlAll(), l.getBl(), l.getInLink(), l.getOutLink(),
            l.getDomainBl(), l.getDomainPage(), l.getPa(), l.getDa(), l.getAnalyzeDate()};
        super.addRow(obj);
        pageHTArray.add(l.getPageHT());
    }

    /** Keeps the maps aligned when rows are cleared. */
    @Override
    public synchronized void setRowCount(int rowCount) {
        super.setRowCount(rowCount);
        // Only a count of zero touches the map list.
        if (rowCount == 0) {
            pageHTArray.clear();
        }
    }

    /**
     * Out-of-range indexes throw IndexOutOfBoundsException.
     */
    public HashMap getHt(int modelRow) {
        return (HashMap) pageHTArray.get(modelRow);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // col is a model column index from 0 to 13; larger values throw
        // ArrayIndexOutOfBoundsException.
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
     * Static so the renderer can compare header text with a model column without holding a model
     * instance.
     */
    public static String getColName(int modelIndex) {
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
