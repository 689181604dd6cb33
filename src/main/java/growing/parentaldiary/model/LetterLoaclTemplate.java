/*
 * Groups the three drawable resource ids for one letter background, top, middle and bottom, as
 * read by changeRes in the template fragment.
 */
package growing.parentaldiary.model;

import android.support.annotation.DrawableRes;

public class LetterLoaclTemplate {


    @DrawableRes
    private int styleTop;

    @DrawableRes
    private int styleConter;

    @DrawableRes
    private int styleBottom;

    /**
     * Setters exist, but an instance is fully usable straight from the constructor.
     */
    public LetterLoaclTemplate(@DrawableRes int styleTop, @DrawableRes int styleConter, @DrawableRes int styleBottom) {
        this.styleTop = styleTop;
        this.styleConter = styleConter;
        this.styleBottom = styleBottom;
    }

    public int getStyleTop() {
        return styleTop;
    }

    public void setStyleTop(@DrawableRes int styleTop) {
        this.styleTop = styleTop;
    }

    public int getStyleConter() {
        return styleConter;
    }

    public void setStyleConter(@DrawableRes int styleConter) {
        this.styleConter = styleConter;
    }

    public int getStyleBottom() {
        return styleBottom;
    }

    public void setStyleBottom(@DrawableRes int styleBottom) {
        this.styleBottom = styleBottom;
    }
}
