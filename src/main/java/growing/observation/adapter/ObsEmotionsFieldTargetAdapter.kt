/*
 * Shows a list of SentimentContentDesObserveModel rows, each with its description and either a
 * read-only status image or a pair of selectable toggle views. Which of the two appears depends on
 * the row's own canObserve and on the adapter-wide canObserve flag. Tapping a toggle rewrites that
 * row's observeStatus in place, redraws the row and passes the changed model to
 * onObsSentimentContentSetListener. lintObsNum counts over the same mds list, so its result
 * includes every status changed by those taps.
 */
package growing.observation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter

import growing.observation.mvp.model.SentimentContentDesObserveModel

class ObsEmotionsFieldTargetAdapter(context: Context) : BaseAdapter<SentimentContentDesObserveModel, ObsEmotionsFieldTargetAdapter.Companion.ViewHolder>(context) {

    // 可观察
    var canObserve = false

    /**
     * Notified after a toggle tap has already changed the model's observeStatus and requested a
     * redraw of the row.
     */
    var onObsSentimentContentSetListener: OnObsSentimentContentSetListener? = null


    /**
     * The layout is inflated without attaching it to the parent, so RecyclerView can add it
     * itself.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): Companion.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.recycler_obs_sentiment_content_des_view,parent,false)
        return Companion.ViewHolder(view)
    }

    override fun onBindDataViewHolder(holder: Companion.ViewHolder?, position: Int, d: SentimentContentDesObserveModel?) {
        holder?.tvContentDes?.text = d?.contentDes

        val canObserve = d?.canObserve
        val observeStatus = d?.observeStatus
        // Edit mode needs the row's canObserve to be exactly 1 and the adapter flag to be true.
        // For example, a row with canObserve 1 in an adapter whose flag is false still gets the
        // read-only image.
        if(canObserve == null || canObserve != 1 || !this.canObserve){
            holder?.llYesNo?.visibility = View.GONE
            holder?.imgObsStatus?.visibility = View.VISIBLE
            // A null status, or any value other than 0, 1 or 2, sets no image, so a recycled
            // holder keeps whatever image it showed before.
            if(observeStatus == 0){
                holder?.imgObsStatus?.setImageResource(R.drawable.icon_obs_s_no)
            } else if(observeStatus == 1){
                holder?.imgObsStatus?.setImageResource(R.drawable.icon_obs_s_yes)
            } else if(observeStatus == 2){
                holder?.imgObsStatus?.setImageResource(R.drawable.icon_obs_s_no_obs)
            }
        } else {
            holder?.llYesNo?.visibility = View.VISIBLE
            holder?.imgObsStatus?.visibility = View.GONE
            // Status 0 selects reOffSel, 1 selects reOkSel and 2 selects neither; any other value
            // leaves the selection from a recycled holder.
            if(observeStatus == 0){
                holder?.reOkSel?.isSelected = false
                holder?.reOffSel?.isSelected = true
            } else if(observeStatus == 1){
                holder?.reOkSel?.isSelected = true
                holder?.reOffSel?.isSelected = false
            } else if(observeStatus == 2){
                holder?.reOkSel?.isSelected = false
                holder?.reOffSel?.isSelected = false
            }
            // Tapping an already selected toggle clears the status to 2, otherwise it sets 1:
            // status 1 becomes 2, and tapping again restores 1. notifyItemChanged rebinds the row
            // so the selection is redrawn from the new status. d!! throws if the row was bound
            // with a null model.
            holder?.reOkSel?.setOnClickListener {
                d!!.observeStatus = if(holder.reOkSel.isSelected)2 else 1
                notifyItemChanged(position)
                // 回调
                onObsSentimentContentSetListener?.changeObs(d)
            }
            // Works like the ok toggle, but an unselected tap sets status 0 instead of 1.
            holder?.reOffSel?.setOnClickListener {
                d!!.observeStatus =  if(holder.reOffSel.isSelected)2 else 0
                notifyItemChanged(position)
                // 回调
                onObsSentimentContentSetListener?.changeObs(d)
            }
        }
    }

    companion object{
        /**
         * The five views are looked up once per holder, and each id must exist in the inflated
         * layout for these non-null properties to be assigned.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvContentDes: TextView = itemView.findViewById(R.id.tv_content_des)
            val llYesNo: LinearLayout = itemView.findViewById(R.id.ll_yes_no)
            val reOkSel: RelativeLayout = itemView.findViewById(R.id.re_ok_sel)
            val reOffSel: RelativeLayout = itemView.findViewById(R.id.re_off_sel)
            val imgObsStatus: ImageView = itemView.findViewById(R.id.img_obs_status)
        }
    }


    /**
     * 统计 已观察数量
     */
    fun lintObsNum():Int{
        // Every status other than 2 counts, including null and unknown values: statuses [0, 1, 2,
        // null] give 3.
        var num  = 0
        mds.forEach {
            if(it.observeStatus != 2) {
                num++
            }
        }
        return num
    }


    /**
     * Receives the same model instance that the adapter list holds, already modified.
     */
    interface OnObsSentimentContentSetListener{
        fun changeObs(d: SentimentContentDesObserveModel)
    }


}
