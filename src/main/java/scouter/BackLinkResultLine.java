/*
 * Holds one backlink result with no setters: the keyword and rank it came from, the linking page's
 * title, URL and domain, link and domain counts, authority scores, an analysis date and a per-page
 * map. BackLinkResultModel.addLine reads every getter except getBase to fill one table row and
 * keeps the map beside it.
 */
package scouter;

import java.util.HashMap;

public class BackLinkResultLine {

    private int rank;
    private int base;

    /**
     * Shown as "Links"; bl is "External Links", inLink "Internal Links", outLink "To Outside
     * Links".
     */
    private int blAll;
    private int bl;
    private int inLink;
    private int outLink;

    /**
     * Shown as "Domain Links" and "Domain Pages".
     */
    private int domainBl;
    private int domainPage;

    /**
     * Shown as "Page Authority" and "Domain Authority".
     */
    private int pa;
    private int da;

    private String keyword;
    private String title;
    private String url;
    private String domain;
    private String analyzeDate;
    private String pr;

    /**
     * The caller's map is stored by reference, so later changes to it show through getPageHT.
     */
    private HashMap pageHT = null;

    /**
     * Argument order follows the model's column order, with the page map last.
     */
    public BackLinkResultLine(String keyword, int rank, String title, String url,
            String domain, int blAll, int bl, int inLink, int outLink, int domainBl, int domainPage,
            int pa, int da, String analyzeDate, HashMap pageHT) {
        this.keyword = keyword;
        this.rank = rank;
        this.title = title;
        this.url = url;
        this.domain = domain;


        this.blAll = blAll;
        this.bl = bl;
        this.inLink = inLink;
        this.outLink = outLink;

        this.domainBl = domainBl;
        this.domainPage = domainPage;

        this.pa = pa;
        this.da = da;

        this.analyzeDate = analyzeDate;

        this.pageHT = pageHT;
    }



    public int getOutLink() {
        return outLink;
    }

    public String getAnalyzeDate() {
        return analyzeDate;
    }



    public int getBase() {
        return base;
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

    public int getDomainBl() {
        return domainBl;
    }

    public int getDomainPage() {
        return domainPage;
    }

    public int getDa() {
        return da;
    }

    public int getPa() {
        return pa;
    }

    public int getInLink() {
        return inLink;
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


}
