/*
 * Renders rank-list cells: alignment follows the column title, and text color follows the cell
 * value unless the row's ID has a mark color. Unselected backgrounds are striped by view row and
 * tinted by search engine. Unlike ImportTableRenderer, the value-based text colors apply to every
 * column, not only rank and change columns.
 */
package brisalia;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class ListTableRenderer extends DefaultTableCellRenderer{
    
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

            super.getTableCellRendererComponent(table, value, isSelected,
            hasFocus, row, column);

            String colName = table.getColumnName(column);
            
            // Alignment is set in every case because the reused label keeps it between cells:
            // G件数(PC) is right-aligned and G変動(ｽﾏﾎ) is centered.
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
                // These tests run on every column, so any cell text containing ↑ or equal to New
                // turns red, not only change cells.
                String valueStr = (String)value;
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
                
                //行色の設定
                int modelRow = table.getRowSorter().convertRowIndexToModel(row);
                Color markColor = RankingMainFrame.colorListModel.getColorFromId(
                        (String)table.getModel().getValueAt(modelRow, ListTableModel.LIST_ID_COL));
                // A mark color other than black overrides the value color, so a marked row shows
                // its mark even on ↑ or ↓ cells; a null or black mark keeps the value color.
                if(markColor != null && !markColor.equals(Color.BLACK)){
                    setForeground(markColor);
                }

                // Stripes follow the view row so they still alternate after sorting; the engine
                // test below sets the final background, with Google tested first, so even row 0 of
                // Y順位(PC) gets yahooBackColor2.
                setBackground((row % 2 ==0)? evenColor: table.getBackground());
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
