/*
 * Read-only holder for one group: name, count, hindo label, mark color and member list, which
 * GroupNameModel puts into its five columns in that order. The member list reference is stored and
 * returned as given.
 */
package brisalia;

import java.awt.Color;
import java.util.ArrayList;

/**
 * One group entry.
 */
public class GroupLine {
	private String name = "";
	private int count = 0;
	private String hindo = "";
	private Color mark = null;
	private ArrayList member = null;
	public GroupLine(String name, int count, String hindo, Color mark, ArrayList<String> member){
		this.name = name;
		this.count = count;
		this.mark = mark;
		this.hindo = hindo;
		this.member = member;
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
	public String getHindo(){
		return hindo;
	}
	public ArrayList getMember(){
		return member;
	}

}
