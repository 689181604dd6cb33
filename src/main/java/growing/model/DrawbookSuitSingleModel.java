/*
 * Plain holder for one picture book within a set: an id, a name and a cover image path, each a
 * String that its setter stores and its getter returns unchanged.
 */
package growing.model;

/**
 * 套装中的单本绘本
 */
public class DrawbookSuitSingleModel {

    private String SingleId;
    private String SingleName;
    private String CoverImg;

    public String getSingleId() {
        return SingleId;
    }

    public void setSingleId(String SingleId) {
        this.SingleId = SingleId;
    }

    public String getSingleName() {
        return SingleName;
    }

    public void setSingleName(String SingleName) {
        this.SingleName = SingleName;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }
}
