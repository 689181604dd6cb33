/*
 * Describes one photo offered for a yearbook: id, name, full path, thumbnail and tag, plus a
 * selection flag that is not among the documented keys.
 */
package growing.model;

public class YearBookPhotoModel {

    /**
     * Id : 照片Id
     * PhotoName : 照片名称
     * PhotoPath : 照片路径
     * Thumbnail : 照片缩略图名称
     * Tag : 照片描述
     */


    private String Id;
    private String PhotoName;
    private String PhotoPath;
    private String Thumbnail;
    private String Tag;
    /**
     * isSelect starts false and changes only through setSelect; bean tools see it as the property
     * select, matching the accessor names.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getPhotoName() {
        return PhotoName;
    }

    public void setPhotoName(String PhotoName) {
        this.PhotoName = PhotoName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String PhotoPath) {
        this.PhotoPath = PhotoPath;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

}
