/*
 * Row record for the link table, holding a URL, the base URL it was listed under, and a label such
 * as internal or external link.
 */
package scouter;

class ToLinkLine {

    private String url;
    private String base;
    private String option;

    /**
     * コンストラクタ
     */
    public ToLinkLine(String url, String base, String option)
    {
        this.url = url;
        this.base = base;
        this.option = option;
    }

    public String getUrl() {
        return url;
    }

    public String getBase() {
        return base;
    }

    public String getOption() {
        return option;
    }
}
