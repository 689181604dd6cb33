/*
 * Lists observation terms, and each row's selected state mirrors whether observeStatus is 1. When
 * canObserve is true, tapping the select icon marks an unobserved term as observed. Once
 * isClickEdit is set, it can also clear terms that were not selected in the baseline saved by
 * lintOldData. Each change rebinds the whole list and notifies the optional listener. lintObsNum
 * and lintObs report the current selection, and lintOldData should run before editing so the
 * baseline matches the state before the edit.
 */
package growing.observation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter

import growing.observation.mvp.model.ContentDesObserveModel

class ObsFieldTargetAdapter(context: Context) : BaseAdapter<ContentDesObserveModel,
        ObsFieldTargetAdapter.Companion.ViewHolder>(context) {

    /**
     * 是否能够记录
     */
    var canObserve = false

    /**
     * 是否是从编辑按钮点击后的点击操作
     */
    var isClickEdit = false

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent?.context).inflate(R.layout.recycler_field_target_term_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Null data is shown as unobserved.
     */
    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        data: ContentDesObserveModel?
    ) {
        if (data?.observeStatus == 1) {
            // 观察过
            holder?.imgTermTag?.isSelected = true
            holder?.tvTerm?.isSelected = true
            holder?.imgSel?.isSelected = true
        } else {
            // 没有观察
            holder?.imgTermTag?.isSelected = false
            holder?.tvTerm?.isSelected = false
            holder?.imgSel?.isSelected = false
        }
        holder?.tvTerm?.text = data?.contentDes

        // 可以记录时才能选
        if (canObserve) {
            holder?.imgSel?.setOnClickListener {
                // Marking a term observed is always allowed. In the other branch, which covers an
                // observed term or null data, a term returns to 0 only when isClickEdit is set and
                // obsOldSel is false. This means terms already observed in the baseline stay
                // selected.
                if (data != null && data.observeStatus == 0) {
                    // 未观察
                    data.observeStatus = 1
                    notifyDataSetChanged()
                    if (obsFieldTargetListener != null) {
                        obsFieldTargetListener?.obsFieldTargetItemChange()
                    }
                } else if (isClickEdit) {
                    // 点击过编辑按钮之后
                    if (data != null && !data.obsOldSel) {
                        // 取消观察
                        data.observeStatus = 0
                        notifyDataSetChanged()
                        if (obsFieldTargetListener != null) {
                            obsFieldTargetListener?.obsFieldTargetItemChange()
                        }
                    }
                }
            }
        } else {
            // The listener is cleared so a recycled holder does not keep a click handler from an
            // earlier bind.
            holder?.imgSel?.setOnClickListener(null)
        }
    }

    /**
     * Counts selected terms; for example, 2 selected out of 5 returns 2.
     */
    fun lintObsNum(): Int {
        var num = 0
        mds.forEach {
            if (it.observeStatus == 1) {
                num++
            }
        }
        return num
    }

    /**
     * Returns a new list holding the selected model objects, in adapter order.
     */
    fun lintObs(): ArrayList<ContentDesObserveModel> {
        val list = ArrayList<ContentDesObserveModel>()
        mds.forEach {
            if (it.observeStatus == 1) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * 重置原始数据
     */
    fun lintOldData() {
        // Saves the current selection as the baseline that limits which terms can be cleared in
        // edit mode.
        mds.forEach {
            it.obsOldSel = it.observeStatus == 1
        }
    }

    companion object {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imgTermTag: ImageView = itemView.findViewById(R.id.img_term_tag)
            val tvTerm: TextView = itemView.findViewById(R.id.tv_term)
            val imgSel: ImageView = itemView.findViewById(R.id.img_sel)
        }
    }

    /**
     * Called after each tap that changes a status, but not during binding.
     */
    var obsFieldTargetListener: ObsFieldTargetListener? = null

    interface ObsFieldTargetListener {
        fun obsFieldTargetItemChange()
    }
}
