/*
 * Holds one consultation's details as nine String fields behind plain getters and setters. Flags
 * such as isAnonymous, isMy and isHaveCollection are Strings rather than booleans or ints, so
 * callers compare text values, and null means unset.
 */
package growing.model;

public class ConsultationDetailModel {
    // 咨询id
    private String id;
    // 用户姓名
    private String userName;
    // 添加时间
    private String addDate;
    // 内容
    private String content;
    // 用户头像
    private String headerIMG;
    // 是否匿名
    private String isAnonymous;
    // 是否是自己的咨询
    private String isMy;
    // 用户类型
    private String userType;
    // 是否有收藏
    private String isHaveCollection;

    /**
     * Every setter stores its value unchanged; none trims, validates or converts.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setHeaderIMG(String headerIMG) {
        this.headerIMG = headerIMG;
    }

    public String getHeaderIMG() {
        return headerIMG;
    }

    /**
     * Because isAnonymous is a String, comparing it with == tests reference identity rather than
     * content, so equals is needed.
     */
    public void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public String getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsMy(String isMy) {
        this.isMy = isMy;
    }

    public String getIsMy() {
        return isMy;
    }

    /**
     * userType is also a String, unlike the int limitUserType field in ArticleTopicModel.
     */
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getIsHaveCollection() {
        return isHaveCollection;
    }

    public void setIsHaveCollection(String isHaveCollection) {
        this.isHaveCollection = isHaveCollection;
    }

}
