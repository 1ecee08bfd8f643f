/*
 * Presents imported ranking rows as a read-only nine-column Swing table model. Column names, types
 * and editability come from one fixed array of descriptors instead of DefaultTableModel's own
 * column list. The int constants are positions in that array and the title strings are its names,
 * so getColIndexFromName maps a title back to the same position. Rows arrive through addLine, and
 * ImportTableRenderer picks alignment and colors from these same titles.
 */
package brisalia;

import javax.swing.table.DefaultTableModel;

public class ImportTableModel extends DefaultTableModel {
    
    //列位置定義
    public static final int NAME_COL = 0;
    public static final int URL_COL = 1;
    public static final int KEYWORD_COL = 2;
    public static final int UPDATE_COL = 3;
    public static final int GOOGLE_RANK = 4;
    public static final int GOOGLE_COUNT = 5;
    public static final int YAHOO_RANK = 6;
    public static final int YAHOO_COUNT = 7;
    public static final int GOOGLE_RANK_SP = 8;
    
    //列タイトル定義
    public static final String KEYWORD_SITE_NAME = "サイト名";
    public static final String KEYWORD_SITE_URL = "サイトURL";
    public static final String KEYWORD_SITE_KEYWORD = "検索語";
    public static final String KEYWORD_UPDATE_DATE = "チェック日";
    public static final String KEYWORD_GOOGLE_RANK = "Google順位";
    public static final String KEYWORD_GOOGLE_COUNT = "Google件数";
    public static final String KEYWORD_YAHOO_RANK = "Yahoo順位";
    public static final String KEYWORD_YAHOO_COUNT = "Yahoo件数";
    public static final String KEYWORD_GOOGLE_RANK_SP = "Google(スマートフォン)";
    
    // 各行にセットする列の定義(位置,行名,データタイプ,編集可能か)
    private static final ColumnContext []columnArray = {
               new ColumnContext(KEYWORD_SITE_NAME,String.class,false)    // 0
             , new ColumnContext(KEYWORD_SITE_URL,String.class,false)    // 1
             , new ColumnContext(KEYWORD_SITE_KEYWORD,String.class,false)    // 2
             , new ColumnContext(KEYWORD_UPDATE_DATE,String.class,false)    // 3
             , new ColumnContext(KEYWORD_GOOGLE_RANK,String.class,false)    // 4
             , new ColumnContext(KEYWORD_GOOGLE_COUNT,String.class,false)    // 5
             , new ColumnContext(KEYWORD_YAHOO_RANK,String.class,false)    // 6
             , new ColumnContext(KEYWORD_YAHOO_COUNT,String.class,false)    // 7
             , new ColumnContext(KEYWORD_GOOGLE_RANK_SP,String.class,false)    // 8
            };

    //行を追加
    void addLine(ImportLine line){
        // DefaultTableModel sizes each inserted row to getColumnCount(), so a shorter array is
        // padded with nulls and a longer one is cut to nine cells.
        super.addRow(line.getObjectArrayList());
    }
    
    //セル編集可能の設定
    @Override
    public boolean isCellEditable(int row, int col){
        // Every descriptor is built with false, so all cells are read-only; col must be a model
        // index from 0 to 8.
        return columnArray[col].isEditable;
    }

    //データタイプの設定
    @Override
    public Class getColumnClass(int modelIndex) {
        return columnArray[modelIndex].columnClass;
    }

    //列数を返す
   @Override
    public int getColumnCount() {
        return columnArray.length;
    }

    //列名を返す
    @Override
    public String getColumnName(int modelIndex) {
        return columnArray[modelIndex].columnName;
    }
    
    //列定義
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
    
    //列名から列位置を取得
    public static int getColIndexFromName(String colName){
        int index = -1;
        int imax = columnArray.length;
        for(int i = 0; i < imax; i++){
            // The match is exact and case-sensitive, and the first hit wins: サイトURL gives 1, while
            // an unknown title leaves -1.
            if(columnArray[i].columnName.equals(colName)){
                index = i;  
                break;
            }
        }
        
        return index;       
    }
    
}
