/*
 * Holds one import row as a fixed nine-slot String array, filled by position from an array or
 * list, or by named fields at ImportTableModel's column indexes.
 */
package brisalia;

import java.util.ArrayList;

public class ImportLine {

    /**
     * Copies elements in order. The input must have at most nine entries or arraycopy throws, and
     * slots past its length stay null.
     */
    public ImportLine(String[] data) {
        int max = data.length;
        System.arraycopy(data, 0, this.data, 0, max);
    }

    public ImportLine(String name, String url, String keyword, String update,
            String grank, String gcount, String yrank, String ycount,String grank_sp) {
        data[ImportTableModel.NAME_COL] = name;
        data[ImportTableModel.URL_COL] = url;
        data[ImportTableModel.KEYWORD_COL] = keyword;
        data[ImportTableModel.UPDATE_COL] = update;
        data[ImportTableModel.GOOGLE_RANK] = grank;
        data[ImportTableModel.GOOGLE_COUNT] = gcount;
        data[ImportTableModel.YAHOO_RANK] = yrank;
        data[ImportTableModel.YAHOO_COUNT] = ycount;
        data[ImportTableModel.GOOGLE_RANK_SP] = grank_sp;
    }
    
    /**
     * An element that is not a String raises a ClassCastException, which is caught, and that slot
     * is left holding an empty string.
     */
    public ImportLine(ArrayList dataArrayList) {
        int max = dataArrayList.size();
        for(int i=0;i<max;i++){
            try {
                data[i] = (String) dataArrayList.get(i);
            } catch(Exception e){
                data[i] = "";
            }
        }
    }

    public Object[] getObjectArrayList() {
        return data;
    }
    /**
     * An index outside 0 to 8 returns an empty string, while an unfilled slot returns null.
     */
    public String getValue(int index){
        String ret = "";
        try {
            ret = data[index];
        } catch(Exception ex){
            
        }
        return ret;
    }
    private String[] data = new String[9];
}
