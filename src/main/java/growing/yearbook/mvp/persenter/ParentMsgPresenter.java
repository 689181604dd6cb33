/*
 * Sends an edited parent message to the server as JSON and reports the outcome to the attached
 * parent-message view. The call returns quietly when the model is null, the endpoint URL is empty
 * or no view is attached. Success is true only when the reply body is exactly the text true, and
 * the model that was sent is handed back with it.
 */
package growing.yearbook.mvp.persenter;

import android.content.Context;

import com.eldevio.common.mvp.BasePresenter;
import com.eldevio.common.mvp.data.XRequestCallBack;

import growing.yearbook.mvp.IYearBookContract;
import growing.yearbook.mvp.YearBookMethod;
import growing.yearbook.mvp.model.ParentNoteModel;

/**
 * @Title： 编辑家长寄语
 */
public class ParentMsgPresenter extends BasePresenter<IYearBookContract.IParentMsgView>
        implements IYearBookContract.ParentMsgPresenter {
    public ParentMsgPresenter(Context mContext) {
        super(mContext);
    }

    @Override
    public void postUpdateParentNote(ParentNoteModel model) {
        if (model == null)
            return;
        String url = YearBookMethod.postUpdateParentNote();
        if (isTextsIsEmpty(url)) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        mIIOModel.postNetJsonRequest(url, mGson.toJson(model), new XRequestCallBack(mContext) {
            @Override
            public void onXSuccess(String result) {
                getAttachView().postUpdateParentNote(result.equals("true"), model);
            }
        });
    }
}
