package scouter;

/**
 * PickUpKeywordLine -> 拾い上げキーワード一覧の1行分
 */
public class PickUpKeywordLine {

    private String key;
    private String option;

    public PickUpKeywordLine(String key, String option) {
        // Trim runs before full-width spaces become plain spaces, so full-width spaces at either
        // end remain.
        this.key    = key.trim().replaceAll("　", " ");
        this.option = option;
    }


    public String getKey() {
        return key;
    }


    public String getOption() {
        return option;
    }

}
