/*
 * Shows a list of height or weight records, one row each with age, date, source and value followed
 * by the shared unit text. Rows are inflated in onCreateChildViewHolder and filled in
 * onBindDataViewHolder. Tapping a row's delete text only reports that record to the listener, and
 * the row leaves the list when changeDelItem is later called with the record's id.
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

import growing.child_medical_examination.mvp.model.HeightAndWeightDataRecordModel

/**
 * 身高体重信息记录 Adapter
 */
class HeightAndWeightDataRecordAdapter(context: Context) : BaseAdapter<HeightAndWeightDataRecordModel, HeightAndWeightDataRecordAdapter.Companion.ViewHolder>(context) {

    /**
     * Unit label appended to every row's value, so a value of 102.5 with unit "cm" shows "102.5
     * cm". It is a plain field, so rows already on screen keep the old text until they are bound
     * again.
     */
    var unit = ""

    // 删除记录监听器
    var onHeightAndWeightDataRecordListener: OnHeightAndWeightDataRecordListener? = null

    companion object {
        class ViewHolder : RecyclerView.ViewHolder {
            constructor(itemView: View) : super(itemView)

            val tvAge: TextView = itemView.findViewById(R.id.tv_age)
            val tvDate: TextView = itemView.findViewById(R.id.tv_date)
            val tvInput: TextView = itemView.findViewById(R.id.tv_input_type)
            val tvInfo: TextView = itemView.findViewById(R.id.tv_info)
            val tvDel: TextView = itemView.findViewById(R.id.tv_del)
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): HeightAndWeightDataRecordAdapter.Companion.ViewHolder {
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.recycler_view_h_and_w_data_record, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDataViewHolder(holder: HeightAndWeightDataRecordAdapter.Companion.ViewHolder?, position: Int, d: HeightAndWeightDataRecordModel?) {
        holder?.tvAge?.text = d?.recordAge
        holder?.tvDate?.text = d?.recordDate
        // recordType 1 marks data taken from a medical examination; any other value, including
        // null, is shown as a manual record.
        holder?.tvInput?.text = if (d?.recordType == 1) {
            "体检数据"
        } else {
            "手动记录"
        }
        holder?.tvInfo?.text = "${d?.recordValue}"+"  $unit"
        // The click only forwards the bound record to the listener; nothing is removed from the
        // list here.
        holder?.tvDel?.setOnClickListener {
            onHeightAndWeightDataRecordListener?.delRecord(d)
        }
    }

    /**
     * 改变删除记录
     */
    fun changeDelItem(delById: String?) {
        // A null id does nothing. Otherwise only the first record whose dataRecordId matches is
        // removed; for example, a match at index 2 of 5 is removed and positions from 2 onward are
        // rebound so later rows get their new positions. The loop stops right after removeAt
        // because the indices have shifted.
        delById?.let {
            for (i in 0 until mds.size) {
                if (mds[i].dataRecordId == delById) {
                    mds.removeAt(i)
                    notifyItemRemoved(i)
                    notifyItemRangeChanged(i, itemCount)
                    break
                }
            }
        }
    }

    interface OnHeightAndWeightDataRecordListener {
        fun delRecord(d: HeightAndWeightDataRecordModel?)
    }
}
