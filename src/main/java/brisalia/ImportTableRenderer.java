/*
 * Aligns and colors the cells of a table whose columns are recognized by substrings of their
 * titles, such as the titles in ImportTableModel. Alignment follows the title, and selected cells
 * take the table's selection colors. Rank and change columns get a text color from the cell's
 * value, and every unselected cell gets a background striped by view row and tinted by search
 * engine.
 */
package brisalia;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class ImportTableRenderer extends DefaultTableCellRenderer{
    
    private static final Color evenColor = new Color(230, 230, 255);    //偶数行の色
    private static final Color googleBackColor   = new Color(197, 209, 236);
    private static final Color googleBackColor2  = new Color(178, 191, 236);
    private static final Color yahooBackColor   = new Color(255, 191, 204);
    private static final Color yahooBackColor2  = new Color(236, 172, 204);
    
    private static final String KENSU_STR = "件数";
    private static final String HENDOU_STR = "変動";
    private static final String JYUNI_STR = "順位";
    
    private static final String UP_STR = "↑";
    private static final String DOWN_STR = "↓";
    private static final String NEW_STR = "New";
    
    private static final String GOOGLE_STR = "Google";
    private static final String G_STR = "G";
    private static final String YAHOO_STR = "Yahoo";
    private static final String Y_STR = "Y";
    
    @Override
    public Component getTableCellRendererComponent(JTable table, 
                            Object value, boolean isSelected, 
                            boolean hasFocus, int row, int column) {

            // The superclass call sets the text and default colors on the one reused label but
            // leaves horizontal alignment alone, so each branch below must set an alignment or the
            // previous cell's would carry over.
            super.getTableCellRendererComponent(table, value, isSelected,
            hasFocus, row, column);
            
            String colName = table.getColumnName(column);

            // Count titles are tested first, so a title holding 件数 is right-aligned even if it
            // also held 順位: Google件数 goes right, Google順位 is centered.
            if(colName.contains(KENSU_STR)){
                setHorizontalAlignment(SwingConstants.RIGHT);
            }else if(colName.contains(HENDOU_STR) || colName.contains(JYUNI_STR)){
                setHorizontalAlignment(SwingConstants.CENTER);
            }else{
                setHorizontalAlignment(SwingConstants.LEFT);
            }

            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            } else {
                if(colName.contains(HENDOU_STR) || colName.contains(JYUNI_STR)){
                    //変動列
                    String valueStr = (String)value;
                    // A null cell falls back to black; red is tested before blue, so a value
                    // holding both arrows shows red.
                    if(valueStr == null){
                        setForeground(Color.BLACK);
                    }else if(valueStr.contains(UP_STR) || valueStr.equals(NEW_STR)){
                        //順位アップ
                        setForeground(Color.RED);
                    }else if(valueStr.contains(DOWN_STR)){
                        //順位ダウン
                        setForeground(Color.BLUE);
                    }else if(valueStr.contains("圏外")){
                        //順位：圏外
                        setForeground(Color.DARK_GRAY);
                    }else{
                        setForeground(Color.BLACK);
                    }
                }else{
                    // This stripe is replaced by the engine test below, which sets the background
                    // of every unselected cell.
                    setBackground((row % 2 ==0)? evenColor: table.getBackground());
                }

                // The G or Y prefix matches short titles and the Google or Yahoo substring matches
                // full ones, with Google tested first. Even view rows take the darker shade, so
                // row 0 of Google順位 uses googleBackColor2.
                if(colName.startsWith(G_STR) || colName.contains(GOOGLE_STR)){
                    //Google
                    setBackground((row % 2 ==0)? googleBackColor2 : googleBackColor);
                }else if(colName.startsWith(Y_STR) || colName.contains(YAHOO_STR)){
                    //Yahoo
                    setBackground((row % 2 ==0)? yahooBackColor2 : yahooBackColor);
                }else{
                    //色分けなし
                    setBackground((row % 2 ==0)? evenColor: table.getBackground());
                }
            }
            return this;
    }
    
}
