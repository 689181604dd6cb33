/*
 * Binds health check report items, one row per item, showing item name, unit, the child's result,
 * class average, reference standard, evaluation and an optional suggestion. Each row uses one of
 * two styles, chosen by styleType. A value of 1 hides the value widget and the unit and shows the
 * evaluation in a separate text view; any other value shows the widget and the unit. Holders are
 * reused, so every bind sets visibility for both styles explicitly, and a row never keeps the look
 * of an item bound to it earlier.
 */
package growing.child_medical_examination.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R
import com.eldevio.common.widget.recyclerview.BaseAdapter

import growing.child_medical_examination.mvp.model.StudentHealthCheckDetailModel

/**
 * 体检报告 Adapter
 */
class MedicalExaminationReportAdapter(context: Context) : BaseAdapter<StudentHealthCheckDetailModel, MedicalExaminationReportAdapter.Companion.ViewHolder>(context) {

    companion object {
        class ViewHolder : RecyclerView.ViewHolder {
            constructor(itemView: View) : super(itemView)

            val tvSort: TextView = itemView.findViewById(R.id.tv_sort)
            val tvUnit: TextView = itemView.findViewById(R.id.tv_unit)
            // 我的值
            val tvMineValue: TextView = itemView.findViewById(R.id.tv_mine_value)
            // 班级平均值
            val tvClassMeanValue: TextView = itemView.findViewById(R.id.tv_class_mean_value)
            // 标准值
            val tvReferenceIntervalValue: TextView = itemView.findViewById(R.id.tv_reference_interval_value)
            // 评估
            val tvEvaluateValue: TextView = itemView.findViewById(R.id.tv_evaluate_value)
            // 建议
            val tvSuggestContent: TextView = itemView.findViewById(R.id.tv_suggest_content)
            // 建议 Group
            val group: Group = itemView.findViewById(R.id.group_suggest)
            // 第二主题样式
            val tvThemeTwoEvaluate: TextView = itemView.findViewById(R.id.tv_theme_two_evaluate)
            // 第一主题样式
            val llWidget: LinearLayout = itemView.findViewById(R.id.ll_widget)
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): MedicalExaminationReportAdapter.Companion.ViewHolder {
        val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.recycler_view_m_e_report, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDataViewHolder(holder: MedicalExaminationReportAdapter.Companion.ViewHolder?, position: Int, d: StudentHealthCheckDetailModel?) {
        holder?.tvSort?.text = d?.itemName
        holder?.tvUnit?.text = d?.unit

        // The numeric fields go through string templates so they can be shown as text.
        holder?.tvMineValue?.text = "${d?.healthCheckResult}"
        holder?.tvClassMeanValue?.text = "${d?.classAverage}"
        holder?.tvReferenceIntervalValue?.text = d?.standard
        holder?.tvEvaluateValue?.text = d?.evaluation
        holder?.tvSuggestContent?.text = d?.suggestion
        // The suggestion group is hidden when the suggestion is null or empty and shown otherwise,
        // so rows without advice take less space.
        holder?.group?.visibility = if ((d?.suggestion ?: "").isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // styleType 1 selects the second theme; every other value, including 0, selects the first.
        if (d!!.styleType != 1) {
            holder?.llWidget?.visibility = View.VISIBLE
            // Clearing the second-theme text keeps a recycled holder from carrying over an old
            // evaluation while that view is hidden.
            holder?.tvThemeTwoEvaluate?.text = ""
            holder?.tvUnit?.visibility = View.VISIBLE
            holder?.tvThemeTwoEvaluate?.visibility = View.GONE
        } else {
            holder?.llWidget?.visibility = View.GONE
            holder?.tvUnit?.visibility = View.GONE
            // With llWidget hidden, this text is where the evaluation appears for this style.
            holder?.tvThemeTwoEvaluate?.text = d.evaluation
            holder?.tvThemeTwoEvaluate?.visibility = View.VISIBLE
        }
    }
}
