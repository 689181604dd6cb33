/*
 * Pairs a class id and name with the list of WorkbookListModel entries held under that class.
 */
package growing.model;

import java.util.ArrayList;

public class ClassGroupModel {
    private String ClassId;
    private String ClassName;
    /**
     * BookList is null until set and is kept by reference, so the caller's later edits show
     * through getBookList.
     */
    private ArrayList<WorkbookListModel> BookList;

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setBookList(ArrayList<WorkbookListModel> bookList) {
        BookList = bookList;
    }

    public ArrayList<WorkbookListModel> getBookList() {
        return BookList;
    }
}
