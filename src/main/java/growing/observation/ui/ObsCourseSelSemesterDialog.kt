/*
 * Shows a centered dialog listing the given semesters and hands the caller's listener to the list
 * adapter, so a tap on a semester is reported straight to the caller, which dismisses the dialog
 * itself.
 */
package growing.observation.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norrovio.R

import growing.model.StudentSemesterModel
import growing.observation.adapter.SelSemesterAdapter

class ObsCourseSelSemesterDialog(
    context: Context,
    themeResId: Int,var semesterModels: java.util.ArrayList<StudentSemesterModel>?,
    var onSelSemesterListener: SelSemesterAdapter.OnSelSemesterListener
) :
    Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_obs_course_sel_semester)
        val dialogWindow = window
        if (dialogWindow != null) {
            val lp = dialogWindow.attributes
            lp.apply {
                gravity = Gravity.CENTER
            }
            dialogWindow.attributes = lp
            // The list is built once when the dialog is created, from the semester list held at
            // that time, and only if the dialog has a window.
            findViewById<RecyclerView>(R.id.recycler_view).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = SelSemesterAdapter(context).apply {
                    initMDatas(semesterModels)
                    onSelSemesterListener = this@ObsCourseSelSemesterDialog.onSelSemesterListener
                }
            }
        }
    }

}
