/*
 * Holds one student's appraisal entry as four Strings, student id, name, header photo and
 * appraisal text, each with plain accessors. It implements Serializable with a fixed version id.
 */
package growing.model;

import java.io.Serializable;

public class CourseAppraiseModel implements Serializable {

    /**
     * Deserialization compares this value with the one stored in the stream and fails if they
     * differ.
     */
    private static final long serialVersionUID = -4198627802370043344L;


    private String StudentId;
    private String StudentName;
    private String HeaderPhoto;
    private String AppraiseContent;

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentName(String StudentName) {
        this.StudentName = StudentName;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setHeaderPhoto(String HeaderPhoto) {
        this.HeaderPhoto = HeaderPhoto;
    }

    public String getHeaderPhoto() {
        return HeaderPhoto;
    }

    public void setAppraiseContent(String AppraiseContent) {
        this.AppraiseContent = AppraiseContent;
    }

    public String getAppraiseContent() {
        return AppraiseContent;
    }
}
