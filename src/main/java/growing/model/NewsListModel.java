/*
 * Carries one news list entry as plain fields with paired getters and setters. It implements
 * Serializable, so an entry can be written out and read back whole. Every field is a String or an
 * int; unset strings read as null and unset counts read as 0.
 */
package growing.model;

import java.io.Serializable;

public class NewsListModel implements Serializable {

	/**
	 * This is the fixed stream version. Changing it makes streams written before the change fail
	 * to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 9201261576094558836L;
	/**
     * NewsId : 12665FF7-FEAF-4778-BFEA-9222EBD7CB3E
     * Title : 教育部统一组织保送生测试 清华大学等10所开展自主招生
     * Summary : 本周末，教育部统一组织2016年保送生测试。清华大学等10所高校将开展自主招生
     * Banner :
     * CoverImg :
     * NewsStyle : 1
     * CommentNum : 10
     * NewsUrl :
     * ActiveDate : 2016-04-01
     */

    private String NewsId;
    private String Title;
    private String Summary;
    private String Banner;
    private String CoverImg;
    private int NewsStyle;
    /**
     * CommentNum is stored as given; nothing here counts comments.
     */
    private int CommentNum;
    private String NewsUrl;
    /**
     * ActiveDate is held as text, in the date shape of the sample, so nothing here parses or
     * checks it.
     */
    private String ActiveDate;
    /**
     * 浏览人数
     */
    private int ViewNum;

    public void setNewsId(String NewsId) {
        this.NewsId = NewsId;
    }

    public String getNewsId() {
        return this.NewsId;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTitle() {
        return this.Title;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public String getSummary() {
        return this.Summary;
    }

    public void setBanner(String Banner) {
        this.Banner = Banner;
    }

    public String getBanner() {
        return this.Banner;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }

    public String getCoverImg() {
        return this.CoverImg;
    }

    public void setNewsStyle(int NewsStyle) {
        this.NewsStyle = NewsStyle;
    }

    public int getNewsStyle() {
        return this.NewsStyle;
    }

    public void setCommentNum(int CommentNum) {
        this.CommentNum = CommentNum;
    }

    public int getCommentNum() {
        return this.CommentNum;
    }

    public void setNewsUrl(String NewsUrl) {
        this.NewsUrl = NewsUrl;
    }

    public String getNewsUrl() {
        return this.NewsUrl;
    }

    public void setActiveDate(String ActiveDate) {
        this.ActiveDate = ActiveDate;
    }

    public String getActiveDate() {
        return this.ActiveDate;
    }

    public int getViewNum() {
        return ViewNum;
    }

    public void setViewNum(int viewNum) {
        ViewNum = viewNum;
    }
}
