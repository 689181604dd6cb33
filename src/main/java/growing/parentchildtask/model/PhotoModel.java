/*
 * Describes one photo by id, name, path, thumbnail, description, add date and adder, plus two 0/1
 * flags. Only Id, PhotoName and PhotoPath can be set through methods; the rest have getters only.
 */
package growing.parentchildtask.model;

import java.io.Serializable;

/**
 * 亲子任务分享和家庭任务记录中的一张照片。
 * IsFavorite : 1 已收藏；IsManage : 1 可以管理
 */
public class PhotoModel implements Serializable {

    /**
     * Fixed at 1L so serialized copies stay readable as long as later field changes are
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String Id;
    private String PhotoName;
    private String PhotoPath;
    private String Thumbnail;
    private String Des;
    private String AddDate;
    private String AdderId;
    private int IsFavorite;
    private int IsManage;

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

    public String getDes() {
        return Des;
    }

    public String getAddDate() {
        return AddDate;
    }

    public String getAdderId() {
        return AdderId;
    }

    public int getIsFavorite() {
        return IsFavorite;
    }

    public int getIsManage() {
        return IsManage;
    }
}
