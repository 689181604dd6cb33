/*
 * Describes one album video: id, name, thumbnail, MP4 URL, description, int favorite and manage
 * codes, add date and adder id, plus a boolean isSelect flag. It matches AlbumPhotoModel field for
 * field, except that VideoName and Mp4Url take the place of PhotoName and PhotoPath.
 */
package growing.model;

public class AlbumVideoModel {

    private String Id;
    private String VideoName;
    private String Thumbnail;
    /**
     * Mp4Url is kept as a plain string. Nothing here checks that it is a URL or that it points at
     * an MP4 file.
     */
    private String Mp4Url;
    private String Des;
    private int IsFavorite;
    private int IsManage;
    private String AddDate;
    private String AdderId;
    private boolean isSelect;
    
    public void setId(String value) {
        this.Id = value;
    }

    public String getId() {
        return this.Id;
    }

    public void setVideoName(String value) {
        this.VideoName = value;
    }

    public String getVideoName() {
        return this.VideoName;
    }

    public void setThumbnail(String value) {
        this.Thumbnail = value;
    }

    public String getThumbnail() {
        return this.Thumbnail;
    }

    public void setMp4Url(String value) {
        this.Mp4Url = value;
    }

    public String getMp4Url() {
        return this.Mp4Url;
    }

    public void setDes(String value) {
        this.Des = value;
    }

    public String getDes() {
        return this.Des;
    }

    public void setIsFavorite(int value) {
        this.IsFavorite = value;
    }

    public int getIsFavorite() {
        return this.IsFavorite;
    }

    public void setIsManage(int value) {
        this.IsManage = value;
    }

    public int getIsManage() {
        return this.IsManage;
    }

    public void setAddDate(String value) {
        this.AddDate = value;
    }

    public String getAddDate() {
        return this.AddDate;
    }

    public void setAdderId(String value) {
        this.AdderId = value;
    }

    public String getAdderId() {
        return this.AdderId;
    }

	/**
	 * Uses the same getIsSelect/setIsSelect pair as AlbumPhotoModel, so code handling the
	 * selection of either type calls the same method names.
	 */
	public boolean getIsSelect() {
        return this.isSelect;
    }

    public void setIsSelect(boolean bsel) {
        this.isSelect = bsel;
    }
}
