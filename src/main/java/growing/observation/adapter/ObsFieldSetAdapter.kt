/*
 * Shows a list of observation targets, each with a header row whose button expands or collapses it
 * by flipping the model's isHide flag and rebinding that row. An expanded row with content gets a
 * nested ObsFieldTargetInfoAdapter, which receives this adapter's type and monthKey when the row
 * is bound, so both should be set before binding. changeContentDes updates the first content entry
 * with a matching contentId: it marks the entry observed, writes summary text in the format chosen
 * by type, and refreshes only the row that holds it.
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

import growing.observation.mvp.model.AbilityContentModel
import growing.observation.mvp.model.AbilityTargetModel

/**
 * 目标Adapter
 */
class ObsFieldSetAdapter(context: Context?) :
    BaseAdapter<AbilityTargetModel, ObsFieldSetAdapter.ViewHolder>(context) {

    /**
     * Chooses the summary format changeContentDes writes: 1 writes a ratio plus a text naming how
     * many items are unrecorded, 0 writes only that text. Any other value leaves the summary
     * fields untouched. The value is also copied into each nested adapter.
     */
    var type: Int = 0
    /**
     * Only passed through to the nested adapter on each bind.
     */
    var monthKey: String = ""

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.recycler_field_set_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * A row is expanded when isHide is false, and null data is treated as collapsed. Every bind of
     * an expanded, non-empty row builds a new nested adapter from the current contentList.
     */
    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        data: AbilityTargetModel?
    ) {
        holder?.tvTargetName?.text = data?.target
        if (data != null && !data.isHide) {
            holder?.cFieldTarget?.isSelected = true
            holder?.imgGroupBtn?.setImageResource(R.drawable.icon_obs_field_up)
            val list = data.contentList
            // An expanded row with empty content still shows the selected header and the up icon,
            // but hides the term area and the divider.
            if (list.isNotEmpty()) {
                holder?.cLine?.visibility = View.VISIBLE
                holder?.cFieldTerm?.visibility = View.VISIBLE
                // Turning off nested scrolling keeps the inner list from scrolling on its own
                // inside the outer list.
                holder?.recyclerTargetView?.isNestedScrollingEnabled = false
                holder?.recyclerTargetView?.layoutManager = LinearLayoutManager(mContext)
                val targetAdapter = ObsFieldTargetInfoAdapter(mContext)
                // This cast requires contentList to be an ArrayList at runtime; any other List
                // type throws ClassCastException.
                targetAdapter.initMDatas(list as ArrayList<AbilityContentModel>)
                targetAdapter.type = this.type
                targetAdapter.monthKey = this.monthKey
                holder?.recyclerTargetView?.adapter = targetAdapter
            } else {
                holder?.cFieldTerm?.visibility = View.GONE
                holder?.cLine?.visibility = View.GONE
            }
        } else {
            holder?.imgGroupBtn?.setImageResource(R.drawable.icon_obs_field_down)
            holder?.cFieldTerm?.visibility = View.GONE
            holder?.cLine?.visibility = View.GONE
            holder?.cFieldTarget?.isSelected = false
        }
        // The listener captures this bind's data and position. A tap flips isHide, and
        // notifyItemChanged re-runs this bind, which switches the row between its expanded and
        // collapsed branches.
        holder?.imgGroupBtn?.setOnClickListener {
            if (data != null) {
                data.isHide = !data.isHide
            }
            notifyItemChanged(position)
        }

        // 最后一项底部留出间距
        if (position == mds.size - 1) {
            // The padding is reset to 0 on other rows because recycled holders may still carry the
            // 10dp bottom padding from an earlier last row.
            holder?.cWidget?.setPadding(0, 0, 0, DisplayUtils.dp2px(mContext, 10f))
        } else {
            holder?.cWidget?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Groups are scanned in order and the scan stops at the first match. A null id or an id with
     * no match changes nothing. Example with type 1, obsCount 3 and size 5: observeSituation
     * becomes "3/5" and situationInfo becomes "2项未记录". With type 0 and the default size 0, no
     * summary text is written, but canObserve and isObserved are still set.
     */
    fun changeContentDes(contentId: String?, obsCount: Int, size: Int = 0) {
        if (contentId != null) {
            var isBreak = false
            val count = mds.size
            for (i in 0 until count) {
                val contentList = mds[i].contentList
                for (info in contentList) {
                    if (info.contentId.equals(contentId)) {
                        isBreak = true
                        // 已经观察过的填写完成标记
                        info.canObserve = 0
                        // When obsCount >= size, the ratio is still written and the extra text is
                        // cleared; for example, 5 of 5 gives "5/5" and "".
                        if (this.type == 1) {
                            if (obsCount < size) {
                                // 未全部记录
                                info.observeSituation = "$obsCount/$size"
                                info.situationInfo = "${size - obsCount}项未记录"
                            } else {
                                // 全部记录
                                info.observeSituation = "$obsCount/$size"
                                info.situationInfo = ""
                            }
                        }
                        // Text is written only when size is positive, so a count with size 0
                        // leaves observeSituation as it was.
                        if (this.type == 0) {
                            if (size > 0) {
                                if (obsCount < size) {
                                    // 未全部记录
                                    info.observeSituation = "${size - obsCount}项未记录"
                                } else {
                                    // 全部记录
                                    info.observeSituation = "全部已记录"
                                }
                            }
                        }
                        info.isObserved = 1
                        // Only group row i is rebound, and that bind rebuilds its nested adapter
                        // from the updated entries.
                        notifyItemChanged(i)
                        break
                    }
                }
                // The isBreak flag lets the outer loop stop once the inner loop has handled a
                // match.
                if (isBreak) {
                    break
                }
            }
        }
    }

    /**
     * Looks up the row's views once when the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cFieldTerm: ConstraintLayout = itemView.findViewById(R.id.c_field_term)
        val cWidget: ConstraintLayout = itemView.findViewById(R.id.c_widget)
        val tvTargetName: TextView = itemView.findViewById(R.id.tv_target_name)
        val imgGroupBtn: ImageView = itemView.findViewById(R.id.img_group_btn)
        val recyclerTargetView: RecyclerView = itemView.findViewById(R.id.recycler_target_view)
        val cLine: ConstraintLayout = itemView.findViewById(R.id.c_line)
        val cFieldTarget: ConstraintLayout = itemView.findViewById(R.id.c_field_target)
    }
}
