/*
 * Paints keyword ranking table cells with even-row striping, right-aligned numbers, blue text for
 * nonzero values in four ranking columns, a hyphen for negative numbers, and a highlight for
 * YouTube links. Columns are matched by comparing each header name with
 * CommonResultModel.getColName.
 */
package scouter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * キーワード結果テーブルのレンダラー
 */
public class KeywordResultTableRenderer extends DefaultTableCellRenderer {
    /**
     * Background for even view rows (0, 2, 4, …) that are not selected; odd rows use the table
     * background.
     */
    private static final Color evenColor = new Color(210, 225, 235); // 青っぽい
    /**
     * Background for column-3 strings that contain "youtube.com".
     */
    private static final Color youtubeColor = new Color(255,150,150);
    private static final String haifun ="-";
    

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                            boolean isSelected, boolean hasFocus,
                                            int row, int column) {
        // super sets the text from value first. The setValue(haifun) calls below then replace that
        // text.
        super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);


        // The header name is compared with the model's names, so the rules follow column names,
        // not view positions.
        String colName=table.getColumnName(column) ;

        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            // Row here is the view row, so striping stays regular after sorting.
            setBackground((row % 2 == 0) ? evenColor : table.getBackground());
        }

        // 数字なら右揃え
        setHorizontalAlignment((value instanceof Number) ?
            javax.swing.SwingConstants.RIGHT :
            javax.swing.SwingConstants.LEFT);


        // Blue text marks columns 3 to 6 when the value is not null, -1 or 0. equals(-1) and
        // equals(0) compare with Integer values, so a Double 0.0 still turns blue.
        if(value!=null && !value.equals(-1) && !value.equals(0) &&
           (colName.equals(CommonResultModel.getColName(4)) ||
            colName.equals(CommonResultModel.getColName(3))||
            colName.equals(CommonResultModel.getColName(6))||
             colName.equals(CommonResultModel.getColName(5))  ) ){
            setForeground(Color.BLUE);
        }

        if(value instanceof Integer){
            // 負の値は'-'で表示
            if((Integer) value<0) this.setValue(haifun);
        }else if(value instanceof Double){
             if((Double) value<0) this.setValue(haifun);
        }else if( value instanceof String){
            // Set after striping and selection, so a matching YouTube cell gets the highlight even
            // when selected.
            if( colName.equals(CommonResultModel.getColName(3))){
                if(((String)value).contains("youtube.com"))
                    setBackground(youtubeColor);
            }
        }
        return this;
    }
}
