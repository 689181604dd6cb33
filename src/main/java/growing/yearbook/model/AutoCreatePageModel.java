/*
 * Pairs a book id and an adder id with a list of YearbookFileModel entries. The setter stores the
 * given list itself, so later changes to that list show through.
 */
package growing.yearbook.model;

import java.util.ArrayList;

public class AutoCreatePageModel {

    private String BookId;
    private String AdderId;
    private ArrayList<YearbookFileModel> FileList;

    public String getBookId() {
        return BookId;
    }

    public void setBookId(String bookId) {
        BookId = bookId;
    }

    public ArrayList<YearbookFileModel> getFileList() {
        return FileList;
    }

    public void setFileList(ArrayList<YearbookFileModel> fileList) {
        FileList = fileList;
    }

    public String getAdderId() {
        return AdderId;
    }

    public void setAdderId(String adderId) {
        AdderId = adderId;
    }
}
