/*
 * Shows report types as header rows, each followed by its reports while it is expanded, and lets
 * the user select at most three reports across all types. getItemCount rebuilds the flat objects
 * list from mds on each call, and getItemViewType and onBindViewHolder index into that list, so
 * they rely on a fresh count after any change to mds or isExpand. Tapping a header flips its
 * isExpand and reports the rows inserted or removed below it. Tapping a report toggles its isSel
 * against the limit and tells onReportListener.
 */
package growing.interflow.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.utils.ToastUtils
import com.eldevio.common.widget.recyclerview.BaseExpandAdapter
import com.eldevio.common.widget.recyclerview.ChildItem
import com.eldevio.common.widget.recyclerview.ParentItem
import growing.interflow.model.ReportInfoModel
import growing.interflow.model.ReportTypeModel

class ReportAdapter(context: Context) : BaseExpandAdapter<ReportTypeModel>(context) {

    /**
     * Told after each selection change that goes through, but not when the limit blocks one; while
     * null, nobody is told.
     */
    var onReportListener: OnReportListener? = null;

    companion object {

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvReport: TextView = itemView.findViewById(R.id.tv_report)
        }

        class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cWidget: ConstraintLayout = itemView.findViewById(R.id.c_widget)
            val tvReportType: TextView = itemView.findViewById(R.id.tv_report_type)
            val imgReport: ImageView = itemView.findViewById(R.id.img_report)
        }

        /**
         * Header rows (ParentItem) use VIEW_TYPE and report rows (ChildItem) use VIEW_TYPE_MODEL;
         * any other item yields 0, which onCreateChildViewHolder builds as a header.
         */
        private const val VIEW_TYPE = 1
        private const val VIEW_TYPE_MODEL = 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ParentViewHolder) {
            // At a header position, getItemCount placed an entry of mds here, which the cast
            // relies on.
            val obj = objects[position] as ReportTypeModel
            holder.tvReportType.text = obj.reportTypeInfo;
            holder.cWidget.setOnClickListener {
                obj.isExpand = !obj.isExpand
                // Rebinds this row for its arrow, then tells of the reports inserted below it on
                // expanding or removed on collapsing. The row's position is read at the tap, since
                // the rows after it are moved, not rebound.
                val at = holder.adapterPosition
                notifyItemChanged(at)
                if (obj.isExpand) notifyItemRangeInserted(at + 1, obj.reportInfoSet.size)
                else notifyItemRangeRemoved(at + 1, obj.reportInfoSet.size)
            }

            // This runs on every bind, not only after a tap, so rebinding an already collapsed row
            // plays the 90-to-0 turn again; expanded rows turn from 0 to 90 over 200 ms.
            if (obj.isExpand) {
                val objectAnimator =
                    ObjectAnimator.ofFloat(holder.imgReport, "rotation", 0f, 90f)
                val alphaDuration = 200L
                objectAnimator.duration = alphaDuration
                objectAnimator.start()

            } else {
                val objectAnimator =
                    ObjectAnimator.ofFloat(holder.imgReport, "rotation", 90f, 0f)
                val alphaDuration = 200L
                objectAnimator.duration = alphaDuration
                objectAnimator.start()
            }
        }

        if (holder is ViewHolder) {
            // At a report position, getItemCount placed one entry of a type's reportInfoSet here.
            val obj = objects[position] as ReportInfoModel
            holder.tvReport.text = obj.reportInfo
            holder.tvReport.isSelected = obj.isSel
            holder.tvReport.setOnClickListener {
                // Only new selections are limited; deselecting always goes through and tells the
                // listener.
                if (!obj.isSel) {
                    // The count covers the reports of every type, collapsed ones included, so
                    // three picks under one type block picks under all others.
                    if (lintItemSelNum() >= 3) {
                        ToastUtils.shortToastMessage(context, "最多选择3项")
                    } else {
                        obj.isSel = !obj.isSel
                        // Rebinding this row shows the new selected state on the text view.
                        notifyItemChanged(holder.adapterPosition)
                        onReportListener?.reportSelChange()
                    }
                } else {
                    obj.isSel = !obj.isSel
                    notifyItemChanged(holder.adapterPosition)
                    onReportListener?.reportSelChange()

                }
            }
        }
    }

    // Rebuilds the flat item list: every report type, followed by its reports when expanded.
    override fun getItemCount(): Int {
        // Counts the rows as they are added; types A (expanded, 2 reports) and B (collapsed, 3
        // reports) give A, a1, a2, B and return 4.
        var position = 0
        // Clearing and refilling on each call keeps objects in step with isExpand, which the
        // header tap changes before it notifies.
        objects.clear()
        for (i in 0 until mds.size) {
            val modelInfo = mds[i].getReportInfoSet()

            position++
            objects.add(mds[i])

            if (mds[i].isExpand) {
                for (j in 0 until modelInfo.size) {
                    objects.add(modelInfo[j])
                    position++
                }
            }
        }

        return position
    }

    override fun getItemViewType(position: Int): Int {

        // A header is checked before a report, so an item that is both takes VIEW_TYPE.
        if (objects[position] is ParentItem) {
            return VIEW_TYPE
        }

        if (objects[position] is ChildItem) {
            return VIEW_TYPE_MODEL
        }

        return 0
    }

    override fun onCreateChildViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        when (viewType) {
            VIEW_TYPE -> {
                val view = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.recycler_view_report_parent_item, parent, false)
                holder = ParentViewHolder(view)
            }

            VIEW_TYPE_MODEL -> {
                val view = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.recycler_view_report_child_item, parent, false)
                holder = ViewHolder(view)
            }

            else -> {
                // An unknown view type still gets a header layout and holder, so creation never
                // returns without a holder.
                val view = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.recycler_view_report_parent_item, parent, false)
                holder = ParentViewHolder(view)
            }
        }

        return holder
    }

    /**
     * Returns true as soon as any report under any type is selected, leaving both loops at the
     * first hit; with no types or no reports it returns false.
     */
    fun lintItemSel(): Boolean {
        var sel = false
        for (model in mds) {
            for (block in model.reportInfoSet) {
                if (block.isSel) {
                    sel = true
                    break
                }
            }

            if (sel) {
                break
            }
        }

        return sel
    }

    /**
     * Counts every selected report under all types; the report tap compares this with 3.
     */
    private fun lintItemSelNum(): Int {
        var sel = 0

        for (model in mds) {
            for (block in model.reportInfoSet) {
                if (block.isSel) {
                    sel++
                }
            }
        }

        return sel
    }

    /**
     * Implemented by the owner of the list to react when the set of selected reports changes.
     */
    interface OnReportListener {

        fun reportSelChange()
    }
}
