/*
 * Holds a nickname and a boolean selection flag, read through getIsSelect and written through
 * setSelect.
 */
package growing.model;

/**
 * 关联人称呼
 */
public class RelatedPersonModel {

    private String NickName;
    private boolean IsSelect;

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public boolean getIsSelect() {
        return IsSelect;
    }

    public void setSelect(boolean IsSelect) {
        this.IsSelect = IsSelect;
    }
}
