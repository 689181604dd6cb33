/*
 * Pairs a book id and a student id with the intro text to attach, as three strings with no checks;
 * each is null until set.
 */
package growing.model;

/**
 * 作品书文件描述
 */
public class AddFileIntroModel {

    private String BookId;
    private String StudentId;
    private String Intro;

    public String getBookId() {
        return BookId;
    }

    public void setBookId(String BookId) {
        this.BookId = BookId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String Intro) {
        this.Intro = Intro;
    }
}
