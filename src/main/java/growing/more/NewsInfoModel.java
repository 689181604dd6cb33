/*
 * Serializable holder for one news item: id, title, active date, cover image, summary, style,
 * view, comment and like counts, a like flag, a link and a share flag, each with a plain getter
 * and setter and no checks.
 */
package growing.more;

import java.io.Serializable;

/**
 * Being Serializable lets an instance go into an Intent extra or Bundle.
 */
public class NewsInfoModel implements Serializable {

    private String NewsId;

    private String Title;

    /**
     * Kept as a String; nothing here parses or checks the format.
     */
    private String ActiveDate;

    private String CoverImg;

    private String Summary;

    private int NewsStyle;

    private int ViewNum;

    private int CommentNum;

    private int GoodNum;

    /**
     * Stored as an int rather than a boolean; no range is enforced.
     */
    private int IsGood;

    private String NewsUrl;

    private boolean IsAllowShare;//是否允许转发

    /**
     * Accessor names drop the "Is" prefix that the field carries.
     */
    public boolean isAllowShare() {
        return IsAllowShare;
    }

    public void setAllowShare(boolean isAllowShare) {
        this.IsAllowShare = isAllowShare;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String NewsId) {
        this.NewsId = NewsId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public int getNewsStyle() {
        return NewsStyle;
    }

    public void setNewsStyle(int NewsStyle) {
        this.NewsStyle = NewsStyle;
    }

    public int getViewNum() {
        return ViewNum;
    }

    public void setViewNum(int ViewNum) {
        this.ViewNum = ViewNum;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int CommentNum) {
        this.CommentNum = CommentNum;
    }

    public int getGoodNum() {
        return GoodNum;
    }

    public void setGoodNum(int GoodNum) {
        this.GoodNum = GoodNum;
    }

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int IsGood) {
        this.IsGood = IsGood;
    }

    public String getNewsUrl() {
        return NewsUrl;
    }

    public void setNewsUrl(String NewsUrl) {
        this.NewsUrl = NewsUrl;
    }

    public String getActiveDate() {
        return ActiveDate;
    }

    public void setActiveDate(String ActiveDate) {
        this.ActiveDate = ActiveDate;
    }

}
