/*
 * Loads the detail of one leave record and deletes a leave record, reporting each result to the
 * attached detail view. Both follow the base order: check the input, build the URL through
 * CheckInOutDutyMethod, require an attached view, send, and check the view again in the callback.
 */
package growing.check_in_out_duty.mvp.presenter;

import android.content.Context;

import growing.check_in_out_duty.mvp.CheckInOutDutyMethod;
import growing.check_in_out_duty.mvp.model.DelModel;
import growing.check_in_out_duty.mvp.model.StudentLeaveRecordDetailModel;
import com.eldevio.common.mvp.data.XRequestCallBack;

public class LeaveDetailPresenter extends BasePresenter<ICheckInOutDutyContract.ICheckDutyLeaveDetailView> implements ICheckInOutDutyContract.ICheckDutyLeaveDetailPresenter {

    public LeaveDetailPresenter(Context context) {
        super(context);
    }

    @Override
    public void getStudentLeaveRecordDetail(String objectId) {
        if (isTextsIsEmpty(objectId)) return;

        String url = CheckInOutDutyMethod.getStudentLeaveRecordDetail(objectId);
        if (isTextsIsEmpty(url)) return;

        if (!isViewAttached()) return;


        mIIOModel.getNetRequest(url, new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                StudentLeaveRecordDetailModel studentLeaveRecordDetailModel =
                        mGson.fromJson(result, StudentLeaveRecordDetailModel.class);
                if (!isViewAttached()) return;
                getAttachView().getStudentLeaveRecordDetail(studentLeaveRecordDetailModel);
            }
        });
    }

    @Override
    public void postDelStudentLeave(DelModel delModel) {
        if (isObjectsNull(delModel)) return;
        String url = CheckInOutDutyMethod.postDelStudentLeave();
        if (isTextsIsEmpty(url)) return;

        if (!isViewAttached()) return;

        // The id is captured before sending and handed back with the reply, letting the view match
        // the result to the deleted record.
        final String delId = delModel.getObjectId();
        mIIOModel.postNetJsonRequest(url, mGson.toJson(delModel), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                if (!isViewAttached()) return;
                // isDeleted is true only when the body is exactly the text true; a reply such as
                // "TRUE" or " true" gives false.
                getAttachView().postDelStudentLeave(result.equals("true"), delId);
            }
        });
    }
}
