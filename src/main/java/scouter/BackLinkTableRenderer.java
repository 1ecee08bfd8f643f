/*
 * Renders backlink table cells: alternating row backgrounds when unselected, right-aligned
 * numbers, blue text for link-bearing columns, and a hyphen in place of negative numbers. Columns
 * are matched by header text, so it works whatever the view index.
 */
package scouter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class BackLinkTableRenderer extends DefaultTableCellRenderer {

    /**
     * Row is a view index, so the striping follows the sorted order rather than model order.
     */
    private static final Color evenColor = new Color(210, 225, 235);
    private static final String haifun = "-";

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass sets text and border first; the colours set below override the ones it
        // chose.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        String colName = table.getColumnName(column);
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground((row % 2 == 0) ? evenColor : table.getBackground());
        }
        setHorizontalAlignment((value instanceof Number) ? SwingConstants.RIGHT : SwingConstants.LEFT);

        // A String never equals the boxed Integers -1 or 0, so any non-null URL or Domain cell is
        // blue; Links and External Links turn blue only when above 0 or below -1.
        if (value != null && !value.equals(-1) && !value.equals(0)) {
            if (colName.equals(BackLinkResultModel.getColName(BackLinkResultModel.DOMAIN_COL))
                    || colName.equals(BackLinkResultModel.getColName(BackLinkResultModel.URL_COL))
                    || colName.equals(BackLinkResultModel.getColName(BackLinkResultModel.BL_COL))
                    || colName.equals(BackLinkResultModel.getColName(BackLinkResultModel.BL_ALL_COL))) {
                setForeground(Color.BLUE);
            }
        }

        // Alignment was already chosen from the number, so "-" stays right-aligned; the model
        // value is unchanged.
        if (value instanceof Integer) {
            if ((Integer) value < 0) {
                setValue(haifun);
            }
        } else if (value instanceof Double) {
            if ((Double) value < 0) {
                setValue(haifun);
            }
        }

        return this;
    }
}
