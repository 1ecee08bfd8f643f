/*
 * Renders ranking table cells, choosing alignment, text color and background from the column
 * header and the cell value. One renderer component is reused for every cell, so every path sets
 * alignment, foreground and background; otherwise settings would carry over from the previous
 * cell. The count marker right-aligns a column, and the rank and change markers center it and
 * color the text by arrow. A leading G or Y picks a striped background pair.
 */
package brisalia;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class DataTableRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // JTable.getColumnName takes a view index and returns the model's header, so a column
        // keeps its treatment after being dragged.
        String colName = table.getColumnName(column);

        if(colName.contains(KENSU_STR)){
            setHorizontalAlignment(JLabel.RIGHT);
        } else if(colName.contains(HENDOU_STR) || colName.contains(JYUNI_STR)){
            setHorizontalAlignment(JLabel.CENTER);
        } else {
            setHorizontalAlignment(JLabel.LEFT);
        }

        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            // Values in these columns must be String or null, since the cast throws otherwise. An
            // up arrow or exactly NEW_STR gives red, and a down arrow gives blue, tested in that
            // order, so a value like "↑3" is red and "↓2" blue.
            if(colName.contains(HENDOU_STR) || colName.contains(JYUNI_STR)){
                String valueStr = (String)value;

                if(valueStr == null){
                    setForeground(Color.BLACK);
                } else if(valueStr.contains(UP_STR) || valueStr.equals(NEW_STR) ){
                    setForeground(Color.RED);
                } else if(valueStr.contains(DOWN_STR)){
                    setForeground(Color.BLUE);
                } else if(valueStr.contains("圏外")){
                    setForeground(Color.DARK_GRAY);
                } else {
                    setForeground(Color.BLACK);
                }
            } else {
                setForeground(table.getForeground());
            }

            // row is the view row, so the stripes follow display order after sorting; even rows
            // take the second color of each pair.
            if(colName.startsWith(G_STR) || colName.contains(GOOGLE_STR)){
                setBackground((row % 2 == 0) ? googleBackColor2 : googleBackColor);
            } else if(colName.startsWith(Y_STR) || colName.contains(YAHOO_STR)){
                setBackground((row % 2 == 0) ? yahooBackColor2 : yahooBackColor);
            } else {
                setBackground((row % 2 == 0) ? evenColor : table.getBackground());
            }
        }

        return this;
    }
    final private static Color evenColor = new Color(230, 230, 255);
    final private static Color googleBackColor = new Color(197,209,236);
    final private static Color googleBackColor2 = new Color(178,191,236);
    final private static Color yahooBackColor = new Color(255,191,204);
    final private static Color yahooBackColor2 = new Color(236,172,204);
    
    final private static String KENSU_STR = "件数";
    final private static String HENDOU_STR = "変動";
    final private static String JYUNI_STR = "順位"; 
    final private static String UP_STR = "↑"; 
    final private static String DOWN_STR = "↓"; 
    final private static String NEW_STR = "New"; 
    final private static String GOOGLE_STR = "Google"; 
    final private static String G_STR = "G"; 
    final private static String YAHOO_STR = "Yahoo"; 
    final private static String Y_STR = "Y"; 
}
