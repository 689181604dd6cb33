/*
 * Single int PageType with accessors; its values are not checked here.
 */
package growing.model;

/**
 * 纪念册页类型通知
 */
public class YearBookPageModel {

    private int PageType;

    public int getPageType() {
        return PageType;
    }

    public void setPageType(int PageType) {
        this.PageType = PageType;
    }
}
