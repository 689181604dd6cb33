/*
 * Serializable record of one video: its id, the dynamicId it belongs to, size, name, thumbnail,
 * Mp4Url, description, flags and adder details. Two extra fields, isCollection and isShowMore, do
 * not follow the capitalized naming the other fields use. Most fields are declared after their
 * accessors, which Java accepts regardless of order.
 */
package growing.model;

import java.io.Serializable;

/**
 * The serialVersionUID and the Id field share the class declaration line. The UID is fixed so
 * existing serialized data stays compatible.
 */
public class DynamicVideoModel implements Serializable { private static final long serialVersionUID = 8221670934031739086L; private String Id;
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
    /**
     * isCollection is an int kept apart from IsFavorite. Both start at 0, and neither is derived
     * from the other.
     */
    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    private int isCollection;

    /**
     * isShowMore uses the boolean accessor style, so the getter is isShowMore() and the setter is
     * setShowMore(). It starts as false.
     */
    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    private boolean isShowMore;
    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }
    private String dynamicId;
    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }
    private int Height;
    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }
    private int Width;
    public String getVideoName() {
        return VideoName;
    }

    public void setVideoName(String videoName) {
        VideoName = videoName;
    }

    private String VideoName;

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    private String Thumbnail;

    /**
     * Mp4Url is stored exactly as given, and no URL format check happens here.
     */
    public String getMp4Url() {
        return Mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        Mp4Url = mp4Url;
    }

    private String Mp4Url;

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        Des = des;
    }

    private String Des;

    public int getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        IsFavorite = isFavorite;
    }

    private int IsFavorite;

    public int getIsManage() {
        return IsManage;
    }

    public void setIsManage(int isManage) {
        IsManage = isManage;
    }

    private int IsManage;

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    private String AddDate;
    public String getAdderId() {
        return AdderId;
    }

    public void setAdderId(String adderId) {
        AdderId = adderId;
    }

    private String AdderId;

    /**
     * Static accessor that returns the class's serialVersionUID constant and can be called without
     * an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
