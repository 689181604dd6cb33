/*
 * Carries a page caption update: book, page number, new text and the user making the change.
 * ShowEditFragment fills all four fields and serialises them with a default Gson, so these
 * capitalised field names become the JSON keys.
 */
package growing.yearbook.model;

public class UpdatePageIntroModel {

    private String BookId;
    private int PageNum;
    private String Content;
    private String AdderId;

    public void setBookId(String BookId) {
        this.BookId = BookId;
    }

    public String getBookId() {
        return BookId;
    }

    public void setPageNum(int PageNum) {
        this.PageNum = PageNum;
    }

    public int getPageNum() {
        return PageNum;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return Content;
    }

    public void setAdderId(String AdderId) {
        this.AdderId = AdderId;
    }

    public String getAdderId() {
        return AdderId;
    }
}
