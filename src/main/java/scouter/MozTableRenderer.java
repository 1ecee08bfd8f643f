/*
 * Renders table cells with striped unselected rows, right-aligned numbers and a blue keyword
 * column. It also shows certain numeric values as a dash or as a label taken from MainFrame. Every
 * call reuses the single label inherited from DefaultTableCellRenderer, so foreground, background
 * and alignment are set again each time.
 */
package scouter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class MozTableRenderer extends DefaultTableCellRenderer {

        /**
         * Background for even view rows (0, 2, and so on); odd rows use the table's own
         * background.
         */
        private static final Color  evenColor = new Color(210,225,235);
        private static final String haifun="-";

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, 
                    isSelected, hasFocus, row, column);

            //色付け
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            }else{
                setForeground(table.getForeground());
                setBackground((row%2==0)? evenColor:table.getBackground());
            }

            //항목별구분
            setHorizontalAlignment((value instanceof Number)?
                SwingConstants.RIGHT : SwingConstants.LEFT);
            String colName = "";
           // A null, an Integer -1 or an Integer 0 keeps the color chosen above. Any other value
           // is colored blue when its column header equals the keyword column's name.
           if (value == null){
           }else if (value.equals(-1)){
           }else if (value.equals(0)){
                }else{
            colName = table.getColumnName(column);
            if (colName.equals(ResultMozTableModel.getColName(ResultMozTableModel.KEYWORD_COL))) {
                    setForeground(Color.BLUE);
                }
            }
            // For an Integer, MAX_VALUE and -1 show as a dash and -2 as MainFrame.STR_M2_INT. A
            // Double follows the same rule using STR_M2_DOUBLE. A Float maps only MAX_VALUE and
            // -1, so a Float -2 is shown as it is. Only the displayed text changes; the model
            // value is left as it was.
            if(value instanceof Integer){
                if((Integer) value == Integer.MAX_VALUE){
                    setValue(haifun);
                }else if((Integer) value == -1){
                    setValue(haifun);
                }else if((Integer) value == -2){
                    setValue(MainFrame.STR_M2_INT);
                }
            }else if(value instanceof Double){
                if((Double) value == Integer.MAX_VALUE){
                    setValue(haifun);
                }else if((Double) value == -1){
                    setValue(haifun);
                }else if((Double) value == -2){
                    setValue(MainFrame.STR_M2_DOUBLE);
                }
            }else if(value instanceof Float){
                if((Float) value == Integer.MAX_VALUE){
                    setValue(haifun);
                }else if((Float) value == -1){
                    setValue(haifun);
                }
            }
            return this;
        }
    }
