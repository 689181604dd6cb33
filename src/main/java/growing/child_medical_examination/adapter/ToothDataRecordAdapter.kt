/*
 * Shows a child's tooth records as list rows. The view holder looks up six text views once per
 * inflated row. Binding fills each row from one ToothDataRecordModel and passes clicks on the
 * delete view to an optional listener. Once a record has been deleted elsewhere, the caller passes
 * its id to changeDelItem so that the row leaves the list.
 */
package growing.child_medical_examination.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter

import growing.child_medical_examination.mvp.model.ToothDataRecordModel

/**
 * 牙齿数据记录适配器
 */
class ToothDataRecordAdapter(context: Context) :
    BaseAdapter<ToothDataRecordModel, ToothDataRecordAdapter.Companion.ViewHolder>(context) {

        companion object {
        /**
         * Looks up the views once, when the row is inflated, so rebinding a recycled row does no
         * more lookups.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvAge: TextView = itemView.findViewById(R.id.tv_age) // 月龄
            val tvDate: TextView = itemView.findViewById(R.id.tv_date) // 日期
            val tvInput: TextView = itemView.findViewById(R.id.tv_input_type) //记录类型
            val tvInfoLeft: TextView = itemView.findViewById(R.id.tv_info_left) //左
            val tvInfoRight: TextView = itemView.findViewById(R.id.tv_info_right) //右
            val tvDel: TextView = itemView.findViewById(R.id.tv_del) //删除
        }
    }

    interface OnToothDataRecordListener {
        //删除记录
        fun delRecord(d: ToothDataRecordModel?)
    }

    var onToothDataRecordListener: OnToothDataRecordListener? = null

    /**
     * Suffix added after both the tooth count and the caries count; set it before rows are bound,
     * because rows already on screen keep their old text.
     */
    var unit: String = ""

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(
                R.layout.recycler_view_e_and_t_data_record, parent,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindDataViewHolder(holder: ViewHolder?, position: Int, d: ToothDataRecordModel?) {
        holder?.tvAge?.text = d?.recordAge
        holder?.tvDate?.text = d?.recordDate
        // Only a recordType of exactly 1 shows the exam-data label; any other value, or a null
        // record, shows the manual-entry label.
        holder?.tvInput?.text = if (d?.recordType == 1) {
            "体检数据"
        } else {
            "手动记录"
        }

        // The count goes through toInt() inside the template, so a null record or count shows the
        // text "null" in the row.
        holder?.tvInfoLeft?.text = "牙齿：${d?.toothCount?.toInt()} $unit"

        holder?.tvInfoRight?.text = "龋齿：${d?.dentalCariesCount?.toInt()} $unit"

        // The lambda holds the record bound here, not the position, so the listener gets that
        // object; with no listener set, the click does nothing.
        holder?.tvDel?.setOnClickListener {
            this.onToothDataRecordListener?.delRecord(d)
        }
    }

    /**
     * 删除记录
     */
    fun changeDelItem(delById: String?) {
        // A null id leaves the list as it is; an id with no match changes nothing.
        delById?.let {
            for ((index, i) in mds.withIndex()) {
                if (i.dataRecordId == delById) {
                    mds.removeAt(index)
                    notifyItemRemoved(index)
                    // Rebinds every row from the removed index onward so that their shown data
                    // matches the shifted list.
                    notifyItemRangeChanged(index, itemCount)
                    // The break ends the loop right after removeAt, so the iterator never moves on
                    // over the changed list; only the first match is removed.
                    break
                }
            }
        }
    }
}
