/*
 * Holds one meta result entry: keyword, rank, title, URL and base string. The values are set once
 * in the constructor and are read only through getters.
 */
package scouter;

class MetaLine {

    private String key;
    private String title;
    private String base;
    private String url;
    private int rank;

    /**
     * The parameter order differs from the field order: rank comes second and base comes last.
     */
    public MetaLine(String key, int rank, String title, String url, String base) {
        this.key = key;
        this.rank = rank;
        this.title = title;
        this.url = url;
        this.base = base;
    }

    public String getKeyword() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getBase() {
        return base;
    }

    public int getRank() {
        return rank;
    }

    public String getUrl() {
        return url;
    }
}
