/*
 * Binds AlertModel rows from the base adapter's list mds into two kinds of row chosen by
 * isItemType: 1 gives a bare history divider, and any other value gives a full notice row. A
 * notice row shows the sender's photo and name, the text and the date, then either the main photo
 * or the main text, and reports taps to a listener set by the caller. delItem removes a single
 * notice row in place.
 */
package growing.alert.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.widget.img.ImageLoaderEngine
import com.eldevio.common.widget.recyclerview.BaseAdapter
import growing.alert.mvp.model.AlertModel

/**
 * 我的通知列表：普通通知项，以及 isItemType 为 1 的“历史通知”分隔项。
 */
class AlertSetAdapter(context: Context) : BaseAdapter<AlertModel, RecyclerView.ViewHolder>(context) {

    /**
     * Null until set; taps made before then are ignored by the safe call.
     */
    private var onAlertSetListener: OnAlertSetListener? = null

    fun setOnAlertSetListener(listener: OnAlertSetListener) {
        onAlertSetListener = listener
    }

    interface OnAlertSetListener {
        fun goToAlert(alertModel: AlertModel?)
    }

    class AlertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgSenderPhoto: ImageView = itemView.findViewById(R.id.img_sender_photo)
        val tvSenderName: TextView = itemView.findViewById(R.id.tv_sender_name)
        val tvAlertContent: TextView = itemView.findViewById(R.id.tv_alert_content)
        val tvAlertDate: TextView = itemView.findViewById(R.id.tv_alert_date)
        val imgMainPhoto: ImageView = itemView.findViewById(R.id.img_main_photo)
        val tvMainContent: TextView = itemView.findViewById(R.id.tv_main_content)
    }

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The view type is the model's isItemType itself, so onCreateChildViewHolder sees the same
     * values, with 1 as the divider.
     */
    override fun getItemViewType(position: Int): Int = mds[position].isItemType

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 1) HistoryViewHolder(inflater.inflate(R.layout.recycler_view_alert_history_item, parent, false))
        else AlertViewHolder(inflater.inflate(R.layout.recycler_view_alert_set_item, parent, false))
    }

    override fun onBindDataViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: AlertModel?) {
        // Divider rows and null items stay as inflated; only notice rows are filled in.
        if (holder !is AlertViewHolder || item == null) return
        ImageLoaderEngine.getInstance().displayCircularImage(item.senderPhoto, holder.imgSenderPhoto)
        holder.tvSenderName.text = item.senderName
        holder.tvAlertContent.text = item.alertContent
        // Only the T is replaced by a space, so a value shaped like yyyy-MM-ddTHH:mm shows as
        // yyyy-MM-dd HH:mm; a null date shows an empty text.
        holder.tvAlertDate.text = item.alertDate?.replace("T", " ")
        // 有图片时显示图片，否则显示文字内容
        if (item.mainPhoto.isNullOrEmpty()) {
            holder.imgMainPhoto.visibility = View.GONE
            holder.tvMainContent.visibility = View.VISIBLE
            holder.tvMainContent.text = item.mainContent
        } else {
            holder.imgMainPhoto.visibility = View.VISIBLE
            holder.tvMainContent.visibility = View.GONE
            ImageLoaderEngine.getInstance().displayFilletImage(item.mainPhoto, holder.imgMainPhoto, 5)
        }
        // The listener is set on every bind so a recycled row reports the item it shows now.
        holder.itemView.setOnClickListener { onAlertSetListener?.goToAlert(item) }
    }

    /**
     * 删除某类通知中的一条（例如对应的内容已删除）
     */
    fun delItem(type: Int, alertId: String) {
        // Only notice rows (isItemType 0) can match, so the divider is never removed; just the
        // first match goes, and if nothing matches the list is left unchanged.
        val index = mds.indexOfFirst { it.isItemType == 0 && it.alertType == type && it.alertId == alertId }
        if (index >= 0) {
            mds.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
