/*
 * Holds one appraisal item: its id, an item name, a LongWord text, an int AppraiseLevel, and its
 * add date as a string. Every field has a plain setter and getter.
 */
package growing.model;

/**
 * 点评项实体类
 */

public class AppraiseItemModel {

    private String ItemId;
    private String ItemName;
    private String LongWord;
    /**
     * AppraiseLevel accepts any int with no range check, and an item whose level was never set
     * reads 0.
     */
    private int AppraiseLevel;
    private String AddDate;

    public void setItemId(String value) {
        this.ItemId = value;
    }

    public String getItemId() {
        return this.ItemId;
    }

    public void setItemName(String value) {
        this.ItemName = value;
    }

    public String getItemName() {
        return this.ItemName;
    }

    public void setLongWord(String value) {
        this.LongWord = value;
    }

    public String getLongWord() {
        return this.LongWord;
    }

    public void setAppraiseLevel(int value) {
        this.AppraiseLevel = value;
    }

    public int getAppraiseLevel() {
        return this.AppraiseLevel;
    }

    public void setAddDate(String value) {
        this.AddDate = value;
    }

    public String getAddDate() {
        return this.AddDate;
    }

}
