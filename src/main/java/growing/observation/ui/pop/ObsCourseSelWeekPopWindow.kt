/*
 * A popup that lists PlanWeekModel entries through ObsCourseWeekSelAdapter and hands the caller's
 * listener to that adapter. The init block inflates the layout, limits the list height, scrolls to
 * the first selected week and sets the popup to fill its area and take focus. Any
 * NullPointerException during setup is only printed, which can leave the popup partly set up.
 * showNougatApp shows it below an anchor view, and on API 24 and above it first fits the height to
 * the space under the anchor.
 */
package growing.observation.ui.pop

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import growing.common.ScreenUtils
import growing.observation.adapter.ObsCourseWeekSelAdapter
import growing.observation.mvp.model.PlanWeekModel
import java.util.ArrayList

/**
 * 描述：幼儿课程-周计划选择弹窗
 */
class ObsCourseSelWeekPopWindow(context: Context,
                                planWeekModels: ArrayList<PlanWeekModel>,
                                obsSelWeekListener: ObsCourseWeekSelAdapter.OnObsSelWeekListener?)
    : PopupWindow(context) {

    init {
        try {
            val contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_t_plan_sel,null,false)
            val selWeekView : RecyclerView = contentView.findViewById(R.id.recycler_view_sel_week)
            // Taps on the root view that no child consumes close the popup.
            contentView.setOnClickListener {
                dismiss()
            }
            //限制更改
            selWeekView.setHasFixedSize(true)
            //列表最大高度为屏幕高度的三分之一
            val maxHeight = ScreenUtils.getScreenHeight(context)
            // This runs on every layout pass and is never removed. It only writes when an explicit
            // pixel height exceeds a third of the screen. For a 1920 px screen, 900 becomes 640.
            // MATCH_PARENT and WRAP_CONTENT are negative constants, so they are never clamped.
            selWeekView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val lp = selWeekView.layoutParams
                    if (lp.height > maxHeight / 3) {
                        lp.height = maxHeight / 3
                        selWeekView.layoutParams = lp
                    }
                }
            })
            selWeekView.layoutManager = LinearLayoutManager(context)
            val adapter = ObsCourseWeekSelAdapter(context,planWeekModels)
            adapter.onObsSelWeekListener = obsSelWeekListener
            selWeekView.adapter = adapter
            //滚动到可视范围
            for (i in 0 until planWeekModels.size) {
                val weekModel = planWeekModels[i]
                if (weekModel.isSel){
                    selWeekView.scrollToPosition(i)
                    break
                }
            }


            //设置PopupWindow参数
            this.contentView = contentView
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            // A focusable popup receives key input, and the back key dismisses it.
            isFocusable = true
            isOutsideTouchable = true
            update()
            //设置背景颜色，透明
            setBackgroundDrawable(ColorDrawable(0))
        } catch (e : NullPointerException){
            e.printStackTrace()
        }
    }

    /**
     * 全面屏界面 弹窗解决
     */
    fun showNougatApp(view: View) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                val visibleFrame = Rect()
                view.getGlobalVisibleRect(visibleFrame)
                // The height becomes the space from the anchor's visible bottom to the display
                // bottom. For example, 2340 - 400 gives 1940 px, so the popup starts just under
                // the anchor instead of covering the full screen.
                height = view.resources.displayMetrics.heightPixels - visibleFrame.bottom
                showAsDropDown(view)
            } else {
                //7.0以下直接显示
                showAsDropDown(view)
            }
        } catch (e : NullPointerException){
            e.printStackTrace()
        }
    }
}
