package growing.listen;

import growing.model.StudentWorkbookInfoModel;

/**
 * How a works page talks to the works screen that holds it: show the "more" menu for a work, open
 * a works book, play the teacher's spoken comment, and report the page the user turned to.
 */
public interface WorksChildCallBackInterface {
    void showActionSheet(StudentWorkbookInfoModel wm);

    void goWorksInformation(StudentWorkbookInfoModel listBean);

    void playTeacherComment(StudentWorkbookInfoModel workbook);

    void pageChangeBack(String data);
}
