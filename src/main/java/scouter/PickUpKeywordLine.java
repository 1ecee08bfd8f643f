package scouter;

/**
 * PickUpKeywordLine -> 拾い上げキーワード一覧の1行分
 */
public class PickUpKeywordLine {

    private String key;
    private String option;

    public PickUpKeywordLine(String key, String option) {
        // Full-width spaces become plain spaces before the trim, so none remain at either end.
        this.key    = key.replaceAll("　", " ").trim();
        this.option = option;
    }


    public String getKey() {
        return key;
    }


    public String getOption() {
        return option;
    }

}
