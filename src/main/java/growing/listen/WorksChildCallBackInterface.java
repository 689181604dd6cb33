package growing.listen;

import growing.model.StudentWorkbookInfoModel;

/**
 * How a works page asks the works screen that holds it to show the "more" menu for a work.
 */
public interface WorksChildCallBackInterface {
    void showActionSheet(StudentWorkbookInfoModel wm);
}
