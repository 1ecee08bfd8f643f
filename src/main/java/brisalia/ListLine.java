/*
 * Holds one rank-list row as a fixed array of ListTableModel.colCount strings, copied from the
 * constructor's input.
 */
package brisalia;

/**
 * 順位リスト一行管理クラス
 */
public class ListLine {

    private final String [] data = new String[ListTableModel.colCount];
    
    public ListLine(String [] data){
        
        int max = data.length;
        System.arraycopy(data,0,this.data,0,max);
        
    }
    
    public String[] getObjectArrayList(){
        return data;
    }
    
    public String getValue(int index){
        String ret = "";
        try{
            // An index out of range yields "", but a slot in range that was never filled yields
            // null.
            ret = data[index];
        }catch(Exception e){
            
        }
        return ret;
    }
}
