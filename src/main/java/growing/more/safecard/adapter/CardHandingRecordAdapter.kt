/*
 * Binds each card-application payment record to a RecyclerView row showing photo, creation time
 * and creator, student, school and class, and a colored status hint. onCreateChildViewHolder
 * inflates the row and ViewHolder resolves its views once, while onBindDataViewHolder fills them
 * for each position. When Status is 0 the pay label is shown, and a tap on the row container hands
 * the record to the optional listener's goPay; for any other status the label is hidden and taps
 * do nothing.
 */
package growing.more.safecard.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R
import com.eldevio.common.utils.DateUtils
import com.eldevio.common.widget.img.ImageLoaderEngine
import com.eldevio.common.widget.recyclerview.BaseAdapter

import growing.more.safecard.mvp.model.PayListForApplyCardModel

/**
 *  办卡记录表 Adapter
 */
class CardHandingRecordAdapter(
    context: Context,
    private val onCardHandingRecordListener: OnCardHandingRecordListener? = null
) : BaseAdapter<PayListForApplyCardModel, CardHandingRecordAdapter.Companion.ViewHolder>(context) {

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent?.context).inflate(
                R.layout.recycler_view_card_handing_record_item,
                parent,
                false
            )
        )
    }

    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        d: PayListForApplyCardModel?
    ) {

        // The student photo is drawn cropped to a circle.
        ImageLoaderEngine.getInstance().displayCircularImage(d?.StudentPhoto, holder?.imgHeader)

        // AddDate is parsed and re-formatted with the same pattern, then joined with three spaces
        // and the creator label; a null AdderName is appended as the text "null" by Kotlin string
        // concatenation.
        val addInfoStr = DateUtils.dateToString(
            DateUtils.stringtoDate(d?.AddDate, "yyyy-MM-dd HH:mm:ss"),
            "yyyy-MM-dd HH:mm:ss"
        ) + "   创建人：" + d?.AdderName

        holder?.tvAddInfo?.text = addInfoStr
        holder?.tvUserName?.text = d?.StudentName
        // A null SchoolName or ClassName also appears as "null" here, since nullable string plus
        // uses its string form.
        val schoolStr = d?.SchoolName + " " + d?.ClassName

        holder?.tvSchoolInfo?.text = schoolStr

        // 支付状态（0 待支付 1 已支付 3 已取消）
        var payHint = ""
        // Status values outside 0–3, or a null record, match no branch, so the hint stays empty
        // and its color is not set.
        when (d?.Status) {
            0 -> {
                holder?.tvPayHint?.setTextColor(Color.parseColor("#FF3B30"))
                payHint = "* 订单还未完成付款，订单将在24小时后失效"
            }
            1 -> {
                holder?.tvPayHint?.setTextColor(Color.parseColor("#5AC46C"))
                // d is smart-cast as non-null because Status matched 1. For example, Issued 1 with
                // IsBindCard 0 gives the "new card issued, please bind" hint, while an Issued
                // value other than 0 or 1 gives an empty hint.
                payHint = if (d.Issued == 0) "* 订单已完成支付，请在规定时间内（本学期）前往领卡" else if (d.Issued == 1) when (d.IsBindCard) {
                    0 -> "* 新卡已发放 ，请尽快绑定" // 卡绑定状态：0 未绑定 1 已绑定
                    1 -> "* 卡已绑定，订单完成"
                    else -> ""
                } else ""
            }
            2 -> {
                holder?.tvPayHint?.setTextColor(Color.parseColor("#999999"))
                payHint = ""
            }
            3 -> {
                holder?.tvPayHint?.setTextColor(Color.parseColor("#999999"))
                payHint = "* 订单超时，已取消"
            }
        }

        holder?.tvPayHint?.text = payHint

        // The pay label shows only for unpaid orders, matching the click guard below.
        holder?.tvGoPay?.visibility = if (d?.Status == 0) View.VISIBLE else View.GONE

        // cWidget 点击事件 前往付款
        holder?.cWidget?.setOnClickListener {
            // The listener is replaced on every bind, so a recycled row acts on its current
            // record; the same Status check keeps paid or cancelled rows inert.
            if (d?.Status == 0) {
                onCardHandingRecordListener?.goPay(d)
            }
        }
    }

    companion object {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvAddInfo: TextView
            val imgHeader: ImageView
            val tvUserName: TextView
            val tvSchoolInfo: TextView
            val tvPayHint: TextView
            val tvGoPay: TextView
            val cWidget: ConstraintLayout

            init {
                tvAddInfo = itemView.findViewById(R.id.tv_add_info)
                imgHeader = itemView.findViewById(R.id.img_header)
                tvUserName = itemView.findViewById(R.id.tv_user_name)
                tvSchoolInfo = itemView.findViewById(R.id.tv_school_info)
                tvPayHint = itemView.findViewById(R.id.tv_pay_hint)
                tvGoPay = itemView.findViewById(R.id.tv_go_pay)
                cWidget = itemView.findViewById(R.id.c_widget)
                // The label text is set once per holder, since it never varies by row.
                tvGoPay.text = "前往付款>>"
            }
        }
    }
}
