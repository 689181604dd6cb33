/*
 * Lists a reference table of health check standards as a header row naming the measure, one row
 * per standard with age and value, and a footer row. Positions are offset by one from the data
 * list. getItemCount adds two rows, and getItemViewType marks the first row as the header and the
 * last as the footer. onBindViewHolder passes mds[position - 1] to the rows between them and null
 * to the header and footer. The header title is built from type and sex, so both should be set
 * before the list is bound.
 */
package growing.child_medical_examination.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter

import growing.child_medical_examination.mvp.model.HealthCheckStandardModel

/**
 * 参考标准适配器
 */
class ReferenceStandardAdapter(context: Context) : BaseAdapter<HealthCheckStandardModel, RecyclerView.ViewHolder>(context) {
    /**
     * Selects the header title: 0 height, 1 weight, 2 vision, 3 teeth. Any other value leaves the
     * title empty.
     */
    var type = 0
    /**
     * Text placed before the height or weight title; it is ignored for the vision and teeth types.
     */
    var sex = ""

    companion object {
        class HeaderViewHolder : RecyclerView.ViewHolder {
            constructor(itemView: View) : super(itemView)

            val tvRSType: TextView = itemView.findViewById(R.id.tv_r_s_type)
            val tvRS: TextView = itemView.findViewById(R.id.tv_r_s)
        }

        class ViewHolder : RecyclerView.ViewHolder {
            constructor(itemView: View) : super(itemView)

            val tvAge: TextView = itemView.findViewById(R.id.tv_age)
            val tvRS: TextView = itemView.findViewById(R.id.tv_r_s)
        }

        class FooterViewHolder : RecyclerView.ViewHolder {
            constructor(itemView: View) : super(itemView)
        }

        private const val TYPE_HEADER = 1
        private const val TYPE_ITEM = 2
        private const val TYPE_FOOTER = 3
    }

    /**
     * Unknown view types fall back to a header holder, so every code still yields a holder.
     */
    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.recycler_view_r_s_header_item, parent, false)
                HeaderViewHolder(view)
            }

            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.recycler_view_r_s_item, parent, false)
                ViewHolder(view)
            }
            TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.recycler_view_r_s_footer_item, parent, false)
                FooterViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.recycler_view_r_s_header_item, parent, false)
                HeaderViewHolder(view)
            }
        }
    }

    /**
     * With 3 records, itemCount is 5: position 0 is the header, 1 to 3 are items and 4 is the
     * footer. With an empty list, itemCount is 2 and position 1 becomes the footer, because 1 < 1
     * fails.
     */
    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> return TYPE_HEADER
        }
        if (position > 0 && position < itemCount - 1) {
            return TYPE_ITEM
        }

        return TYPE_FOOTER
    }

    /**
     * The two extra rows are the header and the footer that surround the data.
     */
    override fun getItemCount(): Int {
        return if (mds != null) {
            mds.size + 2  // 头部和尾部
        } else {
            0
        }
    }

    /**
     * Overridden so each data row reads the record one index before its own position, while the
     * header and footer receive null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position > 0 && position < itemCount - 1) {
            onBindDataViewHolder(holder, position, mds[position - 1])
        } else {
            onBindDataViewHolder(holder, position, null)
        }
    }

    /**
     * Holders are told apart by their class. The footer holder matches neither branch, so its
     * layout is shown exactly as inflated.
     */
    override fun onBindDataViewHolder(holder: RecyclerView.ViewHolder?, position: Int, d: HealthCheckStandardModel?) {
        if (holder is HeaderViewHolder) {
            holder.tvRSType.text = "年龄"
            // The header reads from type at bind time, so changing type or sex later only affects
            // rows that are bound again.
            holder.tvRS.text = when (type) {
                0 -> {
                    "$sex" + "孩身高(cm)"
                }
                1 -> {
                    "$sex" + "孩体重(kg)"
                }
                2 -> {
                    "视力"
                }
                3 -> {
                    "牙齿"
                }
                else -> ""
            }
        }

        if (holder is ViewHolder) {
            holder.tvAge.text = d?.age
            holder.tvRS.text = d?.standard
        }
    }
}
