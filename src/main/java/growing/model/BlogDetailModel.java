/*
 * Holds one blog entry's details: identifiers, title, template, cover image, counters, URL, and
 * two int flags for the like state and for whether edit and delete are offered. It implements
 * Serializable, and every field is a String or an int, so the whole object can be written to an
 * object stream.
 */
package growing.model;

import java.io.Serializable;

public class BlogDetailModel implements Serializable {
    private String Id;
    private String Title;
    private String TemplateId;
    private String CoverImg;
    private String AdderId;
    /**
     * The counters are plain ints with no bound checks; setters accept negative values and nothing
     * keeps the counts in step with each other.
     */
    private int ViewNum;
    private int GoodNum;
    private int CommentNum;
    private String BlogUrl;
    // 是否点赞 1表示点赞，0表示未点赞
    private int IsGood;
    // 是否显示 编辑 删除
    private int IsManage;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTemplateId() {
        return TemplateId;
    }

    public void setTemplateId(String templateId) {
        TemplateId = templateId;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public String getAdderId() {
        return AdderId;
    }

    public void setAdderId(String adderId) {
        AdderId = adderId;
    }

    public int getViewNum() {
        return ViewNum;
    }

    public void setViewNum(int viewNum) {
        ViewNum = viewNum;
    }

    public int getGoodNum() {
        return GoodNum;
    }

    public void setGoodNum(int goodNum) {
        GoodNum = goodNum;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int commentNum) {
        CommentNum = commentNum;
    }

    public String getBlogUrl() {
        return BlogUrl;
    }

    public void setBlogUrl(String blogUrl) {
        BlogUrl = blogUrl;
    }

    public int getIsGood() {
        return IsGood;
    }

    /**
     * setIsGood accepts any int; only 1 and 0 carry the meaning given in the field comment, and
     * other values are stored unchanged.
     */
    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    public int getIsManage() {
        return IsManage;
    }

    public void setIsManage(int isManage) {
        IsManage = isManage;
    }
}
