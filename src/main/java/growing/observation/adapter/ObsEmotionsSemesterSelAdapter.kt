/*
 * Lists the available semesters and keeps at most one marked isSel in mds, showing the selected
 * row with a shaded background. Unlike the month list, every row reacts to taps. A tap toggles the
 * tapped semester, clears all others, reports a newly selected semester to
 * onObsSelSemesterListener, and then rebinds every row.
 */
package growing.observation.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter

import growing.observation.mvp.model.AvailableSemesterModel

/**
 *  选择学期
 */
class ObsEmotionsSemesterSelAdapter(context: Context,d:ArrayList<AvailableSemesterModel>) : BaseAdapter<AvailableSemesterModel, ObsEmotionsSemesterSelAdapter.ViewHolder>(context,d) {

    var onObsSelSemesterListener:OnObsEmotionsSemesterListener? = null
    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.recycler_view_item_obs_e_sel_semester,parent,false)
        return ViewHolder(view)
    }

    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        d: AvailableSemesterModel?
    ) {
        holder?.tvSemester?.text = d?.semesterName
        // A null model or one with isSel false gets a white background.
        holder?.llWidget?.setBackgroundColor(if (d != null && d.isSel)Color.parseColor("#F2F6F8") else Color.WHITE)
        holder?.llWidget?.setOnClickListener {
            for (index in mds.indices) {
                // Only the tapped index can become true, and only if it was false, so tapping the
                // selected semester deselects it and no callback is made.
                mds[index].isSel = index == position && !mds[index].isSel
                if(mds[index].isSel){
                    onObsSelSemesterListener?.obsSelSemesterCallBack(d)
                }
            }
            // Rebinds the whole range because the previously shaded row also has to be cleared.
            notifyItemRangeChanged(0, itemCount)
        }
    }



    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSemester: TextView = itemView.findViewById(R.id.tv_semester)
        val llWidget: LinearLayout = itemView.findViewById(R.id.ll_widget)
    }
    interface OnObsEmotionsSemesterListener{
        fun obsSelSemesterCallBack(model:AvailableSemesterModel?)
    }
}
