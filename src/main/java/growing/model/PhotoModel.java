/*
 * Describes one photo by id, file name, thumbnail, full path and a tag string, as Serializable
 * plain fields with getters and setters.
 */
package growing.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

	/**
	 * This is the fixed stream version. Changing it makes PhotoModel objects serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = -2489398633564013995L;
	/**
     * Id : e007aa11-0e14-4fb3-9ac7-0db2dce0e08f
     * PhotoName : 胶带封箱.jpg
     * Thumbnail :
     * PhotoPath :
     * Tag : 72_0_0
     */

    private String Id;
    private String PhotoName;
    private String Thumbnail;
    private String PhotoPath;
    /**
     * Tag is kept as a single string, and nothing here splits it into its underscore-separated
     * parts.
     */
    private String Tag;

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return this.Id;
    }

    public void setPhotoName(String PhotoName) {
        this.PhotoName = PhotoName;
    }

    public String getPhotoName() {
        return this.PhotoName;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public String getThumbnail() {
        return this.Thumbnail;
    }

    public void setPhotoPath(String PhotoPath) {
        this.PhotoPath = PhotoPath;
    }

    public String getPhotoPath() {
        return this.PhotoPath;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public String getTag() {
        return this.Tag;
    }
}
