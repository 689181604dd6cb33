/*
 * Serializable record of one photo: pixel size, id, name, thumbnail and full path, description,
 * favorite and manage flags, and who added it and when. Every accessor passes values through with
 * no checks.
 */
package growing.model;

import java.io.Serializable;

public class DynamicPhotoModel  implements  Serializable{
    /**
     * The fixed serialVersionUID keeps stored instances readable after compatible field changes.
     * Changing it makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6859535640736219042L;
    /**
     * Width and Height are 0 until set, so any aspect ratio computed from them must guard against
     * dividing by zero.
     */
    private int Width;
    private int Height;
    private String Id;
    private String PhotoName;
    private String Thumbnail;
    private String PhotoPath;
    private String Des;
    /**
     * IsFavorite and IsManage are int flags, not booleans, and this class attaches no meaning to
     * their values.
     */
    private int IsFavorite;
    private int IsManage;
    private String AddDate;
    private String AdderId;

    public int getWidth() {
        return Width;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPhotoName() {
        return PhotoName;
    }

    public void setPhotoName(String photoName) {
        PhotoName = photoName;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        Des = des;
    }

    public int getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        IsFavorite = isFavorite;
    }

    public int getIsManage() {
        return IsManage;
    }

    public void setIsManage(int isManage) {
        IsManage = isManage;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getAdderId() {
        return AdderId;
    }

    public void setAdderId(String adderId) {
        AdderId = adderId;
    }
}
