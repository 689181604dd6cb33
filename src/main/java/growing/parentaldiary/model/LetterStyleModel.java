/*
 * Pairs a style path string with a selection flag. It is Serializable so it can be passed whole,
 * and toString prints both fields, as in LetterStyleModel{stylePath='x', isSelect=true}.
 */
package growing.parentaldiary.model;

import java.io.Serializable;

public class LetterStyleModel implements Serializable {

    private String stylePath;
    private boolean isSelect;

    public LetterStyleModel(String stylePath, boolean isSelect) {
        this.stylePath = stylePath;
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        return "LetterStyleModel{" +
                "stylePath='" + stylePath + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

    public String getStylePath() {
        return stylePath;
    }

    public void setStylePath(String stylePath) {
        this.stylePath = stylePath;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The setter is named setSelect but writes the isSelect field.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
