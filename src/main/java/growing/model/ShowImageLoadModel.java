/*
 * Single int IsShow flag with accessors and no range check.
 */
package growing.model;

/**
 * 作品图片加载显示通知
 */
public class ShowImageLoadModel {

    private int IsShow;

    public int getIsShow() {
        return IsShow;
    }

    public void setIsShow(int IsShow) {
        this.IsShow = IsShow;
    }
}
