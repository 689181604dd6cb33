/*
 * Describes one entry in a list of letters: its id, text, style name, photo and thumbnail paths,
 * author id and name, student name, head photo, add date and a manage flag. Each field has a plain
 * getter and setter with no checks. Because it is Serializable, a whole entry can be placed in an
 * Intent or Bundle. With no serialVersionUID declared, the runtime derives one from the class
 * shape, so adding or removing fields changes it.
 */
package growing.parentaldiary.model;

import java.io.Serializable;

public class LetterListModel implements Serializable {

    private String Id;
    private String Content;
    private String StyleName;
    private String PhotoPath;
    private String Thumbnail;
    private String UserId;
    private String UserName;
    private String StudentName;
    private String HeadPhoto;
    /**
     * Kept as a string, so no date parsing or validation happens here.
     */
    private String AddDate;
    /**
     * An int flag that stays 0 when it was never set.
     */
    private int IsManage;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getStyleName() {
        return StyleName;
    }

    public void setStyleName(String StyleName) {
        this.StyleName = StyleName;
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

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String StudentName) {
        this.StudentName = StudentName;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(String HeadPhoto) {
        this.HeadPhoto = HeadPhoto;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public int getIsManage() {
        return IsManage;
    }

    public void setIsManage(int IsManage) {
        this.IsManage = IsManage;
    }
}
