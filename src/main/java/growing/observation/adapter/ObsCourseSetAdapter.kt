/*
 * Shows activity groups, each with a "type-name" header and a collapsible nested list of guide
 * content built by ObsCourseTargetInfoAdapter. Whether a group is open is kept in the model's
 * isHide flag rather than in the view, so it is restored whenever a recycled row is rebound.
 * Tapping the arrow flips that flag and rebinds the row. changeContentDes lets the caller mark one
 * content item as observed by its id and refresh the group that holds it.
 */
package growing.observation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.utils.DisplayUtils
import com.eldevio.common.widget.recyclerview.BaseAdapter
import growing.observation.mvp.model.ActivityGuideContentModel
import growing.observation.mvp.model.ContentObserveListModel

/**
 * 观察指南内容信息适配器
 */
class ObsCourseSetAdapter(context: Context?) :
    BaseAdapter<ActivityGuideContentModel, ObsCourseSetAdapter.ViewHolder>(context) {


    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val cFieldTerm: ConstraintLayout =
            itemView.findViewById(R.id.c_field_term)
        val cFieldTarget: ConstraintLayout =
            itemView.findViewById(R.id.c_field_target)
        val cWidget: ConstraintLayout =
            itemView.findViewById(R.id.c_widget)
        val tvTargetName: TextView = itemView.findViewById(R.id.tv_target_name)
        val imgGroupBtn: ImageView = itemView.findViewById(R.id.img_group_btn)
        val recyclerTargetView: RecyclerView =
            itemView.findViewById(R.id.recycler_target_view)
        val cLine:ConstraintLayout = itemView.findViewById(R.id.c_line)
    }

    override fun onCreateChildViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ObsCourseSetAdapter.ViewHolder {
        val view =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.recycler_field_set_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDataViewHolder(
        holder: ObsCourseSetAdapter.ViewHolder?,
        position: Int,
        item: ActivityGuideContentModel?
    ) {
        // Kotlin string concatenation turns null parts into the text "null", so type "A" with name
        // "B" gives "A-B", but a missing name gives "A-null".
        val name = item?.activityTypeName + "-" + item?.activityName
        holder?.tvTargetName?.text = name
        // Only an explicit false opens the group; a null item or a null or true isHide takes the
        // collapsed branch.
        if (item?.isHide == false) {
            holder?.cLine?.visibility = View.VISIBLE
            holder?.cFieldTarget?.isSelected = true
            holder?.imgGroupBtn?.setImageResource(R.drawable.icon_obs_field_up)
            // The earlier check proves item non-null here, so no safe call is needed.
            val guideList = item.guideContentList
            if (guideList.isNotEmpty()) {
                holder?.cFieldTerm?.visibility = View.VISIBLE
                holder?.recyclerTargetView?.isNestedScrollingEnabled = false
                // A fresh layout manager and child adapter are made on every bind, so the nested
                // list is always rebuilt from the model and a parent notifyItemChanged is enough
                // to refresh it.
                holder?.recyclerTargetView?.layoutManager = LinearLayoutManager(mContext)
                var adapter = ObsCourseTargetInfoAdapter(mContext, item.activityId)
                // The cast requires guideContentList to really be an ArrayList at runtime,
                // otherwise it throws ClassCastException.
                adapter.initMDatas(guideList as ArrayList<ContentObserveListModel>)
                holder?.recyclerTargetView?.adapter = adapter
            } else {
                // An open group with no content still shows the selected header and up arrow but
                // hides both the list and the line.
                holder?.cFieldTerm?.visibility = View.GONE
                holder?.cLine?.visibility = View.GONE
            }
        } else {
            holder?.cLine?.visibility = View.GONE
            holder?.cFieldTarget?.isSelected = false
            holder?.imgGroupBtn?.setImageResource(R.drawable.icon_obs_field_down)
            holder?.cFieldTerm?.visibility = View.GONE
        }
        holder?.imgGroupBtn?.setOnClickListener {
            // The model is changed first so that the rebind triggered by notifyItemChanged reads
            // the new state.
            item?.isHide = !(item?.isHide!!)
            this.notifyItemChanged(position)
        }

        // Only the last row gets 10dp of bottom padding; the other rows reset it to 0 because
        // recycled holders keep their old padding.
        if (position == mds.size - 1) {
            holder?.cWidget?.setPadding(0, 0, 0, DisplayUtils.dp2px(mContext, 10f))
        } else {
            holder?.cWidget?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Walks the groups in order and updates the first content whose contentId matches, setting the
     * exact state (isObserved 1, canObserve 0) that makes the child row show "查看". A null id or no
     * match changes nothing.
     */
    fun changeContentDes(contentId: String?, obsCount: Int) {
        // 更新数据
        contentId?.let {
            run out@ {
                mds.forEachIndexed { index, model ->
                    model.guideContentList.forEach {
                        if (it.contentId == contentId) {
                            it.canObserve = 0
                            it.observedCount = obsCount
                            it.isObserved = 1
                            this.notifyItemChanged(index)
                            // Leaves both loops at once, so a duplicate id in a later group is
                            // never touched and only one row is refreshed.
                            return@out
                        }
                    }
                }
            }
        }
    }
}
