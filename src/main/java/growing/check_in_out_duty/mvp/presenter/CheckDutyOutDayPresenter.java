/*
 * Fetches one student's sign-in statistics for a class and passes the parsed
 * StudentAttendStatisticsModel to the attached view.
 */
package growing.check_in_out_duty.mvp.presenter;

import android.content.Context;

import growing.check_in_out_duty.mvp.CheckInOutDutyMethod;
import growing.check_in_out_duty.mvp.model.StudentAttendStatisticsModel;
import com.eldevio.common.mvp.data.XRequestCallBack;

public class CheckDutyOutDayPresenter extends BasePresenter<ICheckInOutDutyContract.ICheckInOutDutyView> implements ICheckInOutDutyContract.ICheckInOutDutyPresenter {

    public CheckDutyOutDayPresenter(Context context) {
        super(context);
    }

    @Override
    public void getSingleStudentSignList(String studentId, String classId, String pars, String ret) {
        // Both studentId and classId must be non-empty; pars and ret go to the URL builder without
        // any check.
        if (isTextsIsEmpty(studentId, classId)) return;
        String url = CheckInOutDutyMethod.getSingleStudentSignList(studentId, classId, pars, ret);

        if (isTextsIsEmpty(url)) return;

        if (!isViewAttached()) return;

        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                // Parsing happens before the attach check, so a reply that arrives after the view
                // is gone is still parsed and then dropped.
                StudentAttendStatisticsModel readModel = mGson.fromJson(result, StudentAttendStatisticsModel.class);
                if (!isViewAttached()) return;
                getAttachView().getSingleStudentSignList(readModel);
            }
        });
    }
}
