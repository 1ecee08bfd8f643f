/*
 * Table model of groups with five fixed, read-only columns, plus helpers that read typed values
 * back out and turn a member list into one string and back. Rows enter through addLine or
 * insertLine from a GroupLine, whose fields fill NAME_COL through MEMBER_COL in order. The getters
 * cast cells back to the classes listed in columnArray. The DAY constants are the hindo labels
 * that getHindoIntFromRow converts into a day count.
 */
package brisalia;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

/**
 * Five columns; addLine and insertLine fill all five, MEMBER_COL with the line's member list.
 */
public class GroupNameModel extends DefaultTableModel {

    /**
     * Both add methods synchronize on the model instance, so an append and an insert cannot
     * interleave with each other.
     */
    synchronized void addLine(GroupLine line){
        Object obj[] = {line.getName(),line.getCount(),line.getHindo(),line.getMark(),line.getMember()};
        super.addRow(obj);
    }
    synchronized void insertLine(GroupLine line,int index){
        Object obj[] = {line.getName(),line.getCount(),line.getHindo(),line.getMark(),line.getMember()};
        super.insertRow(index,obj);
    }

    @Override
        public boolean isCellEditable(int row, int col) {
            return columnArray[col].isEditable;
        }

        @Override
            public Class getColumnClass(int modelIndex) {
            return columnArray[modelIndex].columnClass;
        }

        @Override
            public int getColumnCount() {
            return columnArray.length;
        }

        @Override
            public String getColumnName(int modelIndex) {
            return columnArray[modelIndex].columnName;
        }
        final static public int NAME_COL = 0;
        final static public int COUNT_COL = 1;
        final static public int HINDO_COL = 2;
        final static public int MARK_COL = 3;
        final static public int MEMBER_COL = 4;
        final static public String DAY1_STR = "毎日";
        final static public String DAY2_STR = "2日";
        final static public String DAY5_STR = "5日";
        final static public String DAY10_STR = "10日";
        final static public String DAY15_STR = "15日";
        final static public String DAY30_STR = "30日";
        
        private static class ColumnContext{

            public ColumnContext(String columnName, Class columnClass,boolean isEditable){
                this.columnName = columnName;
                this.columnClass = columnClass;
                this.isEditable = isEditable;
            }

            public final String columnName;
            public final Class columnClass;
            public final boolean isEditable;
        }

        private static final ColumnContext[] columnArray = {
            //1
            new ColumnContext("グループ名",String.class,false),
            //2
            new ColumnContext("登録数",Integer.class,false),
            //3
            new ColumnContext("頻度",String.class,false),
            //4
            new ColumnContext("mark",Color.class,false),
            //5
            new ColumnContext("member",ArrayList.class,false)
            };     
        
    public String getGroupNameFromRow(int modelRow){
        return (String)getValueAt(modelRow,NAME_COL);
    }
    public ArrayList<String> getMemberFromRow(int modelRow){
        return (ArrayList<String>)getValueAt(modelRow,MEMBER_COL);
    }
    /**
     * Returns 1 for DAY1_STR; otherwise it parses the text before the first day marker, so
     * DAY15_STR gives "15" and thus 15. Text that does not parse, or has no marker (indexOf -1
     * makes substring throw), falls back to 1. The cell must hold a non-null String.
     */
    public int getHindoIntFromRow(int modelRow){
        int ret = 1;
        
        String value = (String)getValueAt(modelRow,HINDO_COL);
        if(value.equals(DAY1_STR)) return 1;
        
        // "N日" の数値部分を取り出す
        try{
            ret = Integer.parseInt(value.substring(0,value.indexOf("日")));
        } catch(Exception e){
            ret = 1;
        }
        
        return ret;
    }
    public Color getColorFromRow(int modelRow){
        return (Color)getValueAt(modelRow,MARK_COL);
    }
    final static private String SEP_STR = "<#SEP>";
    /**
     * Appends SEP_STR after every member, so [a, b] becomes "a<#SEP>b<#SEP>" and an empty list
     * becomes an empty string.
     */
    public static String convertMemberFromArray(ArrayList<String> members){
        StringBuilder line = new StringBuilder();
        for(String member:members){
            line.append(member).append(SEP_STR);
        }
        return line.toString();
    }
    /**
     * split reads SEP_STR as a regex whose characters are all literal, and it drops trailing empty
     * strings, so the final separator left by convertMemberFromArray disappears. An empty input
     * yields a one-element list holding an empty string. Copying into a new ArrayList makes the
     * result resizable.
     */
    public static ArrayList<String> convertMemberFromStr(String memberStr){
        String[] parts = memberStr.split(SEP_STR);
        return new ArrayList<>(Arrays.asList(parts));
    }
}
