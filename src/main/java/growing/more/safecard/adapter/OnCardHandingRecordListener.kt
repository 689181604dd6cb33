/*
 * Callback the adapter invokes with an unpaid record when tapped.
 */
package growing.more.safecard.adapter

import growing.more.safecard.mvp.model.PayListForApplyCardModel

/**
 *  办卡记录表 Listener
 */
interface OnCardHandingRecordListener {
    fun goPay(d: PayListForApplyCardModel?);
}
