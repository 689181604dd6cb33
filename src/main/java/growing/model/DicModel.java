/*
 * Holds one dictionary entry: an id, a display name, a tag and a selected flag. The class is
 * serializable, so the entry can be written out whole.
 */
package growing.model;

import java.io.Serializable;

/**
 * 字典项
 */
public class DicModel implements Serializable {

    private String Id;
    private String DicName;
    private String Tag;
    /**
     * Sel defaults to false; its getter is named isSel.
     */
    private boolean Sel;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getDicName() {
        return DicName;
    }

    public void setDicName(String DicName) {
        this.DicName = DicName;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public boolean isSel() {
        return Sel;
    }

    public void setSel(boolean Sel) {
        this.Sel = Sel;
    }
}
