/*
 * Lists health-check reports, one row per batch, showing name, date, height and weight. The detail
 * link opens MedicalExaminationReportActivity with the row's batch id and name. It also sends the
 * adapter-wide studentId. The host sets studentId, which all rows share, before any detail tap.
 */
package growing.child_medical_examination.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter
import growing.child_medical_examination.mvp.model.HealthCheckModel
import growing.child_medical_examination.ui.MedicalExaminationReportActivity

/**
 *
 * 体测报告Adapter
 *
 */
class HealthCheckAdapter(mContext: Context) :
    BaseAdapter<HealthCheckModel, HealthCheckAdapter.Companion.ViewHolder>(mContext) {

    /**
     * Sent unchanged for every row; if the host never sets it, an empty string is sent.
     */
    var studentId = ""

    companion object {
        class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

            val tvMEName: TextView = itemView.findViewById(R.id.tv_m_e_name)

            val tvDate: TextView = itemView.findViewById(R.id.tv_date)

            val tvHeight: TextView = itemView.findViewById(R.id.tv_height)

            val tvWeight: TextView = itemView.findViewById(R.id.tv_weight)

            val tvSeeDetail: TextView = itemView.findViewById(R.id.tv_see_detail)
        }

    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.recycler_m_e_report_set_item, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun onBindDataViewHolder(
        holder: ViewHolder?,
        position: Int,
        model: HealthCheckModel?
    ) {
        holder?.tvMEName?.text = model?.batchName
        holder?.tvDate?.text = model?.healthCheckDate
        // A null model or height shows as "身高:null"; weight behaves the same way.
        holder?.tvHeight?.text = "身高:${model?.height}"
        holder?.tvWeight?.text = "体重:${model?.weight}"
        // The batch id and name come from the model bound at bind time. The report screen receives
        // them under the BATCH_ID, TITLE and STUDENT_ID keys.
        holder?.tvSeeDetail?.setOnClickListener {
            mContext.startActivity(
                Intent(
                    mContext, MedicalExaminationReportActivity::class.java
                )
                    .putExtra("BATCH_ID", model?.batchId)
                    .putExtra("TITLE", model?.batchName)
                    .putExtra("STUDENT_ID", studentId)
            )
        }
    }


}
