/*
 * Draws the content rows inside one expanded group: a field-type-target line, the content text,
 * the observation count and an action label. Tapping a row opens ObsDetailActivity with the
 * content id, the group's activityId and whether it can still be observed. The parent adapter
 * creates a new instance on each bind, passing the group's activityId and its content list.
 */
package growing.observation.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter
import growing.observation.mvp.model.ContentObserveListModel
import growing.observation.ui.ObsDetailActivity

/**
 *
 * 目标具体内容适配器
 */
class ObsCourseTargetInfoAdapter(context: Context?, activityId: String?) :
    BaseAdapter<ContentObserveListModel, ObsCourseTargetInfoAdapter.ViewHolder>(context) {
        /**
         * This comes from the owning group and is sent as ACTIVITY_ID for every row in this
         * adapter.
         */
        var activityId:String? = activityId

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvTarget: TextView = itemView.findViewById(R.id.tv_target)
        val tvTargetContent: TextView = itemView.findViewById(R.id.tv_target_content)
        val tvObsInfo: TextView = itemView.findViewById(R.id.tv_obs_info)
        val tvGoObs: TextView = itemView.findViewById(R.id.tv_go_obs)
        val vDividingLine: View = itemView.findViewById(R.id.view_line)
        val cWidget: ConstraintLayout = itemView.findViewById(R.id.c_widget)

        init {
            tvTarget.visibility = View.VISIBLE
        }
    }

    override fun onCreateChildViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ObsCourseTargetInfoAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.recycler_field_target_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        item: ContentObserveListModel?
    ) {
        val target = item?.fieldName + "-" + item?.targetType + "-" + item?.target
        holder?.tvTarget?.text = target
        holder?.tvTargetContent?.text = item?.content
        // A zero count shows "未观察". A null item falls to the else branch, where concatenation
        // prints "null" in place of the count.
        if (item != null && item.observedCount == 0) {
            holder?.tvObsInfo?.text = "观察情况：未观察"
        } else {
            val countTxt = "观察情况：" + item?.observedCount + "项"
            holder?.tvObsInfo?.text = countTxt
        }
        var btnTxt = "去观察"
        // Both conditions must hold, for example isObserved 1 with canObserve 0. Any other
        // combination shows "去观察".
        if (item?.isObserved == 1 && item?.canObserve == 0) {
            holder?.tvGoObs?.text = "查看"
        } else {
            holder?.tvGoObs?.text = btnTxt
        }

        // FROM_TYPE is always 1. CAN_OBSERVE is true only when canObserve equals 1, so 0 or a null
        // item send false.
        holder?.cWidget?.setOnClickListener {
            this.mContext.startActivity(
                Intent(
                    this.mContext, ObsDetailActivity::class.java
                ).putExtra("FROM_TYPE", 1)
                    .putExtra("CONTENT_ID", item?.contentId)
                    .putExtra("ACTIVITY_ID", activityId)
                    .putExtra("CAN_OBSERVE", (item != null && item?.canObserve == 1)))
        }

        // The divider under the last row is hidden. The other rows set it visible again because
        // recycled holders keep the old state.
        if (position == mds.size - 1) {
            holder?.vDividingLine?.visibility = View.GONE
        } else {
            holder?.vDividingLine?.visibility = View.VISIBLE
        }


    }
}
