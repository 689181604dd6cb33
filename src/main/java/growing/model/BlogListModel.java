/*
 * Describes one row of a blog list: id, title, cover, add time, author id, name and header photo,
 * plus view, like and comment counts. All are exposed through plain accessors with no derived
 * values.
 */
package growing.model;

public class BlogListModel {

    private String Id;
    private String Title;
    private String CoverImg;
    /**
     * AddTime is a String, so its format comes from whoever sets it and it is returned as is.
     */
    private String AddTime;
    /**
     * The counts default to 0 until set and are not validated, so negative values pass through
     * unchanged.
     */
    private int ViewNum;
    private String AdderId;
    private String AdderName;
    private String HeaderPhoto;
    /**
     * GoodNum and CommentNum are ints, so they cannot hold a count above Integer.MAX_VALUE.
     */
    private int GoodNum;
    private int CommentNum;

    public void setId(String id) {
        Id = id;
    }

    public String getId() {
        return Id;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTitle() {
        return Title;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setViewNum(int viewNum) {
        ViewNum = viewNum;
    }

    public int getViewNum() {
        return ViewNum;
    }

    public void setAdderId(String adderId) {
        AdderId = adderId;
    }

    public String getAdderId() {
        return AdderId;
    }

    public void setAdderName(String adderName) {
        AdderName = adderName;
    }

    public String getAdderName() {
        return AdderName;
    }

    public void setHeaderPhoto(String headerPhoto) {
        HeaderPhoto = headerPhoto;
    }

    public String getHeaderPhoto() {
        return HeaderPhoto;
    }

    public void setGoodNum(int goodNum) {
        GoodNum = goodNum;
    }

    public int getGoodNum() {
        return GoodNum;
    }

    public void setCommentNum(int commentNum) {
        CommentNum = commentNum;
    }

    public int getCommentNum() {
        return CommentNum;
    }
}
