/*
 * Pairs of view and presenter interfaces for each duty screen: the sign-in statistics, adding a
 * leave, the leave list and the leave detail. Each presenter method has a view method of the same
 * name that receives its result, and every view extends IBaseLoadingView.
 */
package growing.check_in_out_duty.mvp.presenter;

import growing.check_in_out_duty.mvp.model.AddStudentLeaveModel;
import growing.check_in_out_duty.mvp.model.DelModel;
import growing.model.DicModel;
import growing.check_in_out_duty.mvp.model.StudentAttendStatisticsModel;
import growing.check_in_out_duty.mvp.model.StudentLeaveManagerModel;
import growing.check_in_out_duty.mvp.model.StudentLeaveRecordDetailModel;
import growing.check_in_out_duty.mvp.view.IBaseLoadingView;

import java.util.ArrayList;

public interface ICheckInOutDutyContract {

    interface ICheckInOutDutyView extends IBaseLoadingView {
        void getSingleStudentSignList(StudentAttendStatisticsModel readModel);
    }

    interface ICheckInOutDutyPresenter {
        void getSingleStudentSignList(String classId, String studentId, String parse, String ret);
    }

    interface IAddDutyLeaveView extends IBaseLoadingView {
        /**
         * Receives the raw reply string from the add-leave request.
         */
        void postAddStudentLeave(String objectId);

        void getLeaveReasonList(ArrayList<DicModel> datas);
    }

    interface IAddDutyLeavePresenter {
        void postAddStudentLeave(AddStudentLeaveModel addStudentLeaveModel);

        void getLeaveReasonList(String userId, String role);
    }

    interface ICheckDutyLeaveManageView extends IBaseLoadingView {
        /**
         * loadingMore is the same flag the presenter was given for that request.
         */
        void getStudentLeaveRecordList(StudentLeaveManagerModel studentLeaveManagerModel, final boolean loadingMore);
    }

    interface ICheckDutyLeaveManagePresenter {
        void getStudentLeaveRecordList(String classId, String lastId, String status, final boolean loadingMore);
    }

    interface ICheckDutyLeaveDetailView extends IBaseLoadingView {
        void getStudentLeaveRecordDetail(StudentLeaveRecordDetailModel studentLeaveRecordDetailModel);

        /**
         * delId is the objectId of the DelModel that was sent, so the view knows which record the
         * reply refers to.
         */
        void postDelStudentLeave(boolean isDeleted, String delId);
    }

    interface ICheckDutyLeaveDetailPresenter {
        void getStudentLeaveRecordDetail(String objectId);

        void postDelStudentLeave(DelModel delModel);
    }
}
