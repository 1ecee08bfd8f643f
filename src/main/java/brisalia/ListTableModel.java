/*
 * Serves the main rank list as a read-only 29-column Swing table model whose titles, types and
 * editability come from a fixed descriptor array, with int constants naming each position. Rows
 * come in as ListLine arrays through addLine, and the typed getters read single cells back by
 * model row. ListTableRenderer uses the same titles to align and color cells, and it reads the ID
 * column to pick a row's mark color.
 */
package brisalia;

import javax.swing.table.DefaultTableModel;

public class ListTableModel extends DefaultTableModel {
    
    //列数
    public static final int colCount = 29;
    
    //列位置定義
    public static final int LIST_ID_COL = 0;
    public static final int LIST_SITE_NAME_COL  = 1;
    public static final int LIST_SITE_URL_COL = 2;
    public static final int LIST_KEYWORD_COL = 3;
    public static final int LIST_TYPE_TAG_COL = 4;
    public static final int LIST_GROUP_COL = 5;
    public static final int LIST_START_COL = 6;
    public static final int LIST_UPDATE_COL = 7;
    public static final int LIST_GOOGLE_RANK = 8;
    public static final int LIST_GOOGLE_CHANGE = 9;
    public static final int LIST_GOOGLE_COUNT = 10;
    public static final int LIST_GOOGLE_HIT_URL = 11; 
    public static final int LIST_GOOGLE_HIT_TITLE = 12; 
    public static final int LIST_GOOGLE_HIT_SNIPPET = 13; 
    public static final int LIST_GOOGLE_HIT_CACHE = 14; 
    public static final int LIST_GOOGLE_RANK_SP  = 15; 
    public static final int LIST_GOOGLE_CHANGE_SP  = 16;
    public static final int LIST_GOOGLE_SABUN  = 17;
    public static final int LIST_GOOGLE_SP_TAIOU  = 18; 
    public static final int LIST_YAHOO_RANK = 19;
    public static final int LIST_YAHOO_CHANGE = 20;
    public static final int LIST_YAHOO_COUNT = 21;
    public static final int LIST_YAHOO_HIT_URL = 22;
    public static final int LIST_YAHOO_HIT_TITLE = 23; 
    public static final int LIST_YAHOO_HIT_SNIPPET = 24; 
    public static final int LIST_YAHOO_HIT_CACHE = 25;
    public static final int LIST_YAHOO_RANK_SP = 26;
    public static final int LIST_YAHOO_CHANGE_SP = 27;
    public static final int LIST_YAHOO_SABUN = 28;

    //列タイトル定義
    public static final String KEYWORD_ID = "ID";
    public static final String KEYWORD_SITE_NAME = "サイト名";
    public static final String KEYWORD_SITE_URL = "サイトURL";
    public static final String KEYWORD_SITE_KEYWORD = "検索ワード";
    public static final String KEYWORD_TYPE_TAG = "タグ";
    public static final String KEYWORD_GROUP = "グループ";
    public static final String KEYWORD_START_DATE = "作成日";
    public static final String KEYWORD_UPDATE_DATE = "更新日";
    /**
     * Titles matter beyond display: ListTableRenderer aligns by them, right for 件数 and centered
     * for 順位 or 変動, and a leading G or Y selects the Google or Yahoo tint.
     */
    public static final String KEYWORD_GOOGLE_RANK = "G順位(PC)";
    public static final String KEYWORD_GOOGLE_CHANGE = "G変動(PC)";
    public static final String KEYWORD_GOOGLE_COUNT = "G件数(PC)";
    public static final String KEYWORD_GOOGLE_HIT_URL = "GヒットURL";
    public static final String KEYWORD_GOOGLE_HIT_TITLE = "Gヒットタイトル";
    public static final String KEYWORD_GOOGLE_HIT_SNIPPET = "Gヒットスペニット";
    public static final String KEYWORD_GOOGLE_HIT_CACHE = "Gキャッシュ";
    public static final String KEYWORD_GOOGLE_CHANGE_SP = "G変動(ｽﾏﾎ)";
    public static final String KEYWORD_GOOGLE_RANK_SP = "G順位(ｽﾏﾎ)";
    public static final String KEYWORD_GOOGLE_SABUN = "G順位差";
    public static final String KEYWORD_GOOGLE_SP_TAIOU = "Gｽﾏﾎ対応";
    public static final String KEYWORD_YAHOO_RANK = "Y順位(PC)";
    public static final String KEYWORD_YAHOO_CHANGE = "Y変動(PC)";
    public static final String KEYWORD_YAHOO_COUNT = "Y件数(PC)";
    public static final String KEYWORD_YAHOO_HIT_URL = "YヒットURL";
    public static final String KEYWORD_YAHOO_HIT_TITLE = "Yヒットタイトル";
    public static final String KEYWORD_YAHOO_HIT_SNIPPET = "Yヒットスペニット";
    public static final String KEYWORD_YAHOO_HIT_CACHE = "Yキャッシュ";
    public static final String KEYWORD_YAHOO_RANK_SP = "Y順位(ｽﾏﾎ)";
    public static final String KEYWORD_YAHOO_CHANGE_SP = "Y変動(ｽﾏﾎ)";
    public static final String KEYWORD_YAHOO_SABUN = "Y順位差";
    
    // 各行にセットする列の定義(位置,行名,データタイプ,編集可能か)
    static final ColumnContext []columnArray = {
             new ColumnContext(KEYWORD_ID,String.class,false)    // 0
             ,new ColumnContext(KEYWORD_SITE_NAME,String.class,false)    // 1
             ,new ColumnContext(KEYWORD_SITE_URL,String.class,false),    // 2
             new ColumnContext(KEYWORD_SITE_KEYWORD,String.class,false),    // 3
             new ColumnContext(KEYWORD_TYPE_TAG,String.class,false),    // 4
             new ColumnContext(KEYWORD_GROUP,String.class,false),    // 5
             new ColumnContext(KEYWORD_START_DATE,String.class,false),    // 6
             new ColumnContext(KEYWORD_UPDATE_DATE,String.class,false),    // 7
             new ColumnContext(KEYWORD_GOOGLE_RANK,String.class,false),    // 8
             new ColumnContext(KEYWORD_GOOGLE_CHANGE,String.class,false),    // 9
             new ColumnContext(KEYWORD_GOOGLE_COUNT,String.class,false),    // 10
             new ColumnContext(KEYWORD_GOOGLE_HIT_URL,String.class,false),    // 11             
             new ColumnContext(KEYWORD_GOOGLE_HIT_TITLE,String.class,false),    // 12
             new ColumnContext(KEYWORD_GOOGLE_HIT_SNIPPET,String.class,false),    // 13
             new ColumnContext(KEYWORD_GOOGLE_HIT_CACHE,String.class,false),    // 14
             new ColumnContext(KEYWORD_GOOGLE_RANK_SP,String.class,false),    // 15
             new ColumnContext(KEYWORD_GOOGLE_CHANGE_SP,String.class,false),    // 16
             new ColumnContext(KEYWORD_GOOGLE_SABUN,String.class,false),    // 17
             new ColumnContext(KEYWORD_GOOGLE_SP_TAIOU,String.class,false),    // 18
             new ColumnContext(KEYWORD_YAHOO_RANK,String.class,false),    // 19
             new ColumnContext(KEYWORD_YAHOO_CHANGE,String.class,false),    // 20
             new ColumnContext(KEYWORD_YAHOO_COUNT,String.class,false),    // 21
             new ColumnContext(KEYWORD_YAHOO_HIT_URL,String.class,false),    // 22
             new ColumnContext(KEYWORD_YAHOO_HIT_TITLE,String.class,false),    // 23
             new ColumnContext(KEYWORD_YAHOO_HIT_SNIPPET,String.class,false),    // 24
             new ColumnContext(KEYWORD_YAHOO_HIT_CACHE,String.class,false),    // 25
             new ColumnContext(KEYWORD_YAHOO_RANK_SP,String.class,false),    // 26
             new ColumnContext(KEYWORD_YAHOO_CHANGE_SP,String.class,false),    // 27
             new ColumnContext(KEYWORD_YAHOO_SABUN,String.class,false)    // 28
    };

    //行を追加
    void addLine(ListLine line){
        // DefaultTableModel sizes the inserted row to getColumnCount(), here 29, so a shorter
        // ListLine array leaves null cells at the end.
        super.addRow(line.getObjectArrayList());
    }
    
    //セル編集可能の設定
    @Override
    public boolean isCellEditable(int row, int col){
        // Every descriptor holds false, so no cell can be edited in place; col is a model column
        // index.
        return columnArray[col].isEditable;
    }

    //データタイプの設定
    @Override
    public Class getColumnClass(int modelIndex) {
        // Every column reports String, so a default TableRowSorter without custom comparators
        // orders ranks as text, e.g. 10 before 9.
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
        /**
         * Immutable descriptor for one column; its fields are final and set once when the class
         * loads.
         */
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
            if(columnArray[i].columnName.equals(colName)){
                index = i;  
                break;
            }
        }
        
        return index;       
    }

    // IDを取得する(常にModelRow渡し)
    public String getIdFromRow(int modelRow){
        return (String)getValueAt(modelRow,LIST_ID_COL);
    }

    // サイト名を取得する(常にModelRow渡し)
    public String getSiteNameFromRow(int modelRow){
        return (String)getValueAt(modelRow,LIST_SITE_NAME_COL);
    }

    // キーワードを取得する(常にModelRow渡し)
    public String getKeywordFromRow(int modelRow){
        return (String)getValueAt(modelRow,LIST_KEYWORD_COL);
    }
    
    // URLを取得する(常にModelRow渡し)
    public String getSiteURLFromRow(int modelRow){
        return (String)getValueAt(modelRow,LIST_SITE_URL_COL);
    }
    
    // 更新日を取得する
    public String getUpdateFromRow(int modelRow){
        // Like the other getters, this returns null for an empty cell, such as one padded when a
        // row came from a shorter array.
        return (String)getValueAt(modelRow,LIST_UPDATE_COL);
    }
    
    // Google順位(PC)を取得する
    public String getGoogleRankFromRow(int modelRow){
        // The rank getters return the raw cell text, not a number; any parsing is left to the
        // caller.
        return (String)getValueAt(modelRow,LIST_GOOGLE_RANK);
    }

    // Yahoo順位(PC)を取得する
    public String getYahooRankFromRow(int modelRow){
        return (String)getValueAt(modelRow,LIST_YAHOO_RANK);
    }

    // Google順位(SP)を取得する
    public String getGoogleRankSPFromRow(int modelRow){
        return (String)getValueAt(modelRow,LIST_GOOGLE_RANK_SP);
    }
    
    // Yahoo順位(SP)を取得する
    public String getYahooRankSPFromRow(int modelRow){
        return (String)getValueAt(modelRow,LIST_YAHOO_RANK_SP);
    }
    
    // グループを取得する
    public String getGroupFromRow(int modelRow){
        return (String)getValueAt(modelRow,LIST_GROUP_COL);
    }
    
    // タグを取得する
    public String getTagFromRow(int modelRow){
        return (String)getValueAt(modelRow,LIST_TYPE_TAG_COL);
    }
    
}
