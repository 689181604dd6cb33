/*
 * Holds one video record tied to a class, a semester, a student and a user, along with the video's
 * own id, name and path. All seven fields are strings, each with a setter that stores the value
 * unchecked and a getter that returns it. Unset fields read null, so callers need to check them
 * before use.
 */
package growing.model;

public class AddYearbookChildVideoModel {
    /**
     * Id is this record's own identifier, held apart from the class, semester, student and user
     * ids below.
     */
    private String Id;
    private String ClassId;
    private String SemesterId;
    private String VideoName;
    private String VideoPath;
    private String StudentId;
    private String UserId;
    
    public void setId(String value) {
        this.Id = value;
    }

    public String getId() {
        return this.Id;
    }

    public void setClassId(String value) {
        this.ClassId = value;
    }

    public String getClassId() {
        return this.ClassId;
    }

    public void setSemesterId(String value) {
        this.SemesterId = value;
    }

    public String getSemesterId() {
        return this.SemesterId;
    }

    public void setVideoName(String value) {
        this.VideoName = value;
    }

    public String getVideoName() {
        return this.VideoName;
    }

    public void setVideoPath(String value) {
        this.VideoPath = value;
    }

    public String getVideoPath() {
        return this.VideoPath;
    }

    public void setStudentId(String value) {
        this.StudentId = value;
    }

    public String getStudentId() {
        return this.StudentId;
    }
    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getUserId() {
        return this.UserId;
    }

}
