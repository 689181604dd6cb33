/*
 * Three-String holder for one picture book: BookId, BookName and CoverImg. It has the same shape
 * as DrawbookSuitSingleModel, but its members use Book rather than Single names.
 */
package growing.model;

/**
 * 阅读记录中的绘本
 */
public class PictureBookModel {

    private String BookId;
    private String BookName;
    private String CoverImg;

    public String getBookId() {
        return BookId;
    }

    public void setBookId(String BookId) {
        this.BookId = BookId;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String BookName) {
        this.BookName = BookName;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }
}
