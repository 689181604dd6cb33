/*
 * Holds one page's file address as a string, null until set.
 */
package growing.model;

/**
 * 绘本页
 */
public class BookPageModel {

    private String FileUrl;

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String FileUrl) {
        this.FileUrl = FileUrl;
    }
}
