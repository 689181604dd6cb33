/*
 * Sends a new student leave request as JSON and loads the list of leave reasons, handing each
 * server reply to the attached add-leave view. Both methods follow the same order: check the
 * input, build the URL through CheckInOutDutyMethod, stop if either is empty or no view is
 * attached, then send the request through the shared mIIOModel. A reply reaches the view only if
 * the view is still attached when the callback runs.
 */
package growing.check_in_out_duty.mvp.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import growing.check_in_out_duty.mvp.CheckInOutDutyMethod;
import growing.check_in_out_duty.mvp.model.AddStudentLeaveModel;
import growing.model.DicModel;
import com.eldevio.common.mvp.data.XRequestCallBack;

import java.util.ArrayList;

public class AddDutyPresenter extends BasePresenter<ICheckInOutDutyContract.IAddDutyLeaveView> implements ICheckInOutDutyContract.IAddDutyLeavePresenter {

    public AddDutyPresenter(Context context) {
        super(context);
    }

    @Override
    public void postAddStudentLeave(AddStudentLeaveModel addStudentLeaveModel) {
        // A null model stops the call silently, so the view gets no callback at all.
        if (isObjectsNull(addStudentLeaveModel)) return;

        String url = CheckInOutDutyMethod.postAddStudentLeave();
        if (isTextsIsEmpty(url)) return;

        // The view is checked here, before sending, and again in the callbacks before
        // getAttachView() is called.
        if (!isViewAttached()) return;

        mIIOModel.postNetJsonRequest(url
                , mGson.toJson(addStudentLeaveModel)
                , new XRequestCallBack() {
                    @Override
                    public void onXSuccess(String result) {
                        if (!isViewAttached()) return;
                        // The raw reply string is passed through unparsed; the view contract names
                        // this value objectId.
                        getAttachView().postAddStudentLeave(result);
                    }

                    @Override
                    public void onXNetErrorInformation(int code) {
                        super.onXNetErrorInformation(code);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        super.onFailure(e, s);
                    }
                });
    }

    @Override
    public void getLeaveReasonList(String studentId, String classId) {
        if (isTextsIsEmpty(studentId)) return;
        String url = CheckInOutDutyMethod.getLeaveReasonList(studentId, classId);
        if (isTextsIsEmpty(url)) return;

        if (!isViewAttached()) return;
        mIIOModel.getNetRequest(url, new XRequestCallBack() {
            @Override
            public void onXSuccess(String result) {
                // The reply is parsed into a list before the attach check, so parsing still runs
                // when the view has already gone away.
                ArrayList<DicModel> reasonList = mGson.fromJson(result, new TypeToken<ArrayList<DicModel>>() {
                }.getType());
                if (!isViewAttached()) return;
                getAttachView().getLeaveReasonList(reasonList);
            }
        });
    }
}
