/*
 * Describes one photo in an album: id, name, thumbnail and full path, description, int favorite
 * and manage codes, add date and adder id. A boolean isSelect flag sits alongside the stored
 * values and starts false.
 */
package growing.model;

public class AlbumPhotoModel {

    private String Id;
    private String PhotoName;
    private String Thumbnail;
    private String PhotoPath;
    private String Des;
    /**
     * IsFavorite and IsManage are int codes, not booleans. The class gives no meaning to their
     * values, stores any int, and defaults each to 0.
     */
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

    public void setPhotoName(String value) {
        this.PhotoName = value;
    }

    public String getPhotoName() {
        return this.PhotoName;
    }

    public void setThumbnail(String value) {
        this.Thumbnail = value;
    }

    public String getThumbnail() {
        return this.Thumbnail;
    }

    public void setPhotoPath(String value) {
        this.PhotoPath = value;
    }

    public String getPhotoPath() {
        return this.PhotoPath;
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
	 * The flag's accessors are getIsSelect and setIsSelect, not the isSelect and setSelect pair
	 * that AlbumModel uses. Code written against one class's names will not compile against the
	 * other.
	 */
	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean bsel) {
		this.isSelect = bsel;
	}

     
}
