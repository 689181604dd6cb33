/*
 * Loads a student's payment records for the attached view. The method stops when studentId is
 * null, builds the URL with SafeCardMethod, sends a GET through the base presenter's model only
 * while a view is attached, and hands the Gson-parsed list to the view.
 */
package growing.more.safecard.mvp.presenter

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.more.safecard.mvp.method.SafeCardMethod
import growing.more.safecard.mvp.model.PayListForApplyCardModel

class CardHandingRecordPresenter(context: Context):BasePresenter<ITransferCardContract.ICardHandingRecordView>(context), ITransferCardContract.ICardHandingRecordPresenter {
    override fun getPayListForApplyCard(studentId: String?, userId: String?) {
        studentId?:return
        // userId is passed on even when null; only studentId is required.
        val url = SafeCardMethod.getPayListForApplyCard(studentId,userId)
        attachView?.run {
            mIIOModel.getNetRequest(url,object :XRequestCallBack(mContext){
                override fun onXSuccess(data: String?) {
                    // The TypeToken subclass keeps the generic element type at runtime, so Gson
                    // builds PayListForApplyCardModel objects instead of generic maps.
                    val list = mGson.fromJson<ArrayList<PayListForApplyCardModel>>(data, object : TypeToken<ArrayList<PayListForApplyCardModel>>() {}.type)
                    getAttachView().getPayListForApplyCard(list)
                }

            })
        }
    }


}
