/*
 * Describes one album as shown in an album list: id, name, cover, photo count, link, like and
 * comment counts, whether the current user liked it, template, post date, names of users who liked
 * it, adder and privacy flag. It only stores values through getters and setters, with no checks or
 * derivation, so counts and flags hold whatever the caller set and the int fields read 0 until
 * set. Unlike the two create models it is not Serializable.
 */
package growing.dynamic_album.model;

import java.util.ArrayList;

public class DynamicAlbumListModel {
    private String AlbumId;     //相册id
    private String AlbumName;   //相册名称
    private String CoverImg;    //相册封面
    private int PhotoNum;       //照片数
    private String LinkUrl;     //相册链接地址
    private int GoodNum;        //点赞数
    private int CommentNum;     //评论数
    /**
     * An int flag, not a boolean; nothing here ties it to GoodNum or PraiseUserNameList, so the
     * caller must keep them consistent.
     */
    private int IsGood;         //当前用户是否点赞
    private String TemplateId;  //当前相册模板Id
    private String AddDate;     //发表时间
    /**
     * Typed as ArrayList, so callers must pass that concrete type; it stays null until
     * setPraiseUserNameList is called.
     */
    private ArrayList<String> PraiseUserNameList;

    private String AdderId;      // 添加人id
    private int IsPrivate;       // 是否隐私相册

    public void setAlbumId(String albumId) {
        AlbumId = albumId;
    }

    public String getAlbumId() {
        return AlbumId;
    }

    public void setAlbumName(String albumName) {
        AlbumName = albumName;
    }

    public String getAlbumName() {
        return AlbumName;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setPhotoNum(int photoNum) {
        PhotoNum = photoNum;
    }

    public int getPhotoNum() {
        return PhotoNum;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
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

    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    public int getIsGood() {
        return IsGood;
    }

    public void setTemplateId(String templateId) {
        TemplateId = templateId;
    }

    public String getTemplateId() {
        return TemplateId;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getAddDate() {
        return AddDate;
    }

    public ArrayList<String> getPraiseUserNameList() {
        return PraiseUserNameList;
    }

    public void setPraiseUserNameList(ArrayList<String> praiseUserNameList) {
        PraiseUserNameList = praiseUserNameList;
    }

    public String getAdderId() {
        return AdderId;
    }

    public void setAdderId(String adderId) {
        AdderId = adderId;
    }

    public int getIsPrivate() {
        return IsPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        IsPrivate = isPrivate;
    }
}
