/*
 * Loads one page of a class's student leave records, filtered by status and paged by lastId, and
 * passes the parsed StudentLeaveManagerModel to the attached view. Only classId is required;
 * lastId and status go to the URL builder as given.
 */
package growing.check_in_out_duty.mvp.presenter;

import android.content.Context;

import growing.check_in_out_duty.mvp.CheckInOutDutyMethod;
import growing.check_in_out_duty.mvp.model.StudentLeaveManagerModel;
import com.eldevio.common.mvp.data.XRequestCallBack;

public class CheckDutyLeavePresenter extends BasePresenter<ICheckInOutDutyContract.ICheckDutyLeaveManageView> implements ICheckInOutDutyContract.ICheckDutyLeaveManagePresenter {

    public CheckDutyLeavePresenter(Context context) {
        super(context);
    }

    @Override
    public void getStudentLeaveRecordList(String classId, String lastId, String status, final boolean loadingMore) {
        if (isTextsIsEmpty(classId)) return;
        String url = CheckInOutDutyMethod.getStudentLeaveRecordList(classId, lastId, status);

        if (isTextsIsEmpty(url)) return;

        if (!isViewAttached()) return;

        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                StudentLeaveManagerModel studentLeaveManagerModel =
                        mGson.fromJson(result, StudentLeaveManagerModel.class);
                if (!isViewAttached()) return;
                // loadingMore is carried through the callback unchanged, so the view learns which
                // kind of request this reply answers.
                getAttachView().getStudentLeaveRecordList(studentLeaveManagerModel, loadingMore);
            }
        });
    }
}
