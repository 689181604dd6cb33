/*
 * A two-list picker: semesters on one side, and the months of the chosen semester on the other. It
 * opens showing the months of the first semester. Picking a semester rebuilds the month list and
 * reloads it through initMDatas on the month adapter. A month pick goes directly to the caller's
 * OnObsEmotionsMonthListener. Popup setup, the catch of NullPointerException and showNougatApp
 * behave as in the week picker.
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
import growing.observation.adapter.ObsEmotionsMonthSelAdapter
import growing.observation.adapter.ObsEmotionsSemesterSelAdapter
import growing.observation.mvp.model.AvailableMonthModel
import growing.observation.mvp.model.AvailableSemesterModel
import java.util.ArrayList

/**
 * 描述：幼儿情绪选择弹窗 学期下月份
 */
class ObsSelMonthPopWindow(context: Context
                           ,availableMonthModelSet: ArrayList<AvailableSemesterModel>
                           ,onObsEmotionsMonthListener: ObsEmotionsMonthSelAdapter.OnObsEmotionsMonthListener)
    : PopupWindow(context) {

    /**
     * Created after the semester adapter's callback is attached. A callback that fired earlier
     * would rebuild the list but not reload any adapter.
     */
    private var monthAdapter : ObsEmotionsMonthSelAdapter? = null
    /**
     * The months on display. Each semester pick replaces this with a new list rather than clearing
     * it.
     */
    private var availableMonthModelList = arrayListOf<AvailableMonthModel>()

    init {
        try {
            val contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_sel_month,null,false)
            val selSemesterView : RecyclerView = contentView.findViewById(R.id.recycler_view_sel_semester)
            val selMonthView : RecyclerView = contentView.findViewById(R.id.recycler_view_sel_month)
            contentView.setOnClickListener {
                dismiss()
            }
            //限制更改
            selSemesterView.setHasFixedSize(true)
            //月份列表最大高度为屏幕高度的三分之一
            val maxHeight = ScreenUtils.getScreenHeight(context)
            // Only the month list is capped at a third of the screen height; the semester list has
            // no cap. Negative MATCH_PARENT or WRAP_CONTENT values never pass the check.
            selMonthView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val lp = selMonthView.layoutParams
                    if (lp.height > maxHeight / 3) {
                        lp.height = maxHeight / 3
                        selMonthView.layoutParams = lp
                    }
                }
            })

            selSemesterView.layoutManager = LinearLayoutManager(context)
            selMonthView.layoutManager = LinearLayoutManager(context)
            // The semester list must hold at least one entry. Index 0 of an empty list throws
            // IndexOutOfBoundsException, which the NullPointerException catch does not handle.
            availableMonthModelList.addAll(availableMonthModelSet[0].availableMonthList)
            val adapter = ObsEmotionsSemesterSelAdapter(context,availableMonthModelSet)
            adapter.onObsSelSemesterListener = object : ObsEmotionsSemesterSelAdapter.OnObsEmotionsSemesterListener{
                override fun obsSelSemesterCallBack(availableSemesterModel: AvailableSemesterModel?) {
                    // The month adapter still holds the old list, so the new one reaches it only
                    // through initMDatas. A null semester or a null month list leaves it empty.
                    availableMonthModelList = arrayListOf()
                    availableSemesterModel?.let {
                        it.availableMonthList?.let { list ->
                            availableMonthModelList.addAll(list)
                        }
                    }
                    // The ?. skips the reload if the month adapter has not been created yet.
                    monthAdapter?.initMDatas(availableMonthModelList)
                }

            }
            selSemesterView.adapter = adapter
            monthAdapter = ObsEmotionsMonthSelAdapter(context,availableMonthModelList)
            // Month selection is not handled here; the caller's listener gets it directly.
            monthAdapter?.onObsSelMonthListener = onObsEmotionsMonthListener
            selMonthView.adapter = monthAdapter


            //设置PopupWindow参数
            this.contentView = contentView
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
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
                // Fits the popup to the area under the anchor so it ends at the display bottom.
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
