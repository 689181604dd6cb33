/*
 * Holds one album entry for a list: album id and name, cover image, link, template id, adder id
 * and date, photo, good and comment counts, the IsGood and IsPrivate flags, and a list of praise
 * user names. Unlike the add models it is not Serializable, and every field has only a plain
 * getter and setter.
 */
package growing.home.dynamicalbum.model;

import java.util.ArrayList;

public class DynamicAlbumListModel {
    /**
     * There is no constructor setting defaults, so unset String fields stay null and unset ints
     * stay 0.
     */
    private String AlbumId;
    private String AlbumName;
    private String CoverImg;
    private int PhotoNum;
    private String LinkUrl;
    private int GoodNum;
    private int CommentNum;
    /**
     * IsGood and IsPrivate are plain ints; nothing here limits them to 0 or 1.
     */
    private int IsGood;
    private String TemplateId;
    /**
     * The date is kept as a String, so no parsing or format check happens in this class.
     */
    private String AddDate;
    private String AdderId;
    private int IsPrivate;
    /**
     * Typed as ArrayList rather than List, so callers must supply that concrete class.
     */
    private ArrayList<String> PraiseUserNameList;
    

    /**
     * Returns the stored list object itself; it stays null until the setter is called.
     */
    public ArrayList<String> getPraiseUserNameList() {
		return PraiseUserNameList;
	}

	public void setPraiseUserNameList(ArrayList<String> praiseUserNameList) {
		PraiseUserNameList = praiseUserNameList;
	}

	public void setAlbumId(String value) {
        this.AlbumId = value;
    }

    public String getAlbumId() {
        return this.AlbumId;
    }

    public void setAlbumName(String value) {
        this.AlbumName = value;
    }

    public String getAlbumName() {
        return this.AlbumName;
    }

    public void setCoverImg(String value) {
        this.CoverImg = value;
    }

    public String getCoverImg() {
        return this.CoverImg;
    }

    public void setPhotoNum(int value) {
        this.PhotoNum = value;
    }

    public int getPhotoNum() {
        return this.PhotoNum;
    }

    public void setLinkUrl(String value) {
        this.LinkUrl = value;
    }

    public String getLinkUrl() {
        return this.LinkUrl;
    }

    public void setGoodNum(int value) {
        this.GoodNum = value;
    }

    public int getGoodNum() {
        return this.GoodNum;
    }

    public void setCommentNum(int value) {
        this.CommentNum = value;
    }

    public int getCommentNum() {
        return this.CommentNum;
    }

    public void setIsGood(int value) {
        this.IsGood = value;
    }

    public int getIsGood() {
        return this.IsGood;
    }

    public void setTemplateId(String value) {
        this.TemplateId = value;
    }

    public String getTemplateId() {
        return this.TemplateId;
    }

    public void setAddDate(String value) {
        this.AddDate = value;
    }

    public String getAddDate() {
        return this.AddDate;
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
