/*
 * Lists the available months and keeps at most one of them marked isSel in mds. Each bind colours
 * the month text by its selection and by canSelect. A tap on a selectable month toggles it, clears
 * every other month, reports the selection to onObsSelMonthListener and then rebinds all rows, so
 * the colours follow the new flags.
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

import growing.observation.mvp.model.AvailableMonthModel

/**
 *  选择月份
 */
class ObsEmotionsMonthSelAdapter(context: Context,d:ArrayList<AvailableMonthModel>) : BaseAdapter<AvailableMonthModel, ObsEmotionsMonthSelAdapter.ViewHolder>(context,d) {

    var onObsSelMonthListener:OnObsEmotionsMonthListener? = null
    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.recycler_view_item_obs_e_sel_month,parent,false)
        return ViewHolder(view)
    }

    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        d: AvailableMonthModel?
    ) {
        holder?.tvMonth?.text = d?.month
        // Only a non-null model with isSel true gets the selected colour.
        holder?.tvMonth?.setTextColor(
            if (d != null &&  d.isSel) Color.parseColor("#5AC46C") else Color.parseColor("#222222"))

        // canSelect 0 overrides the colour set above, so an unselectable month gets this colour
        // even when isSel is true.
        if(d != null && d.canSelect == 0){
            holder?.tvMonth?.setTextColor(Color.parseColor("#CCCCCC"))
        }

        holder?.llWidget?.setOnClickListener {
            // Taps are ignored unless canSelect is exactly 1; a null model or any other value does
            // nothing.
            if(d?.canSelect == 1) {
                for (index in mds.indices) {
                    // Only the tapped index can end up true, and only if it was false before. For
                    // example, with month 1 selected, tapping month 1 clears everything with no
                    // callback, while tapping month 2 selects only month 2 and calls the listener
                    // once.
                    mds[index].isSel = index == position && !mds[index].isSel
                    if(mds[index].isSel){
                        onObsSelMonthListener?.obsSelMonthCallBack(d)
                    }
                }
                // Every row is rebound because the month that was selected before may be anywhere
                // in the list.
                notifyItemRangeChanged(0, itemCount)
            }
        }

    }



    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMonth: TextView = itemView.findViewById(R.id.tv_month)
        val llWidget: LinearLayout = itemView.findViewById(R.id.ll_widget)
    }
    interface OnObsEmotionsMonthListener{
        fun obsSelMonthCallBack(model: AvailableMonthModel?)
    }
}
