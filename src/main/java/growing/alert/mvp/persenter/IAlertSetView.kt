/*
 * Receives each parsed alert page, marked as either a refresh or an appended page.
 */
package growing.alert.mvp.persenter

import com.eldevio.common.mvp.view.IBaseLoadingView

import growing.alert.mvp.model.AlertModel

interface IAlertSetView : IBaseLoadingView {

    fun getAlertList(list: ArrayList<AlertModel>?, isLoadingMore: Boolean)
}
