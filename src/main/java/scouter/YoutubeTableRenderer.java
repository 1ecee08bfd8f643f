/*
 * Draws JTable cells with alternating row tint and blue text in the keyword column. Sentinel
 * numbers are shown as a dash or as a MainFrame label. Each call lets DefaultTableCellRenderer set
 * up the label first, then overrides colors, alignment and shown text.
 */
package scouter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class YoutubeTableRenderer extends DefaultTableCellRenderer {

    /**
     * Tint used for unselected rows 0, 2, 4 and so on. Odd rows keep the table's own background.
     */
    private final static Color evenColor = new Color(210, 225, 235);
    /**
     * Text shown instead of the sentinel values Integer.MAX_VALUE and -1.
     */
    public static final String haifun = "-";
    public static final String now_get = "取得中";

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Sets the label text from value and resets default state, so every override below must
        // come after this call.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground((row % 2) == 0 ? evenColor : table.getBackground());
        }
        
        // Chosen from the raw value before setValue may swap in text, so a sentinel number still
        // shows right-aligned.
        setHorizontalAlignment(value instanceof Number ? RIGHT : LEFT);
        
        // value.equals(-1) and value.equals(0) compare against boxed Integers, so only Integer -1
        // or 0 skip the blue test. A Double -1.0 still reaches it.
        if(value == null){
        }else if((value.equals(-1)) | (value.equals(0))){
        }else{
            String colName = table.getColumnName(column);
            // Columns are matched by header text, so the keyword column is found by its name
            // wherever the table places it.
            if(colName.equals(ResultMozTableModel.getColName(ResultMozTableModel.KEYWORD_COL))){
                setForeground(Color.BLUE);
            }
        }
                
        // -2 maps to MainFrame.STR_M2_INT here and to STR_M2_DOUBLE for Doubles, while Floats only
        // get the dash cases.
        if(value instanceof Integer){
            if((Integer)value == Integer.MAX_VALUE){
                setValue(haifun);
            }else if((Integer)value == -1){
                setValue(haifun);
            }else if((Integer)value == -2){
                setValue(MainFrame.STR_M2_INT);
            }
            
        }else if(value instanceof Double){
            if((Double)value == Integer.MAX_VALUE){
                setValue(haifun);
            }else if((Double)value == -1){
                setValue(haifun);
            }else if((Double)value == -2){
                setValue(MainFrame.STR_M2_DOUBLE);
            }
            
        }else if(value instanceof Float){
            if((Float)value == Integer.MAX_VALUE){
                setValue(haifun);
            }else if((Float)value == -1){
                setValue(haifun);
            }
        }
        
        return this;
    }
}
