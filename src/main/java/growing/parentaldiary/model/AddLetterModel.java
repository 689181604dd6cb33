/*
 * Carries one letter to be added or updated: its id, text, photo path, user and student ids,
 * visibility flag and style name, plus a local id and a change flag. It is a plain holder with a
 * getter and setter per field and no checks, so string fields stay null and int flags stay 0 until
 * set.
 */
package growing.parentaldiary.model;

public class AddLetterModel {
    private String Id;
    private String Content;
    private String PhotoPath;
    private String UserId;
    private String StudentId;
    /**
     * An int flag rather than a boolean, 0 until set.
     */
    private int IsPublic;
    private String StyleName;
    /**
     * Kept separate from Id, which holds a different identifier for the same letter.
     */
    private String localId;
    /**
     * An int flag like IsPublic, 0 until set.
     */
    private int isChange;

    public int getIsChange() {
        return isChange;
    }

    public void setIsChange(int isChange) {
        this.isChange = isChange;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    public int getIsPublic() {
        return IsPublic;
    }

    public void setIsPublic(int isPublic) {
        IsPublic = isPublic;
    }

    public String getStyleName() {
        return StyleName;
    }

    public void setStyleName(String styleName) {
        StyleName = styleName;
    }
}
