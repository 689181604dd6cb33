/*
 * Carries the fields of a topic: text, cover, author, view count, a top flag and restrictions by
 * grade, school and user type. Each field has a plain getter and setter with no check or
 * conversion.
 */
package growing.model;

public class ArticleTopicModel {
    private String id;
    private String title;
    // 话题描述
    private String summary;
    private String content;
    /**
     * addDate is kept as a String, so whatever format the setter receives is passed through
     * unchanged and nothing here parses it.
     */
    private String addDate;
    private String adderId;
    // 封面
    private String banner;
    private String typeId;
    // 权威机构
    private String author;
    /**
     * The int fields default to 0 until set, so an unset viewNum, isTop or limit value reads as 0
     * rather than as missing.
     */
    private int viewNum;
    // 是否置顶
    private int isTop;
    // 限制年级
    private int limitGradeLevel;
    // 限制学校
    private String limitSchoolId;
    // 限制用户类型
    private int limitUserType;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAdderId(String adderId) {
        this.adderId = adderId;
    }

    public String getAdderId() {
        return adderId;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner() {
        return banner;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    /**
     * isTop accepts any int; nothing here holds it to a 0 or 1 range.
     */
    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setLimitGradeLevel(int limitGradeLevel) {
        this.limitGradeLevel = limitGradeLevel;
    }

    public int getLimitGradeLevel() {
        return limitGradeLevel;
    }

    /**
     * limitSchoolId is a String while the other limits are ints, so null, not 0, marks it as
     * unset.
     */
    public void setLimitSchoolId(String limitSchoolId) {
        this.limitSchoolId = limitSchoolId;
    }

    public String getLimitSchoolId() {
        return limitSchoolId;
    }

    public void setLimitUserType(int limitUserType) {
        this.limitUserType = limitUserType;
    }

    public int getLimitUserType() {
        return limitUserType;
    }
}
