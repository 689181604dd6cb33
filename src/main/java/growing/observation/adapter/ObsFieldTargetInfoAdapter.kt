/*
 * Binds each AbilityContentModel to a row showing its target content, an observation-situation
 * line, a warning that appears only when situationInfo is non-empty, and an action label. Tapping
 * a row opens ObsDetailActivity. The caller sets type and monthKey on the adapter, and they go to
 * that screen as extras along with the item's contentId and observe flag. Each view state is set
 * in both branches on every bind, so a recycled row never keeps the previous item's visibility.
 */
package growing.observation.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter

import growing.observation.mvp.model.AbilityContentModel
import growing.observation.ui.ObsDetailActivity

class ObsFieldTargetInfoAdapter(context: Context?) :
    BaseAdapter<AbilityContentModel, ObsFieldTargetInfoAdapter.ViewHolder>(context) {

    /**
     * Read when a row is tapped, not when it is bound, so a change also applies to rows already on
     * screen.
     */
    var type = 0
    var monthKey = ""

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(
            R.layout.recycler_field_target_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        item: AbilityContentModel?
    ) {
        holder?.tvTargetContent?.text = item?.content

        // 观察情况
        val situationInfo = "观察情况:" + item?.observeSituation
        holder?.tvObsInfo?.text = situationInfo
        // The local situationInfo string comes from observeSituation. Visibility here depends on
        // the model's own situationInfo field and is GONE when that field is null or empty.
        holder?.tvWarning?.visibility = if (TextUtils.isEmpty(item?.situationInfo)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        holder?.tvWarning?.text = item?.situationInfo

        // 去观察
        val canObsStr = if (item?.canObserve == 0) {
            "查看"
        } else {
            "去观察"
        }

        // 去观察
        holder?.tvGoObs?.text = canObsStr
        // A canObserve of 0 labels the row 查看, and any other value, null included, gives 去观察.
        // CAN_OBSERVE is true only for exactly 1.
        holder?.cWidget?.setOnClickListener {
            mContext.startActivity(
                Intent(mContext, ObsDetailActivity::class.java)
                    .putExtra("FROM_TYPE", 0)
                    .putExtra("TYPE", type)
                    .putExtra("MONTH_KEY", monthKey)
                    .putExtra("CONTENT_ID", item?.contentId)
                    .putExtra("CAN_OBSERVE", item?.canObserve == 1)
            )
        }

        // Hides the divider under the last row only. For example, with three items, the row at
        // position 2 has no line.
        if (position == mds.size - 1) {
            holder?.vDividingLine?.visibility = View.GONE
        } else {
            holder?.vDividingLine?.visibility = View.VISIBLE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTargetContent: TextView =
            itemView.findViewById(R.id.tv_target_content) // 目标内容
        val tvObsInfo: TextView = itemView.findViewById(R.id.tv_obs_info) // 观察情况
        val tvGoObs: TextView = itemView.findViewById(R.id.tv_go_obs) // 去观察
        val vDividingLine: View = itemView.findViewById<View>(R.id.view_line)
        val cWidget: ConstraintLayout = itemView.findViewById(R.id.c_widget)
        val tvWarning: TextView = itemView.findViewById(R.id.tv_warning)
    }
}
