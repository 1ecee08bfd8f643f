/*
 * Holds one entry of a name list, a name, an int count and a mark color, all set once by the
 * constructor; the mark may be null.
 */
package brisalia;

import java.awt.Color;

/**
 * 名前一覧の一行管理クラス
 */
public class NameLine {
    
    private String name = "";
    private int count = 0;
    private Color mark = null;
    
    public NameLine(String name, int count, Color mark){
        this.name = name;
        this.count = count;
        this.mark = mark;
    }
    
    public String getName(){
        return name;
    }
    
    public int getCount(){
        return count;
    }
    
    public Color getMark(){
        return mark;
    }

}
