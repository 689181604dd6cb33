/*
 * Extends the loading callbacks with one method per result a view can receive: homework, sign,
 * student and comment lists, single homework, sign and comment models, and boolean outcomes of
 * add, delete and other post operations, four of them paired with the id involved.
 */
package growing.familytasks.mvp.view;

import growing.familytasks.mvp.model.HomeworkInfoModel;
import growing.familytasks.mvp.model.HomeworkListModel;
import growing.familytasks.mvp.model.HomeworkSignModel;
import growing.familytasks.mvp.model.SignStudentListModel;
import growing.familytasks.mvp.model.TodayHomeworkListModel;
import growing.notice.mvp.model.CommentModel;

import java.util.ArrayList;

public interface IFamilyTaskView extends IBaseLoadingView{

    /**
     * Three list callbacks, this one, the sign list and the comment list, take an isLoadMore flag
     * alongside the list.
     */
    void getHomeworkList(ArrayList<HomeworkListModel> list, boolean isLoadMore);
    void getTodayHomeworkList(ArrayList<TodayHomeworkListModel> list);
    void getHomeworkSignList(ArrayList<HomeworkSignModel> list, boolean isLoadMore);
    void getHomeworkInfo(HomeworkInfoModel model);
    void getSignStudentList(ArrayList<SignStudentListModel> list);
    void addHomeWorkSign(boolean isSuccess);
    void getCommentList(ArrayList<CommentModel> list, boolean isLoadMore);
    void getCommentInfo(CommentModel model);
    void postDelComment(boolean isSuccess, String id, String object);
    void getHomeworkSignInfo(HomeworkSignModel model);
    void postSetCommentGood(boolean isSuccess, String id);
    void postAddComment(boolean isSuccess);
    void postAddGood(boolean isSuccess, String id);

    void postDelHomework(boolean isSuccess, String id);
}
