/*
 * Binds eyesight records to rows that show age, date, source, and left and right values. One
 * shared unit suffix is added to both values. A delete tap only hands that row's model to the
 * listener; the row stays until the host calls changeDelItem with the record id. Rows live in the
 * base adapter's mds list.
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
import growing.child_medical_examination.mvp.model.EyesightDataRecordModel

/**
 *
 * 视力数据录入Adapter
 *
 */
class EyesightDataRecordAdapter(mContext: Context) :
    BaseAdapter<EyesightDataRecordModel, EyesightDataRecordAdapter.Companion.ViewHolder>(mContext) {

    /**
     * Set by the host; while null, delete taps do nothing.
     */
    var onEyesightDataRecordListener: OnEyesightDataRecordListener? = null

    /**
     * Added after both eye values on every row; the empty default still leaves a trailing space.
     */
    var unit: String = ""


    companion object {
        class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val tvAge: TextView = itemView.findViewById(R.id.tv_age)

            val tvDate: TextView = itemView.findViewById(R.id.tv_date)

            val tvInput: TextView = itemView.findViewById(R.id.tv_input_type)

            val tvInfoLeft: TextView = itemView.findViewById(R.id.tv_info_left)

            val tvInfoRight: TextView = itemView.findViewById(R.id.tv_info_right)

            val tvDel: TextView = itemView.findViewById(R.id.tv_del)
        }

    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.recycler_view_e_and_t_data_record, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        model: EyesightDataRecordModel?
    ) {
        holder?.tvAge?.text = model?.recordAge

        holder?.tvDate?.text = model?.recordDate

        // recordType 1 shows the physical-exam label; any other value, or a null model, shows the
        // manual-record label.
        holder?.tvInput?.text = if (model?.recordType == 1) "体检数据" else "手动记录"

        // Example: leftEyesight "5.0" with unit "D" gives "左：5.0 D"; a null value is concatenated
        // as the text "null".
        val leftStr = "左：" + model?.leftEyesight + " " + unit
        holder?.tvInfoLeft?.text = leftStr

        val rightStr = "右：" + model?.rightEyesight + " " + unit
        holder?.tvInfoRight?.text = rightStr

        // The model captured at bind time is passed on; the adapter does not remove anything here.
        holder?.tvDel?.setOnClickListener {
            onEyesightDataRecordListener?.delRecord(model)
        }
    }

    /**
     * 根据id删除某一条数据
     */
    fun changeDelItem(delById: String?) {
        // A null id, or no matching dataRecordId, leaves the list unchanged; only the first match
        // is removed before returning.
        delById?.let {
            for (i in mds.indices) {
                if (mds[i].dataRecordId == delById) {
                    mds.removeAt(i)
                    notifyItemRemoved(i)
                    // Rebinds the rows after the removed one so they pick up their shifted
                    // positions.
                    notifyItemRangeChanged(i, itemCount)
                    return
                }
            }
        }
    }

    /**
     * Implemented by the host to carry out the deletion for a tapped record.
     */
    interface OnEyesightDataRecordListener {

        fun delRecord(d: EyesightDataRecordModel?)
    }


}
