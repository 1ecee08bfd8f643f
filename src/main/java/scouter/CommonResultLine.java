/*
 * Holds one search-result row: keyword, rank, title, URL, domain, several integer link and
 * authority figures, in-title, sp and other strings, an analysis date and a page map. The
 * constructor sets every field and the getters return them unchanged.
 */
package scouter;

import java.util.HashMap;

public class CommonResultLine {
    
    private final int rank;
    private final int blAll;
    private final int bl;
    private final int pa;
    private final int da;
    private final int mozRank;
    private final String keyword;
    private final String title;
    private final String url;
    private final String domain;
    
    private final String inTitle;
    private final String analyzeDate;
    private final String sp;
    private final String other;
    
    /**
     * Not final and has no setter, so only the constructor sets it; getPageHT returns this same
     * map reference, so changes made through it show up in every holder of the map.
     */
    private HashMap pageHT = null;
    
    /**
     * コンストラクタ
     */
    public CommonResultLine(String keyword, int rank, String title, String url, String domain,int blAll,int bl,int mozRank, int pa, int da, String inTitle, String sp, String other, String analyzeDate, HashMap pageHT) {
        // The parameter order is not the field order: sp comes after inTitle in the signature, so
        // callers must follow the signature's order.
        this.keyword = keyword;
        this.rank = rank;
        this.title = title;
        this.url = url;
        this.domain = domain;
        this.blAll = blAll;
        this.bl = bl;
        this.sp = sp;
        this.mozRank = mozRank;
        this.pa = pa;
        this.da = da;
        this.inTitle = inTitle;
        this.other = other;
        this.analyzeDate = analyzeDate;
        this.pageHT = pageHT;
    }


    public String getOther() {
        return other;
    }


    public String getAnalyzeDate() {
        return analyzeDate;
    }


    public int getBl() {
        return bl;
    }


    public int getBlAll() {
        return blAll;
    }


    public String getDomain() {
        return domain;
    }


    public int getDa() {
        return da;
    }


    public int getPa() {
        return pa;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getRank() {
        return rank;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public HashMap getPageHT() {
        return pageHT;
    }

    /**
     * @return the mozRank
     */
    public int getMozRank() {
        return mozRank;
    }

    /**
     * @return the inTitle
     */
    public String getInTitle() {
        return inTitle;
    }

    /**
     * @return the sp
     */
    public String getSp() {
        return sp;
    }

    
}
