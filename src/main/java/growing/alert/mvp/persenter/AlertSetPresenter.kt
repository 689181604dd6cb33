/*
 * Fetches one page of alert messages for a user and student and passes the parsed list to the
 * attached view. On success, Gson turns the JSON body into AlertModel items. isLoadingMore is
 * passed through unchanged so the view can tell a refresh from an appended page.
 */
package growing.alert.mvp.persenter

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.eldevio.common.mvp.BasePresenter
import com.eldevio.common.mvp.data.XRequestCallBack

import growing.alert.mvp.model.AlertModel
import growing.common.method.HomePageMethod

class AlertSetPresenter(context: Context) : BasePresenter<IAlertSetView>(context) {

    /**
     * 获取提醒消息列表
     */
    fun getAlertListV2(userId: String?, studentId: String?, firstDate: String = "", onePageNum: Int = 20, isLoadingMore: Boolean = false) {
        val params = HomePageMethod.getAlertListV2(userId, studentId, firstDate, onePageNum)
        // No request is sent unless a view is attached to this presenter.
        attachView?.run {
            mIIOModel.getNetRequest(params, object : XRequestCallBack(mContext) {
                override fun onXSuccess(data: String?) {
                    val list: ArrayList<AlertModel>? = mGson.fromJson(
                            data, object : TypeToken<ArrayList<AlertModel>>() {}.type
                    )
                    (this@AlertSetPresenter.attachView as IAlertSetView).getAlertList(list, isLoadingMore)
                }
            })
        }
    }
}
