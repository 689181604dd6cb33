/*
 * Lists grouped images as a header row followed by one row per age group, where each row holds a
 * three-column grid driven by a nested image adapter. The header shows the current child and
 * controls a batch download mode. The isSwitchDown flag and selectMap are shared between the
 * header buttons and the nested grids. Grid selection callbacks fill selectMap and refresh the
 * header, whose download button hands the map to the listener. Adapter positions are one more than
 * indexes into mds, because the header sits at position 0.
 */
package growing.teachermanage.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.widget.img.ImageLoaderEngine
import com.eldevio.common.widget.img.ImageViewFillet
import com.eldevio.common.widget.recyclerview.BaseAdapter
import growing.common.GlobalVariable
import growing.teachermanage.model.RelatedToMyAgeModel
import growing.teachermanage.model.RelatedToMyModel

class ClassRelatedToMyAdapter(context: Context?) : BaseAdapter<RelatedToMyAgeModel, RecyclerView.ViewHolder>(context) {
    /**
     * When true, the header shows cancel and download instead of batch download, and every grid
     * receives the flag through setSwitchDown when it is bound.
     */
    var isSwitchDown = false
    var onClassRelatedToMyListener: OnClassRelatedToMyListener? = null
    /**
     * Selected images keyed by the string the grid reports in onSelect. Insertion order is kept,
     * and the map is emptied on cancel and after a download.
     */
    var selectMap: MutableMap<String, RelatedToMyModel> = LinkedHashMap()

    protected override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            ITEM_HEADER -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.fragment_related_to_my_header, parent, false)
                holder = ItemHeaderHolder(view)
            }
            ITEM_MODEL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.related_to_my_item, parent, false)
                holder = ViewHolder(view)
            }
            else -> {
                // An unknown view type falls back to the header layout.
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.fragment_related_to_my_header, parent, false)
                holder = ItemHeaderHolder(view)
            }
        }
        return holder
    }

    /**
     * Sums image counts across all groups. A null group or null list throws, and the exception is
     * caught, so the sum counted up to that point is returned.
     */
    val fileNum: Int
        get() {
            var i = 0
            try {
                for (model in mds) {
                    i += model!!.relatedArrayList!!.size
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return i
        }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Data rows are shifted past the header; for example, position 3 binds mds[2].
        if (position == 0) {
            onBindDataViewHolder(holder, position, null)
        } else {
            onBindDataViewHolder(holder, position, mds[position - 1])
        }
    }

    override fun getItemCount(): Int {
        // One extra row for the header. An empty list still yields 1 (header only), while a null
        // mds yields 0.
        return if (mds != null) mds.size + 1 else 0
    }

    @SuppressLint("SetTextI18n")
    protected override fun onBindDataViewHolder(holder: RecyclerView.ViewHolder, index: Int, d: RelatedToMyAgeModel?) {
        if (holder is ViewHolder) {
            holder.mTextView.text = d?.age
            // A new grid adapter is built on every bind, and it takes the current isSwitchDown
            // value, so rebinding is how mode changes reach the grids.
            val adapter = ClassRelatedToMyImageAdapter(mContext)
            adapter.setSelectLister(object : ClassRelatedToMyImageAdapter.OnSelectLister {
                override fun onSelect(s: String?, myModel: RelatedToMyModel?) {
                    // Only position 0 is refreshed, so the selected count in the header's download
                    // text stays current without rebinding the grids.
                    selectMap[s!!] = myModel!!
                    notifyItemChanged(0)
                }

                override fun onUnSelect(s: String?) {
                    selectMap.remove(s)
                    notifyItemChanged(0)
                }
            })
            adapter.setSwitchDown(isSwitchDown)
            holder.mGridView.numColumns = 3
            holder.mGridView.adapter = adapter
            adapter.addaFilePath(d?.relatedArrayList as ArrayList<RelatedToMyModel?>)
        }
        if (holder is ItemHeaderHolder) {
            ImageLoaderEngine.getInstance()
                .displayImage(GlobalVariable.getGlobalVariable().currentChildHeader, holder.imgHeader)
            holder.tvName.text = GlobalVariable.getGlobalVariable().currentChildName
            holder.imgHeader.setOnClickListener { if (onClassRelatedToMyListener != null) onClassRelatedToMyListener!!.headerClick() }
            // The selected states are reset on every bind: only tvDown is shown as selected.
            holder.tvBatchDown.isSelected = false
            holder.tvCancel.isSelected = false
            holder.tvDown.isSelected = true
            if (isSwitchDown) {
                holder.tvBatchDown.visibility = View.GONE
                holder.tvCancel.visibility = View.VISIBLE
                holder.tvDown.visibility = View.VISIBLE
                // Shows the number selected; for example, three picks give "下载（3张）".
                holder.tvDown.text = "下载（" + selectMap.size + "张）"
            } else {
                holder.tvBatchDown.visibility = View.VISIBLE
                holder.tvCancel.visibility = View.GONE
                holder.tvDown.visibility = View.GONE
            }
            // notifyDataSetChanged rebinds every group, so each grid is rebuilt in selection mode.
            holder.tvBatchDown.setOnClickListener {
                isSwitchDown = true
                holder.tvBatchDown.visibility = View.GONE
                holder.tvCancel.visibility = View.VISIBLE
                holder.tvDown.visibility = View.VISIBLE
                notifyDataSetChanged()
            }
            // Leaves selection mode and drops every pick before the grids are rebuilt.
            holder.tvCancel.setOnClickListener {
                isSwitchDown = false
                selectMap.clear()
                holder.tvBatchDown.visibility = View.VISIBLE
                holder.tvCancel.visibility = View.GONE
                holder.tvDown.visibility = View.GONE
                notifyDataSetChanged()
            }
            holder.tvDown.setOnClickListener {
                // Taps are ignored when nothing is selected or batch mode is off.
                if (selectMap.isEmpty() || !isSwitchDown) return@setOnClickListener
                // The listener receives selectMap itself, which is cleared right after this call,
                // so a listener that keeps it must copy it first.
                if (onClassRelatedToMyListener != null) onClassRelatedToMyListener!!.downloadImge(selectMap)
                isSwitchDown = false
                selectMap.clear()
                holder.tvBatchDown.visibility = View.VISIBLE
                holder.tvCancel.visibility = View.GONE
                holder.tvDown.visibility = View.GONE
                notifyDataSetChanged()
            }
        }
    }

    // 删除指定图片；所在分组为空时连同分组一起移除（列表位置需跳过头部）
    fun delItem(id: String) {
        val groupCount = mds.size
        for (i in 0 until groupCount) {
            val model = mds[i]
            var removed = false
            val relatedArrayList = model.relatedArrayList
            val relatedCount = relatedArrayList!!.size
            // Only the first image with a matching Id is removed, and the outer loop stops at the
            // first group that held it.
            for (j in 0 until relatedCount) {
                if (relatedArrayList[j]!!.Id == id) {
                    relatedArrayList.removeAt(j)
                    removed = true
                    break
                }
            }
            if (removed) {
                if (relatedArrayList.size == 0) {
                    // Removing a group shifts every later row up, so row i+1 is removed and the
                    // rows from there on are rebound. For example, emptying mds[2] removes
                    // position 3.
                    mds.removeAt(i)
                    notifyItemRemoved(i + 1)
                    notifyItemRangeChanged(i + 1, mds.size + 1)
                } else {
                    // The group still has images, so only its own row is redrawn.
                    notifyItemChanged(i + 1)
                }
                break
            }
        }
    }

    /**
     * Only position 0 is the header; every other position is a group row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) ITEM_HEADER else ITEM_MODEL
    }

    /**
     * Callbacks to the host: headerClick fires on an avatar tap, and downloadImge fires with the
     * current selections when download is pressed.
     */
    interface OnClassRelatedToMyListener {
        fun headerClick()
        fun downloadImge(selectMap: Map<String, RelatedToMyModel>)

    }

    companion object {
        const val ITEM_HEADER = 1
        const val ITEM_MODEL = 2

        /**
         * Row for one group: the age label and the image grid.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val mRl: RelativeLayout
            val mGridView: GridView
            val mTextView: TextView

            init {
                mRl = itemView.findViewById(R.id.related_to_my_rl)
                mGridView = itemView.findViewById(R.id.dynamic_item_img_gv)
                mTextView = itemView.findViewById(R.id.tv_birthday)
            }
        }

        /**
         * Header row: the child's avatar and name plus the three batch download buttons.
         */
        class ItemHeaderHolder(itemView: View) : RecyclerView.ViewHolder(
            itemView
        ) {
            val imgHeader: ImageViewFillet
            val tvName: TextView
            val tvDown: TextView
            val tvCancel: TextView
            val tvBatchDown: TextView

            init {
                imgHeader = itemView.findViewById(R.id.ivf_img)
                tvName = itemView.findViewById(R.id.tv_name)
                tvBatchDown = itemView.findViewById(R.id.tvBatchDown)
                tvCancel = itemView.findViewById(R.id.tvCancel)
                tvDown = itemView.findViewById(R.id.tvDown)
            }
        }
    }
}
