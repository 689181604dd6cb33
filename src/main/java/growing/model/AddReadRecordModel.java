/*
 * Bundles three string ids, for a user, a student and a book, into one object. Each setter stores
 * its argument as is, and a field that is never set reads back null.
 */
package growing.model;

public class AddReadRecordModel {
    private String UserId;
    private String StudentId;
    private String BookId;

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getUserId() {
        return this.UserId;
    }

    public void setStudentId(String value) {
        this.StudentId = value;
    }

    public String getStudentId() {
        return this.StudentId;
    }

    public void setBookId(String value) {
        this.BookId = value;
    }

    public String getBookId() {
        return this.BookId;
    }

}
