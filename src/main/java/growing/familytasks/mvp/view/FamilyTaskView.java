/*
 * Implements the family-task view contract with empty bodies throughout, so every loading, error
 * and result callback a caller makes is accepted and has no effect.
 */
package growing.familytasks.mvp.view;

import growing.familytasks.mvp.model.HomeworkInfoModel;
import growing.familytasks.mvp.model.HomeworkListModel;
import growing.familytasks.mvp.model.HomeworkSignModel;
import growing.familytasks.mvp.model.SignStudentListModel;
import growing.familytasks.mvp.model.TodayHomeworkListModel;
import growing.notice.mvp.model.CommentModel;

import java.util.ArrayList;

public class FamilyTaskView implements IFamilyTaskView {


    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void showLoadingProgressDialog(String message) {

    }

    @Override
    public void hideLoadingProgressDialog() {

    }

    /**
     * Error messages passed here are dropped, so nothing reports a failure through this view.
     */
    @Override
    public void onError(String message) {

    }

    /**
     * The list and the isLoadMore flag are both ignored; nothing here appends to or replaces
     * displayed data.
     */
    @Override
    public void getHomeworkList(ArrayList<HomeworkListModel> list, boolean isLoadMore) {

    }

    @Override
    public void getTodayHomeworkList(ArrayList<TodayHomeworkListModel> list) {

    }

    @Override
    public void getHomeworkSignList(ArrayList<HomeworkSignModel> list, boolean isLoadMore) {

    }

    @Override
    public void getHomeworkInfo(HomeworkInfoModel model) {

    }

    @Override
    public void getSignStudentList(ArrayList<SignStudentListModel> list) {

    }

    /**
     * Success and failure outcomes reach the same empty body, so callers see no difference between
     * them.
     */
    @Override
    public void addHomeWorkSign(boolean isSuccess) {

    }

    @Override
    public void getCommentList(ArrayList<CommentModel> list, boolean isLoadMore) {

    }

    @Override
    public void getCommentInfo(CommentModel model) {

    }

    @Override
    public void postDelComment(boolean isSuccess, String id, String object) {

    }

    @Override
    public void getHomeworkSignInfo(HomeworkSignModel model) {

    }

    @Override
    public void postSetCommentGood(boolean isSuccess, String id) {

    }

    @Override
    public void postAddComment(boolean isSuccess) {

    }

    @Override
    public void postAddGood(boolean isSuccess, String id) {

    }


    /**
     * The deletion outcome and the homework id are both discarded.
     */
    @Override
    public void postDelHomework(boolean isSuccess, String id) {

    }
}
