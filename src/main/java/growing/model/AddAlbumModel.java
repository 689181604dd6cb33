/*
 * Carries the fields of an album request: the album's id, name and description (Des), plus the
 * student and user it belongs to. Each is a string read and written through its own getter and
 * setter.
 */
package growing.model;

/**
 * 新建/修改家庭相册 (AddHomeAlbum, UpdateHomeAlbum)
 */
public class AddAlbumModel {

    /**
     * Nothing here fills AlbumId, so it stays null until the caller sets it.
     */
    private String AlbumId;
    private String AlbumName;
    private String Des;
    private String StudentId;
    private String UserId;

    public String getAlbumId() {
        return AlbumId;
    }

    public void setAlbumId(String AlbumId) {
        this.AlbumId = AlbumId;
    }

    public String getAlbumName() {
        return AlbumName;
    }

    public void setAlbumName(String AlbumName) {
        this.AlbumName = AlbumName;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String Des) {
        this.Des = Des;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }
}
