/*
 * Shows one row per StudentSemesterModel with its semesterName, green (#5AC46C) when isSel is true
 * and grey otherwise, and reports a tapped row's model to onSelSemesterListener. The adapter never
 * changes isSel itself, so the selected look changes only when the caller updates the models and
 * the rows are bound again.
 */
package growing.observation.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter

import growing.model.StudentSemesterModel

class SelSemesterAdapter(context: Context?) : BaseAdapter<StudentSemesterModel, SelSemesterAdapter.ViewHolder>(context) {

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(
            R.layout.recycler_sel_semester_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    fun interface OnSelSemesterListener {
        fun selSemester(d: StudentSemesterModel?)
    }

    /**
     * While this is null, taps on rows do nothing.
     */
    var onSelSemesterListener: OnSelSemesterListener? = null

    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        item: StudentSemesterModel?
    ) {
        holder?.tvSemester?.text = item?.semesterName

        if (position == mds.size - 1) {
            holder?.vLine?.visibility = View.GONE
        } else {
            holder?.vLine?.visibility = View.VISIBLE
        }

        // isSel may be null. Only true picks green, and null and false both give #333333.
        val isSel = item?.isSel
        holder?.tvSemester?.setTextColor(Color.parseColor(if (isSel == true) "#5AC46C" else "#333333"))

        // Set again on each bind so a recycled row reports the item now bound to it.
        holder?.cWidget?.setOnClickListener {
            onSelSemesterListener?.selSemester(item)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSemester: TextView = itemView.findViewById(R.id.tv_semester)
        val vLine: View = itemView.findViewById(R.id.v_line)
        val cWidget: ConstraintLayout = itemView.findViewById(R.id.c_widget)
    }
}
