/*
 * Lists plan weeks for selection. Each row shows weekName and colours both texts according to the
 * model's isSel flag. A tap passes the model to onObsSelWeekListener. The adapter never changes
 * isSel itself, so the listener's owner must update the models and refresh the list for the
 * highlight to move.
 */
package growing.observation.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter
import growing.observation.mvp.model.PlanWeekModel

/**
 * 观察记录选择周适配器
 */
class ObsCourseWeekSelAdapter(context: Context, items: ArrayList<PlanWeekModel>) :
    BaseAdapter<PlanWeekModel, ObsCourseWeekSelAdapter.ViewHolder>(context, items) {

    /**
     * While this is null, taps on rows do nothing.
     */
    var onObsSelWeekListener: OnObsSelWeekListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPlanWeek: TextView = itemView.findViewById(R.id.tv_plan_week)
        val tvWeekCycle: TextView = itemView.findViewById(R.id.tv_week_cycle)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.recycler_view_item_t_plan_sel_week, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        item: PlanWeekModel?
    ) {
        holder?.tvPlanWeek?.text = item?.weekName
        // The cycle text is always cleared and only its colour varies with selection.
        holder?.tvWeekCycle?.text = ""
        // A null isSel counts as not selected, because both colour checks compare with true.
        var isSel = item?.isSel
        holder?.tvPlanWeek?.setTextColor(if (isSel == true) { //选中
            Color.parseColor("#5AC46C")
        } else {
            Color.parseColor("#222222") //深灰色
        })

        holder?.tvWeekCycle?.setTextColor(if (isSel == true) { //选中
            Color.parseColor("#5AC46C")
        } else {
            Color.parseColor("#999999")
        })

        holder?.itemView?.setOnClickListener {
            // Rows without a model report nothing to the listener.
            if (item != null) {
                onObsSelWeekListener?.obsSelWeekCallBack(item!!)
            }
        }
    }

    /**
     * Implemented by the screen that owns the list, which receives the tapped week's model.
     */
    interface OnObsSelWeekListener {
        fun obsSelWeekCallBack(model: PlanWeekModel)
    }
}
